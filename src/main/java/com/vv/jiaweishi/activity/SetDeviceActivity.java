/*
 * Drives the settings screen for one camera, which arrives in the intent as a serialized
 * mycamItem. It opens a device connection through the onvif_c2s_interface singleton, and a
 * successful connect starts a chain of requests: SD card info, then the recording schedule, then
 * the image mirror mode. Separately it asks the server for firmware info. Library callbacks either
 * post Runnables with runOnUiThread or send codes to the static myHandler, which updates views and
 * forwards password, rename and share-removal results to MainActivity.mainHandler. The schedule is
 * held in mySchedules and mySecurityItem: weekday taps, the on/off switch and the time picker edit
 * it, doSetInfo sends it back whole, and the reply redraws the screen.
 */
package com.vv.jiaweishi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.RequestShareListAdapter;
import com.vv.jiaweishi.entity.mycamItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.SelectPresetPop;
import com.vv.jiaweishi.utils.StringUtils;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.CamsAdapter;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.view.cams.listview_group_array.UpdatePrivateStatusCallback;

import java.util.ArrayList;
import java.util.List;

import vv.p2ponvif_lib.gsonclass.c2d_rec_schedules;
import vv.p2ponvif_lib.gsonclass.item_firmware_info;
import vv.p2ponvif_lib.gsonclass.item_rec_schedule;
import vv.p2ponvif_lib.gsonclass.item_sdcard_info;
import vv.p2ponvif_lib.gsonclass.item_share_reqs;
import vv.p2ponvif_lib.gsonclass.item_sharelist;
import vv.p2ponvif_lib.gsonclass.user;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2dImageMirrorCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2dRectrlScheduleCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2dSDCardCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2dUpgradeFirmwareCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2sGetDevFirmwareInfoCallback;
import vv.p2ponvif_libinterface.onvif_c2s_interface.OnC2sRequestShareCallback;

/**
 * 设置摄像机界面
 */
public class SetDeviceActivity extends BaseActivity implements OnClickListener{
	
	private static final String TAG =SetDeviceActivity.class.getSimpleName();
	
	/**
	 * Codes for the doing field and for myHandler's what; CHANGE_PASS serves both, while
	 * CHANGE_NICK only chooses the rename dialog.
	 */
	private static final int CHANGE_NICK = 1;//改昵称
	private static final int CHANGE_PASS = 3;//改密码
	private static final int CONNECT_FAIL = 6;
	private static final int REMOVE_SHARE_CAM = 7;//取消分享
	private static final int GET_SHARE_LIST = 8;//获取分享列表
	private static final int GET_SCHEDULE = 9;//获取摄像机录像时间
	private static final int SET_SCHEDULE = 10;//设置摄像机录像时间
	private static final int SET_PRIVATE_STATUS=11;
	
	/**
	 * Positions in dayList and in the day_of_week_enabled digit string, Sunday first.
	 */
	private static final int IMAGEVIEWS_INDEX=0;//星期日
	private static final int IMAGEVIEWS_INDEX1=1;//星期一
	private static final int IMAGEVIEWS_INDEX2=2;//星期二
	private static final int IMAGEVIEWS_INDEX3=3;//星期三
	private static final int IMAGEVIEWS_INDEX4=4;//星期四
	private static final int IMAGEVIEWS_INDEX5=5;//星期五
	private static final int IMAGEVIEWS_INDEX6=6;//星期六
	
	/**
	 * Intent extra keys used both to send the current times to TimerActivity and to read the
	 * picked ones back in onActivityResult.
	 */
	public static final String START_TIME="start_time";
	public static final String END_TIME="end_time";
	
	/**
	 * Request code that onActivityResult matches to recognise the TimerActivity result.
	 */
	public static final int START_TIMER_ACTIVITY=106;
	/**
	 * Static so library callbacks and other screens can post to it; each onCreate replaces it, so
	 * it points at the most recently created instance.
	 */
	public static  Handler myHandler = null;
	
	/**
	 * Filled by the generated injector with the weekday TextViews in Sunday-to-Saturday order.
	 */
	@InjectViews({R.id.v_sun,R.id.v_mon,R.id.v_tue,R.id.v_wed,R.id.v_thu,R.id.v_fri,R.id.v_sat})
	List<TextView> dayList;
	private TextView deviceName,sdcardInfo,firmwareInfo;
	private ImageView mImagePrivateStatus;
	private Button firmwareUpdata;
	private LinearLayout ll_all;
	private ImageView mImageTime;
	private LinearLayout mLinSetTime;
	private TextView mTextStartTime,mTextEndTime;
    EditText etAgain,etOld ,etNew, etInfo;
    listview_group_array	listArray; 			//摄像机组
    private String startTime="",endTime="";
	/**
	 * Holds CHANGE_NICK or CHANGE_PASS so showChangeDialog and showNickMail know which dialog to
	 * build; it is 0 until a row click sets it.
	 */
	private int doing =0;
	private mycamItem mi=null; //摄像机内存对象
	private Context	myContext;
	private boolean ifChangeNick= false; //true 更改了摄像机昵称。退出时通知主面板界面更新数据
	/**
	 * Handle returned by createConnect. 0 means no connection; checkConnect, createConnector and
	 * the connect callback all test it.
	 */
	private long myConnector=0;
	/**
	 * Set when the upgrade is confirmed and cleared by the completion callback; while it is true,
	 * checkConnect refuses device actions.
	 */
	private Boolean	isUpgrade = false;			//是否在升级中
	private ProgressDialog	progressDialog;		//更新固件进度
	/* 连接上的session，内部函数会使用 */
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
    SaveParammeter sp= SaveParammeter.getInstance();
    private item_firmware_info	firmware_info; //固件信息	
	/**
	 * Last mirror mode the device reported or accepted; onClick preselects popup row 0 when it is
	 * 0 and row 1 otherwise.
	 */
	private int imageMirrorMode = 0;	//图像方向	
    /**
     * mySchedules is the whole object doSetInfo sends back. After a load, mySecurityItem and
     * setSecurityItem both name its timing_schedule, so an edit through either name changes what
     * is sent.
     */
    private c2d_rec_schedules 		mySchedules = null;		//布防信息
	private item_rec_schedule 		mySecurityItem = null;	//布防信息		
	private item_rec_schedule 		setSecurityItem = null;	//布防信息		
	
	/**选择录像时间段**/
	OnClickListener startSetTimeClick=new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The current startTime and endTime strings go to TimerActivity; the picked values
			// come back in onActivityResult under the same keys.
			Intent intent= new Intent();
			intent.setClass(myContext, TimerActivity.class);
			intent.putExtra(START_TIME, startTime);
			intent.putExtra(END_TIME	, endTime);
			startActivityForResult(intent, START_TIMER_ACTIVITY);
		}
	};

	/**
	 * Toggles one weekday, but only with a live connection and a loaded schedule. The view id
	 * picks the day index, replaceString flips that digit, and doSetInfo sends the schedule; the
	 * colours change only when the set reply reloads the screen. Example: mask "1111100" and a tap
	 * on v_sat (index 6) gives "1111101".
	 */
	@OnClick({R.id.v_sun,R.id.v_mon,R.id.v_tue,R.id.v_wed,R.id.v_thu,R.id.v_fri,R.id.v_sat})
	void	doClick(View view){
		if(!checkConnect()||!checkInfo())	return;

		switch (view.getId()) {
		case R.id.v_sun:
			replaceString(IMAGEVIEWS_INDEX);
			break;
		case R.id.v_mon:
			replaceString(IMAGEVIEWS_INDEX1);
			break;
		case R.id.v_tue:
			replaceString(IMAGEVIEWS_INDEX2);
			break;
		case R.id.v_wed:
			replaceString(IMAGEVIEWS_INDEX3);
			break;
		case R.id.v_thu:
			replaceString(IMAGEVIEWS_INDEX4);
			break;
		case R.id.v_fri:
			replaceString(IMAGEVIEWS_INDEX5);
			break;
		case R.id.v_sat:
			replaceString(IMAGEVIEWS_INDEX6);
			break;
		default:
			break;
		}
		// Runs even when replaceString returned early without a change, in which case the
		// unchanged schedule is sent.
		doSetInfo();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam);
		myContext = this;
		
		// Must follow setContentView, because the injector looks the weekday views up in the
		// inflated layout.
		ButterKnife.inject(this);
		
		//接收Activity界面传递过来的参数初始化
		Intent intent= getIntent();
		if(intent!=null){
			// mi comes from the "item" extra. For type 1, deleteDev disables sharing instead of
			// deleting, init relabels the delete row, and the ll_all section is hidden here.
			mi=(mycamItem) intent.getSerializableExtra("item");
			if(mi.type==1)
			{
				findViewById(R.id.ll_all).setVisibility(View.GONE);
			}
		}	
		
		// init runs first so the views that callbacks and the handler touch already exist.
		init();		
		
		// Created on the main thread before initConnector, so callbacks that send to myHandler
		// find it set, and its messages are handled on the main thread.
		myHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CHANGE_PASS:// 修改密码 
					ProgressDialogUtil.getInstance().cancleDialog();
					int mResult =msg.arg1;
					// A result of 200 means success. The new password is copied into the item and
					// the shared camera list, then MainActivity is notified with SETPASS.
					if(mResult==200) {
						// strAgain still holds the value typed in the dialog; it equals strNew,
						// because showPass only sends when the two match.
						mi.dev_pass = strAgain ;
						listview_group_array.getInstance(myContext).setCamPass(mi.devid, mi.dev_pass); //当修改成功后， 把密码设置在全局摄像机内存中
				     	Message m = Message.obtain();
					 	m.what =  MainActivity.SETPASS;
					 	Bundle bPass = new Bundle();
					 	bPass.putString("devid", mi.devid);
					 	bPass.putString("devpass",  mi.dev_pass);
					 	m.setData(bPass);
			    		MainActivity.mainHandler.sendMessage(m);
					}
					else
					{
						ErrorToastUtils.modifyPass(myContext,mResult);
					}
					break;
				case REMOVE_SHARE_CAM://取消分享
					ProgressDialogUtil.getInstance().cancleDialog();
					int rResult =msg.arg1;
					if(rResult==200)
					{
						// On success the removed camera is dropped from the shared list,
						// MainActivity gets DELETE_SHARE_CAM with its id, and this screen closes.
						String camid=(String) msg.obj;
						listview_group_array.getInstance(myContext).deleteShareCam(camid);
					/*******主面板刷新摄像机列表********************************/
						Message m = Message.obtain();
						m.what =  MainActivity.DELETE_SHARE_CAM;
						m.obj = camid;
						MainActivity.mainHandler.sendMessage(m);
						finish();
					}
					else{
						ErrorToastUtils.RequestError(myContext,rResult);
					}
					break;
				case GET_SHARE_LIST:
					ProgressDialogUtil.getInstance().cancleDialog();
					int gResult=msg.arg1;
					if(gResult==200)
					{
						// The list arrives typed as Object. With a 200 result, a null or empty
						// list shows the no_share toast instead of a dialog.
						ArrayList<user> strList= (ArrayList<user>)msg.obj;
						if (strList!= null && strList.size()>0)
							showShareListDialog(strList);
						else
							ToastUtils.show(myContext,R.string.no_share);					
						
					}
					else{
						ErrorToastUtils.RequestError(myContext,gResult);
					}
					break;
				case GET_SCHEDULE:
					// Get and set replies both carry the whole schedule and go through
					// getOrSetResult, which stores it and redraws; only the failure string
					// differs.
					getOrSetResult(msg.arg1,msg.obj , R.string.get_timer_record_fail);
					break;
				case SET_SCHEDULE:
					getOrSetResult(msg.arg1,msg.obj,R.string.set_timer_record_fail);
					break;		
				case SET_PRIVATE_STATUS:
					// A status is applied only when it belongs to this screen's camera id;
					// statuses for other cameras are dropped.
					if(mi!=null&&TextUtils.equals(mi.id, (String)msg.obj))
					{
						mi.privateStatus=msg.arg1;
						refreshPrivateStatus();
					}
					break;
				case CONNECT_FAIL:
					ToastUtils.show(myContext, R.string.dev_connect_fail);
					// The isFinishing check keeps a screen that is closing from opening a new
					// connection.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing())
								createConnector();
						}
					}, 10000);
					break;
				// DELETE_DEVICE closes the screen. Like 43, it is never sent from this class.
				case CamsAdapter.DELETE_DEVICE:
					finish();
					break;
				// Rename result: when the bundle's camid matches this camera, the new name is
				// shown and MainActivity gets RENAME_CAM with the id and name.
				case 43:
					{
						Bundle b = msg.getData();
						if (b != null) {
							if(mi.id.equals(b.getString("camid"))){
								mi.name = b.getString("camname");
								deviceName.setText(mi.name);
								ifChangeNick = true;
								if(ifChangeNick){
									Message m = Message.obtain();
									m.what = MainActivity.RENAME_CAM;
									Bundle bs = new Bundle();
									bs.putString("camid",mi.id);
									bs.putString("camname",mi.name);
									m.setData(bs);	
									MainActivity.mainHandler.sendMessage(m);								
								}								
							}
						}
					}
					break;	
				default:
					break;
				}
			}
		};
		
		///初始化连接
		initConnector();		
		initListArray();		
		
		// A server request that does not need the device connection; its result fills the firmware
		// row and decides whether the update button shows.
		getDevFirmwareInfo(mi.devid);
	}
	
	/**
	 * Registers the reply listener before sending the request, using the account name and password
	 * from SaveParammeter.
	 */
	private void getDevFirmwareInfo(String devid)
	{
		onvif_c2s.setOnC2sGetDevFirmwareInfoCallback(onC2sGetDevFirmwareInfoCallback);
		onvif_c2s.c2s_get_dev_firmware_info_fun(sp.getStrUserName(), sp.getStrUserPass(), devid);
	}
	
	

	@Override
	protected void onResume(){
		super.onResume();
		initListArray(); // onStop detached it
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A TimerActivity result with data applies one range to all seven days and sends the
		// schedule. Each time passes through StringUtils.formatAllTime, and the two are joined
		// with a hyphen into the "start-end" form that doRefreshActivity splits.
		if(requestCode==START_TIMER_ACTIVITY&&data!=null)
		{
			startTime=data.getStringExtra(START_TIME);
			endTime=data.getStringExtra(END_TIME);
			String time=StringUtils.formatAllTime(startTime)+"-"+StringUtils.formatAllTime(endTime);
			setSecurityItem.sun=time;
			setSecurityItem.mon=time;
			setSecurityItem.thu=time;
			setSecurityItem.wed=time;
			setSecurityItem.tue=time;
			setSecurityItem.fri=time;
			setSecurityItem.sat=time;
			doSetInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Detaches the private-status listener from the shared camera list while the screen is
		// hidden.
		releaesListArrayCallback();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The device connection lasts from onCreate to onDestroy, across stop and resume.
		releaseConnector();
		super.onDestroy();
	}

	/**
	 * Wires the click targets and caches the views. The firmware row shows a loading text and the
	 * update button stays invisible until the firmware callback decides.
	 */
	private void init(){
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_del).setOnClickListener(this);
		findViewById(R.id.format_sdcard).setOnClickListener(this);
		findViewById(R.id.tv_restart).setOnClickListener(this);
		findViewById(R.id.rl_image).setOnClickListener(this);
		sdcardInfo = (TextView) findViewById(R.id.sdcard_info);
		deviceName = (TextView) findViewById(R.id.login_edt_name);
		firmwareInfo = (TextView)findViewById(R.id.dev_firmware_info);
		firmwareUpdata = (Button)findViewById(R.id.updata_firmware);
		firmwareUpdata.setOnClickListener(this);
		firmwareInfo.setText(getString(R.string.geting_firmware));
		firmwareUpdata.setVisibility(View.INVISIBLE);
		deviceName.setOnClickListener(this);
		findViewById(R.id.rl_modify_pass).setOnClickListener(this);
		findViewById(R.id.rl_firmware_info).setOnClickListener(this);
		findViewById(R.id.rl_set_wifi).setOnClickListener(this);
		findViewById(R.id.set_rl_sharelist).setOnClickListener(this);
		if (mi != null) {
			deviceName.setText(mi.name);
			((TextView) findViewById(R.id.login_tv_id)).setText(mi.devid);
		}
		
		mLinSetTime=(LinearLayout) findViewById(R.id.lin_set_time);//是否启用定时布防布防时间设置区域		
		mImageTime=(ImageView) findViewById(R.id.image_time);
		// Turning recording on asks for confirmation first; turning it off sends at once. Nothing
		// happens before a schedule has loaded, and the switch image changes only when the set
		// reply reloads the screen.
		mImageTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mySecurityItem!=null)
				{
					if(mySecurityItem.enabled==0)
					{
						new AlertDialog.Builder(myContext)
						.setTitle(R.string.open_record_hint)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton(myContext.getText(android.R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mySecurityItem.enabled = 1;
										doSetInfo();
									}
								}).setNegativeButton(myContext.getText(android.R.string.cancel), null).show();						
					}
					else
					{
						mySecurityItem.enabled = 0;
						doSetInfo();
					}
				}				
			}
		});
		mTextStartTime=(TextView) findViewById(R.id.set_cam_start_time);
		mTextStartTime.setOnClickListener(startSetTimeClick);
		mTextEndTime=(TextView) findViewById(R.id.set_cam_end_time);
		mTextEndTime.setOnClickListener(startSetTimeClick);
		mImagePrivateStatus=(ImageView) findViewById(R.id.image_privatestatus);
		mImagePrivateStatus.setOnClickListener(this);
		// Draws the private-status switch from the status that came with the item.
		refreshPrivateStatus();
		if(mi.type==1)
		{
			((TextView)findViewById(R.id.tv_del)).setText(R.string.cancle_share);
		}
	}
	
	/** 初始化 相互调用接口 */
	private void initConnector()
	{
		// Every listener is set on the singleton before createConnect, so the first connect and
		// device callbacks reach this screen.
		SelectPresetPop.getInstance().setCallback(popClickCallback);
		onvif_c2s.setOnC2sShareCallback(shareCallback);
		onvif_c2s.setOnC2sRequestShareCallback(getShareListCallback);
		onvif_c2s.setOnC2dSDCardCallback(onC2dSDCardCallback);
		onvif_c2s.setOnC2dImageMirrorCallback(onC2dImageMirrorCallback);
		onvif_c2s.setOnC2dRectrlScheduleCallback(onC2dRectrlScheduleCallback);
		onvif_c2s.setOnDevSetCallback(cb);
		onvif_c2s.setOnC2dUpgradeFirmwareCallback(onC2dUpgradeFirmwareCallback);
		
		createConnector();
	}
	
	/** 初始化摄像机组对象及回调 */
	private void initListArray()
	{
		// Fetches the shared camera list and attaches the private-status listener; this runs from
		// onCreate and again from each onResume.
		listArray = listview_group_array.getInstance(myContext);		
	    listArray.setUpdatePrivateStatusCallback(updatePrivateStatusCallback);
	}
	
	/** 注销摄像机组对象回调 */
	private void releaesListArrayCallback()
	{
		if(listArray!=null)
			listArray.setUpdatePrivateStatusCallback(null);
	} 

	@Override
	public void onClick(View v) {
		// Password, firmware update, Wi-Fi and SD format check the connection before acting.
		// Restart checks it only after the user confirms, and the other rows don't check it.
		switch (v.getId()) {
		case R.id.login_edt_name:	//更改昵称
			doing = CHANGE_NICK;
			showChangeDialog();
			break;
		case R.id.iv_back:// 返回 
			finish();
			break;
		case R.id.updata_firmware:
			if(checkConnect())
				updataFirmware();
			break;
		case R.id.rl_modify_pass:// 修改密码
			if(checkConnect())
				{
				doing = CHANGE_PASS;
				showChangeDialog();
				}
			break;
		case R.id.rl_set_wifi:// 设置WiFi
			if(checkConnect())
			{
				Intent intent=new Intent();
				intent.setClass(myContext, SetWifiActivity.class);
				// The connector handle goes to SetWifiActivity as a long extra; that screen's
				// handler also gets the handle when a later connect succeeds.
				intent.putExtra("connector", myConnector);
				myContext.startActivity(intent);
			}
			break;
		case R.id.set_rl_sharelist:
			getShareList();
			break;
		case R.id.format_sdcard:
			if(checkConnect())
				formatSD();
			break;
		case R.id.rl_image:
			// Row 0 matches mode 0 and row 1 any other mode, the same mapping popClickCallback
			// uses in reverse.
			int pos=0;
			if(imageMirrorMode!=0)
				pos=1;
			SelectPresetPop.getInstance().selectImageStyle(myContext, findViewById(R.id.image_img), pos);
			break;
		case R.id.image_privatestatus:
			setPrivateStatus();
			break;
		case R.id.tv_restart:// 重启设备
			reboot();
			break;
		case R.id.tv_del:// 删除设备
			deleteDev();
			break;

		default:
			break;
		}
	}
	
	/** 创建连接 */
	private void createConnector()
	{
		// The callback is set again on every call, including retries. A connection opens with user
		// "admin" and the camera's stored password only when none exists; if one is already open,
		// this call closes it instead.
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		if(mi!=null && myConnector == 0){
			myConnector = onvif_c2s.createConnect(mi.devid, "admin", mi.dev_pass);
		}		
		else
			releaseConnector();
	}
	
	/** 关闭连接 */
	private void releaseConnector()
	{
		// Zeroing myConnector marks the screen as disconnected for checkConnect and lets
		// createConnector open a new connection; the connect listener is removed at the same time.
		if(myConnector != 0)
		{
			onvif_c2s.releaseConnect(myConnector);
			myConnector =0;
			onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		}
	}
	
	/** 检查摄像机是否已经连接上了 */
	private boolean checkConnect()
	{
		// An upgrade in progress takes priority: while isUpgrade is true, the upgrading toast is
		// shown even if connected.
		if(myConnector!=0&&!isUpgrade)
			return true;
		else
		{
			if(isUpgrade)
				ToastUtils.show(myContext, R.string.up_upgradeing);
			else
				ToastUtils.show(myContext, R.string.dev_connect_fail);
			return false;
		}		
	}
	
	/** 检查摄像机中布防信息 */
	private boolean checkInfo()
	{
		if(mySecurityItem!=null)
			return true;
		else
		{
			ToastUtils.show(myContext, R.string.get_timer_record_fail);
			return false;
		}
	}
	
	/** 设置摄像机布防信息到摄像机硬件中 */
	private void doSetInfo() {
		// Copies mySecurityItem back into the schedule and sends all of mySchedules for the
		// camera's channel. It does nothing before the first schedule load, and the reply comes
		// back as SET_SCHEDULE.
		if (mi != null && mySchedules!=null){
			mySchedules.timing_schedule = mySecurityItem;
			onvif_c2s.c2d_setRectrlSchedule_fun(myConnector, mi.chlid, mySchedules);
		}
	}
	
	/**
	 * Flips the digit for one day in the weekday mask. An empty mask leaves everything unchanged.
	 * A non-numeric mask becomes seven zeros first, so only the tapped day ends up enabled. Any
	 * non-zero digit flips to 0. Example: "0010000" with index 0 gives "1010000".
	 */
	private void replaceString(int index){
		String strRepeat = mySecurityItem.day_of_week_enabled;
		if(TextUtils.isEmpty(strRepeat))	return;
		
		if(!StringUtils.isNumeric(strRepeat))
			strRepeat = "0000000";
				
		char[] strChar = strRepeat.toCharArray();
		if(strChar==null)	return;
		int charSize = strChar.length;
		// An index beyond the mask length leaves it unchanged; with a six-character mask, a
		// Saturday tap does nothing.
		if(charSize<=0||index<0||index>=charSize)	return;

		StringBuffer sb = new StringBuffer();
		for(int i=0;i<charSize;i++){
			int resut = Integer.parseInt(""+strChar[i]);
			if(index==i){
				if(resut==0)
					resut = 1;
				else
					resut = 0;
			}
			sb.append(resut);
		}
		// After a load, setSecurityItem is the same object as mySecurityItem, so this mask is the
		// one doSetInfo sends.
		setSecurityItem.day_of_week_enabled = sb.toString();
		// Every day takes Sunday's time string, so all seven share the single range this screen
		// shows.
		setSecurityItem.sun = mySecurityItem.sun;
		setSecurityItem.mon = mySecurityItem.sun;
		setSecurityItem.thu = mySecurityItem.sun;
		setSecurityItem.wed = mySecurityItem.sun;
		setSecurityItem.tue = mySecurityItem.sun;
		setSecurityItem.fri = mySecurityItem.sun;
		setSecurityItem.sat = mySecurityItem.sun;
	}
	
	///摄像机操作回调
	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {
		// Connection events arrive here. Events for a connector other than the current one are
		// ignored. msgid 256 with result 1 counts as connected, and anything else as a failure.
		@Override
		public void on_connect_callback(int msgid, long connector, int result) 
		{
			Log.i(TAG, "on_connect_callback    connector="+connector+"     msgid="+msgid+"     result="+result);
			if(myConnector==connector)
			{
				if(result==1&&msgid==256){//连接成功
					// Starts the load chain: the SD reply requests the schedule, and the schedule
					// reply requests the mirror mode.
					onvif_c2s.c2d_getSDInfo_fun(connector);
					// If SetWifiActivity is open, it receives the live connector as message 0.
					if (SetWifiActivity.myHandler != null){
						Message m = new Message();
						m.what = 0;
						m.obj = myConnector;
						SetWifiActivity.myHandler.sendMessage(m);					
					}
				} 
				else{
					// The handler tells the user and tries again 10 s later (createConnector
					// opens a new connection once myConnector is back to 0).
					releaseConnector();
					
					Message m = Message.obtain();
	        		m.what = CONNECT_FAIL;
	        		m.arg1 = result;
	        		myHandler.sendMessage(m);
				}				
			}
		}
	};
	///摄像机修改信息回调
	onvif_c2s_interface.OnDevSetCallbackListener cb = new onvif_c2s_interface.OnDevSetCallbackListener() {
		// Forwards the password-change result and payload to myHandler as CHANGE_PASS.
		@Override
		public void on_setpass_callback(int result,Object obj) {
			Log.i(TAG, "on_setpass_callback     result="+result);
			Message m = Message.obtain();
    		m.what = CHANGE_PASS;
    		m.arg1 = result;
    		m.obj = obj;
    		myHandler.sendMessage(m);	
		}
	};
    ///共享摄像机查询修改回调
    onvif_c2s_interface.OnC2sShareCallback	shareCallback = new onvif_c2s_interface.OnC2sShareCallback() {
		// Only the disable-share reply is forwarded, as REMOVE_SHARE_CAM with the camera id; the
		// other share replies are ignored.
		@Override
		public void on_c2s_set_cam_share_list(int arg0){}
		@Override
		public void on_c2s_response_cam_share(int arg0, String dev_string) {}
		@Override
		public void on_c2s_get_cam_share_list(int arg0,
				ArrayList<item_sharelist> shareList){}
		@Override
		public void on_c2s_get_cam_requestshare_list(int arg0,
				ArrayList<item_share_reqs> requestList) {}
		@Override//disable共享摄像机回调
		public void on_c2s_disable_share_cam(int nResult,String dev_id,String cam_id) {
			Log.i(TAG, "on_c2s_disable_share_cam     nResult="+nResult+"    dev_id="+dev_id+"    cam_id="+cam_id);
			Message m = Message.obtain();
    		m.what = REMOVE_SHARE_CAM;
    		m.arg1 = nResult;
    		m.obj = cam_id;
    		myHandler.sendMessage(m);	
		}
	};
    ///共享摄像机查询分付回调
	onvif_c2s_interface.OnC2sRequestShareCallback getShareListCallback =new OnC2sRequestShareCallback() {
		// Only the shared-user list reply is forwarded, as GET_SHARE_LIST.
		@Override
		public void on_c2s_req_dev_share(int arg0, String arg1) {}
		@Override
		public void on_c2s_get_dev_owner(int arg0, String arg1, String arg2,
				String arg3) {}
		@Override
		public void on_c2s_get_cam_shared_userlist(int result, ArrayList<user> userlist) {
			Log.i(TAG, "on_c2s_get_cam_shared_userlist   result="+result+"      list="+userlist);
			Message m = Message.obtain();
    		m.what = GET_SHARE_LIST;
    		m.arg1 = result;
    		m.obj = userlist;
    		myHandler.sendMessage(m);	
		}
		@Override
		public void on_c2s_set_cam_shared_userlist(int arg0, ArrayList<user> arg1) {}
	};
	///取SD卡信息回调
	onvif_c2s_interface.OnC2dSDCardCallback	onC2dSDCardCallback=new OnC2dSDCardCallback() {
		@Override
		public void on_c2d_getSdcardInfoCallBack(final int res,final item_sdcard_info info) {
			// UI text is posted to the main thread, but the schedule request goes out at once from
			// this thread, whatever the SD result was.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Status 1 shows total and free space in MB, and status 0 shows the
					// not-formatted text. Any other status, a non-200 result or missing info shows
					// the error text.
					if(res==200&&info!=null){
						if(info.status ==1) {//已初始化
							String text= "总容量"+info.total_space+"MB剩余"+info.free_space+"MB";
							Log.e("DEBUG", text);
							sdcardInfo.setText(text);
						}else if(info.status ==0){//未初始化
							sdcardInfo.setText(R.string.sdcard_noformat);
						}else{//错误
							sdcardInfo.setText(R.string.sdcard_error);
						}
					}else{
						sdcardInfo.setText(R.string.sdcard_error);
					}
				}
			});
			//录像布防时间
			onvif_c2s.c2d_getRectrlSchedule_fun(myConnector,mi.chlid);
		}

		@Override
		public void on_c2d_formatSdcardCallBack(final int res) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogUtil.getInstance().cancleDialog();
					if(res==200){
						ToastUtils.show(myContext, R.string.format_sdcard_succ);
						// Reading the SD info again also re-runs the schedule and mirror reloads
						// through the callback chain.
						onvif_c2s.c2d_getSDInfo_fun(myConnector);
					}
					else{
						ToastUtils.show(myContext, R.string.format_sdcard_fail);
					}
				}
			});
		}

		@Override
		public void on_c2d_formatSdcardProCallBack(final int count) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// count is shown as a percentage beside the formatting text.
					ProgressDialogUtil.getInstance().setDialogText(getString(R.string.doing_format)+"("+count+"%"+")");
				}
			});
		}
	};
	///摄像机录像布防时间回调
	onvif_c2s_interface.OnC2dRectrlScheduleCallback	onC2dRectrlScheduleCallback=new OnC2dRectrlScheduleCallback() {
		
		// Schedule replies go through myHandler rather than runOnUiThread; the handler was created
		// on the main thread, so getOrSetResult runs there.
		@SuppressWarnings("unchecked")
		@Override
		public void on_c2d_setRectrlScheduleCallBack(final int res, c2d_rec_schedules schedule) {
			Log.i(TAG, "on_c2d_setRectrlScheduleCallBack    res="+res);
			Message m = Message.obtain();
    		m.what = SET_SCHEDULE;
    		m.arg1 = res;
    		m.obj = schedule;
    		myHandler.sendMessage(m);
		}
		
		// The mirror request is sent after every schedule read reply, whether it succeeded or not.
		@SuppressWarnings("unchecked")
		@Override
		public void on_c2d_getRectrlScheduleCallBack(final int res, c2d_rec_schedules myschedule) {
			Log.i(TAG, "on_c2d_getRectrlScheduleCallBack     res="+res);
			Message m = Message.obtain();
    		m.what = GET_SCHEDULE;
    		m.arg1 = res;
    		m.obj = myschedule;
    		myHandler.sendMessage(m);
			//图像方向
			onvif_c2s.c2d_getImageMirror_fun(myConnector,mi.chlid);
		}
	};
	///取图像方向回调
	onvif_c2s_interface.OnC2dImageMirrorCallback onC2dImageMirrorCallback=new OnC2dImageMirrorCallback() {
		@Override
		public void on_c2d_getImageMirrorCallBack(final int res, final int mode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only modes 0 and 3 have labels; any other mode is stored but leaves the text
					// as it was.
					if(res==200){
						imageMirrorMode=mode;
						TextView text=(TextView) findViewById(R.id.image_info);
						switch (imageMirrorMode) {
						case 0:
							text.setText(R.string.image0);
							break;
						case 3:
							text.setText(R.string.image1);
							break;
						default:
							break;
						}
					}
					else
					{
						ToastUtils.show(myContext, getString(R.string.get_imagemirror_faild)+res);
					}
				}
			});
		}

		@Override
		public void on_c2d_setImageMirrorCallBack(final int res, final int mode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Closes the progress dialog that popClickCallback opened, on success or
					// failure.
					ProgressDialogUtil.getInstance().cancleDialog();
					if(res==200){
						imageMirrorMode=mode;
						TextView text=(TextView) findViewById(R.id.image_info);
						switch (imageMirrorMode) {
						case 0:
							text.setText(R.string.image0);
							break;
						case 3:
							text.setText(R.string.image1);
							break;
						default:
							break;
						}
					}else{
						ToastUtils.show(myContext, getString(R.string.set_imagemirror_faild)+res);
					}
				}
			});
		}
	};		
	///设置图像方向
	SelectPresetPop.PopClickCallback	popClickCallback = new SelectPresetPop.PopClickCallback() {
		@Override
		public void doClick(int index) {
			// Popup item IMAGE_1 maps to mode 0 and IMAGE_2 to mode 3. Any other index falls back to mode 0.
			int mode=0;
			switch (index) {
			case SelectPresetPop.IMAGE_1:
				mode=0;
				break;
			case SelectPresetPop.IMAGE_2:
				mode=3;
				break;
			}
			// The dialog stays up until on_c2d_setImageMirrorCallBack cancels it.
			ProgressDialogUtil.getInstance().showDialog(myContext, getString(R.string.doing_set));
			onvif_c2s.c2d_setImageMirror_fun(myConnector,mi.chlid, mode);
		}
	};	
	//星期选择，录制时间
	private void getOrSetResult(int result,Object item,int failInfo)
	{
		// A 200 reply with a schedule replaces mySchedules, and mySecurityItem and setSecurityItem
		// then point at its timing_schedule, so a set reply becomes the new local state. Otherwise
		// the passed failure string is shown with the code.
		if(result==200&&item!=null)
		{
			mySchedules = (c2d_rec_schedules) item;
			mySecurityItem = mySchedules.timing_schedule;
			setSecurityItem = mySecurityItem;
			doRefreshActivity();
		}
		else{
			ErrorToastUtils.GetSecurityInfoError(myContext, failInfo, result);				
		}
	}
	
	//改变开关状态、修改了时间和星期后刷新页面
	private void doRefreshActivity()
	{
		// An enabled value other than 0 or 1 leaves the switch and time area as they were. Only
		// Sunday's first range is shown: sun "a-b;c-d" splits on ';' and then '-' into start a and
		// end b.
		if(mySecurityItem!=null)
		{
			if(mySecurityItem.enabled==0){
				mImageTime.setImageResource(R.drawable.switch_off);
				mLinSetTime.setVisibility(View.GONE);
			}
			else if(mySecurityItem.enabled==1)
			{
				mImageTime.setImageResource(R.drawable.switch_on);
				mLinSetTime.setVisibility(View.VISIBLE);
			}
			String times=mySecurityItem.sun;	
			if(!TextUtils.isEmpty(times))
			{
				String[] allTime=times.split(";");
				if(allTime!=null&&allTime.length>0)
				{
					String[] dayTimes=allTime[0].split("-");
					if(dayTimes!=null&&dayTimes.length==2)
					{
						startTime=dayTimes[0];
						endTime=dayTimes[1];
						mTextStartTime.setText(StringUtils.formatAllTime(startTime));
						mTextEndTime.setText(StringUtils.formatAllTime(endTime));
					}
				}
			}
			// Digit i colours dayList entry i; setDays ignores digits beyond seven, and a
			// non-numeric mask changes no colours.
			String strRepeat = mySecurityItem.day_of_week_enabled;
			if(!TextUtils.isEmpty(strRepeat)&&StringUtils.isNumeric(strRepeat))
			{
				int charSize = strRepeat.length();
				for(int i=0;i<charSize;i++)
					setDays(i, Integer.parseInt(strRepeat.substring(i, i+1)));
			}
		}
	}
	
	private void refreshPrivateStatus()
	{
		// 0 shows the switch off and 1 shows it on; other values leave the image unchanged.
		if(mi!=null)
		{
			Log.i(TAG, "-------refreshPrivateStatus");
			int status=mi.privateStatus;
			if(status==0)
				mImagePrivateStatus.setImageResource(R.drawable.switch_off);
			else if(status==1)
				mImagePrivateStatus.setImageResource(R.drawable.switch_on);
		}
	}
	
	
	/**  修改星期和时间控件的显示 */
	private void setDays(int index,int status){
		// Status 1 highlights the day; any other value restores the default background.
		int daySize = dayList.size();
		if(index>=0 && index<daySize){
			if(status==1)
				dayList.get(index).setBackgroundResource(R.color.blue_green);
			else
				dayList.get(index).setBackgroundResource(R.drawable.week_bc);
		}
	}
	
	//删除摄像机、取消分享摄像机
	private void deleteDev()
	{
		// Type 0 deletes the device through the server. Type 1 disables sharing for this camera
		// id, and REMOVE_SHARE_CAM then closes the screen on success.
		new AlertDialog.Builder(myContext).setTitle(R.string.sure_delete)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(myContext.getText(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog();
						ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_delete_device),false);
						if(mi.type==0)
							onvif_c2s.c2s_delete_dev_fun(sp.getStrUserName(),sp.getStrUserPass(),mi.devid,"");
						else if(mi.type==1)
							onvif_c2s.c2s_share_DisableShareCam_fun(sp.getStrUserName(),sp.getStrUserPass(), mi.devid, mi.id);
					}
				}).setNegativeButton(myContext.getText(android.R.string.cancel), null).show();
	}
	
	public ProgressDialog m_WaitDialog = null;
	public void dismissDialog() {
		if (m_WaitDialog != null)
			m_WaitDialog.cancel();
	}
	
	//格式化SD卡
	private void formatSD()
	{
		// Formatting progress comes from on_c2d_formatSdcardProCallBack, and the format result
		// callback closes the dialog.
		new AlertDialog.Builder(myContext)
		.setTitle(R.string.sure_format)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(myContext.getText(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog();
						ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_format),false);
						onvif_c2s.c2d_formatSdcard_fun(myConnector);
					}
				}).setNegativeButton(myContext.getText(android.R.string.cancel), null).show();
	}
	
	//重启摄像机
	private void reboot()
	{
		// restartCam checks the connection only after the user confirms.
		new AlertDialog.Builder(myContext)
		.setTitle(R.string.dev_reboot)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(myContext.getText(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog();
						restartCam();
					}
				}).setNegativeButton(myContext.getText(android.R.string.cancel), null).show();
	}
	
	//获取摄像机固件信息
	onvif_c2s_interface.OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback=new OnC2sGetDevFirmwareInfoCallback() {
		@Override
		public void c2s_get_dev_firmwareInfo(int res, final String deviceId, final item_firmware_info info) {
			// Only 200 replies are handled; any other result leaves the loading text.
			if(res==200){
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						firmware_info = info;
						// Only the text before the first space is kept, e.g. "1.2 build" becomes
						// "1.2". A positive compareVersion of the new version against the
						// installed one shows the update button.
						String[] ver=firmware_info.firmware_ver.split(" ");
						String[] ver2=firmware_info.new_firmware_ver.split(" ");
						firmwareInfo.setText(ver[0]);
						int isUpdata = StringUtils.compareVersion(ver2[0], ver[0]);
						
						Log.e("DEBUG", info.new_firmware_ver+"   "+info.firmware_ver+"   "+isUpdata);
						if(isUpdata>0){
							firmwareUpdata.setVisibility(View.VISIBLE);
						}else{
							firmwareUpdata.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		}
	};
	
	//升级固件
	private void updataFirmware(){
		// Confirmation is asked only when the installed and offered versions differ as whole
		// strings. firmware_info is set by the firmware callback, which is also what makes the
		// update button visible.
		if(!firmware_info.firmware_ver.equals(firmware_info.new_firmware_ver)){
			new AlertDialog.Builder(myContext)
			.setTitle(R.string.sure_updata_firmware)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(myContext.getText(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Set before the request, so checkConnect blocks other device actions
							// until the completion callback clears it.
							isUpgrade = true;
							downloadFirmware();
							onvif_c2s.c2d_UpgradeFirmware_fun(myConnector, firmware_info.firmware_url, firmware_info.firmware_hash);
						}
					}).setNegativeButton(myContext.getText(android.R.string.cancel), null).show();
		}
	}
	
	//显示下载的进度框
	private void  downloadFirmware(){
		// One horizontal bar serves download and upgrade progress. It can be cancelled, which
		// hides it without changing isUpgrade.
		progressDialog = new ProgressDialog(myContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString(R.string.downloading));
		progressDialog.setIcon(android.R.drawable.ic_dialog_info);
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	onvif_c2s_interface.OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = new OnC2dUpgradeFirmwareCallback() {
		
		// Progress updates apply only while the dialog is showing, so they stop after a dismissal
		// or cancel.
		@Override
		public void on_c2d_UpgradeProgressCallBack(int nPercent) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.setProgress(nPercent);
			}
		}
		@Override
		public void on_c2d_UpgradeFirmwareCallBack(final int res) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The end comes both as message 0x105 and as the call's own result; only the first counts.
					if(!isUpgrade)	return;
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					isUpgrade = false;
					if(res==200){
						ToastUtils.show(myContext, R.string.upf_error_200);
					}else{
						ErrorToastUtils.upgradeFirmware(myContext,res);
					}
				}
			});
		}
		@Override
		public void on_c2d_DownloadResultCallBack(final int res) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(res == 200){
						// A successful download switches the message to the updating text, and the
						// same bar then shows upgrade progress.
						progressDialog.setMessage(getString(R.string.updataing));
					}
				}
			});
		}
		@Override
		public void on_c2d_DownloadProgressCallBack(int nPercent) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.setProgress(nPercent);
			}
		}
	};	
	
	/**
	 * Only one custom dialog exists at a time: showChangeDialog and showShareListDialog do nothing
	 * while dlg is set, and cancleDialog clears it. view holds the layout the last builder
	 * inflated.
	 */
	Dialog dlg = null;
	View	view = null;
	/**
	 * Builds the layout that doing selects into view, then wraps it in a dialog that neither back
	 * nor an outside touch can close, so only its own buttons do.
	 */
	private void showChangeDialog() {
		if (dlg == null) {
			if (CHANGE_NICK == doing) {	//更改昵称
				showNickMail();
			} else if (CHANGE_PASS == doing) {	//更改密码
				showPass();
			}
			dlg = new Dialog(myContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}
	}
	
	/**
	 * The confirm button is wired only when doing is CHANGE_NICK, which is the only case that
	 * calls this method.
	 */
	private void showNickMail() {
		view = View.inflate(myContext, R.layout.dlg_rename, null);
		etInfo = (EditText) view.findViewById(R.id.rename_et);
		etInfo.setText(mi.name);
		
		if (CHANGE_NICK == doing) {
			((TextView) view.findViewById(R.id.dlg_title)).setText( R.string.input_nick); 
			view.findViewById(R.id.rename_btn_sure).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String strInfo = etInfo.getText().toString().trim();
		            if (TextUtils.isEmpty(strInfo)) {
						ToastUtils.show(myContext, R.string.nick_null);		
		            }
					else{
						ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_change_nick));						
			            // The trimmed name is sent twice, with the shared list's group serial and
			            // this camera's id. The rename dialog closes right after the request.
			            onvif_c2s.c2s_rename_cam_fun(sp.getStrUserName(), sp.getStrUserPass(),listview_group_array.getInstance(myContext).getG_sn(), strInfo, mi.id, strInfo);
						cancleDialog();
					}
				}
			});
		}
		
		view.findViewById(R.id.rename_btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleDialog();
				
			}
		});
	}
	
	/**
	 * Kept as fields because the CHANGE_PASS handler case reads strAgain after the reply.
	 */
	String strOld = "", strNew = "", strAgain = "";
	/**
	 * Inflates the password dialog and wires its buttons; the request is sent only after the
	 * checks in the confirm handler pass.
	 */
	private void showPass() {
		view = View.inflate(myContext, R.layout.dlg_change_pass, null);
		etOld = (EditText) view.findViewById(R.id.change_et_old);
		etNew = (EditText) view.findViewById(R.id.change_et_new);
		etAgain = (EditText) view.findViewById(R.id.change_et_again);
		view.findViewById(R.id.change_btn_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleDialog();
			}
		});
		view.findViewById(R.id.change_btn_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strOld = etOld.getText().toString().trim();
				if (TextUtils.isEmpty(strOld)) {
					ToastUtils.show(myContext, R.string.pass_null);
				} else {
					strNew = etNew.getText().toString().trim();
					if (TextUtils.isEmpty(strNew)) {
						ToastUtils.show(myContext, R.string.pass_null);
					}
					else {
						strAgain = etAgain.getText().toString().trim();
						if (TextUtils.isEmpty(strAgain)) {
							ToastUtils.show(myContext, R.string.pass_null);
						}
						else {
							// Checked in this order: all three fields non-empty, new equal to
							// repeat, then StringUtils.checkDevPassword. Only then does the dialog
							// close and the request go out on the live connector with the old and
							// new passwords.
							if (TextUtils.equals(strNew, strAgain)) {
								if(StringUtils.checkDevPassword(strNew)){
									cancleDialog();
									ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_change_pass));										
									onvif_c2s.c2d_set_pass_fun(myConnector,mi.dev_user, strOld, strNew,mi.devid);																		
								}
								else
									ToastUtils.show(myContext, R.string.devpassword_error);
							} else {
								ToastUtils.show(myContext, R.string.twice_differene);
							}
						}
					}
				}
			}
		});
	}
	
		
	//获取摄像机分享列表
	private void getShareList(){
		// Server request for the users this camera is shared with; the GET_SHARE_LIST reply closes
		// the progress dialog.
		if(mi!=null)
		{
			ProgressDialogUtil.getInstance().showDialog(myContext, myContext.getResources().getString(R.string.doing_get_sharelist));
			onvif_c2s.c2s_share_getCamSharedUserList_fun(sp.getStrUserName(), sp.getStrUserPass(), mi.devid, mi.id);
		}
	}
	
	//显示摄像机的分享列表
	private void showShareListDialog(ArrayList<user> list) {
		// Skipped while another dialog is open, so a reply that arrives during the rename or
		// password dialog shows nothing.
		if (dlg == null) {
			view = View.inflate(myContext, R.layout.dlg_device_list, null);
			view.findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleDialog();
				}
			});
			((TextView) view.findViewById(R.id.text)).setText(R.string.cam_set_share);
			view.findViewById(R.id.btn_right).setVisibility(View.GONE);
			
			RequestShareListAdapter dlAdapter = new RequestShareListAdapter(myContext, list);
			ListView devList = (ListView) view.findViewById(R.id.device_list);
			devList.setAdapter(dlAdapter);

			dlg = new Dialog(myContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}
	}
	
	/**
	 * Clearing dlg lets the next showChangeDialog or showShareListDialog build a fresh dialog.
	 */
	private void cancleDialog() {
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}

	/** 重启摄像机 */
	private void restartCam() {
		if (!checkConnect())	return;
		onvif_c2s.reboot(myConnector);
	}
	
	/**
	 * Requests the opposite of the current status: 0 becomes 1, and anything else becomes 0.
	 * mi.privateStatus and the switch change only when SET_PRIVATE_STATUS arrives through
	 * updatePrivateStatusCallback.
	 */
	private void setPrivateStatus(){
		if(mi!=null)
		{
			int status=mi.privateStatus;
			if(status==0)
				status=1;
			else
				status=0;
			onvif_c2s.c2s_set_cam_private_status_fun(sp.getStrUserName(), sp.getStrUserPass(), mi.devid, mi.id, status);
		}
	}
	
	/**
	 * Registered from onCreate and each onResume until onStop; it forwards the camera id and
	 * status to myHandler as SET_PRIVATE_STATUS.
	 */
	UpdatePrivateStatusCallback	updatePrivateStatusCallback=new UpdatePrivateStatusCallback() {
		@Override
		public void doUpdate(String camid, int status)
		{
			Log.i(TAG, "doUpdate    camid="+camid+"    status="+status);
			Message m = Message.obtain();
    		m.what = SET_PRIVATE_STATUS;
    		m.arg1 = status;
    		m.obj = camid;
    		myHandler.sendMessage(m);
		}
	};
}
