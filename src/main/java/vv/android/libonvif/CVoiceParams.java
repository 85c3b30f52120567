/*
 * Declares no fields, so an instance carries nothing but its type.
 */
package vv.android.libonvif;

public class CVoiceParams {
}
