/*
 * Callbacks for moving a calendar backward or forward and for reporting a selected date, each
 * keyed by string ids.
 */
package com.vv.jiaweishi.view.calender;

public interface CalendarUtils{
	public void doPrevious(String devid, String caid, String sensorid);
	public void doGetNextDay(String devid, String caid, String sensorid);
	public void doNext(String devid, String caid, String sensorid);
	public void seletData(String caid, String sensorid, String data);
}
