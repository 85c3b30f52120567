/*
 * A single lazily made object runs all audio paths. Volatile flags (listening, p2pTalking,
 * playSend, playWrite) are read without the lock by the caller of vv_voice_play and by the worker
 * threads. Mic threads record, encode and push frames to a Sink; a Receiver thread pulls connector
 * audio and plays it. Each start first runs the matching stop, so at most one P2P Mic and one
 * connector Mic and Receiver pair run at a time. Starts and stops synchronize on the instance,
 * except the connector connect itself, which runs unlocked and uses talkSession to notice a stop
 * issued while it was connecting.
 */
package vv.playlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * Sound of the player screens. Audio travels as G.711 u-law, 8 kHz mono, both ways (the library's
 * g711 calls), and is heard through vvaudioplay:
 * type 0 plays the stream's audio handed to vv_voice_play;
 * type 1 talks over a P2P player's handle (sendaudio, sendSize bytes a call) and hears the stream;
 * types 2 and 4 talk over a connector (vv_voicetalk_*); type 4 is half-duplex through
 * setPlaySend/setPlayWrite.
 * Talk starts report 1 or an error code to the callback.
 */
public class CTalk {

    // G.711 bytes (one per sample) per connector send: 40 ms.
    private static final int TALK_FRAME = 320;

    private static CTalk instance = null;

    public static synchronized CTalk getInstance() {
        if (instance == null) {
            instance = new CTalk();
        }
        return instance;
    }

    /**
     * Both are process-wide singletons; the Mic and Receiver threads reach the native calls
     * through this field.
     */
    private final onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
    private final vvaudioplay speaker = vvaudioplay.getInstance();
    private OnVoiceTalkCallbackListener callback = null;

    /**
     * Volatile because the Mic and Receiver threads and the caller of vv_voice_play read these
     * without taking the lock.
     */
    private volatile boolean listening = false;
    private volatile boolean p2pTalking = false;
    private volatile boolean playSend = true;
    private volatile boolean playWrite = true;
    /**
     * These are replaced only under the instance lock, and each one is finished before its
     * reference is cleared.
     */
    private Mic p2pMic = null;
    private Mic micTalk = null;
    private Receiver receiver = null;
    // Changed by every connector start and stop, so a start still connecting sees it was stopped.
    private int talkSession = 0;
    /**
     * True only after a connector start got both the connection and a microphone; it tells
     * vv_voicetalk_stop whether the connector must be closed here.
     */
    private boolean voicetalk = false;

    private CTalk() {
    }

    public void setCtCallback(OnVoiceTalkCallbackListener l) {
        callback = l;
    }

    /**
     * Whether the microphone is sent.
     */
    public void setPlaySend(boolean send) {
        playSend = send;
    }

    /**
     * Whether received sound is played.
     */
    public void setPlayWrite(boolean write) {
        playWrite = write;
    }

    public void vv_voice_start_type0() {
        listening = true;
    }

    public void vv_voice_stop_type0() {
        listening = false;
    }

    /**
     * Plays len bytes of the stream's G.711 audio while type 0 or type 1 is on.
     */
    public void vv_voice_play(byte[] data, int len) {
        // Stream audio is dropped unless type 0 listening or type 1 talk is on and playWrite is
        // set.
        if ((listening || p2pTalking) && playWrite) {
            playG711(data, len);
        }
    }

    /**
     * sendSize is the number of G.711 bytes per frame. A sendSize or playHandle of 0 or less, or a
     * microphone that cannot be opened, reports -1 and leaves p2pTalking false.
     */
    public synchronized void vv_voice_start_type1(final int sendSize, final int playHandle) {
        vv_voice_stop_type1();
        if (sendSize > 0 && playHandle > 0) {
            p2pMic = Mic.open(this, sendSize, new Sink() {
                @Override
                public void send(byte[] g711, int len) {
                    // Runs on the Mic thread, once per full frame, and only while playSend is
                    // true.
                    onvif_c2s.sendaudio(playHandle, g711, len);
                }
            });
        }
        if (p2pMic == null) {
            report(-1);
            return;
        }
        // Also opens vv_voice_play, so the stream is heard while talking.
        p2pTalking = true;
        report(1);
    }

    public synchronized void vv_voice_stop_type1() {
        // Cleared first so vv_voice_play stops playing at once, even while the Mic thread is still
        // winding down.
        p2pTalking = false;
        if (p2pMic != null) {
            p2pMic.finish();
            p2pMic = null;
        }
    }

    /**
     * Connecting may take a while, so it runs on its own thread; the result goes to the callback.
     */
    public synchronized void vv_voicetalk_start(final long connector, final int chl_id, final String user, final String pass) {
        // The stop bumps talkSession first, so the session captured next belongs to this start
        // alone.
        vv_voicetalk_stop();
        final int session = talkSession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Connects outside the lock so a stop is not blocked behind a slow connect; any
                // non-zero code is reported as it stands.
                int ret = onvif_c2s.vv_voicetalk_start(connector, chl_id, user, pass);
                if (ret != 0) {
                    report(ret);
                    return;
                }
                int status = 1;
                synchronized (CTalk.this) {
                    // A stop or a newer start in the meantime has changed talkSession, so this
                    // connection is closed and nothing is reported.
                    if (session != talkSession) {
                        // Stopped while connecting.
                        onvif_c2s.vv_voicetalk_stop();
                        return;
                    }
                    micTalk = Mic.open(CTalk.this, TALK_FRAME, new Sink() {
                        @Override
                        public void send(byte[] g711, int len) {
                            onvif_c2s.vv_voicetalk_send(g711, len);
                        }
                    });
                    // Without a microphone the connection just made is closed and -1 is reported;
                    // voicetalk stays false.
                    if (micTalk == null) {
                        onvif_c2s.vv_voicetalk_stop();
                        status = -1;
                    } else {
                        voicetalk = true;
                        receiver = new Receiver();
                        receiver.start();
                    }
                }
                // Reported after leaving the lock, so the callback can call back into this object.
                report(status);
            }
        }).start();
    }

    public synchronized void vv_voicetalk_stop() {
        // Bumped even when nothing runs, which is enough to cancel a start still connecting; that
        // start then closes its own connection.
        talkSession++;
        if (micTalk != null) {
            micTalk.finish();
            micTalk = null;
        }
        if (receiver != null) {
            receiver.finish();
            receiver = null;
        }
        // Only a start that finished calls for a close here; one still connecting closes itself
        // when it sees the session change.
        if (voicetalk) {
            voicetalk = false;
            onvif_c2s.vv_voicetalk_stop();
        }
    }

    /**
     * Ends every kind of talk and listening, back to sending and playing both on.
     */
    public synchronized void vv_voice_stop_anyway() {
        vv_voice_stop_type1();
        vv_voicetalk_stop();
        vv_voice_stop_type0();
        // Restores both gates, so a later start always begins sending and playing.
        playSend = true;
        playWrite = true;
    }

    private void report(int status) {
        // Read once into a local so a concurrent setCtCallback(null) cannot clear it between the
        // check and the call.
        OnVoiceTalkCallbackListener l = callback;
        if (l != null) {
            l.OnPlayStatusChanged(status);
        }
    }

    private void playG711(byte[] g711, int len) {
        if (len <= 0) {
            return;
        }
        // u-law is one byte per sample and PCM is two bytes per sample, so 320 input bytes become
        // 640. A negative decode result drops the frame.
        byte[] pcm = new byte[len * 2];
        if (onvif_c2s.g711uDecode(pcm, g711, len) >= 0) {
            speaker.AudioPlayWrite(pcm, pcm.length);
        }
    }

    /**
     * Lets the same Mic thread feed either the P2P handle or the connector.
     */
    private interface Sink {
        void send(byte[] g711, int len);
    }

    /**
     * Reads the microphone in frames of `frame` samples, encodes each and hands it to the sink
     * while sending is on.
     */
    private static class Mic extends Thread {
        private final CTalk talk;
        private final AudioRecord rec;
        private final int frame;
        private final Sink sink;
        private volatile boolean running = true;

        private Mic(CTalk talk, AudioRecord rec, int frame, Sink sink) {
            this.talk = talk;
            this.rec = rec;
            this.frame = frame;
            this.sink = sink;
        }

        /**
         * Null when the microphone can't be opened.
         */
        static Mic open(CTalk talk, int frame, Sink sink) {
            // The buffer is at least two frames of 16-bit PCM (frame * 4 bytes), e.g. 1280 bytes
            // for 320 samples, and never smaller than the platform minimum.
            int min = AudioRecord.getMinBufferSize(vvaudioplay.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord rec;
            try {
                rec = new AudioRecord(MediaRecorder.AudioSource.MIC, vvaudioplay.SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, frame * 4));
            } catch (RuntimeException e) {
                return null;
            }
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                rec.release();
                return null;
            }
            // Recording starts before the thread runs, so its first read already has data to
            // return.
            rec.startRecording();
            Mic m = new Mic(talk, rec, frame, sink);
            m.start();
            return m;
        }

        @Override
        public void run() {
            // Holds one frame: 2 bytes per PCM sample, 1 byte per encoded sample.
            byte[] pcm = new byte[frame * 2];
            byte[] g711 = new byte[frame];
            long start = System.currentTimeMillis();
            long sent = 0;
            while (running) {
                int n = 0;
                // Fills a whole frame before encoding; any read of 0 or less (an error code) ends
                // the thread.
                while (running && n < pcm.length) {
                    int r = rec.read(pcm, n, pcm.length - n);
                    if (r <= 0) {
                        running = false;
                    } else {
                        n += r;
                    }
                }
                if (!running) {
                    break;
                }
                // When sending is off the frame is still read and discarded, so recording keeps
                // its pace and its buffer does not back up.
                if (talk.playSend && talk.onvif_c2s.g711uEncode(g711, pcm, pcm.length) >= 0) {
                    sink.send(g711, frame);
                }
                // Keeps to the sound's own pace where a read returns at once.
                sent += frame;
                // Compares audio time sent against wall time. For example, at 8000 samples/s one
                // 320-sample frame is 40 ms; if 25 ms have passed, it sleeps 15.
                long ahead = sent * 1000 / vvaudioplay.SAMPLE_RATE - (System.currentTimeMillis() - start);
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
            // Stopped and released by this thread after its last read, so no read can be in
            // progress on a released recorder.
            rec.stop();
            rec.release();
        }

        /**
         * Waits at most 1 s; if a read blocks longer the caller goes on while the thread is still
         * closing.
         */
        void finish() {
            running = false;
            try {
                join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays what the connector's talk brings while playing is on.
     */
    private class Receiver extends Thread {
        private volatile boolean running = true;

        @Override
        public void run() {
            // n is clipped to the buffer length before decoding, in case the call reports more
            // bytes than fit.
            byte[] g711 = new byte[2048];
            while (running) {
                int n = onvif_c2s.vv_voicetalk_get(g711);
                if (n > 0) {
                    if (playWrite) {
                        playG711(g711, Math.min(n, g711.length));
                    }
                } else {
                    try {
                        // A 20 ms wait when nothing has arrived, so the loop does not spin on the
                        // native call.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
        }

        void finish() {
            running = false;
            try {
                join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
