/*
 * Single-method callback that carries the outcome of starting voice talk.
 */
package vv.playlib;

/**
 * Talk start result from CTalk: 1 when talk is up, otherwise the error code.
 */
public interface OnVoiceTalkCallbackListener {
    void OnPlayStatusChanged(int status);
}
