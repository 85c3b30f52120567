/*
 * Keeps one shared MediaPlayer for short sounds: start stops and releases the current player, then
 * creates and starts one for the resource chosen by getAlarmId. stop releases it whether or not it
 * is still playing, and the instance holds only the Context from its first creation.
 */
package com.vv.jiaweishi.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.vv.jiaweishi.R;

import java.util.Locale;

public class AlertPlay {
	private static AlertPlay instance = null;
	private Context mContext = null;
	private MediaPlayer alarmPlayer = null;
	
	private AlertPlay(Context context){
		mContext = context;
    }
	public synchronized static AlertPlay getInstance(Context context) {
        if(instance == null){  
    		instance = new AlertPlay(context);
        }  
        return instance;  
    }
	public void start(int alarm_type){
		// Stopping first ensures only one player exists, so repeated starts never leak a
		// MediaPlayer or play sounds on top of each other.
		stop();
		alarmPlayer = MediaPlayer.create(mContext, getAlarmId(alarm_type));
		alarmPlayer.start();
	}
	
	public void stop(){
    	if(alarmPlayer !=null){//a sound that has finished is released too
			if(alarmPlayer.isPlaying()){
				alarmPlayer.stop();
			}
			alarmPlayer.release();
			alarmPlayer = null;
		}
	}
	
	public int getAlarmId(int alarm_type){
		// The fallback for unlisted types; for -1 and -2 the language only chooses between the _cn
		// and _en variants, with "zh" giving _cn.
		int ret = R.raw.alarm;
		String language = Locale.getDefault().getLanguage();
		switch(alarm_type){
			case -1://布防
			{
				if(language.equals("zh")){
					ret =  R.raw.arm_ok_cn;
				}
				else
					ret = R.raw.arm_ok_en;
				break;
			}
			case -2://撤防
			{
				if(language.equals("zh")){
					ret =  R.raw.disarm_ok_cn;
				}
				else
					ret = R.raw.disarm_ok_en;
					break;
			}
			case 10020:
			{
				ret = R.raw.ring;
				break;
			}

		}
		return ret;
	}
}
