/*
 * Shows log lines that other code sends by putting a String in msg.obj and passing the Message to
 * the static logHandler. Each message is added on a new line at the end of the text. Once the text
 * grows past 10000 characters, a prefix as long as the new line is cut from the front before
 * appending.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vv.jiaweishi.R;

/**
 * 显示Logcat实时信息
 */
public class LogcatTextView extends Activity {
    TextView tv;
    /**
     * Set in each onCreate. Senders must put a String in msg.obj. It is null while no log screen is
     * open.
     */
    public static Handler logHandler;
    private Handler myLogHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logcat);
        tv = (TextView) findViewById(R.id.tvLogcat);

        // Posted so the scroll runs after layout; it only runs once, at creation.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrlLogcat);

        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        // Both fields hold this handler, so onDestroy can tell whether a newer screen has replaced
        // it.
        logHandler = myLogHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                final String log = (String) msg.obj;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String logtext = tv.getText().toString();
                        // Example: with 10005 characters shown and a 20-character line arriving,
                        // the first 20 are dropped and the new text is 10006 characters, so length
                        // stays near the limit rather than under it.
                        if (logtext.length() > 10000) {
                            logtext = logtext.substring(log.length(),
                                    logtext.length());
                        }
                        tv.setText(logtext + "\n" + log);
                    }
                });

            }

        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A log screen opened since keeps its own handler.
        if (logHandler == myLogHandler) {
            logHandler = null;
        }
    }
}
