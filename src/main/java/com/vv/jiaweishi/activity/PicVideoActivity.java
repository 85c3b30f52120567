/*
 * Shows one month of a camera's alarm events or records, grouped by day, and fetches an event's
 * pictures on request. onCreate registers the library callbacks and opens a connection. A
 * successful connect runs doSearch, and the whole event log comes back to showMonth, which keeps
 * the calendar month's events and rebuilds days and dayEvents for EventAdapter. Tapping an event
 * runs openPic, which asks for one picture into a cache file and shows it in ivPage; taps on
 * ivPage step through the event's pictures. Every library reply is posted to myHandler, so list
 * and view changes happen on the thread that created the activity.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.calender.CalendarUtils;
import com.vv.jiaweishi.view.calender.CalenderDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import vv.p2ponvif_lib.gsonclass.item_c2devents;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/**
 * A camera's alarm events (arm_enable 1) or normal records (0) of one month, grouped by day, read
 * from the camera over a connection; an event's pictures are fetched into files and shown.
 */
public class PicVideoActivity extends BaseActivity implements View.OnClickListener, CalendarUtils {
	/**
	 * Message codes for myHandler, one for each kind of library reply.
	 */
	private static final int CONNECT = 1;
	private static final int EVENT_LOG = 2;
	private static final int EVENT_PIC = 3;
	/**
	 * Label ids indexed directly by event_type, so only types 0 to 23 have a label.
	 */
	private static final int[] TYPES = {R.string.events_type0, R.string.events_type1, R.string.events_type2,
			R.string.events_type3, R.string.events_type4, R.string.events_type5, R.string.events_type6,
			R.string.events_type7, R.string.events_type8, R.string.events_type9, R.string.events_type10,
			R.string.events_type11, R.string.events_type12, R.string.events_type13, R.string.events_type14,
			R.string.events_type15, R.string.events_type16, R.string.events_type17, R.string.events_type18,
			R.string.events_type19, R.string.events_type20, R.string.events_type21, R.string.events_type22,
			R.string.events_type23};
	private Context myContext = null;
	private onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	private CPlayParams mi = null;
	/**
	 * The same value goes to both the log request and the picture request, so a picture is always
	 * asked for from the same kind of list.
	 */
	private int armEnable = 0;
	private String channelId = "";
	/**
	 * Zero means there is no connection. Connect replies for any other connector are ignored by
	 * comparing against this value.
	 */
	private long myConnector = 0;

	private ExpandableListView mList;
	private TextView tvMonth, tvNodata;
	private ImageView ivPage;
	private CalenderDialog calender;
	private EventAdapter adapter = new EventAdapter();
	/** Days ("yyyy-MM-dd", newest first) and their events. */
	private ArrayList<String> days = new ArrayList<String>();
	private ArrayList<ArrayList<item_c2devents>> dayEvents = new ArrayList<ArrayList<item_c2devents>>();
	/** The event whose picture picIndex is shown. */
	private item_c2devents picEvent = null;
	/**
	 * Position within picEvent's snap pictures, from 0 to snap - 1.
	 */
	private int picIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picvideo);
		myContext = this;
		Intent intent = getIntent();
		// mi supplies dev_id, user, pass and chl_id, and is used without a null check.
		mi = (CPlayParams) intent.getSerializableExtra("item");
		armEnable = intent.getIntExtra("arm_enable", 0);
		channelId = intent.getStringExtra("channelId");

		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		((TextView) findViewById(R.id.picvideo_title1)).setText(armEnable == 1 ? R.string.alarm_events : R.string.records);
		tvMonth = (TextView) findViewById(R.id.picvideo_title2);
		tvMonth.setOnClickListener(this);
		tvNodata = (TextView) findViewById(R.id.nodata);
		ivPage = (ImageView) findViewById(R.id.picvideo_page);
		ivPage.setOnClickListener(this);
		mList = (ExpandableListView) findViewById(R.id.picvideo_list);
		mList.setAdapter(adapter);
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The group and child positions index dayEvents directly, because the adapter
				// builds its rows from the same lists; the event's first picture is opened.
				openPic(dayEvents.get(groupPosition).get(childPosition), 0);
				return true;
			}
		});

		// The calendar gets the device and channel, and its month is shown before any search has
		// run.
		calender = new CalenderDialog(myContext, this, mi.dev_id, channelId);
		tvMonth.setText(calender.getMonth());
		// Both callbacks are registered before createConnect, so the reply for the new connector
		// already has a listener; the dialog stays up until the log arrives or the connect fails.
		onvif_c2s.setOnC2dEventCallback(eventCallback);
		onvif_c2s.setOndevConnectCallback(connectCallback);
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_search_mouth));
		myConnector = onvif_c2s.createConnect(mi.dev_id, mi.user, mi.pass);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callbacks are dropped before the connection is released, so late replies are not
		// posted for a finished screen.
		onvif_c2s.removeOndevConnectCallback(connectCallback);
		onvif_c2s.setOnC2dEventCallback(null);
		if (myConnector != 0) {
			onvif_c2s.releaseConnect(myConnector);
			myConnector = 0;
		}
		ProgressDialogUtil.getInstance().cancleDialog();
	}

	@Override
	public void onBackPressed() {
		// While a picture is visible, back only hides it; a second back leaves the screen.
		if (ivPage.getVisibility() == View.VISIBLE)
			ivPage.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(myContext, LocalPicVideoActivity.class);
			intent.putExtra("item", mi);
			intent.putExtra("channelId", channelId);
			startActivity(intent);
			break;
		case R.id.picvideo_title2:
			calender.show();
			break;
		// With snap 3 the taps go 0→1→2; at 2 the check 3 < 3 fails and the picture hides.
		case R.id.picvideo_page:
			// A tap shows the event's next picture, after the last one the list again.
			if (picIndex + 1 < picEvent.snap)
				openPic(picEvent, picIndex + 1);
			else
				ivPage.setVisibility(View.GONE);
			break;
		}
	}

	/** The log has no date filter: it is read again for each month and filtered here. */
	private void doSearch() {
		// The label is refreshed from the calendar on each search. The dialog stays until
		// EVENT_LOG arrives, and closes at once only if the request call returns a negative value.
		tvMonth.setText(calender.getMonth());
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_search_mouth));
		if (onvif_c2s.c2d_getEventLog_fun(myConnector, mi.chl_id, armEnable) < 0)
			ProgressDialogUtil.getInstance().cancleDialog();
	}

	private void openPic(item_c2devents event, int index) {
		// An index at or past snap does nothing, so an event with snap 0 never opens.
		if (index >= event.snap)
			return;
		// These are set before the request, so the next tap on ivPage continues from this picture.
		picEvent = event;
		picIndex = index;
		// Each picture gets its own cache file, for example event_id 42, index 1 gives "42_1.jpg".
		String path = new File(getCacheDir(), event.event_id + "_" + index + ".jpg").getPath();
		ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.get_picture));
		if (onvif_c2s.c2d_getEventPic_fun(myConnector, armEnable, event.event_id, index, path) < 0)
			ProgressDialogUtil.getInstance().cancleDialog();
	}

	private void showMonth(ArrayList<item_c2devents> events) {
		String month = calender.getMonth();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// There are 32 slots, so days 1 to 31 index directly and slot 0 is never set.
		boolean[] marks = new boolean[32];
		days.clear();
		dayEvents.clear();
		if (events != null) {
			for (item_c2devents e : events) {
				// event_time is in seconds and is formatted in the device's default time zone; the
				// prefix check then drops every event outside the shown month.
				String day = df.format(new Date(e.event_time * 1000L));
				if (!day.startsWith(month))
					continue;
				// A linear search groups the events, so days keep the order in which they first
				// appear in the log.
				int i = days.indexOf(day);
				if (i < 0) {
					days.add(day);
					dayEvents.add(new ArrayList<item_c2devents>());
					i = days.size() - 1;
					// Characters 8 and on of "yyyy-MM-dd" are the two-digit day, for example "07"
					// parses to 7.
					marks[Integer.parseInt(day.substring(8))] = true;
				}
				dayEvents.get(i).add(e);
			}
		}
		// The marks are set on every result, even an empty one, so the previous month's marks are
		// cleared.
		calender.setMarks(marks);
		adapter.notifyDataSetChanged();
		tvNodata.setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void doPrevious(String devid, String caid, String sensorid) {
		// Reads the whole log again; showMonth filters it by the calendar's current month.
		doSearch();
	}

	@Override
	public void doGetNextDay(String devid, String caid, String sensorid) {
	}

	@Override
	public void doNext(String devid, String caid, String sensorid) {
		doSearch();
	}

	@Override
	public void seletData(String caid, String sensorid, String data) {
		// data is a "yyyy-MM-dd" day matched against days. All groups collapse and only the chosen
		// day expands.
		int i = days.indexOf(data);
		if (i < 0) {
			ToastUtils.show(myContext, R.string.no_events);
			return;
		}
		for (int g = 0; g < days.size(); g++)
			mList.collapseGroup(g);
		mList.expandGroup(i);
		mList.setSelectedGroup(i);
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT:
				// A result of 1 starts the first search; any other result closes the dialog and
				// reports the failure.
				if (msg.arg1 == 1) {
					doSearch();
				} else {
					ProgressDialogUtil.getInstance().cancleDialog();
					ToastUtils.show(myContext, R.string.dev_connect_fail);
				}
				break;
			case EVENT_LOG:
				ProgressDialogUtil.getInstance().cancleDialog();
				// Only 200 counts as success; any other code is shown after the failure text.
				if (msg.arg1 == 200)
					showMonth((ArrayList<item_c2devents>) msg.obj);
				else
					ToastUtils.show(myContext, getString(R.string.visit_faild) + " " + msg.arg1);
				break;
			case EVENT_PIC:
				ProgressDialogUtil.getInstance().cancleDialog();
				if (msg.arg1 == 200) {
					// Decodes the file path that came back with the reply.
					ivPage.setImageBitmap(BitmapFactory.decodeFile((String) msg.obj));
					ivPage.setVisibility(View.VISIBLE);
				} else {
					ToastUtils.show(myContext, R.string.photot_fail);
				}
				break;
			}
		}
	};

	private onvif_c2s_interface.OnDevConnectCallbackListener connectCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			// Only message 0x100 for this screen's own connector is forwarded, as arg1.
			if (msgid == 0x100 && connector == myConnector)
				myHandler.obtainMessage(CONNECT, result, 0).sendToTarget();
		}
	};

	private onvif_c2s_interface.OnC2dEventCallback eventCallback = new onvif_c2s_interface.OnC2dEventCallback() {
		@Override
		public void on_c2d_getEventLogCallBack(int resCode, ArrayList<item_c2devents> events) {
			// The reply's list travels as obj and is cast back in the handler.
			myHandler.obtainMessage(EVENT_LOG, resCode, 0, events).sendToTarget();
		}

		@Override
		public void on_c2d_getEventPicCallBack(int resCode, String path, int index) {
			myHandler.obtainMessage(EVENT_PIC, resCode, index, path).sendToTarget();
		}
	};

	/**
	 * Reads days and dayEvents directly, so notifyDataSetChanged must follow every rebuild.
	 */
	private class EventAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return days.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return dayEvents.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return days.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return dayEvents.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are positions, and the lists are rebuilt for each month.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView tv = (TextView) (convertView != null ? convertView : View.inflate(myContext, R.layout.picvideo_list_groups, null));
			// A group shows its day and its event count, for example "…  (3)".
			tv.setText(days.get(groupPosition) + "  (" + getChildrenCount(groupPosition) + ")");
			return tv;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : View.inflate(myContext, R.layout.picvideo_list_childs, null);
			// A row shows the event's time of day; an event_type outside the table, for example
			// 30, shows as the plain number "30".
			item_c2devents e = dayEvents.get(groupPosition).get(childPosition);
			((TextView) view.findViewById(R.id.text_time)).setText(new SimpleDateFormat("HH:mm:ss").format(new Date(e.event_time * 1000L)));
			((TextView) view.findViewById(R.id.picvideo_sensor)).setText(e.event_type >= 0 && e.event_type < TYPES.length
					? getString(TYPES[e.event_type]) : String.valueOf(e.event_type));
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
