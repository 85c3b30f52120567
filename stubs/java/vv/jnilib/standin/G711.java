// Stands in for the vendor's native library: its G.711 µ-law codec (ITU-T G.711), 16-bit little-endian PCM.
package vv.jnilib.standin;

public final class G711 {
    private G711() {}

    public static byte encode(int pcm) {
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0) pcm = -pcm;
        if (pcm > 32635) pcm = 32635;
        pcm += 0x84;
        int exp = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exp > 0; mask >>= 1) exp--;
        int mant = (pcm >> (exp + 3)) & 0x0F;
        return (byte) ~(sign | (exp << 4) | mant);
    }

    public static int decode(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }

    /** PCM bytes (len of them) to µ-law, one byte per sample; returns the bytes written. */
    public static int encode(byte[] out, byte[] pcm, int len) {
        int n = Math.min(len / 2, out.length);
        for (int i = 0; i < n; i++) out[i] = encode((short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8)));
        return n;
    }

    /** µ-law bytes (len of them) to PCM, two bytes per sample; returns the bytes written. */
    public static int decode(byte[] out, byte[] ulaw, int len) {
        int n = Math.min(len, out.length / 2);
        for (int i = 0; i < n; i++) {
            int s = decode(ulaw[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return n * 2;
    }
}
