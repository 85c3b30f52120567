/*
 * Plays a camera channel's recordings over its own connection, step by step: connect, read the
 * playback capability, fetch the recorded days of the calendar's month, fetch one day's recorded
 * runs, then play the run the user taps. Each SDK answer is posted to myHandler, and the handler
 * starts the next step on the main thread. A failure at any step closes the progress dialog and
 * stops the chain with a toast. While a recording plays, SHOW_TIME updates the clock every second.
 * onDestroy stops the player and clock, removes the callbacks and releases the connection.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.calender.CalendarUtils;
import com.vv.jiaweishi.view.calender.CalenderDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import vv.android.libonvif.PlaybackGetDateListItem;
import vv.android.libonvif.PlaybackGetMinListItem;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.playlib.CPlayerEx;
import vv.playlib.OnPlayerCallbackListener;

/**
 * Plays a camera's SD-card recordings: the month's recorded days (calendar), the chosen day's
 * recorded minutes as runs, and a run replayed from its first minute.
 */
public class VideoPlayBackActivity extends BaseActivity implements View.OnClickListener, CalendarUtils, OnPlayerCallbackListener {
	/**
	 * Handler codes for the connect, capability and list answers, player state changes and the
	 * one-second clock.
	 */
	private static final int CONNECT = 1;
	private static final int GET_CAP = 2;
	private static final int DATE_LIST = 3;
	private static final int MIN_LIST = 4;
	private static final int PLAY_STATUS = 5;
	private static final int SHOW_TIME = 6;
	/** All recordings, timed and alarm. */
	private static final int REC_TYPE = 0;
	private Context myContext = null;
	private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	private CPlayParams mi = null;
	private long myConnector = 0;
	private CPlayerEx player;
	private CalenderDialog calender;
	/** The day shown, "yyyy-MM-dd"; null until the first date list. */
	private String day = null;
	private ArrayList<PlaybackGetMinListItem> runs = new ArrayList<PlaybackGetMinListItem>();
	private ArrayAdapter<String> adapter;
	private TextView tvTitle, tvTime;
	private View pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplayback);
		myContext = this;
		// The channel to play, passed as the serializable extra "item"; its dev_id, user and pass
		// open the connection.
		mi = (CPlayParams) getIntent().getSerializableExtra("item");

		findViewById(R.id.playback_btn_return).setOnClickListener(this);
		findViewById(R.id.playback_ImageButton_calender).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.playback_txt_title);
		tvTitle.setText(mi.chl_name);
		tvTime = (TextView) findViewById(R.id.playback_text_time);
		pb = findViewById(R.id.pb);
		adapter = new ArrayAdapter<String>(myContext, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.playback_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(runs.get(position));
			}
		});
		// The player writes to the GLSurfaceView and reports its state through this activity's
		// OnPlayStatusChanged.
		player = new CPlayerEx(myContext, 0, this);
		player.set_surfaceview1((GLSurfaceView) findViewById(R.id.playback_sfv));
		// The calendar calls back through CalendarUtils: month changes go to doPrevious and
		// doNext, and a tapped day goes to seletData.
		calender = new CalenderDialog(myContext, this, mi.dev_id, mi.uid);

		onvif_c2s.setOnC2dPlaybackGetCapCallback(new onvif_c2s_interface.OnC2dPlaybackGetCapCallback() {
			@Override
			public void on_c2d_PlaybackGetCap(int eCode, String jsonData) {
				myHandler.obtainMessage(GET_CAP, eCode, 0).sendToTarget();
			}
		});
		onvif_c2s.setOnC2dPlaybackGetDateListCallback(new onvif_c2s_interface.OnC2dPlaybackGetDateListCallback() {
			@Override
			public void on_c2d_PlaybackGetDateList(int eCode, ArrayList<PlaybackGetDateListItem> item) {
				myHandler.obtainMessage(DATE_LIST, eCode, 0, item).sendToTarget();
			}
		});
		onvif_c2s.setOnC2dPlaybackGetMinListCallback(new onvif_c2s_interface.OnC2dPlaybackGetMinListCallback() {
			@Override
			public void on_c2d_PlaybackGetMinList(int eCode, ArrayList<PlaybackGetMinListItem> item) {
				myHandler.obtainMessage(MIN_LIST, eCode, 0, item).sendToTarget();
			}
		});
		// The connect answer arrives through connectCallback, which accepts it only for the
		// connector created below.
		onvif_c2s.setOndevConnectCallback(connectCallback);
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_search_mouth));
		myConnector = onvif_c2s.createConnect(mi.dev_id, mi.user, mi.pass);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The clock loop re-posts itself, so its pending message is removed here or it would keep
		// running.
		myHandler.removeMessages(SHOW_TIME);
		player.stop_play();
		onvif_c2s.removeOndevConnectCallback(connectCallback);
		onvif_c2s.setOnC2dPlaybackGetCapCallback(null);
		onvif_c2s.setOnC2dPlaybackGetDateListCallback(null);
		onvif_c2s.setOnC2dPlaybackGetMinListCallback(null);
		// A zero connector means none is open, so nothing is released.
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			myConnector = 0;
		}
		ProgressDialogUtil.getInstance().cancleDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playback_btn_return:
			finish();
			break;
		case R.id.playback_ImageButton_calender:
			calender.show();
			break;
		}
	}

	private void getDateList() {
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_search_mouth));
		// The month comes from the calendar, so after doPrevious or doNext this fetches the newly
		// shown month.
		onvif_c2s.c2d_playbackGetDateList_fun(myConnector, mi.chl_id, REC_TYPE, calender.getMonth());
	}

	private void getMinList(String date) {
		// Kept so play can add a time to it; the title then shows the chosen date.
		day = date;
		tvTitle.setText(date);
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_search_mouth));
		onvif_c2s.c2d_playbackGetMinList_fun(myConnector, mi.chl_id, REC_TYPE, date);
	}

	/** Replays from the first minute of a run (minutes of the day, 1-based). */
	private void play(PlaybackGetMinListItem run) {
		pb.setVisibility(View.VISIBLE);
		// Removed first so that playing another run never leaves two clock loops posting at once.
		myHandler.removeMessages(SHOW_TIME);
		// The start time is the day plus the run's first minute. Example: start_min 61 gives
		// hm(60), so the time is "day 01:00:00".
		player.startPlayBack(mi.dev_id, mi.user, mi.pass, 0, mi.sub_frame_rate, 11, mi.chl_id, mi.sub_id,
				day + " " + hm(run.start_min - 1) + ":00");
	}

	private static String hm(int minute) {
		// Turns minutes of the day into "HH:mm". Example: 61 gives 61/60 = 1 and 61%60 = 1, which
		// is "01:01".
		return String.format("%02d:%02d", minute / 60, minute % 60);
	}

	@Override
	public void doPrevious(String devid, String caid, String sensorid) {
		getDateList();
	}

	@Override
	public void doGetNextDay(String devid, String caid, String sensorid) {
	}

	@Override
	public void doNext(String devid, String caid, String sensorid) {
		getDateList();
	}

	@Override
	public void seletData(String caid, String sensorid, String data) {
		getMinList(data);
	}

	@Override
	public void OnPlayStatusChanged(int index, int status, String tag, int progress) {
		// Called off the main thread, so only the status is passed on to the handler.
		myHandler.obtainMessage(PLAY_STATUS, status, 0).sendToTarget();
	}

	@Override
	public void GetWidthAndHeight(int index, int width, int height) {
	}

	@Override
	public void OnAudiosStatusChanged(int index, int hasAudio, int p2pTalk, int playHandle, int sendSize) {
	}

	@Override
	public void OnCaptureEnable(int index) {
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT:
				// A result of 1 means connected; the progress dialog then stays up through the
				// capability and date requests.
				if (msg.arg1 == 1) {
					onvif_c2s.c2d_playbackGetCap_fun(myConnector);
				} else {
					ProgressDialogUtil.getInstance().cancleDialog();
					ToastUtils.show(myContext, R.string.dev_connect_fail);
				}
				break;
			case GET_CAP:
				if (msg.arg1 == 200) {
					getDateList();
				} else {
					ProgressDialogUtil.getInstance().cancleDialog();
					ErrorToastUtils.PlayBackFail(myContext, msg.arg1);
				}
				break;
			case DATE_LIST:
				ProgressDialogUtil.getInstance().cancleDialog();
				if (msg.arg1 != 200) {
					ErrorToastUtils.PlayBackFail(myContext, msg.arg1);
					break;
				}
				ArrayList<PlaybackGetDateListItem> dates = (ArrayList<PlaybackGetDateListItem>) msg.obj;
				// Indexed by day of month 1 to 31, so index 0 is never set. Example: a range with
				// start_day 3 and end_day 5 marks 3, 4 and 5. The i < 32 bound keeps a bad end_day
				// from overrunning the array.
				boolean[] marks = new boolean[32];
				for (PlaybackGetDateListItem d : dates)
					for (int i = d.start_day; i <= d.end_day && i < marks.length; i++)
						marks[i] = true;
				calender.setMarks(marks);
				// At first the month's last recorded day is shown, or today when there is none.
				if (day == null)
					getMinList(dates.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date())
							: calender.getMonth() + String.format("-%02d", dates.get(dates.size() - 1).end_day));
				break;
			case MIN_LIST:
				ProgressDialogUtil.getInstance().cancleDialog();
				// Both lists are cleared before the result code is checked, so a failure leaves an
				// empty list and not the last day's runs.
				runs.clear();
				adapter.clear();
				if (msg.arg1 != 200) {
					ErrorToastUtils.PlayBackFail(myContext, msg.arg1);
					break;
				}
				runs.addAll((ArrayList<PlaybackGetMinListItem>) msg.obj);
				for (PlaybackGetMinListItem r : runs)
					adapter.add(hm(r.start_min - 1) + " - " + hm(r.end_min));
				break;
			case PLAY_STATUS:
				// Status 1 means playing: the spinner goes and the clock starts. Statuses 2 and 3
				// leave the spinner as it is, and any other status is shown as an error.
				if (msg.arg1 == 1) {
					pb.setVisibility(View.GONE);
					sendEmptyMessage(SHOW_TIME);
				} else if (msg.arg1 != 2 && msg.arg1 != 3) {
					pb.setVisibility(View.GONE);
					ErrorToastUtils.PlayBackFail(myContext, msg.arg1);
				}
				break;
			case SHOW_TIME:
				// The time of the frame on screen, in seconds since 1970.
				int t = player.getReplayUtcTime();
				if (t > 0)
					tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000L)));
				sendEmptyMessageDelayed(SHOW_TIME, 1000);
				break;
			}
		}
	};

	private onvif_c2s_interface.OnDevConnectCallbackListener connectCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			// Only this msgid and this activity's own connector are accepted, so answers for other
			// connections are ignored.
			if (msgid == 0x100 && connector == myConnector)
				myHandler.obtainMessage(CONNECT, result, 0).sendToTarget();
		}
	};
}
