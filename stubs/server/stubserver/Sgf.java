// Stand-in server: a game record read from a plain SGF-like file (stubs/server/games/, live/):
// the root's properties (PB, PW, BR, WR, RE, GN), then one move a node, B[xy] or W[xy] with
// letters a..s from the upper left (B[] is a pass). After a move, C[text] is commentary on it and
// V[xy...] a reference diagram: stones played on from that move.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Sgf {
    private static final Pattern PROP = Pattern.compile("([A-Z]+)\\[((?:\\\\.|[^\\]\\\\])*)\\]");

    final Map<String, String> info = new HashMap<>();
    /** The moves {x, y}, from 1; {0, 0} is a pass. */
    final List<int[]> moves = new ArrayList<>();
    /** Commentary and diagrams by the number of the move they follow (from 1). */
    final Map<Integer, String> comments = new HashMap<>(), diagrams = new HashMap<>();

    static Sgf read(Path file) throws IOException {
        Sgf s = new Sgf();
        Matcher m = PROP.matcher(Files.readString(file, StandardCharsets.UTF_8));
        while (m.find()) {
            String v = m.group(2).replaceAll("\\\\(.)", "$1");
            switch (m.group(1)) {
                case "B": case "W": s.moves.add(v.length() < 2 || v.equals("tt") ? new int[2] : point(v, 0)); break;
                case "C": s.comments.put(s.moves.size(), v); break;
                case "V": s.diagrams.put(s.moves.size(), v); break;
                default: s.info.put(m.group(1), v);
            }
        }
        return s;
    }

    static int[] point(String v, int i) {
        return new int[] { v.charAt(i) - 'a' + 1, v.charAt(i + 1) - 'a' + 1 };
    }

    String get(String key) {
        return info.getOrDefault(key, "");
    }

    /** A player who stays on the server: in no lobby, with no client; his level from BR or WR. */
    User player(World world, String color) {
        String name = get("P" + color);
        return new User(world.newIuid(), null, name, name, Account.level(get(color + "R")), World.FLAG_JP, 5, null);
    }

    /** 1 if black won (RE B+...), 0 if white did. */
    int blackWon() {
        return get("RE").startsWith("B") ? 1 : 0;
    }
}
