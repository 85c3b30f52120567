// Stands in for the vendor's native library: its .vveye local recording file, written by the recorder and read by the rec player.
package vv.jnilib.standin;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Layout: int "VVEY", short version 1, short width, short height, short frame rate; then records of
 * byte type ('V' video, 'A' audio), int time in ms from the start, int length, payload. A video payload
 * is the deflated YUV420 planes (Y, U, V one after the other); an audio payload is G.711 µ-law at 8 kHz.
 */
public final class VVeyeFile {
    static final int MAGIC = 0x56564559;

    private VVeyeFile() {}

    public static final class Writer implements Closeable {
        private final DataOutputStream out;
        private final int size;
        private final byte[] raw, packed;
        private final Deflater deflater = new Deflater(Deflater.BEST_SPEED);

        public Writer(String file, int width, int height, int fps) throws IOException {
            size = width * height * 3 / 2;
            raw = new byte[size];
            packed = new byte[size + size / 100 + 64];
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 1 << 16));
            out.writeInt(MAGIC);
            out.writeShort(1);
            out.writeShort(width);
            out.writeShort(height);
            out.writeShort(fps);
        }

        public synchronized void video(long ms, byte[] y, byte[] u, byte[] v) throws IOException {
            int ys = size * 2 / 3, cs = size / 6;
            System.arraycopy(y, 0, raw, 0, ys);
            System.arraycopy(u, 0, raw, ys, cs);
            System.arraycopy(v, 0, raw, ys + cs, cs);
            deflater.reset();
            deflater.setInput(raw);
            deflater.finish();
            int n = deflater.deflate(packed);
            record('V', ms, packed, n);
        }

        public synchronized void audio(long ms, byte[] ulaw, int len) throws IOException {
            record('A', ms, ulaw, len);
        }

        private void record(int type, long ms, byte[] b, int len) throws IOException {
            out.writeByte(type);
            out.writeInt((int) ms);
            out.writeInt(len);
            out.write(b, 0, len);
        }

        @Override
        public synchronized void close() throws IOException {
            out.close();
            deflater.end();
        }
    }

    public static final class Reader implements Closeable {
        public final int width, height;
        private final RandomAccessFile f;
        /** Per frame: {file offset, length, time in ms}. */
        private final List<long[]> video = new ArrayList<>(), audio = new ArrayList<>();
        private final byte[] raw;

        public Reader(String file) throws IOException {
            f = new RandomAccessFile(file, "r");
            try {
                if (f.readInt() != MAGIC || f.readShort() != 1) throw new IOException("not a .vveye file");
                width = f.readShort();
                height = f.readShort();
                f.readShort(); // frame rate, unused
                raw = new byte[width * height * 3 / 2];
                long end = f.length();
                while (f.getFilePointer() + 9 <= end) {
                    int type = f.readByte(), ms = f.readInt(), len = f.readInt();
                    long off = f.getFilePointer();
                    if (off + len > end) break;
                    (type == 'V' ? video : audio).add(new long[]{off, len, ms});
                    f.seek(off + len);
                }
            } catch (IOException e) {
                f.close();
                throw e;
            }
        }

        public int videoCount() { return video.size(); }

        public int audioCount() { return audio.size(); }

        public long videoTime(int i) { return video.get(i)[2]; }

        public long audioTime(int i) { return audio.get(i)[2]; }

        public long duration() { return video.isEmpty() ? 0 : videoTime(video.size() - 1); }

        /** Frame i into the caller's planes (stride = width). */
        public synchronized void video(int i, byte[] y, byte[] u, byte[] v) throws IOException {
            Inflater inf = new Inflater();
            try {
                inf.setInput(read(video.get(i)));
                if (inf.inflate(raw) != raw.length) throw new IOException("short frame");
            } catch (DataFormatException e) {
                throw new IOException(e);
            } finally {
                inf.end();
            }
            int ys = width * height, cs = ys / 4;
            System.arraycopy(raw, 0, y, 0, ys);
            System.arraycopy(raw, ys, u, 0, cs);
            System.arraycopy(raw, ys + cs, v, 0, cs);
        }

        /** Audio chunk i as µ-law bytes. */
        public synchronized byte[] audio(int i) throws IOException {
            return read(audio.get(i));
        }

        private byte[] read(long[] r) throws IOException {
            byte[] b = new byte[(int) r[1]];
            f.seek(r[0]);
            f.readFully(b);
            return b;
        }

        @Override
        public synchronized void close() throws IOException {
            f.close();
        }
    }
}
