/*
 * Wraps a camera list view: it inflates the layout, attaches a CamsAdapter and forwards each
 * update to it. These updates cover names, passwords, alarm, online, battery and sensor state.
 * Online and alarm status changes also go to the shared listview_group_array instance, so that
 * list is updated as well. Each forwarding method guards against a null adapter.
 */
package com.vv.jiaweishi.view.cams;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.vv.jiaweishi.R;

public class ViewCams {
	private ListView camsList;
	private Activity mContext;
	private View mView = null;
	private static final String TAG = ViewCams.class.getSimpleName();
	private CamsAdapter adapter;
	/**
	 * Inflation happens at construction, so getView returns the inflated layout right away.
	 */
	public ViewCams(Activity mc) {
		super();
		this.mContext = mc;
		init();
	}
	
	private void init() {
		mView = View.inflate(mContext, R.layout.view_cams, null);
		camsList = (ListView) mView.findViewById(R.id.cams_list);
		adapter = new CamsAdapter(mContext);
		camsList.setAdapter(adapter);
	}
	
	public View getView(){
		return mView != null ? mView : null;
	}

	public void refreshAdapter() {
		if (adapter != null) {
			adapter.refreshAdapter();
		}
	}
	
	public void notifAdapter(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	public void setAllAlarm() {
		if (adapter != null) {
			adapter.setAllAlarm();
		}
	}
	
	public void setAllUnalarm() {
		if (adapter != null) {
			adapter.setAllUnlarm();
		}
	}
	
	public void setCamname(String camid, String camname){
		if (adapter != null) {
			adapter.setCamname(camid,camname);
		}
	}

	public void setCamPass(String devid, String strPass) {
		if (adapter != null) {
			adapter.setCamPass(devid,strPass);
		}
	}

	public void setOnlineStatue(String devid, int status) {
		if (adapter != null) {
			adapter.setOnlineStatue(devid,status);
		}
		// Runs even when the adapter is null, so the shared group list always receives the new
		// status.
		listview_group_array.getInstance(mContext).setOnlineStatue(devid, status);
	}
	
	public void setAlarmStatus(String devId, String camId, int status){
		if(adapter!=null){
			adapter.setAlarmStatue(devId, camId, status);
		}
		// As with online status, the alarm state is written to the shared group list regardless of
		// the adapter.
		listview_group_array.getInstance(mContext).setAlarmStatue(devId, camId, status);
	}

	public void deleteShareCam(String camid) {
		if(adapter!=null){
			adapter.deleteShareCam(camid);
		}
	}

	public void setAlarming(String camid, int alaemStatus) {
		if(adapter!=null){
			adapter.setAlarming(camid,alaemStatus);
		}
	}
	
	public int getAlarmState(String camid){
		if(adapter!=null){
			return adapter.getAlarmState(camid);
		}
		// With no adapter, 0 is reported as the alarm state for every camera.
		return 0;
	}
	
	public void showBattrey(String camId, int status){
		if(adapter!= null){
			adapter.showBattery(camId, status);
		}
	}

	public void refreshSensorList(String camid, String sensorid, int status) {
		if(adapter!= null){
			adapter.refreshSensorList(camid, sensorid, status);
		}
	}
}
