// Stand-in server: the board of a game and its simple rules, as the client's own board
// (common/CBoardProc) plays them: a stone goes on an empty point, takes the opponent's groups left
// without a liberty, may not be suicide, and may not retake a single stone at once (ko).
// Points are 1..size, x across and y down; x = 0 is a pass. Colours: 1 black, 2 white.
package stubserver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

final class Goban {
    /** TGameHPacket.State indexes these line counts (CBoard.setInitValueForDaeguk). */
    static final int[] LINES = { 19, 13, 9, 7, 5 };

    final int size;
    private final int[][] p;
    /** Whose turn: 1 or 2. With two or more handicap stones white moves first. */
    int turn = 1;
    /** Passes in a row. */
    int passes;
    /** Stones each colour has taken, [1] black's and [2] white's. */
    final int[] taken = new int[3];
    /** The last move and, when it took exactly one stone, that stone's point (the ko). */
    private int lastX, lastY, koX, koY;

    Goban(int size, int handi) {
        this.size = size;
        p = new int[size + 2][size + 2];
        if (handi >= 2 && size >= 9) {
            // The handicap points of CBoardProc.setHandi, in its order.
            int e = size == 9 ? 3 : 4, f = size + 1 - e, m = (size + 1) / 2;
            int[][] at = { { f, e }, { e, f }, { e, e }, { f, f }, { m, m }, { e, m }, { f, m }, { m, e }, { m, f } };
            int[] from = { 2, 2, 3, 4, 5, 6, 6, 8, 8 }; // the handicap that puts each one
            for (int i = 0; i < at.length; i++)
                if (handi >= from[i] && (i != 4 || handi % 2 == 1)) p[at[i][1]][at[i][0]] = 1;
            turn = 2;
        }
    }

    int at(int x, int y) {
        return on(x, y) ? p[y][x] : -1;
    }

    boolean on(int x, int y) {
        return x >= 1 && x <= size && y >= 1 && y <= size;
    }

    /** Plays (x, y) for the side to move, or passes when x is 0; false (and no change) if illegal. */
    boolean play(int x, int y) {
        if (x == 0) {
            passes++;
            lastX = lastY = koX = koY = 0;
            turn = 3 - turn;
            return true;
        }
        List<int[]> dead = tryPlay(x, y);
        if (dead == null) return false;
        p[y][x] = turn;
        for (int[] d : dead) p[d[1]][d[0]] = 0;
        taken[turn] += dead.size();
        koX = dead.size() == 1 ? dead.get(0)[0] : 0;
        koY = dead.size() == 1 ? dead.get(0)[1] : 0;
        lastX = x;
        lastY = y;
        passes = 0;
        turn = 3 - turn;
        return true;
    }

    boolean legal(int x, int y) {
        return tryPlay(x, y) != null;
    }

    /** The stones (x, y) would take, or null if it may not be played. */
    private List<int[]> tryPlay(int x, int y) {
        if (at(x, y) != 0) return null;
        p[y][x] = turn;
        List<int[]> dead = new ArrayList<>();
        for (int[] n : around(x, y))
            if (at(n[0], n[1]) == 3 - turn && !contains(dead, n)) {
                List<int[]> g = group(n[0], n[1]);
                if (g != null) dead.addAll(g);
            }
        boolean suicide = dead.isEmpty() && group(x, y) != null;
        p[y][x] = 0;
        if (suicide) return null;
        // ko: taking back at once the single stone that has just taken one here
        if (dead.size() == 1 && x == koX && y == koY && dead.get(0)[0] == lastX && dead.get(0)[1] == lastY) return null;
        return dead;
    }

    /** The group at (x, y) if it has no liberty, else null. */
    private List<int[]> group(int x, int y) {
        int c = p[y][x];
        List<int[]> g = new ArrayList<>();
        Deque<int[]> todo = new ArrayDeque<>();
        boolean[][] seen = new boolean[size + 2][size + 2];
        todo.push(new int[] { x, y });
        seen[y][x] = true;
        while (!todo.isEmpty()) {
            int[] s = todo.pop();
            g.add(s);
            for (int[] n : around(s[0], s[1])) {
                int v = at(n[0], n[1]);
                if (v == 0) return null;
                if (v == c && !seen[n[1]][n[0]]) {
                    seen[n[1]][n[0]] = true;
                    todo.push(n);
                }
            }
        }
        return g;
    }

    /** True if every neighbour of the empty point (x, y) is colour c: its own eye, not worth filling. */
    boolean eye(int x, int y, int c) {
        for (int[] n : around(x, y))
            if (at(n[0], n[1]) != c) return false;
        return true;
    }

    /**
     * Counts the territory: empty regions bordered by one colour only. Writes 1 (black) or 2 (white)
     * into marks[y-1][x-1] for each such point, as TGegaPacket.Board carries them, and returns the
     * points of each colour, [1] black's and [2] white's.
     */
    int[] count(byte[][] marks) {
        int[] area = new int[3];
        boolean[][] seen = new boolean[size + 2][size + 2];
        for (int y = 1; y <= size; y++)
            for (int x = 1; x <= size; x++) {
                if (p[y][x] != 0 || seen[y][x]) continue;
                List<int[]> region = new ArrayList<>();
                int borders = 0; // bit 1 black, bit 2 white
                Deque<int[]> todo = new ArrayDeque<>();
                todo.push(new int[] { x, y });
                seen[y][x] = true;
                while (!todo.isEmpty()) {
                    int[] s = todo.pop();
                    region.add(s);
                    for (int[] n : around(s[0], s[1])) {
                        int v = at(n[0], n[1]);
                        if (v > 0) borders |= v;
                        else if (v == 0 && !seen[n[1]][n[0]]) {
                            seen[n[1]][n[0]] = true;
                            todo.push(n);
                        }
                    }
                }
                if (borders == 1 || borders == 2) {
                    area[borders] += region.size();
                    for (int[] s : region) marks[s[1] - 1][s[0] - 1] = (byte) borders;
                }
            }
        return area;
    }

    private static int[][] around(int x, int y) {
        return new int[][] { { x - 1, y }, { x + 1, y }, { x, y - 1 }, { x, y + 1 } };
    }

    private static boolean contains(List<int[]> l, int[] q) {
        for (int[] s : l)
            if (s[0] == q[0] && s[1] == q[1]) return true;
        return false;
    }
}
