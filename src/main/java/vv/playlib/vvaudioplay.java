/*
 * Keeps one process-wide AudioTrack behind a lazily created singleton. Start opens and plays it,
 * Write feeds it and Stop releases it. All three lock the instance, so a write never reaches a
 * released track.
 */
package vv.playlib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * The speaker of the player screens: 8 kHz mono 16-bit PCM through one AudioTrack, open between
 * AudioPlayStart and AudioPlayStop. CTalk writes the decoded stream and talk audio to it.
 */
public class vvaudioplay {

    static final int SAMPLE_RATE = 8000;

    private static vvaudioplay instance = null;

    public static synchronized vvaudioplay getInstance() {
        if (instance == null) {
            instance = new vvaudioplay();
        }
        return instance;
    }

    private AudioTrack track = null;

    private vvaudioplay() {
    }

    public synchronized void AudioPlayStart() {
        // Starting twice keeps the open track.
        if (track != null) {
            return;
        }
        // At 2 bytes per mono sample, 8000 bytes are 4000 samples, which is half a second at 8
        // kHz.
        int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least half a second of sound can be queued.
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, SAMPLE_RATE), AudioTrack.MODE_STREAM);
        // A track that failed to initialise is released and not kept, so writes stay dropped and a
        // later start tries again.
        if (t.getState() != AudioTrack.STATE_INITIALIZED) {
            t.release();
            return;
        }
        t.play();
        track = t;
    }

    public synchronized void AudioPlayStop() {
        if (track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    /**
     * Plays len bytes of PCM; dropped while the speaker is closed.
     */
    synchronized void AudioPlayWrite(byte[] pcm, int len) {
        if (track != null && len > 0) {
            track.write(pcm, 0, len);
        }
    }
}
