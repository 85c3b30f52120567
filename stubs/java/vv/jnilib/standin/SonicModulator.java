// Stands in for the vendor's native library: its sound-wave modulator, turning Wi-Fi credentials into tones for a camera to hear.
package vv.jnilib.standin;

/**
 * 16-tone FSK, one tone per nibble, at 44.1 kHz, 16-bit little-endian mono: a 100 ms start tone of 5500 Hz, then the bytes
 * [length][data...][CRC-8 (poly 0x07)], high nibble first, each nibble a 30 ms tone of 1200 + 250·nibble Hz
 * with continuous phase, then 300 ms of silence; the frame repeats for as long as it is read.
 */
public final class SonicModulator {
    public static final int RATE = 44100, NIBBLE = RATE * 30 / 1000, START = RATE / 10, GAP = RATE * 3 / 10;
    private short[] signal = new short[0];
    private int pos;

    public static int tone(int nibble) {
        return 1200 + 250 * nibble;
    }

    public synchronized int modulate(byte[] info, int len) {
        len = Math.min(len, Math.min(info.length, 255));
        byte[] frame = new byte[len + 2];
        frame[0] = (byte) len;
        System.arraycopy(info, 0, frame, 1, len);
        int crc = 0;
        for (int i = 0; i < len + 1; i++) {
            crc ^= frame[i] & 0xFF;
            for (int k = 0; k < 8; k++) crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x07) & 0xFF : crc << 1 & 0xFF;
        }
        frame[len + 1] = (byte) crc;
        signal = new short[START + frame.length * 2 * NIBBLE + GAP];
        double phase = 0;
        int at = 0;
        for (int t = -1; t < frame.length * 2; t++) {
            int f = t < 0 ? 5500 : tone(t % 2 == 0 ? (frame[t / 2] >> 4) & 15 : frame[t / 2] & 15);
            for (int i = 0, n = t < 0 ? START : NIBBLE; i < n; i++, at++) {
                signal[at] = (short) (12000 * Math.sin(phase));
                phase += 2 * Math.PI * f / RATE;
            }
        }
        pos = 0;
        return signal.length;
    }

    /** Fills out with the next size bytes of the (repeating) signal; silence before anything is modulated. */
    public synchronized int getBuffer(byte[] out, int size) {
        size = Math.min(size, out.length) & ~1;
        for (int i = 0; i < size; i += 2) {
            short s = signal.length == 0 ? 0 : signal[pos++ % signal.length];
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        if (signal.length > 0) pos %= signal.length;
        return size;
    }

    public synchronized void reset() {
        signal = new short[0];
        pos = 0;
    }
}
