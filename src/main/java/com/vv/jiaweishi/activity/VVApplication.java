/*
 * Holds app-wide state and turns the server's push events into messages for the main screen.
 * initVVPush registers one callback object and then starts the push with the saved user name and
 * app credentials. Every event becomes a message with a MainActivity code, and friend-list changes
 * also go to FriendArray's handler. toMain is the single path to MainActivity, and it drops the
 * message when that screen has no handler. log_out stops the push and then tells the main screen
 * to log out.
 */
package com.vv.jiaweishi.activity;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.array.FriendArray;
import com.vv.jiaweishi.utils.SaveParammeter;

import vv.p2ponvif_lib.gsonclass.EventListItem;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class VVApplication extends Application {
	// Share requests not yet answered; MainActivity and the share screens show the badge from it.
	public int newReqNum = 0;

	// Starts the vendor push for the logged-in user; each server push is handed to
	// MainActivity.mainHandler (or FriendArray) with the code its handler expects.
	public void initVVPush() {
		SaveParammeter sp = SaveParammeter.getInstance(this);
		onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
		onvif_c2s.SetOnS2CPushCallback(new onvif_c2s_interface.OnS2CPushCallback() {
			public void on_s2c_dev_status(String devId, int status) {
				Bundle b = new Bundle();
				b.putString("devid", devId);
				b.putInt("status", status);
				toMain(MainActivity.SETONLINESTATUS, 0, null, b);
			}
			public void on_s2c_dev_list_changed() {
				toMain(MainActivity.REGETCAMLIST, 0, null, null);
			}
			public void on_s2c_cam_list_changed(int camsSn) {
				toMain(MainActivity.REGETCAMLIST, 0, null, null);
			}
			// One alarm event sends two messages: the alarm mark for the camera (arg1 1) and a
			// toast with the camera's name.
			public void on_s2c_event(EventListItem item) {
				toMain(MainActivity.SET_ALARM_STATUS, 1, item.cam_id, null);
				toMain(MainActivity.MAKE_TOAST, 0, item.cam_name + ": " + getString(R.string.alarm), null);
			}
			public void on_s2c_cam_alert_status_changed(String devid, String camid, String camname, int status) {
				Bundle b = new Bundle();
				b.putString("devid", devid);
				b.putString("camid", camid);
				b.putInt("status", status);
				toMain(MainActivity.SETALARMSTATUS, 0, null, b);
			}
			public void on_s2c_event_pic_uploaded(String eventId) {
			}
			public void on_s2c_friend_list_changed(int eventType, String relation_user, int relation_type) {
				// This handler is used without a null check, unlike the main screen's.
				Handler h = FriendArray.getInstance(VVApplication.this).myhandler;
				h.sendMessage(h.obtainMessage(FriendArray.PUSH, eventType, relation_type, relation_user));
				// FriendArray gets the event type in arg1, the relation type in arg2 and the user
				// as obj. The main screen is then told to refresh its friend requests.
				toMain(MainActivity.FRESH_REQ_FRIEND, 0, null, null);
			}
			public void on_s2c_disable_alert_event(String camid) {
				// The same code as an alarm event but with arg1 0, which clears the camera's mark.
				toMain(MainActivity.SET_ALARM_STATUS, 0, camid, null);
			}
			public void on_s2c_disable_low_power(String camid) {
				Bundle b = new Bundle();
				b.putString("camid", camid);
				b.putInt("status", 0);
				toMain(MainActivity.BATTREY_LOW, 0, null, b);
			}
			public void on_s2c_req_cam_share(int num) {
				// The count is stored before the message goes out, so the handler reads the new
				// value.
				newReqNum = num;
				toMain(MainActivity.FRESH_REQ_SHARE, 0, null, null);
			}
			public void on_s2c_cam_private_status_changed(String devid, String camid, int chlId, int status) {
				toMain(MainActivity.REGETCAMLIST, 0, null, null);
			}
		});
		onvif_c2s.push_init(this, getString(R.string.push_server), getResources().getInteger(R.integer.push_port),
				sp.getStrUserName(), sp.getAppKey(), sp.getAppPass());
	}

	public void log_out(Context context) {
		// The push is stopped before the main screen is told to log out.
		onvif_c2s_interface.getInstance().push_uninit();
		toMain(MainActivity.LOG_OUT, 0, null, null);
	}

	/**
	 * arg2 is always 0. Extra fields travel in the Bundle, which is attached only when one is
	 * given.
	 */
	private void toMain(int what, int arg1, Object obj, Bundle data) {
		Handler h = MainActivity.mainHandler;
		if (h != null) {
			Message msg = h.obtainMessage(what, arg1, 0, obj);
			if (data != null) {
				msg.setData(data);
			}
			h.sendMessage(msg);
		}
	}
}
