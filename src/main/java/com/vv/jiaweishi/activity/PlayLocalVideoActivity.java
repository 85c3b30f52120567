/*
 * Plays one local recording file. Two worker threads pull frames from the same library rec player
 * until playing turns false: VideoLoop hands YUV planes to the renderer and posts each frame's
 * time to myHandler, and AudioLoop passes sound to CTalk. The seek bar counts in seconds. While
 * the user drags it, frame times are ignored; on release the player seeks to the chosen second.
 * onDestroy stops the threads before it releases the player and the renderer.
 */
package com.vv.jiaweishi.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.playlib.CTalk;
import vv.playlib.render.CYUV420Render;
import vv.playlib.vvaudioplay;

/**
 * Plays a local recording (.vveye, extra "filePath") with the library's rec player: a video
 * thread draws the frames as they fall due, an audio thread plays the sound, the seek bar follows
 * the frames' time and seeks by the second.
 */
public class PlayLocalVideoActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
	private static final int SHOW_TIME = 1;
	private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	/**
	 * A single player handle shared by both loops and by seeking.
	 */
	private int recPlayer = 0;
	/**
	 * Set on the main thread and read by both loops, hence volatile.
	 */
	private volatile boolean playing = false;
	private Thread videoThread, audioThread;
	private GLSurfaceView sfv;
	private CYUV420Render renderer;
	private SeekBar seekBar;
	private TextView tvStart;
	/**
	 * True while the user drags the bar, so frame times don't move it meanwhile.
	 */
	private boolean tracking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_local_video);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvStart = (TextView) findViewById(R.id.start_time);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		renderer = new CYUV420Render(this);
		sfv = (GLSurfaceView) findViewById(R.id.play_local_sfv);
		// The GL version must be set before setRenderer, as GLSurfaceView requires.
		sfv.setEGLContextClientVersion(2);
		sfv.setRenderer(renderer);
		// Draws only on requestRender, which the video loop calls once per frame.
		sfv.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		recPlayer = onvif_c2s.recPlayerCreate(0);
		// The length of the recording in seconds, or a negative error.
		int length = onvif_c2s.recPlayerStart(recPlayer, getIntent().getStringExtra("filePath"));
		// On a negative result no thread starts, but onDestroy still stops and releases recPlayer.
		if (length < 0) {
			ErrorToastUtils.StartPlayLocalVideoError(this, length);
			return;
		}
		seekBar.setMax(length);
		tvStart.setText(ms(0));
		((TextView) findViewById(R.id.end_time)).setText(ms(length));
		vvaudioplay.getInstance().AudioPlayStart();
		CTalk.getInstance().vv_voice_start_type0();
		playing = true;
		videoThread = new Thread(new VideoLoop());
		videoThread.start();
		audioThread = new Thread(new AudioLoop());
		audioThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing playing ends both loops. Each join waits at most a second before the player is
		// stopped and released underneath them.
		playing = false;
		try {
			if (videoThread != null)
				videoThread.join(1000);
			if (audioThread != null)
				audioThread.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Drops pending time updates so none reach the views after destroy.
		myHandler.removeMessages(SHOW_TIME);
		CTalk.getInstance().vv_voice_stop_type0();
		vvaudioplay.getInstance().AudioPlayStop();
		onvif_c2s.recPlayerStop(recPlayer);
		onvif_c2s.recPlayerRelease(recPlayer);
		renderer.realease();
	}

	private static String ms(int sec) {
		// For example, 125 seconds gives "02:05".
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}

	/** Frames come when due; other results (none due yet, the end) wait, so a seek plays on. */
	private class VideoLoop implements Runnable {
		@Override
		public void run() {
			CVideoStreamParams params = new CVideoStreamParams();
			byte[] y = null, u = null, v = null;
			// The sizes stay 0 and the planes null until the first frame reports a size.
			int w = 0, h = 0;
			while (playing) {
				int res = onvif_c2s.recPlayerGetVideoFrame(recPlayer, params, y, u, v, w, h);
				// Any non-zero result waits 10 ms and asks again.
				if (res != 0) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (params.width != w || params.height != h) {
					// The first frame, or a new size, only tells the size: the planes are then
					// the renderer's and the next call decodes into them.
					w = params.width;
					h = params.height;
					renderer.init(w, h, params.linesize0);
					y = renderer.get_data0();
					u = renderer.get_data1();
					v = renderer.get_data2();
				} else {
					renderer.render(y, u, v);
					sfv.requestRender();
					// The timestamp is divided by 1000 to match the seek bar's seconds.
					myHandler.obtainMessage(SHOW_TIME, (int) (params.timestamp / 1000), 0).sendToTarget();
				}
			}
		}
	}

	private class AudioLoop implements Runnable {
		@Override
		public void run() {
			CAudioParams params = new CAudioParams();
			// Each audio frame fills at most this buffer, and only params.len bytes are played.
			byte[] data = new byte[2048];
			while (playing) {
				if (onvif_c2s.recPlayerGetAudioFrame(recPlayer, params, data) == 0) {
					CTalk.getInstance().vv_voice_play(data, params.len);
				} else {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_TIME && !tracking) {
				seekBar.setProgress(msg.arg1);
				tvStart.setText(ms(msg.arg1));
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser)
			tvStart.setText(ms(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		// Seeks to the released position, in seconds.
		onvif_c2s.recPlayerSeek(recPlayer, seekBar.getProgress());
	}
}
