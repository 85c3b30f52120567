/*
 * Callbacks through which a player reports play state, frame size, audio state and first-frame
 * readiness to its screen; every callback takes an index as its first argument.
 */
package vv.playlib;

/**
 * What a player reports to its screen. The calls come from the player's own threads.
 */
public interface OnPlayerCallbackListener {
    /**
     * status: 1 playing, 2 caching (progress in the last argument), 3 caching done, -1 start
     * failure or no frame, -99 stream stalled, otherwise the native start result.
     */
    void OnPlayStatusChanged(int index, int status, String tag, int progress);

    void GetWidthAndHeight(int index, int width, int height);

    void OnAudiosStatusChanged(int index, int hasAudio, int p2pTalk, int playHandle, int sendSize);

    /**
     * The first frame was drawn, so a capture can be taken.
     */
    void OnCaptureEnable(int index);
}
