// Stand-in server: one packet in the client's own layout (network/Protocol, network/CPack).
// Little-endian, [u16 kind][u16 size] first, size counting the whole packet; strings fixed-width,
// zero-padded, in Shift-JIS as the JP edition sends them. Writers take a value, readers none.
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;

final class Pkt {
    static final Charset SJIS = Charset.forName("Shift-JIS");
    /** The client drops a packet it has to wait for past 8 KiB (CSocket.processData). */
    static final int MAX = 8192;

    private final ByteBuffer b;

    private Pkt(ByteBuffer b) {
        this.b = b.order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A new packet of exactly size bytes, its kind and size already written. */
    static Pkt out(int kind, int size) {
        if (size < 4 || size > MAX) throw new IllegalArgumentException("packet size " + size);
        return new Pkt(ByteBuffer.allocate(size)).u16(kind).u16(size);
    }

    /** A received packet, read from its first byte. */
    static Pkt in(byte[] data) {
        return new Pkt(ByteBuffer.wrap(data));
    }

    /** The 8-byte THeadPacket {kind, size, i16 IUID, u8 ChkS, u8 ChkC}. */
    static byte[] head(int kind, int iuid) {
        return out(kind, 8).u16(iuid).u8(0).u8(0).done();
    }

    int kind() { return b.getChar(0); }
    int size() { return b.getChar(2); }

    Pkt u8(int v) { b.put((byte) v); return this; }
    Pkt u16(int v) { b.putShort((short) v); return this; }
    Pkt i32(int v) { b.putInt(v); return this; }
    Pkt i64(long v) { b.putLong(v); return this; }
    Pkt zeros(int n) { b.put(new byte[n]); return this; }

    /** Writes s in exactly width bytes, cut at a whole character if it is too long. */
    Pkt str(String s, int width) {
        String t = s == null ? "" : s;
        byte[] e = t.getBytes(SJIS);
        while (e.length > width) {
            t = t.substring(0, t.length() - 1);
            e = t.getBytes(SJIS);
        }
        b.put(e).put(new byte[width - e.length]);
        return this;
    }

    /** The finished packet; every byte of it must have been written. */
    byte[] done() {
        if (b.hasRemaining())
            throw new IllegalStateException("packet " + kind() + ": " + b.remaining() + " bytes unwritten");
        return b.array();
    }

    /** The whole packet, as received or as written so far. */
    byte[] bytes() { return b.array(); }

    int u8() { return b.get() & 0xff; }
    int u16() { return b.getChar(); }
    int i32() { return b.getInt(); }
    Pkt skip(int n) { b.position(b.position() + n); return this; }

    /** Reads a width-byte string up to its first zero byte. */
    String str(int width) {
        byte[] raw = new byte[width];
        b.get(raw);
        int n = 0;
        while (n < width && raw[n] != 0) n++;
        return new String(Arrays.copyOf(raw, n), SJIS).trim();
    }

    /** Moves the reader to the field at this byte offset of the packet. */
    Pkt at(int offset) { b.position(offset); return this; }
}
