// Stands in for the JPush Android client SDK (no registry serves it): the called members, doing nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void setDebugMode(boolean debug) { }
    public static void init(Context context) { }
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) { }
    public static void stopPush(Context context) { }
    public static void resumePush(Context context) { }
    /**
     * Always false, even after stopPush, unlike the JPush SDK.
     */
    public static boolean isPushStopped(Context context) { return false; }
}
