/*
 * Holds one row of the flat camera list built by listview_group_array, either a group header or a
 * camera. The constructor fills the fields both kinds share. set_caminfo fills the camera details
 * and marks the streams as unprocessed, after which process_stream picks the widest and narrowest
 * entries of the stream list.
 */
package com.vv.jiaweishi.view.cams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import vv.p2ponvif_lib.gsonclass.stream_item;

public class listview_group_item implements Serializable{

	/**
	 * A fixed serialVersionUID, so Java serialization does not derive one from the class shape.
	 */
	private static final long serialVersionUID = 6880533281047080431L;
	public int m_item_type;//0:group, 1:cam
    public String id;
    public String name;
    public int type;//0:未分组(root)
    public String parentid;
    public boolean ifGroupOpen = false;
    public boolean ifGroupOpen2 = false;
    public boolean ifMoveCheck = false;//调动摄像头的时候选择哪些摄像头
    public boolean ifSelected = false;
    //--
    public boolean shared;//摄像头是否被分享

    //----------------for cam item-----------
    public String devid;
    public int chlid;
    public String picid;
    public int alert_status;//报警状态
    public int state;   // 设备在线状态
    public int state_mode;
    public int ptz;
    public int voicetalk_type;
    public int play_type;
    public int alarmStatus = 0; //报警事件
    public int sensorNum = 0; //传感器数量
    public int batteryState = 0; //电池电量状态

    public int privateStatus = 0;


    public String dev_user, dev_pass;
    public ArrayList<stream_item> streamas;
    public boolean ifPhoto = false;

    /**
     * Set only by process_stream, and null until it runs on a non-empty stream list.
     */
    public stream_item main_stream = null;
    public stream_item sub_stream = null;
    /**
     * Makes process_stream run once; set_caminfo resets it so new streams get picked again.
     */
    public boolean is_stream_process = false;

  public listview_group_item( int item_type ,
                              String id,
                              String title,
                              int type,
                              String parentid,
                              boolean shared) {
      m_item_type = item_type;
      this.id = id;
      this.shared = shared;
      this.name = title;
      this.type = type;
      this.parentid = parentid;
}


  /**
   * alert_event goes into alarmStatus, separate from alert_status, and lowPower goes into
   * batteryState. The stream list is kept by reference; the caller in listview_group_array passes
   * in a fresh copy.
   */
  public void set_caminfo(String devid,int chlid,String picid,
                          String devuser,String devpass,ArrayList<stream_item> streamarray,
                          int state, int alert_status, int ptz, int talk_type, int play_type,
                          int alert_event, int sensorNum, int lowPower, int privateStatus)
  {
      this.devid = devid;
      this.chlid = chlid;
      this.picid = picid;
      this.dev_user = devuser;
      this.dev_pass = devpass;
      this.streamas = streamarray;
      this.state = state;
      this.alert_status = alert_status;
      this.ptz = ptz;
      this.voicetalk_type = talk_type;
      this.play_type = play_type;
      this.is_stream_process = false;
      this.alarmStatus = alert_event;
      this.sensorNum = sensorNum; //传感器数量
      this.batteryState = lowPower; //电池电量状态

      this.privateStatus = privateStatus;
  }

  /**
   * The main stream is the widest and the sub stream the narrowest, and strict comparisons keep
   * the earliest entry on ties. Example: widths 640, 1920, 320 give main 1920 and sub 320, while a
   * single stream becomes both. A null or empty list sets the flag but leaves main_stream and
   * sub_stream as they were.
   */
  public void process_stream()
  {
      if(!this.is_stream_process)
      {
          this.is_stream_process = true;
          if(this.streamas!= null)
          {
              if(this.streamas.size()>0)
              {
                  stream_item cur_item;
                  // The first entry seeds both picks; null entries met in the loop are skipped.
                  cur_item = this.streamas.get(0);
                  this.main_stream = cur_item;
                  this.sub_stream = cur_item;
                  int main_pre_size, sub_pre_size,cur_size;
                  main_pre_size = cur_item.width;
                  sub_pre_size = main_pre_size;
                  Iterator<stream_item> it = this.streamas.iterator();
                  while (it.hasNext())
                  {
                      cur_item = it.next();
                      if(cur_item == null)continue;
                      cur_size = cur_item.width;
                      if(main_pre_size<cur_size)
                      {
                          main_stream = cur_item;
                          main_pre_size = cur_size;
                      }
                      if(sub_pre_size>cur_size)
                      {
                          sub_stream = cur_item;
                          sub_pre_size = cur_size;
                      }
                  }
              }
          }
      }
  }    
};
