/*
 * Plays the camera channels held in the shared CPlayParamsList, four cells to a pager page, and
 * switches to one channel per page on double tap, with PTZ gestures, audio, two-way talk,
 * snapshots and preset slots for the selected channel. onCreate builds an SfvView cell with a
 * GLSurfaceView for every slot of every page and registers each surface with CPlayerScreens by
 * cell index, which is also the channel's index in the list. Player, connection and talk callbacks
 * become messages on the main-thread handlers handler and playHandler, which then update the cells
 * and buttons. viewId is the selected channel, view_id the grid page, ifFull the one-channel mode
 * and ifLand the orientation, and most actions read them together. onStart starts playback,
 * onPause stops the current page and finishes the activity, and onDestroy releases the connections
 * opened here.
 */
package com.vv.jiaweishi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CJpgFileTool;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.play_tool.CPlayParamsList;
import com.vv.jiaweishi.play_tool.CPlayerScreens;
import com.vv.jiaweishi.play_tool.LinnerlayoutView;
import com.vv.jiaweishi.play_tool.MyPagerAdapter;
import com.vv.jiaweishi.play_tool.MyViewpager;
import com.vv.jiaweishi.play_tool.OneScreen;
import com.vv.jiaweishi.play_tool.SfvView;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.GetThumbnailsUtils;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.ImageLoader;
import com.vv.jiaweishi.widget.MyImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vv.android.libonvif.CCommonParams;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.playlib.CTalk;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.OnVoiceTalkCallbackListener;
import vv.playlib.vvaudioplay;

/**
 * The callbacks below receive a cell index and read CPlayParamsList at that same index, so cell
 * order and list order must stay aligned.
 */
public class PlayerActivity extends BaseActivity implements OnPlayerCallbackListener{
	private static final String TAG = "PlayerActivity";
	
	/**
	 * Set only by startControl, to the parameters of the channel selected at that moment. The
	 * touch handlers and CPtzThread send PTZ commands through it, and several methods declare a
	 * local of the same name that hides it.
	 */
	public CPlayParams myParams=null;
	/**
	 * Lines received as message 4020, joined by newlines and shown in play_text_info.
	 */
	private String strInfo=null;
	onvif_c2s_interface onvif_c2s=onvif_c2s_interface.getInstance();
	/**
	 * One entry per grid page. It is sized by channel count but only the first view_count entries
	 * are filled, which fits because there are never more pages than channels.
	 */
	private LinnerlayoutView	m_lv[];
	private MyPagerAdapter m_pager_adapter = null;
	private int SCREEN_COUNT = 1;//屏幕个数
	/**
	 * Number of grid pages of four cells, rounded up (worked example in onCreate).
	 */
	private int view_count = 1; //viewpager的页数
	/**
	 * Current grid page; while in single view setAllViewId keeps it on the page of the selected
	 * channel.
	 */
	private int view_id = 0;
	/**
	 * Index of the selected channel; set through setViewId so the sound and talk icons follow it.
	 */
	private int viewId=0;
	private CPlayerScreens screens = null;
	private  MyViewpager play_viewpager=null;
	/**
	 * True while one channel fills the view; onStart sets it for a single camera, otherwise
	 * onDoubleTap flips it.
	 */
	private boolean ifFull=false;
	/**
	 * viewList holds the four-cell pages for grid mode; viewListSfv holds one OneScreen per
	 * channel for single view, so its positions equal channel indices.
	 */
	List<View> viewList = new ArrayList<View>();
	List<View> viewListSfv = new ArrayList<View>();
	/**
	 * The per-cell arrays below are sized to whole pages (view_count * 4), so the last page may
	 * hold padding cells past SCREEN_COUNT with no channel behind them.
	 */
	private GLSurfaceView[] views;
	private OneScreen[] oneSc;
	private SfvView[] sfvv;
	private Button[] btns;
	/**
	 * Cleared for good by the cell's first error (see OnPlayStatusChanged).
	 */
	private boolean[] ifAgain;
	/**
	 * Last status stored by handler message 0: 0 before any report, 1 playing, other values a
	 * failure. The mode switches show the retry button when it is -1.
	 */
	private int[] ifPlayOk;
	private RelativeLayout[] lay_wait;
	private ProgressBar[] pbr_wait;
	private LinearLayout llTop=null;
	private LinearLayout linearLayout1=null;
	private LinearLayout play_ll_viewId=null;
	private LinearLayout play_ll_buttonId=null;
	/**
	 * Auto-rotate setting read in onCreate. When it was 0, onCreate turns rotation on and onPause
	 * sets it back to 0.
	 */
	int viewFlag=0;
	private ImageButton player_btn_information=null;
	private boolean ifControl=false;
	private boolean ifTalk =false;
	CJpgFileTool cft=CJpgFileTool.getInstance();
	/**
	 * Message codes for playHandler. FOUR_SCREEN enters single view and ONE_SCREEN returns to the
	 * grid.
	 */
	public static final int FOUR_SCREEN = 2000;
	public static final int ONE_SCREEN  = 2001;
	public static final int TIMER_CANCEL=1000;
	//横竖屏
	public static final int VIEWTOSTANDHALF=3000;
	public static final int VIEWTOSTANDFULL=3001;
	public static final int VIEWTOLANDHALF=3002;
	public static final int VIEWTOLANDFULL=3003;
	
	//截屏
	private static final int CATCH_WATCHER_PIC=109;
 	
	//电源锁
	private SaveParammeter sp=null;
	vvaudioplay myAudioPlayer=null;
	
	Timer timer=null;
	TimerTask task=null;
	
	/**
	 * Stores the decoded video size, which ChangeSfvWidthAndHeight_port needs to keep the
	 * picture's aspect. Cloud channels (cloudId 1) are then readied for control: with play_type 0
	 * a long connection is opened once and its success arrives in onMessageCallback; with
	 * play_type 1 ifCloud is set and message 3010 is posted at once. In single view the selected
	 * cell is resized again with the new size.
	 */
	@Override
	public void GetWidthAndHeight(int id, int width, int height){
		
		CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(id);
		myParams.chl_width=width;
		myParams.chl_height=height;
		if((myParams.cloudId==1)&&(myParams.longConnect<=0)&&(myParams.play_type==0)){
			myParams.longConnect=onvif_c2s.createConnect(myParams.dev_id, myParams.user,
					myParams.pass);
		}else if((myParams.cloudId==1)&&(myParams.play_type==1)){
			myParams.ifCloud=true;
			playHandler.sendEmptyMessage(3010);
		}
		
		if(ifFull){
			if(ifLand){
				playHandler.sendEmptyMessage(VIEWTOLANDFULL);
			}else{
				playHandler.sendEmptyMessage(VIEWTOSTANDFULL);
			}
		}
	}
	public int getViewId() {
		return viewId;
	}

	/**
	 * Besides storing the index, repaints the sound icon for that channel: it ends white only when
	 * audioStatu is 1 and grey otherwise. The mike icon follows through setTalkStatus.
	 */
	public void setViewId(int viewId) {
		this.viewId = viewId;
		
		CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(viewId);
		if(myParams!=null){
			if(myParams.ifAudio ==1){
				audioToSpeak();
			}else{
				audioToNospeak();
			}
			if(myParams.audioStatu==1){
				audioTospeaking();
			}
			setTalkStatus(myParams.ifp2ptalk, myParams.ifTalk);
		}
	}

	public int getView_id() {
		return view_id;
	}

	public void setView_id(int view_id) {
		this.view_id = view_id;
	}
	/**
	 * Talk type of the last session started by startToTalk (2 or 4), read by handler message 100
	 * and BottomTouch. It is static, so its value carries over to a later instance in the same
	 * process.
	 */
	private static int myTalkType=0;
	CTalk ct =null;
	/**
	 * setViewId(0) and rlToSelect(lay_wait[0]) come last because they repaint the buttons and
	 * cells built here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		myAudioPlayer=vvaudioplay.getInstance();
		m_imageLoader=ImageLoader.getInstance(this);
		sp=SaveParammeter.getInstance(this);
		
		llTop=(LinearLayout) findViewById(R.id.ll_top);
		linearLayout1=(LinearLayout) findViewById(R.id.linearLayout1);
		
		play_ll_viewId=(LinearLayout) findViewById(R.id.play_ll_viewId);
		play_ll_buttonId=(LinearLayout) findViewById(R.id.play_ll_buttonId);
		player_btn_information=(ImageButton) findViewById(R.id.player_btn_information);
		player_btn_information.setOnClickListener(BtnInformationClick);
		
		// Indicator dots are 8 by 8 pixels with 2 pixel margins, one per channel, added to
		// play_ll_viewId.
		LinearLayout.LayoutParams iv_viewpl = new LinearLayout.LayoutParams(8, 8);
		iv_viewpl.setMargins(2, 2, 2, 2);
		
		player_ImageButton_control=(ImageButton) findViewById(R.id.player_ImageButton_control);
		player_ImageButton_control.setOnClickListener(BtnControlClick);
		
		player_ImageButton_sound=(ImageButton) findViewById(R.id.player_ImageButton_sound);
		player_ImageButton_sound.setOnClickListener(BtnAudioClick);
		
		//声音回调
		ct=CTalk.getInstance();
		// ctCallback reports talk status as message 100 on handler, so it is registered before any
		// talk can start.
		ct.setCtCallback(ctCallback);
		ct.vv_voice_start_type0();
		
		//语音按钮
		player_imageButton_speak=(ImageButton) findViewById(R.id.player_imageButton_speak);
		player_imageButton_speak.setOnClickListener(TalkClick);
		play_talk_ll=(LinearLayout) findViewById(R.id.play_talk_ll);
		play_talk_btn=(LinearLayout) findViewById(R.id.play_talk_btn);
		play_talk_gone=(Button) findViewById(R.id.play_talk_gone);
		play_talk_gone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				talkLlToGone();
				
			}
		});
		
		play_text_speak=(TextView) findViewById(R.id.play_text_speak);
		talkPb=(ProgressBar) findViewById(R.id.play_talk_pb);
		
		player_ImageButton_camera=(ImageButton) findViewById(R.id.player_ImageButton_camera);
		player_ImageButton_camera.setOnClickListener(BtnPhotoClick);
		btn_yuzhiwei=(ImageButton) findViewById(R.id.btn_yuzhiwei);
		btn_yuzhiwei.setOnClickListener(btnYuzhiweiClick);
		
		findViewById(R.id.btn_right_and_left).setOnClickListener(presetClick);
		findViewById(R.id.btn_up_and_down).setOnClickListener(presetClick);
		
		SCREEN_COUNT = CPlayParamsList.get_instance().get_list().size();
		// Pages round up: 5 channels give 5/4 + 1 = 2 pages and 8 cells, 8 channels give exactly
		// 2, and 3 channels give 1 page with one padding cell.
		view_count=SCREEN_COUNT/4+((SCREEN_COUNT%4==0)?0:1);
		views = new GLSurfaceView[view_count * 4];
		lay_wait = new RelativeLayout[view_count * 4];
		pbr_wait = new ProgressBar[view_count * 4];
		sfvv = new SfvView[view_count * 4];
		btns = new Button[view_count * 4];
		oneSc = new OneScreen[view_count * 4];
		ifAgain = new boolean[view_count * 4];
		ifPlayOk = new int[view_count * 4];
		m_lv = new LinnerlayoutView[SCREEN_COUNT];
		for (int j = 0; j < view_count; j++) {
			m_lv[j] = new LinnerlayoutView(this);
			for (int k=j*4; k <(j+1)*4; k++) {
				sfvv[k]=new SfvView(this);
				lay_wait[k]=sfvv[k].getRl();
				views[k]=sfvv[k].getSfv();
				oneSc[k] = new OneScreen(this);
				pbr_wait[k]=sfvv[k].getPb();
				btns[k]=sfvv[k].getBtn();
				ifAgain[k]=true;
				ifPlayOk[k]=0;
				
				// Only real channels get a tag, click and touch listeners and a dot; padding cells
				// are sized and placed but take no input.
				if(k<SCREEN_COUNT){
					views[k].setTag(k);
					views[k].setOnClickListener(sfvClick);
					views[k].setOnTouchListener(new sfvOntouch());
					btns[k].setTag(k);
					btns[k].setOnClickListener(btnClick);
					
					// id_view has 32 slots, so this indexing covers at most 32 channels.
					id_view[k] = new View(PlayerActivity.this);
					id_view[k].setBackgroundResource(R.color.gray);
					// In grid mode the dots count pages, so only the first view_count are shown:
					// with 6 channels dots 0 and 1 stay and 2 to 5 are hidden. Single view shows
					// them all.
					if (k >= view_count) {
						id_view[k].setVisibility(View.GONE);
					}
					play_ll_viewId.addView(id_view[k], iv_viewpl);
				}
				toStandHalf(lay_wait[k],views[k],k);
				m_lv[j].addRl(k, sfvv[k]);
			}
			viewList.add(m_lv[j]);
		}
		play_viewpager = (MyViewpager) findViewById(R.id.play_viewpager1);
		m_pager_adapter = new MyPagerAdapter(viewList);
		play_viewpager.setAdapter(m_pager_adapter);
		play_viewpager.setOnPageChangeListener(new MyPageListener());
		// Every cell, padding included, is handed to CPlayerScreens under its index, the same
		// index later used for start_play, stop_play and capture.
		if (screens == null) {
			screens = new CPlayerScreens(this, view_count * 4,PlayerActivity.this); 
			for (int k = 0; k < view_count * 4; k++) {
				screens.set_surface_view(k, views[k]);	
			}
		}
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Paired with AudioPlayStop in onDestroy.
		myAudioPlayer.AudioPlayStart();
		
		//handler
		playHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case TIMER_CANCEL:
					timer.cancel();
					viewToHide();
					break;
				// Enters single view. The other cells of the current page stop while the selected
				// one keeps playing. Each channel's SfvView moves into its own OneScreen with a
				// fresh GLSurfaceView, which setRender binds to the same index and which needs its
				// tag and listeners set again.
				case FOUR_SCREEN:
					// The bound covers the channels of the current page: on page 1 with 6
					// channels, j runs over 4 and 5, since min(8, 6) is 6.
					for (int j = getView_id() * 4; j<((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); j++) {
						if(getViewId()!=j){
							sfvStop(j);
						}
					}
					for(int i=0;i<viewList.size();i++){
						LinnerlayoutView tmpview=(LinnerlayoutView) viewList.get(i);
						tmpview.delRl();
					}
					viewListSfv.clear();
					// Only real channels are added, so pager position i is channel i and
					// setCurrentItem(getViewId()) lands on the selected one.
					for (int i = 0; i < SCREEN_COUNT; i++) {
						sfvv[i].llRemoveSfv(views[i]);
						views[i]=new GLSurfaceView(PlayerActivity.this);
						sfvv[i].llAddSfv(views[i]);

						views[i].setTag(i);
						views[i].setOnClickListener(sfvClick);
						views[i].setOnTouchListener(new sfvOntouch());
						oneSc[i].llAddView(sfvv[i]);
						viewListSfv.add(i, oneSc[i]);
						screens.setRender(i, views[i]);
					}
					if(ifLand){
						viewToLandFull();
					}else{
						viewToStandFull();
					}
					// In single view each dot stands for a channel, so all are shown and the
					// selected one is highlighted.
					for(int i=0;i<SCREEN_COUNT;i++){
						id_view[i].setVisibility(View.VISIBLE);
					}
					id_viewToShow(getViewId());
					if(ifPlayOk[getViewId()]==-1){
						btns[getViewId()].setVisibility(View.VISIBLE);
					}
					m_pager_adapter = new MyPagerAdapter(viewListSfv);
					play_viewpager.setAdapter(m_pager_adapter);
					play_viewpager.setCurrentItem(getViewId());
					rlToSelect(lay_wait[getViewId()]);
					setViewId(getViewId());
					break;
				// Rebuilds every cell of every page, padding included, with fresh surfaces, then
				// restarts the other channels of the page. The selected channel was never stopped
				// and keeps playing.
				case ONE_SCREEN:
					// PTZ control belongs to the single view: leaving it ends control and its
					// thread, which lets the grid pages swipe again.
					if(ifControl){
						stopControl();
					}
					for(int i=0;i<viewListSfv.size();i++){
						OneScreen tmpview=(OneScreen) viewListSfv.get(i);
						tmpview.llRemoveView();
					}
					for (int j = 0; j < viewList.size(); j++) {
						for (int k = j * 4; k < (j + 1) * 4; k++) {
							sfvv[k].llRemoveSfv(views[k]);
							views[k]=new GLSurfaceView(PlayerActivity.this);
							sfvv[k].llAddSfv(views[k]);
							if(k<SCREEN_COUNT){
								views[k].setTag(k);
								views[k].setOnClickListener(sfvClick);
								views[k].setOnTouchListener(new sfvOntouch());
							}	
							m_lv[j].addRl(k, sfvv[k]);
							screens.setRender(k, views[k]);
						}
					}
					if(ifLand){
						viewToLandHalf();
					}else{
						viewToStandHalf();
					}
					for(int i=0;i<SCREEN_COUNT;i++){
						if(i >= view_count){
							id_view[i].setVisibility(View.GONE);
						}
					}
					
					// Here the highlighted dot is the page again, not the channel.
					id_viewToShow(getView_id());
					m_pager_adapter = new MyPagerAdapter(viewList);
					play_viewpager.setAdapter(m_pager_adapter);
					Log.i("info", "getview_id="+getView_id());
					play_viewpager.setCurrentItem(getView_id());
					//修改右栏可选中的
					rlToSelect(lay_wait[getViewId()]);
					//修改当前选中
					setViewId(getViewId());
					// view_id is the selected channel's page because setAllViewId runs on each
					// swipe in single view, so this restarts the right neighbours.
					for (int j = getView_id() * 4; j<((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); j++) {
						if(getViewId()!=j){
							sfvStartPlay(j);
						}
					}
					
					if(ifPlayOk[getViewId()]==-1){
						btns[getViewId()].setVisibility(View.VISIBLE);
					}
					break;
				case VIEWTOSTANDFULL:
					viewToStandFull(getViewId());
					break;
				case VIEWTOSTANDHALF:
					viewToStandHalf();
					break;
				case VIEWTOLANDFULL:
					viewToLandFull(getViewId());
					break;
				case VIEWTOLANDHALF:
					viewToLandHalf();
					break;	
			
				// Capture finished or failed: both dialogs close. 4002 is posted by doGetBitmap
				// from its worker thread.
				case 4001:
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.save_ok));
					break;
				case 4002:
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.photot_fail));
					break;
				// Capture written: the preview dialog lets the user keep or delete the file.
				case 4003:
					cancleWaitDialog();
					SaveOrDeletePic((String) msg.obj);
					break;
				case 4020:
					if (strInfo==null){
						strInfo=(String)msg.obj;
					}else{
						strInfo=strInfo+"\n"+msg.obj;
					}
					play_text_info.setText(strInfo);
					
					break;
				// Posted by OnAudiosStatusChanged. With one camera, an audio-capable channel is
				// forced silent and audioStatu reset to 0. With several, only the selected channel
				// reacts, and it restarts sound only if audioStatu was already 1.
				case 3020:
					int audioindex=msg.arg1;
					
					CPlayParams tmpParams=CPlayParamsList.get_instance().get_list().get(audioindex);
					if(SCREEN_COUNT==1){
						if(tmpParams.ifAudio ==1){
							tmpParams.audioStatu=0;	
							stopAudio(getViewId(),tmpParams.audioStatu);
						}
					}else{
						if(getViewId()==audioindex){
							if(tmpParams.ifAudio ==1){
								audioChangeToStart(audioindex);
							}
						}
					}
					break;
				// Posted when a cloud channel is ready for control. The control button shows only
				// in single view, and with a single camera control starts at once. Running
				// startControl again replaces the PTZ thread, and the old one exits on its
				// identity check.
				case 3010:
					if(ifFull){
						player_ImageButton_control.setVisibility(View.VISIBLE);
					}
					if(SCREEN_COUNT==1){
						startControl();
					}
					break;
					
				default:
						break;
				}
				super.handleMessage(msg);
			};
		};

		// One detector serves every cell; each sfvOntouch passes it the events it does not
		// consume.
		gestureDetector = new GestureDetector(this, new sfvGestrue());
		setViewId(0);
		rlToSelect(lay_wait[0]);
		
		// If the setting cannot be read, viewFlag stays 0, so rotation is turned on here and off
		// again in onPause.
		try{
			viewFlag=Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		}catch(Settings.SettingNotFoundException e){
			e.printStackTrace();
		}
		if(viewFlag==0){
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		}
		
		// Registered here and removed in onPause.
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixels-per-dp factor used to turn drag distances into dp and to offset the popups.
		density=dm.density;
		
		//线路文字显示
		play_text_info=(TextView) findViewById(R.id.play_text_info);
		play_sc=(ScrollView) findViewById(R.id.play_sc);
		play_sc.setVisibility(View.GONE);
	}
	//控制
	private ImageButton player_ImageButton_control;
	private ImageButton player_ImageButton_sound;
	private ImageButton player_imageButton_speak;
	private ImageButton player_ImageButton_camera;
	private LinearLayout play_talk_ll;
	private LinearLayout play_talk_btn;
	private Button play_talk_gone;
	private TextView play_text_speak;
	private ProgressBar talkPb;
	
	int m_nLastPtzCmd;
	 boolean m_bPtz;
	/**
	 * Volatile because CPtzThread compares it with its own thread to decide whether it is still
	 * the current one.
	 */
	private volatile Thread m_PtzThread = null;
	
	/**
	 * Control binds to the channel selected at this moment through myParams; selecting another
	 * channel later does not change the target until control is restarted. Page swiping is blocked
	 * while control is on, so drags reach the PTZ handlers. m_bTerminated is cleared before the
	 * new thread starts, so its loop runs.
	 */
	private void startControl()
	{
		player_ImageButton_control.setImageResource(R.drawable.png_control_white);
		myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
		ifControl=true;
		m_bTerminated = false;
		stopToChangeViewpager();
		m_PtzThread = new Thread(new CPtzThread());
		m_PtzThread.start();
	}
	
	/**
	 * The PTZ thread sees m_bTerminated within one 200 ms sleep and exits; no stop command is sent
	 * from here.
	 */
	private void stopControl()
	{
		player_ImageButton_control.setImageResource(R.drawable.png_control_grey);
		ifControl=false;
		m_bTerminated = true;
		startToChangeViewpager();
	}
	
	private void stopToChangeViewpager(){
		play_viewpager.setTouchIntercept(false);
	}
	
	private void startToChangeViewpager(){
		play_viewpager.setTouchIntercept(true);
	}
	
	View.OnClickListener BtnControlClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(ifControl){
				stopControl();
			}else{
				startControl();		
			}
		}
	};
	

	//----------------------------------------------声音-------------------------------------------------------------------
	
	private void stopAudio(int i,int status){
		// stopAudio and startAudio pass the status to screens for cell i and repaint the sound
		// icon; callers decide whether audioStatu changes.
		screens.Setaudiostatus(i, status);
		audioToSpeak();
	}
	
	private void startAudio(int i,int status){
		screens.Setaudiostatus(i, status);
		audioTospeaking();
	}
	
	/**
	 * Re-applies a channel's saved choice and does nothing unless the channel has audio and
	 * audioStatu is 1.
	 */
	private void audioChangeToStart(int i){
		CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(i);
		if(myParams.ifAudio ==1){
			if(myParams.audioStatu==1){
				startAudio(i,myParams.audioStatu);
			}
		}	
	}
	
	/**
	 * Silences the cell but leaves audioStatu at 1, so switching back to the channel restarts its
	 * sound through audioChangeToStart.
	 */
	private void audioChangeToStop(int i){
		CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(i);
		if(myParams.ifAudio ==1){
			if(myParams.audioStatu==1){
				stopAudio(i,0);
			}
		}	
	}
	
	
	private void audioToNospeak() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound_grey);
	}
	
	private void audioToSpeak() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound_grey);
	}
	
	private void audioTospeaking() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound_white);
	}
	
	View.OnClickListener BtnAudioClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles sound for the selected channel by flipping audioStatu between 0 and 1.
			// Clicks are ignored while talking, and a channel without audio (ifAudio not 1) only
			// gets the grey icon.
			CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
			if(myParams!=null){
				if(!ifTalk){
					if(myParams.ifAudio ==1){
						if(myParams.audioStatu==1){
							myParams.audioStatu=0;	
							stopAudio(getViewId(),myParams.audioStatu);
						}else{
							myParams.audioStatu=1;
							startAudio(getViewId(),myParams.audioStatu);
						}
					}else{
						audioToNospeak();
					}
				}
			}	
		}
	};
	//------------------------------------------------截图------------------------------------------------------------------------
	
	@Override
	public void OnCaptureEnable(int winid)
	{
		// Posts only while the channel's ifPhoto is false and then sets it, so repeated calls post
		// once. Message 256 carries the cell index and uid to handler, which saves the camera-list
		// thumbnail.
		CPlayParams cp=CPlayParamsList.get_instance().get_list().get(winid);
		if(!cp.ifPhoto)
		{
			Message m = new Message();
			m.what =256;
			m.arg1 = winid;
			m.obj = cp.uid;
			handler.sendMessage(m);
			cp.ifPhoto=true;
		}		
	}
	
	
	View.OnClickListener BtnPhotoClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			doScreenshot();
		}
	};
	//-----------------图片显示-------------------------------------
	private Bitmap bm=null;
	private Dialog importDialog = null;
	private View importView = null;
	/**
	 * Shows bm, the frame just decoded by doGetBitmap. OK keeps the file and cancel deletes it.
	 * Both close through cancleImportDialog, which recycles bm, so the bitmap is gone once either
	 * button has run.
	 */
	private void SaveOrDeletePic(String filepath){
		final String filePath = filepath;
		importDialog = new Dialog(this, R.style.style_dlg_groupnodes);
		importView = View.inflate(this, R.layout.dlg_photo, null);
		MyImageView dlg_photo_img=(MyImageView) importView.findViewById(R.id.dlg_photo_img);
		dlg_photo_img.setImageBitmap(bm);
		Button dlg_rename_btn_ok=(Button) importView.findViewById(R.id.dlg_rename_btn_ok);
		dlg_rename_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancleImportDialog();
				// The media-scan broadcast carries the file's Uri so the saved image is indexed
				// for other apps.
				Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"); 
				Uri uri = Uri.fromFile(new File(filePath));  
				intent.setData(uri); 
				sendBroadcast(intent); 
				showMessage(getResources().getString(R.string.save_ok));
			}
		});
		Button dlg_rename_btn_cancle=(Button) importView.findViewById(R.id.dlg_rename_btn_cancle);
		dlg_rename_btn_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File my_file = new File(filePath);
				if (my_file.exists()) {
					my_file.delete();
				}
				cancleImportDialog();
			}
		});
		importDialog.setContentView(importView);
		importDialog.setCanceledOnTouchOutside(false);
		importDialog.show();
	}
	
	private void showMessage(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * bm holds the last capture, the one the preview dialog shows; thumbnails left on screen use
	 * bitmaps of their own. It is recycled and set to null only here.
	 */
	private void cancleImportDialog(){
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
			System.gc();
		}
		if(importDialog!=null){
			importDialog.cancel();
			importDialog=null;
		}
	}
	// 保存图像等待对话框
	public ProgressDialog m_WaitDialog = null;
	
	/**
	 * The dialog is created once and reused; cancleWaitDialog dismisses it without dropping it.
	 */
	private void showWaitDialog() {
		if (m_WaitDialog == null) {
			m_WaitDialog = new ProgressDialog(this);
			String message = getResources().getString(R.string.get_picture);
			m_WaitDialog = new ProgressDialog(this);
			m_WaitDialog.setMessage(message);
		}
		m_WaitDialog.show();
	}

	private void cancleWaitDialog() {
		if (m_WaitDialog != null) {
			m_WaitDialog.dismiss();
		}
	}
	
	/**
	 * Runs on a worker thread. screens writes the selected channel's frame to fileName and returns
	 * 0 on success; the file is then decoded into bm. Any failure posts 4002 to playHandler, so
	 * callers only handle success.
	 */
	private boolean doGetBitmap(int defkw,String fileName)
	{
		boolean bSuccess=false;
		int captureResult = screens.get_capture_file(getViewId(),fileName);
		if (captureResult != 0) {
			playHandler.sendEmptyMessage(4002);
		} else
		{
			CPlayParams cp = CPlayParamsList.get_instance().get_list().get(getViewId());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The downscale factor is the integer width over defkw, at least 1: 1280 / 320 gives 4
			// (decode at a quarter size), while a width of 480 or an unknown width of 0 gives 1.
			opts.inSampleSize = (cp.chl_width) / defkw >1?(cp.chl_width)/defkw:1;
			bm = BitmapFactory.decodeFile(fileName, opts);
			if(bm == null)
				playHandler.sendEmptyMessage(4002);
			else
				bSuccess=true;
			
		}
		return bSuccess;
	}
	
	private String bitId;
	/**
	 * Files go under the capture path in a per-day folder named yyyy.MM.dd, named by the current
	 * time in milliseconds plus _jpg.jpg. The wait dialog is shown on the main thread and closed
	 * by whichever of 4003 or 4002 follows.
	 */
	private void doScreenshot()
	{
		if(cft.IsCanUseSdCard())
		{
			showWaitDialog();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String strdate = new SimpleDateFormat("yyyy.MM.dd")
					.format(new Date());
					File file = new File(cft.getCatchPicturePath()+strdate+"/");
					
					if (!file.exists()) {
						file.mkdirs();
					}
					bitId = ""+System.currentTimeMillis();
					String filePath = cft.getCatchPicturePath()+strdate+"/"+bitId+"_jpg.jpg";
					if(doGetBitmap(320, filePath))
					{
						Message m = new Message();
						m.what = 4003;
						m.obj = filePath;
						playHandler.sendMessage(m);
					}
				}
			}).start();			
		}else
		{
			showMessage(getResources().getString(R.string.sdcard_not_use));
		}		
	}
	
	/**
	 * Saves a small preview for the camera list. isSnap then makes onDestroy send NOTIF_ADAPTER to
	 * MainActivity.
	 */
	private void get_cam_pic(String camid,int index){
		
		// Decodes the bytes screens returns for that cell; when it returns null nothing is saved.
		CCommonParams cp=screens.get_capture(index);
		if(cp!=null){
			CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// The factor is the selected channel's width over 128, at least 1: a width of 1280
			// gives 10.
			opts.inSampleSize = (myParams.chl_width) / 128 >1?(myParams.chl_width) / 128:1;
			// The camera list keeps showing this one, so it is not the field bm either.
			Bitmap bm = BitmapFactory.decodeByteArray(cp.data, 0, cp.len, opts);
			m_imageLoader.saveBitmap(bm, camid);
			isSnap=true;
		}
	}
	ImageLoader m_imageLoader = null;
	/**
	 * Play starts only when there is something to play: play_type 0 needs a non-blank rtsp_url,
	 * and play_type 1 needs nothing more. The surface stays invisible behind the spinner until
	 * handler message 0 reports the result. Any other case shows the retry button without playing.
	 */
	private void sfvStartPlay(int position){
		CPlayParams tmpPlayParams=CPlayParamsList.get_instance().get_list().get(position);
		if((tmpPlayParams.play_type==0)&&(tmpPlayParams.rtsp_url!=null)&&(!"".equals(tmpPlayParams.rtsp_url.trim()))){
			btns[position].setVisibility(View.GONE);
			views[position].setVisibility(View.INVISIBLE);
			pbr_wait[position].setVisibility(View.VISIBLE);
			screens.start_play(position, tmpPlayParams.rtsp_url, tmpPlayParams.dev_id, tmpPlayParams.user, tmpPlayParams.pass, tmpPlayParams.frame_rate, tmpPlayParams.play_type, tmpPlayParams.chl_id, tmpPlayParams.rtsp_id);
		}else if(tmpPlayParams.play_type==1){
			btns[position].setVisibility(View.GONE);
			views[position].setVisibility(View.INVISIBLE);
			pbr_wait[position].setVisibility(View.VISIBLE);
			screens.start_play(position, tmpPlayParams.rtsp_url, tmpPlayParams.dev_id, tmpPlayParams.user, tmpPlayParams.pass, tmpPlayParams.frame_rate, tmpPlayParams.play_type, tmpPlayParams.chl_id, tmpPlayParams.rtsp_id);
		}else{
			btns[position].setVisibility(View.VISIBLE);
			views[position].setVisibility(View.VISIBLE);
			pbr_wait[position].setVisibility(View.GONE);
		}
	}
	
	/**
	 * The spinner is left showing, so a stopped cell looks like one waiting to start.
	 */
	private void sfvStop(int position){
	
		screens.stop_play(position);
		views[position].setVisibility(View.INVISIBLE);
		pbr_wait[position].setVisibility(View.VISIBLE);
	}
	
	/**
	 * Main-thread handler for play status callbacks, capture threads, the talk callback and
	 * onMessageCallback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 256:
				int id=msg.arg1;
				String camid=(String) msg.obj;
				get_cam_pic(camid,id);
				break;
			// Play status from OnPlayStatusChanged, stored in ifPlayOk. On success the picture
			// shows, and for talk types 1, 2 and 4 whose ifTalk is still false a talk connection
			// is opened; its result comes back through onMessageCallback. Any other status shows
			// the retry button.
			case 0:
				int index=msg.arg1;
				int status=msg.arg2;
				ifPlayOk[index]=status;
				if(status==1){
					views[index].setVisibility(View.VISIBLE);
					btns[index].setVisibility(View.GONE);
					pbr_wait[index].setVisibility(View.GONE);
					
					CPlayParams tmpParams=CPlayParamsList.get_instance().get_list().get(index);
					if(tmpParams.ifp2ptalk==2||tmpParams.ifp2ptalk==4||tmpParams.ifp2ptalk==1){
						if(!tmpParams.ifTalk){
							tmpParams.longTalk=onvif_c2s.createConnect(tmpParams.dev_id, tmpParams.user,
									tmpParams.pass);
						}
					}
					
				}else{	
					views[index].setVisibility(View.VISIBLE);
					pbr_wait[index].setVisibility(View.GONE);
					btns[index].setVisibility(View.VISIBLE);
				}
				
				break;
			// Watcher snapshot done. The thumbnail is loaded only while the watcher popup is
			// showing, since the slot image views belong to it.
			case CATCH_WATCHER_PIC:
				cancleWaitDialog();
				if(popupWindow!=null){
					if(popupWindow.isShowing())
					{
						int cIndex = msg.arg1;
						String filePath = (String)msg.obj;
						// Kept apart from the field bm, which cancleImportDialog recycles.
						Bitmap bm = GetThumbnailsUtils.getImageThumbnail(filePath, 64, 48);
						if (null != bm)
						{
							switch (cIndex)
							{
							case WATCHER1:
								watcher_iv_1.setImageBitmap(bm);
								break;
							case WATCHER2:
								watcher_iv_2.setImageBitmap(bm);
								break;
							case WATCHER3:
								watcher_iv_3.setImageBitmap(bm);
								break;
							case WATCHER4:
								watcher_iv_4.setImageBitmap(bm);
								break;
							case WATCHER5:
								watcher_iv_5.setImageBitmap(bm);
								break;
							default:
								break;
							}
						}
					}
				}
				break;
			// Talk start result. Status 1 marks talking: type 4 arms push-to-talk on
			// play_talk_btn, and other types show the open mike. Otherwise type 4 shows the
			// failure code and type 2 resets talking.
			case 100:
				int ct_status=msg.arg1;
				if(ct_status==1){
					ifTalk=true;
					if(myTalkType==4){
						play_text_speak.setText(getResources().getString(R.string.press_to_talk));
						play_talk_btn.setOnTouchListener(BottomTouch);
					}else{
						setTalkStatus(2, ifTalk);
						talkPb.setVisibility(View.GONE);
					}
				}else{
					if(myTalkType==4){
						ct.setPlaySend(true);
						ct.setPlayWrite(true);
						play_text_speak.setText(getResources().getString(R.string.talkback_fail)+":"+ct_status);
					}else if(myTalkType==2){
						ifTalk=false;
						setTalkStatus(0, ifTalk);
						ToastUtils.showShort(PlayerActivity.this, R.string.talkback_fail);
					}
				}
				break;
			// Posted by onMessageCallback when the selected channel's talk connection is
			// confirmed.
			case 101:
				int talkType=msg.arg1;
				boolean iTalk=(Boolean) msg.obj;
				
				setTalkStatus(talkType, iTalk);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Only success (result 1) for msgid 256 is handled. The connection handle is matched against
	 * every channel's longConnect, which enables control, and its longTalk, which enables talk.
	 * Only flags are set here; UI work is posted.
	 */
	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback=new onvif_c2s_interface.OnDevConnectCallbackListener() {
		
		@Override
		public void on_connect_callback(int msgid, long connect, int result) {
			Log.i("info", "playerActivity    onmessagecallback   result="+result+"     msgid="+msgid+"    connect="+connect);
			if((result==1)&&(msgid==256)){
				for(int i=0;i<CPlayParamsList.get_instance().get_list().size();i++){
					CPlayParams tmpParams=CPlayParamsList.get_instance().get_list().get(i);
					if(tmpParams.longConnect==connect){
						tmpParams.ifCloud=true;
						if(ifFull){
							playHandler.sendEmptyMessage(3010);
						}
					}
					if(tmpParams.longTalk==connect){
						if(!tmpParams.ifTalk){
							tmpParams.ifTalk=true;
							if(getViewId()==i){
								Message m=Message.obtain();
								m.what=101;
								m.arg1=tmpParams.ifp2ptalk;
								m.obj=tmpParams.ifTalk;
								handler.sendMessage(m);
							}
						}
					}
				}
				
			}
		}
	};
	
	/**
	 * Records the channel's audio capability, plus the session id and send size that startToTalk
	 * passes for talk type 1. CPlayParams.playHandler holds that session id; it is not the
	 * activity's static Handler.
	 */
	@Override
	public void OnAudiosStatusChanged(int id, int status,int talkStatus,int sessionid,int sendSize) {
		Log.i("info", "playerActivity    audio    index="+id+"    status="+status);
		CPlayParams tmpParams=CPlayParamsList.get_instance().get_list().get(id);
		if(tmpParams!=null){
			tmpParams.ifAudio =status;
			tmpParams.playHandler=sessionid;
			tmpParams.sendSize=sendSize;
			Message m=new Message();
			m.what=3020;
			m.arg1=id;
			if(tmpParams!=null){
				playHandler.sendMessage(m);
			}
		}
		
	}
	
	@Override
	public void OnPlayStatusChanged(int id, int status,String uid,int stat) {
		// The first error on a cell triggers one silent restart, after which ifAgain is false and
		// later errors go to the handler. If the cell had already reported success (1), that first
		// error is consumed with no restart and no UI change. This runs on the play thread, so the
		// restart, which changes views, is posted to the main thread.
		if ((status == -1) && (ifAgain[id])) {
			// 首次出错时重新开始播放
			ifAgain[id] = false;
			if((ifPlayOk[id]==0)||(ifPlayOk[id]==-1)){
				handler.post(new Runnable() {
					@Override
					public void run() {
						sfvStop(id);
						sfvStartPlay(id);
					}
				});
			}
		
		} else {
			// Every status other than -1, and every -1 after the first, reaches handler as message
			// 0.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = id;
			msg.arg2 = status;
			handler.sendMessage(msg);
		}
	}
	// 按通道序号更新当前页
	private void setAllViewId(int id) {		
		// Moves the grid page to the one holding channel id; channels 0–3 reset the page to 0.
		// Example: channels 4 to 7 give page 1 and channel 8 gives page 2. An index past the last
		// page, view_count - 1, is ignored.
		int index = 0;
		if(id > 3){
			index = id / 4;
			if(index < view_count)
				setView_id(index);
		}else
			setView_id(0);
	}
	
//----------------------GLSFV-------------------------------------------------------------------------------------------------------------
	private GestureDetector gestureDetector;
	
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

		/**
		 * With control on in single view, clears cState to idle and m_nPtzGoTick to -1 so no
		 * delayed stop is pending. It also records the start point and time that sfvOntouch
		 * measures drags from.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if(ifFull && ifControl){
				cState = -1;
				m_nPtzGoTick = -1;
				
				x1 = e.getX();
				y1 = e.getY();
				t1 = System.currentTimeMillis();
				Log.i("info", "playerActivty    onDown :t1="+t1);
			}
			return false;
		}

		/**
		 * A hold sets touchState to SHOWPRESS, which lowers the drag threshold in sfvOntouch, and
		 * moves the reference point to where the hold happened.
		 */
		@Override
		public void onShowPress(MotionEvent e) {
			if(ifFull && ifControl){
				t1 = System.currentTimeMillis();
				x1 = e.getX();
				y1 = e.getY();
				touchState = ACTIOV_SHOWPRESS;
			}
		}

		/**
		 * A single tap toggles the top and bottom bars, which topAndBottomToShow does only in
		 * landscape.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("info", "playerActivity    onSingleTabUp:e="+e.getAction());
			
			topAndBottomToShow();
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap switches between grid and single view, only with more than one channel.
			// ifFull flips right after posting, before the handler runs the switch.
			if(SCREEN_COUNT>1){
				if(ifFull){
					playHandler.sendEmptyMessage(ONE_SCREEN);
					ifFull=false;
				}else{
					playHandler.sendEmptyMessage(FOUR_SCREEN);
					ifFull=true;
					
					CPlayParams tmpParams=CPlayParamsList.get_instance().get_list().get(getViewId());

				}
			}
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("info", "playerActivty    onLongPress:e="+e.getAction());
		}

		/**
		 * Runs after sfvOntouch has handled ACTION_UP and set m_nPtzGoTick to 2, so a fling
		 * lengthens the delay before CPtzThread's stop: 3500 px/s adds 3 ticks, 5 in all, about 1
		 * s. Speeds under 1000 px/s add nothing.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				m_nPtzGoTick += (int) (Math.abs(velocityX) / 1000);
			} else {
				m_nPtzGoTick += (int) (Math.abs(velocityY) / 1000);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Acts only in single view with control on; otherwise every event goes straight to the gesture
	 * detector. PTZ commands use ptzCtrl on longConnect for play_type 0 and PlayerPtz for
	 * play_type 1; other types send nothing.
	 */
	class sfvOntouch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent e) {
			if(ifFull && ifControl){
				switch (e.getAction()) {

				// ACTION_UP sends STOP at once; the tick value set below makes CPtzThread send a
				// second STOP later.
				case MotionEvent.ACTION_UP:
					if (!mIsFirst) {
						mIsFirst = true;
					}
					if(ifFull && ifControl){
						cState = STOP;
						System.out.println("onvif_c2s.ptzCtrl------>"+cState);
						if(myParams.play_type==0){
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, STOP, MOVE_SPEED);
						}else if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,STOP,MOVE_SPEED,0);
						}
						m_nPtzGoTick = 2;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (e.getPointerCount() == 1) {
						// While a zoom (BLOW_UP or SHRINK) is active, one-finger moves are ignored until
						// onDown clears cState.
						if (cState != BLOW_UP && cState != SHRINK) {

							// x1 and y1 are reset after every one-finger move, so x2 and y2
							// measure from the previous move event. t2 counts from t1, which moves
							// only on a press or when certain commands go out.
							float x2 = e.getX() - x1;
							float y2 = e.getY() - y1;
					
							long t2 = System.currentTimeMillis() - t1;

							// The larger offset picks the axis, so a diagonal drag moves the
							// camera on one axis only.
							if (Math.abs(x2) > Math.abs(y2)) {
								
								// Speed test in dp per ms times 10: 3 dp in 5 ms gives 6, at least
								// 5, so the touch counts as a quick move and hold mode ends. A t2
								// of 0 with any movement gives Infinity, which also counts as
								// quick.
								if(Math.abs((x2 / density) / t2 * 10)>=5){	
									touchState = ACTIOV_UNSHOWPRESS;
								}
								if(touchState==ACTIOV_SHOWPRESS){
									// After a press-and-hold, a 2 dp drag starts a move, but only
									// from the idle state -1. A change of direction then needs
									// more than 5 dp and sends STOP before the new direction.
									// Without the hold the threshold is 10 dp.
									if( Math.abs(x2) / density>2&&cState==-1){
										// A finger moving right sends LEFT and one moving left
										// sends RIGHT. Vertically, moving down sends UP and moving
										// up sends DOWN.
										if (x2 > 0) {
											cState = LEFT;
										} else {
											cState = RIGHT;
										}
										x1 = e.getX();
										y1 = e.getY();
										t1 = System.currentTimeMillis();

										if(myParams.play_type==0){
											onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
										}else if(myParams.play_type==1){
											onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
										}
									}else if (Math.abs(x2) / density > 5) {
										// Once a direction is active, a change sends STOP for the
										// old direction first. The same direction sends nothing,
										// so a steady drag costs one command.
										if (x2 > 0) {
											if (cState != LEFT) {
												if(cState!=-1){
													cState = STOP;
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = LEFT;
												x1 = e.getX();
												y1 = e.getY();
												t1 = System.currentTimeMillis();
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
											}
											
										} else if (x2 < 0) {
											if (cState != RIGHT) {
												if(cState!=-1){
													cState = STOP;
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = RIGHT;
												x1 = e.getX();
												y1 = e.getY();
												t1 = System.currentTimeMillis();
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(
															myParams.longConnect, myParams.chl_id, 1,
															cState, MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
												
											}
										}
									}
								}else{
									// Without a hold, one move event must exceed 10 dp, e.g. 24 px
									// at density 2 gives 12 dp. In this branch the reference point
									// and time reset only when a STOP is sent.
									if (Math.abs(x2) / density > 10) {
										if (x2 > 0) {
											if (cState != LEFT) {
												if(cState!=-1){
													cState = STOP;
													x1 = e.getX();
													y1 = e.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = LEFT;
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(myParams.longConnect,
															myParams.chl_id, 1, cState,
															MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
											}
										} else if (x2 < 0) {
											if (cState != RIGHT) {
												if(cState!=-1){
													cState = STOP;
													x1 = e.getX();
													y1 = e.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = RIGHT;
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(myParams.longConnect,
															myParams.chl_id, 1, cState,
															MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
												
											}
										}
									}
								}
								
							} else {
								if(Math.abs(y2/density/t2*10)>=5){
									touchState = ACTIOV_UNSHOWPRESS;
								}
								if(touchState==ACTIOV_SHOWPRESS){
									if(Math.abs(y2) / density>2&&cState==-1){
										if (y2 > 0) {
											cState = UP;
										} else  {
											cState = DOWN;
										}
										x1 = e.getX();
										y1 = e.getY();
										t1 = System.currentTimeMillis();
										if(myParams.play_type==0){
											onvif_c2s.ptzCtrl(
													myParams.longConnect, myParams.chl_id, 1, cState,
													MOVE_SPEED);
										}else if(myParams.play_type==1){
											onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
										}
									}else if (Math.abs(y2) / density > 5) {
										if (y2 > 0) {
											if (cState != UP) {
												if(cState!=-1){
													cState = STOP;
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = UP;
												x1 = e.getX();
												y1 = e.getY();
												t1 = System.currentTimeMillis();
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
												
											}
										} else if (y2 < 0) {
											if (cState != DOWN) {
												if(cState!=-1){
													cState = STOP;
								
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(
																myParams.longConnect, myParams.chl_id, 1,
																cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
													
												}
												cState = DOWN;
												x1 = e.getX();
												y1 = e.getY();
												t1 = System.currentTimeMillis();
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
											}
										}
									}	
								}else{
									if(Math.abs(y2) / density > 10){	
										if (y2 > 0) {
											if (cState != UP) {
												if(cState!=-1){
													cState = STOP;
													x1 = e.getX();
													y1 = e.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = UP;
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(myParams.longConnect,
															myParams.chl_id, 1, cState,
															MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
											}
										} else if (y2 < 0) {
											if (cState != DOWN) {
												if(cState!=-1){
													cState = STOP;
													x1 = e.getX();
													y1 = e.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==0){
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
													}else if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
													}
												}
												cState = DOWN;
												if(myParams.play_type==0){
													onvif_c2s.ptzCtrl(
															myParams.longConnect, myParams.chl_id, 1,
															cState, MOVE_SPEED);
												}else if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
												}
												
											}
										}
									}	
								}
								
							}
							// Reset after every one-finger move, whether or not a command went
							// out.
							x1 = e.getX();
							y1 = e.getY();	
						}
					} else if (e.getPointerCount() == 2) {
						if(ifFull){
							// The first two-finger move records the finger span. Later moves
							// compare against it and send BLOW_UP when wider or SHRINK when narrower.
							// mIsFirst is set back on ACTION_UP, so the next pinch takes a new
							// reference.
							if (mIsFirst != true) {
								mCurrentLength = (float) (Math.sqrt(Math.pow(
										e.getX(0) - e.getX(1), 2)
										+ Math.pow(e.getY(0) - e.getY(1), 2)));
								if (mCurrentLength > mOriginalLength) {
									if(ifControl){
										cState = BLOW_UP;
										if(myParams.play_type==0){
											onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
										}else if(myParams.play_type==1){
											onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
										}
									}
												
								} else if (mCurrentLength < mOriginalLength) {
									cState = SHRINK;
									if(myParams.play_type==0){
										onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, MOVE_SPEED);
									}else if(myParams.play_type==1){
										onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,cState,0x8000,0);
									}
								}
							} 
							else {
								mOriginalLength = (float) (Math.sqrt(Math.pow(
										e.getX(0) - e.getX(1), 2)
										+ Math.pow(e.getY(0) - e.getY(1), 2)));
								mIsFirst = false;
							}
						}
						
						// Two-finger moves are consumed, so the gesture detector never sees a
						// pinch.
						return true;
					}
					break;
				}
			}
			// Everything not returned above, including all events outside PTZ control, feeds the
			// detector for tap, double tap and fling.
			return gestureDetector.onTouchEvent(e);
		}
	}
	// --------------------------------------------------sfv--------------------------------------------------------------------------------------

	private void ChangeSfvWidthAndHeight_land(View v,int position,int m_width,int m_height) {
		// Landscape full view fills the whole area minus a 2 pixel border, without keeping the
		// camera's aspect.
		CPlayParams ipc=CPlayParamsList.get_instance().get_list().get(position);
		
		if(ipc!=null){
			int camera_w=ipc.chl_width;
			int camera_h=ipc.chl_height;
		
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width=m_width-2;
			lp.height=m_height-2;
			v.setLayoutParams(lp);
		}
	}
	/**
	 * Portrait full view keeps the camera's aspect inside a full-width 4:3 area and resizes the
	 * wait container to the surface plus 2 pixels. Wider than 4:3: a 1920x1080 camera in 1080x810
	 * gets width 1078 and height 1078/1.78, about 606. Narrower: the height is m_width over the
	 * ratio, so 1280x1024 (ratio 1.25) gives 864, taller than the 810 area. An unknown size of 0
	 * falls back to the area's own ratio.
	 */
	private void ChangeSfvWidthAndHeight_port(View v,int position,int m_width,int m_height) {
		CPlayParams ipc=CPlayParamsList.get_instance().get_list().get(position);
		
		if(ipc!=null){
			int camera_w=ipc.chl_width;
			int camera_h=ipc.chl_height;
			
			if(camera_w==0||camera_h==0){
				camera_w=m_width;
				camera_h=m_height;
			}
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		
		if((4.0f/3.0f)<(float)camera_w/(float)camera_h){
			lp.width=m_width-2;
			lp.height=(int)(lp.width/((float)camera_w/(float)camera_h));
			toStandFullLl_add_height(lay_wait[position], lp.width+2, lp.height+2);
			v.setLayoutParams(lp);
		}else if((4.0f/3.0f)>(float)camera_w/(float)camera_h){
			lp.width=m_width-2;
			lp.height=(int)((((float)m_width/m_height)/(((float)camera_w/(float)camera_h)))*m_height);
			toStandFullLl_add_height(lay_wait[position], lp.width+2, lp.height+2);
			v.setLayoutParams(lp);
		}else{
			lp.width=m_width-2;
			lp.height=m_height-2;
			v.setLayoutParams(lp);
		}
		}	
	}
	
	private void toStandFullLl_add_height(View v,int m_wifth,int m_height){
		ViewGroup.LayoutParams lp=v.getLayoutParams();
		lp.width=m_wifth;
		lp.height=m_height;
		v.setLayoutParams(lp);
	}
	
	private void ChangeSfvWidthAndHeight_half(View v,int m_width,int m_height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width=m_width-2;
		lp.height=m_height-2;
		v.setLayoutParams(lp);
	}
	
	/**
	 * Half the screen width at 4:3, with the surface 2 pixels smaller: a width of 1080 gives a
	 * 540x405 cell and a 538x403 surface. Padding cells get the container size but their surface
	 * is left as it is.
	 */
	private void toStandHalf(View v,View sfvV,int position) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = (int) (lp.width * 3f / 4f);
		v.setLayoutParams(lp);
		
	
		if(position<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight_half(sfvV, lp.width, lp.height);
		}
	}

	/**
	 * Full screen width at 4:3 for the container, with the surface sized by the camera's aspect.
	 */
	private void toStandFull(View v,View sfvV,int position) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = (int) (lp.width * 3f / 4f);
		v.setLayoutParams(lp);
		if(position<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight_port(sfvV, position,lp.width, lp.height);
		}
	}

	/**
	 * The container takes the whole display, and the surface the same minus the 2 pixel border.
	 */
	private void toLandFull(View v,View sfvV,int position) {
		Log.i("info", "-------land-full------");
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		v.setLayoutParams(lp);
		if(position<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight_land(sfvV, position,lp.width, lp.height);
		}
	}

	/**
	 * Half the display width and half its height per cell.
	 */
	private void toLandHalf(View v,View sfvV,int position) {
		Log.i("info", "-------land-half------");
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = getWindowManager().getDefaultDisplay().getHeight()/2;
		v.setLayoutParams(lp);
		
		if(position<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight_half(sfvV, lp.width, lp.height);
		}
	}

	private void toStandFullVp(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = (int) (lp.width * 3f / 4f);
		v.setLayoutParams(lp);
	}

	private void toLandFullVp(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		v.setLayoutParams(lp);
	}
	

	/**
	 * 切换源, 并操作控件, 更新
	 */


	private void switchChannel(int aid) {
		// Sound follows the selection: the old channel's cell goes silent while its audioStatu
		// stays, and the new channel's saved state is applied. The cell is then highlighted and
		// the icons repaint.
		if(getViewId()!=aid){
			audioChangeToStop(getViewId());
			audioChangeToStart(aid);
		}
		rlToSelect(lay_wait[aid]);
		setViewId(aid);
	}
	
	View.OnClickListener sfvClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int aid = (Integer) v.getTag();
			switchChannel(aid);
		}
	};
	
	/**
	 * The retry button also selects its channel before restarting it.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int aid = (Integer) v.getTag();
			switchChannel(aid);
			sfvStartPlay(aid);
		}
	};
	
	private void topAndBottomToShow(){
		if(ifLand){
			if(llTop.getVisibility()==View.VISIBLE){
				llTop.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.GONE);
			}else{
				llTop.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Clears every cell, padding included, to white, then marks v with talk_gray for a single
	 * camera and background_green otherwise.
	 */
	private void rlToSelect(View v){
		for(int i=0;i<view_count*4;i++){
			lay_wait[i].setBackgroundResource(R.color.white);
		}
		if(SCREEN_COUNT==1){
			v.setBackgroundResource(R.color.talk_gray);
		}else{
			v.setBackgroundResource(R.color.background_green);
		}
	}
	/**
	 * A single camera skips the grid: its cell goes straight to portrait full size and starts, and
	 * ifFull is set without a FOUR_SCREEN message.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		Log.i("info", "-----ifwakelock="+sp.isIfWakeLock());
		//电源锁设置
		if(sp.isIfWakeLock()){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		CPlayParamsList list=CPlayParamsList.get_instance();
		if(list.get_list().size()>0){
			id_view[0].setBackgroundResource(R.color.background_green);
		}
		//如果仅有1个摄像机,直接全屏
		if(list.get_list().size()==1){
			m_lv[0].viewToGone();
			lay_wait[0].setBackgroundResource(R.color.background_green);
			toStandFull(lay_wait[0],views[0],0);
			sfvStartPlay(0);
			ifFull=true;
		}else{// 启动当前分页下的所有摄像机
			// Starts from channel 0 up to the end of the current page; view_id is still 0 after
			// onCreate, so with 6 channels this starts 0 to 3.
			for (int j = 0; j<((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
					: SCREEN_COUNT); j++) {
				sfvStartPlay(j);
			}
		}
	}
	
	
	
	/**
	 * Stops the current page's cells, restores the rotation setting, unregisters the connection
	 * callback and finishes, so leaving the screen ends the activity and onDestroy releases the
	 * connections.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		play_viewpager.removeAllViews();
		for (int j = getView_id() * 4; j<((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
				: SCREEN_COUNT); j++) {
			screens.stop_play(j);
		}
		
		if(viewFlag==0){
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		}
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		finish();
	}

	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// In grid mode position is a page: its cells stop, the new page's cells start and the
			// dot follows. In single view position is a channel: the old one stops, the new one is
			// selected and started, and view_id moves to its page. Sound is not switched here as
			// it is in switchChannel.
			if(!ifFull){
				for (int j = getView_id() * 4; j<((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
						: SCREEN_COUNT); j++) {
					sfvStop(j);
				}
				setView_id(position);
				
				id_viewToShow(position);
				
				for (int j = getView_id() * 4; j<((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
						: SCREEN_COUNT); j++) {
					sfvStartPlay(j);
				}	
			}else{
				if(getViewId()!=position){
					sfvStop(getViewId());
					setViewId(position);
					id_viewToShow(getViewId());
					
					setAllViewId(getViewId());
					rlToSelect(lay_wait[getViewId()]);
					sfvStartPlay(getViewId());
				}
			}
			m_pager_adapter.notifyDataSetChanged();
		}
	}
	// ---------------------横竖屏-------------------------------
	private View[] id_view = new View[32];
	
	/**
	 * Dims the bar backgrounds to alpha 155 of 255 and closes any popup; viewToShow restores 255.
	 */
	private void viewToHide() {
		llTop.setVisibility(View.GONE);
		llTop.getBackground().setAlpha(155);
		linearLayout1.setVisibility(View.GONE);
		play_ll_buttonId.getBackground().setAlpha(155);
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}

	private void viewToShow() {
		llTop.setVisibility(View.VISIBLE);
		llTop.getBackground().setAlpha(255);
		linearLayout1.setVisibility(View.VISIBLE);
		play_ll_buttonId.getBackground().setAlpha(255);
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}

	private void id_viewToShow(int id_v) {
		for (int i = 0; i < SCREEN_COUNT; i++) {
			id_view[i].setBackgroundResource(R.color.gray);
		}
		id_view[id_v].setBackgroundResource(R.color.background_green);
	}
	private void viewToStandHalf() {
		for (int i = 0; i < view_count * 4; i++) {
			toStandHalf(lay_wait[i],views[i],i);
		}
	}

	private void viewToStandFull() {
		for (int i = 0; i < view_count * 4; i++) {
			toStandFull(lay_wait[i],views[i],i);
		}
	}
	/**
	 * The single-index overloads resize only that cell; playHandler uses them after a size report
	 * in single view.
	 */
	private void viewToStandFull(int i) {
		toStandFull(lay_wait[i],views[i],i);
	}
	
	private void viewToLandHalf() {
		for (int i = 0; i < view_count * 4; i++) {
			toLandHalf(lay_wait[i],views[i],i);
		}
	}

	private void viewToLandFull() {
		for (int i = 0; i < view_count * 4; i++) {
			toLandFull(lay_wait[i],views[i],i);
		}
	}
	private void viewToLandFull(int i) {
		toLandFull(lay_wait[i],views[i],i);
	}
	public static Handler playHandler;

	/**
	 * Changed only by onConfigurationChanged, so it stays false until the first orientation change
	 * even if the screen starts in landscape.
	 */
	private boolean ifLand = false;
	
	/**
	 * Landscape hides the bars and sets the full-screen flag; portrait shows them and clears it.
	 * Single view resizes at once, while the grid is resized through playHandler.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewToHide();
			if(ifFull){
				viewToLandFull();
			}else{
				playHandler.sendEmptyMessage(VIEWTOLANDHALF);
			}
			setFullScreen();
			ifLand=true;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewToShow();
			if(ifFull){
				viewToStandFull();
			}else{
				playHandler.sendEmptyMessage(VIEWTOSTANDHALF);
			}
			quitFullScreen();
			ifLand=false;
		}
	}

	private void setFullScreen() {
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the FULLSCREEN bit of the current flags, then drops FORCE_NOT_FULLSCREEN.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	private PopupWindow popupWindow;
	float density;
	private View popView;
	
	DisplayMetrics dm;
	/**
	 * Stream-quality popup for the selected channel: high is checked when rtsp_id equals main_id,
	 * low when it equals sub_id. Choosing the other stream copies its URL, id and frame rate into
	 * the channel and restarts the cell; choosing the active one does nothing. popupWindow is
	 * shared with the watcher popup, so each new popup replaces the reference.
	 */
	private void showPopView() {
		final CPlayParams params=CPlayParamsList.get_instance().get_list().get(getViewId());
		popView = View.inflate(this, R.layout.pop_btn, null);
		RadioGroup playRg=(RadioGroup) popView.findViewById(R.id.play_rg);
		RadioButton rbLow=(RadioButton) popView.findViewById(R.id.play_rb_low);
		RadioButton rbHigh=(RadioButton) popView.findViewById(R.id.play_rb_high);
		
		if(params.rtsp_id==params.main_id){
			rbHigh.setChecked(true);
		}else if(params.rtsp_id==params.sub_id){
			rbLow.setChecked(true);
		}
		
		playRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.play_rb_low:
					if(params.rtsp_id==params.main_id){
						params.rtsp_url=params.substream;
						params.rtsp_id=params.sub_id;
						params.frame_rate=params.sub_frame_rate;
						
						sfvStop(getViewId());
						sfvStartPlay(getViewId());
						popupWindow.dismiss();
					}
					break;
				case R.id.play_rb_high:
					if(params.rtsp_id==params.sub_id){
						params.rtsp_url=params.mainstream;
						params.rtsp_id=params.main_id;
						params.frame_rate=params.main_frame_rate;
						
						sfvStop(getViewId());
						sfvStartPlay(getViewId());
						popupWindow.dismiss();
					}
					break;

				default:
					break;
				}
			}
		});
		
		int [] location=new int[2];
		play_ll_buttonId.getLocationOnScreen(location);
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});

		if (popupWindow.isShowing() != true) {
			if(ifLand){
				// In landscape the popup is shifted 10 dp right of the information button.
				popupWindow.showAsDropDown(player_btn_information, (int)(density*10)+0, 0);
			}else{
				popupWindow.showAsDropDown(player_btn_information, 0,0);
			}
		} else {
			popupWindow.dismiss();
		}
		
	
	}

	
	//---------------------------------------------会话----------------------------------------------
	OnVoiceTalkCallbackListener ctCallback=new OnVoiceTalkCallbackListener() {
		
		// Forwarded to handler as message 100 so the UI changes run on the main thread.
		@Override
		public void OnPlayStatusChanged(int status) {
			Log.i("info", "PlayerActivity      ctCallback    status="+status);
			Message m=new Message();
			m.what=100;
			m.arg1=status;
			
			handler.sendMessage(m);
		}
	};
	
	/**
	 * Runs only when talking is requested and in single view. vv_voice_stop_type0 is called first
	 * and stopToTalk calls vv_voice_start_type0 at its end, so the two stay paired. Type 1 uses
	 * the send size and session from OnAudiosStatusChanged. Types 2 and 4 need a confirmed talk
	 * connection; without one a failure text shows, the connection is reopened, and the user must
	 * press again.
	 */
	private void startToTalk(){
		if(ifTalk&&ifFull){
			Log.i("info", "PlayerActivity    startToTalk");
			CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
			ct.vv_voice_stop_type0();
			if(myParams.ifp2ptalk==1){
				ct.vv_voice_start_type1(myParams.sendSize, myParams.playHandler);
			}else if((myParams.ifp2ptalk==2)||(myParams.ifp2ptalk==4)){
				if(myParams.ifTalk&&myParams.longTalk>0){
					myTalkType=myParams.ifp2ptalk;
					if(myParams.ifp2ptalk==4){
						ct.setPlaySend(false);
						ct.setPlayWrite(true);
					}
					ct.vv_voicetalk_start(myParams.longTalk, myParams.chl_id,myParams.user,myParams.pass);
				}else if((!myParams.ifTalk)||(myParams.longTalk==0)){
					play_text_speak.setText(getString(R.string.talkback_fail));
					myParams.longTalk=onvif_c2s.createConnect(myParams.dev_id, myParams.user,
							myParams.pass);
				}
			}
		}
	}
	
	/**
	 * Mirrors startToTalk for the same talk types, then always calls vv_voice_start_type0 and
	 * clears ifTalk.
	 */
	private void stopToTalk(){
		if(ifTalk&&ifFull){
			Log.i("info", "PlayerActivity    stopToTalk");
			CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
			if(myParams.ifp2ptalk==1){
				ct.vv_voice_stop_type1();
			}else if((myParams.ifp2ptalk==2)||(myParams.ifp2ptalk==4)){
				if(myParams.ifTalk){
					ct.vv_voicetalk_stop();
					if(myParams.ifp2ptalk==4){
						ct.setPlaySend(true);
						ct.setPlayWrite(true);
						play_talk_btn.setOnTouchListener(null);
					}else{
						player_imageButton_speak.setImageResource(R.drawable.png_mike_white_close);
					}
				}
			}
			ct.vv_voice_start_type0();
			ifTalk=false;
		}
	}

	
	/**
	 * Acts only for channels with a talk type whose talk connection is confirmed (ifTalk in
	 * CPlayParams). For type 2 the mike button toggles, so a second press stops. Type 4 opens the
	 * talk panel in place of the button bar. The activity's ifTalk is set before startToTalk,
	 * which returns early without it.
	 */
	private void talkLlToVisible(){
		CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
		if(myParams.ifp2ptalk!=0){
			if(myParams.ifTalk)	{
				stopToChangeViewpager();
				if(myParams.ifp2ptalk==2){
					if(ifTalk){
						stopToTalk();
						return;
					}else{
						talkPb.setVisibility(View.VISIBLE);
						player_imageButton_speak.setVisibility(View.GONE);
					}
				}else if(myParams.ifp2ptalk==4){
					play_talk_ll.setVisibility(View.VISIBLE);
					play_ll_buttonId.setVisibility(View.GONE);
					play_text_speak.setText(getResources().getString(R.string.ctalk_connecting));
				}
				ifTalk=true;
				startToTalk();
			}			
		}	
	}
	
	/**
	 * Swiping is re-enabled only with more than one channel.
	 */
	private void talkLlToGone(){
		play_talk_ll.setVisibility(View.GONE);
		play_ll_buttonId.setVisibility(View.VISIBLE);
		stopToTalk();
		ifTalk=false;
		if(SCREEN_COUNT>1){
			startToChangeViewpager();
		}
	}
	
	private void setTalkStatus(int talk_type,boolean ifCanTalk){
		player_imageButton_speak.setVisibility(View.VISIBLE);
		if((talk_type==2)&&(ifTalk)){
			player_imageButton_speak.setImageResource(R.drawable.png_mike_white);
		}else{
			player_imageButton_speak.setImageResource(R.drawable.png_mike_white_close);
		}
	}
	
	/**
	 * Talk is offered only in single view.
	 */
	View.OnClickListener TalkClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(ifFull){
				talkLlToVisible();
			}	
		}
	};

	/**
	 * Releases the connections opened here under the same conditions that created them:
	 * longConnect for cloud channels with play_type 0 (GetWidthAndHeight) and longTalk for talk
	 * types 1, 2 and 4 (handler message 0 and startToTalk).
	 */
	@Override
	protected void onDestroy() {
		myAudioPlayer.AudioPlayStop();
		ct.vv_voice_stop_anyway();
		// The PTZ thread of a control left on ends with the screen.
		m_bTerminated = true;
		for(int i=0;i<CPlayParamsList.get_instance().get_list().size();i++){
			CPlayParams tmpParams=CPlayParamsList.get_instance().get_list().get(i);
			if((tmpParams.longConnect!=0)&&(tmpParams.cloudId==1)&&(tmpParams.play_type==0)){
				onvif_c2s.releaseConnect(tmpParams.longConnect);
			}
			if((tmpParams.longTalk!=0)&&((tmpParams.ifp2ptalk==2)||(tmpParams.ifp2ptalk==1)||(tmpParams.ifp2ptalk==4))){
				onvif_c2s.releaseConnect(tmpParams.longTalk);
			}
		}
		if(isSnap){
			MainActivity.mainHandler.sendEmptyMessage(MainActivity.NOTIF_ADAPTER);
		}
		super.onDestroy();
	}
	
	/**
	 * Push-to-talk for type 4: pressing calls ct.setPlaySend(true) and setPlayWrite(false), and
	 * lifting sets the reverse. Returning true keeps the whole touch sequence on this view.
	 */
	View.OnTouchListener BottomTouch=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(myTalkType==4){
					play_talk_btn.setBackgroundResource(R.color.talk_green);
					ct.setPlaySend(true);
					ct.setPlayWrite(false);
					play_text_speak.setText(getResources().getString(R.string.stop_talk));
				}
				
				break;
			case MotionEvent.ACTION_UP:
			if(myTalkType==4){
				play_talk_btn.setBackgroundResource(R.color.talk_gray);
				ct.setPlaySend(false);
				ct.setPlayWrite(true);
				play_text_speak.setText(getResources().getString(R.string.press_to_talk));
			}
				break;

			default:
				break;
			}
			return true;
		}
	};
	
	// ---------------------------------------------信息-------------------------------------------------------------------
	private TextView play_text_info;
	private ScrollView play_sc;
	
	View.OnClickListener BtnInformationClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showPopView();
		}
	};
	
	//-------------------------------------预置位设置--------------------------------------------------------------
	long t1=0;
	float x1=0, y1=0;
	int speed1 =0;
	/**
	 * Last PTZ command sent: -1 when idle, otherwise one of STOP, UP, DOWN, RIGHT, LEFT, BLOW_UP
	 * or SHRINK.
	 */
	int cState = -1;
	/**
	 * SHOWPRESS after a hold, UNSHOWPRESS after a quick move. onDown does not reset it, so the
	 * value carries into the next touch until one of those sets it again.
	 */
	int touchState=-1;	
	/**
	 * Written by the touch handlers and counted down by CPtzThread.
	 */
	int     m_nPtzGoTick = 0;
	volatile boolean  m_bTerminated = false;
	private static final int LEFT = 4;
	private static final int RIGHT = 3;
	private static final int DOWN = 2;
	private static final int UP = 1;
	private static final int STOP = 0;
	private static final int BLOW_UP = 5;
	private static final int SHRINK = 6;
	/**
	 * Passed to ptzCtrl for every command, but to PlayerPtz only with STOP; PlayerPtz moves pass
	 * 0x8000 instead.
	 */
	private static final int MOVE_SPEED = 60;
	private static final int CIRCLR_COUNT = 1;
	private float mOriginalLength;
	private float mCurrentLength;
	/**
	 * True until the first two-finger move of a pinch takes the reference span.
	 */
	private boolean mIsFirst = true;
	/**
	 * Command codes for PlayerPtz: SET and MOVE_TO pairs for the watcher slots and the preset, and
	 * two cruise commands.
	 */
	private static final int SET_WATCHER = 10;
	private static final int MOVE_TO_WATCHER = 11;
	private static final int SET_PRESET = 13;
	private static final int MOVE_TO_PRESET = 14;
	private static final int CRUISE_LEFT_RIGHT = 20;
	private static final int CRUIES_UP_DOWN = 21;
	private static final int ACTIOV_SHOWPRESS = 30;
	private static final int ACTIOV_UNSHOWPRESS = 31;
	/**
	 * Ids of the six slots in the watcher popup; they also go into the snapshot file names and
	 * into message arg1.
	 */
	private static final int WATCHER0 = 110;
	private static final int WATCHER1 = 111;
	private static final int WATCHER2 = 112;
	private static final int WATCHER3 = 113;
	private static final int WATCHER4 = 114;
	private static final int WATCHER5 = 115;
	private ImageButton btn_yuzhiwei;
	private ImageView watcher_iv_0, watcher_tv_0, watcher_iv_1, watcher_tv_1,watcher_iv_2, watcher_tv_2 ;
	private ImageView watcher_iv_3, watcher_tv_3, watcher_iv_4, watcher_tv_4,watcher_iv_5, watcher_tv_5 ;
	private LinearLayout watcher_la_0,watcher_la_1,watcher_la_2,watcher_la_3,watcher_la_4,watcher_la_5;
	/**
	 * Background loop that ends a PTZ move after the finger lifts. It polls every 200 ms. A
	 * positive m_nPtzGoTick counts down. Reaching 0 sends one stop command and drops the value to
	 * -1, so the stop is not repeated. -1, set by onDown, means no stop is pending. Example:
	 * ACTION_UP sets 2, so the stop goes out about 400 ms after release. The loop runs until
	 * stopControl or onDestroy sets m_bTerminated, or until startControl has started a newer
	 * thread (control turned off and on within one 200 ms sleep).
	 */
	class CPtzThread implements Runnable{

		@Override
		public void run() {	
			while (!m_bTerminated && m_PtzThread == Thread.currentThread()){
				if(m_nPtzGoTick > 0){
					m_nPtzGoTick--;
				} else if (m_nPtzGoTick == 0){
					m_nPtzGoTick--;
					
					cState = STOP;
						if(myParams.play_type==0){
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, STOP, MOVE_SPEED);
						}else if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id,STOP,MOVE_SPEED,0);
						}
					}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	View.OnClickListener btnYuzhiweiClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showPopWatcher();
		}
	};
	
	/**
	 * Tapping a slot moves the camera there, slot 0 with MOVE_TO_PRESET and the others with
	 * MOVE_TO_WATCHER, then closes the popup.
	 */
	View.OnClickListener imgWatcherClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int myWatcher = getWatcher(v);
			if (0 != myWatcher)
				{
					if(myWatcher == WATCHER0)
					{
						setWatcher(myWatcher, MOVE_TO_PRESET);	
					}
					else
					{
						setWatcher(myWatcher, MOVE_TO_WATCHER);					
					}
					if(null != popupWindow)
					popupWindow.dismiss();
				}
		}
	};
	
	/**
	 * Tapping a slot's label stores the current position. The thumbnail capture starts first on
	 * its own thread and the SET command goes out right after. The popup stays open so
	 * CATCH_WATCHER_PIC can refresh the image.
	 */
	View.OnClickListener textWatcherClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int myWatcher = getWatcher(v);
			if (0 != myWatcher)
				{
					doWatcherScreen(getWatcherPath(myWatcher),myWatcher);		
					if(myWatcher == WATCHER0)
					{
						setWatcher(myWatcher, SET_PRESET);	
					}
					else
					{
						setWatcher(myWatcher, SET_WATCHER);					
					}
				}
		}
	};
	
	/**
	 * The cruise buttons send CRUISE_LEFT_RIGHT or CRUIES_UP_DOWN through doPreset; any other view
	 * sends nothing.
	 */
	View.OnClickListener presetClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int myPreset = 0;
			switch (v.getId())
			{
				case R.id.btn_up_and_down:
					myPreset = CRUIES_UP_DOWN;
					
					break;
				case R.id.btn_right_and_left:
					myPreset = CRUISE_LEFT_RIGHT;
					
					break;
				default:
					break;
			}
			if(0 != myPreset)
				doPreset(myPreset);
			else
				return;
			
		}
	};
	/**
	 * Builds the watcher popup; in landscape it is shifted 44 dp left of the button.
	 */
	private void showPopWatcher() {
		popView = View.inflate(this, R.layout.pop_set_watcher, null);
		initPopWatcher();
		int[] location = new int[2];
		btn_yuzhiwei.getLocationOnScreen(location);

		getWindowManager().getDefaultDisplay().getMetrics(dm);


		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});

		if (popupWindow.isShowing() != true) {
			if(ifLand){
				popupWindow.showAsDropDown(btn_yuzhiwei, 0-(int)(density*44), 0);
			}else{
				popupWindow.showAsDropDown(btn_yuzhiwei, 0, 0);
			}
		} else {
			popupWindow.dismiss();
		}
	}


	private void dismissPop(){
		if(popupWindow!=null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	
	private void initPopWatcher()
	{
		if(null != popView){
		watcher_iv_0 = (ImageView)popView.findViewById(R.id.watcher_iv_0);
		watcher_tv_0 = (ImageView)popView.findViewById(R.id.watcher_tv_0);
		watcher_iv_1 = (ImageView)popView.findViewById(R.id.watcher_iv_1);
		watcher_tv_1 = (ImageView)popView.findViewById(R.id.watcher_tv_1);
		watcher_iv_2 = (ImageView)popView.findViewById(R.id.watcher_iv_2);
		watcher_tv_2 = (ImageView)popView.findViewById(R.id.watcher_tv_2);
		watcher_iv_3 = (ImageView)popView.findViewById(R.id.watcher_iv_3);
		watcher_tv_3 = (ImageView)popView.findViewById(R.id.watcher_tv_3);
		watcher_iv_4 = (ImageView)popView.findViewById(R.id.watcher_iv_4);
		watcher_tv_4 = (ImageView)popView.findViewById(R.id.watcher_tv_4);
		watcher_iv_5 = (ImageView)popView.findViewById(R.id.watcher_iv_5);
		watcher_tv_5 = (ImageView)popView.findViewById(R.id.watcher_tv_5);
		watcher_la_0 = (LinearLayout)popView.findViewById(R.id.watcher_la_0);
		watcher_la_1 = (LinearLayout)popView.findViewById(R.id.watcher_la_1);
		watcher_la_2 = (LinearLayout)popView.findViewById(R.id.watcher_la_2);
		watcher_la_3 = (LinearLayout)popView.findViewById(R.id.watcher_la_3);
		watcher_la_4 = (LinearLayout)popView.findViewById(R.id.watcher_la_4);
		watcher_la_5 = (LinearLayout)popView.findViewById(R.id.watcher_la_5);
		watcher_la_1.setOnClickListener(imgWatcherClick);
		watcher_la_2.setOnClickListener(imgWatcherClick);
		watcher_la_3.setOnClickListener(imgWatcherClick);
		watcher_la_4.setOnClickListener(imgWatcherClick);
		watcher_la_5.setOnClickListener(imgWatcherClick);
		watcher_la_0.setOnClickListener(imgWatcherClick);
		watcher_tv_0.setOnClickListener(textWatcherClick);
		watcher_tv_1.setOnClickListener(textWatcherClick);
		watcher_tv_2.setOnClickListener(textWatcherClick);
		watcher_tv_3.setOnClickListener(textWatcherClick);
		watcher_tv_4.setOnClickListener(textWatcherClick);
		watcher_tv_5.setOnClickListener(textWatcherClick);
		// The thumbnails stay on screen, so they are kept apart from the field bm, which
		// cancleImportDialog recycles.
		Bitmap bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER0), 64, 48);
		// A slot without a snapshot file gets a null thumbnail and keeps the layout's image.
		if (bm != null)
		{
			watcher_iv_0.setImageBitmap(bm);
		}
		bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER1), 64, 48);
		if (bm != null)
		{
			watcher_iv_1.setImageBitmap(bm);
		}
		bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER2), 64, 48);
		if (bm != null)
		{
			watcher_iv_2.setImageBitmap(bm);
		}
		bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER3), 64, 48);
		if (bm != null)
		{
			watcher_iv_3.setImageBitmap(bm);
		}
		bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER4), 64, 48);
		if (bm != null)
		{
			watcher_iv_4.setImageBitmap(bm);
		}
		bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER5), 64, 48);
		if (bm != null)
		{
			watcher_iv_5.setImageBitmap(bm);
		}
		}
	}
	
	private String getWatcherPath(int index)
	{
		CPlayParams myParams=CPlayParamsList.get_instance().get_list().get(viewId);
		// Plain string concatenation: dev_id "cam", chl_id 0 and WATCHER3 give cam0113_jpg.jpg in
		// the capture folder. The slot ids are always three digits.
		return cft.getCatchPicturePath() + myParams.dev_id+myParams.chl_id+index+"_jpg.jpg";
	}
	
	/**
	 * The image, label and row of a slot all map to the same WATCHER id; any other view gives 0,
	 * which callers ignore.
	 */
	private int getWatcher(View v){
		int myWatcher = 0;
		switch (v.getId())
		{
			case R.id.watcher_la_0:
			case R.id.watcher_iv_0:
			case R.id.watcher_tv_0:
				myWatcher = WATCHER0;
				break;
			case R.id.watcher_la_1:
			case R.id.watcher_iv_1:
			case R.id.watcher_tv_1:
				myWatcher = WATCHER1;
				break;
			case R.id.watcher_la_2:
			case R.id.watcher_iv_2:
			case R.id.watcher_tv_2:
				myWatcher = WATCHER2;
				break;
			case R.id.watcher_la_3:
			case R.id.watcher_iv_3:
			case R.id.watcher_tv_3:
				myWatcher = WATCHER3;
				break;
			case R.id.watcher_la_4:
			case R.id.watcher_iv_4:
			case R.id.watcher_tv_4:
				myWatcher = WATCHER4;
				break;
			case R.id.watcher_la_5:
			case R.id.watcher_iv_5:
			case R.id.watcher_tv_5:
				myWatcher = WATCHER5;
				break;
			default:
				break;
		}
		return myWatcher;
	}
	
	/**
	 * Captures the selected channel into picName on a worker thread. Success posts
	 * CATCH_WATCHER_PIC with the slot; failure reaches playHandler as 4002 through doGetBitmap,
	 * which also closes the wait dialog.
	 */
	private void doWatcherScreen(String picName,int index)
	{
		if(cft.IsCanUseSdCard())
		{
			showWaitDialog();
	
			if (TextUtils.isEmpty(picName))
				return;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(doGetBitmap(320, picName))
					{
						Message m = new Message();
						m.what = CATCH_WATCHER_PIC;
						m.arg1 = index;
						m.obj = picName;
						handler.sendMessage(m);
					}
				}
			}).start();					
		}else
		{
			showMessage(getResources().getString(R.string.sdcard_not_use));
		}		
	}
	
	/**
	 * Slot numbers 1 to 5 are sent to the camera; WATCHER0 also maps to 1 and is told apart by its
	 * PRESET command. The command goes through PlayerPtz whatever the play_type, for the channel
	 * in viewId.
	 */
	private void setWatcher(int iWatch, int command)
	{		
		CPlayParams cp=CPlayParamsList.get_instance().get_list().get(viewId);
		if (null != cp)
		{
			int watcher = 0;
			switch (iWatch)
			{
			case WATCHER0:
				watcher = 1;
				break;
			case WATCHER1:
				watcher = 1;
				break;
			case WATCHER2:
				watcher = 2;
				break;
			case WATCHER3:
				watcher = 3;
				break;
			case WATCHER4:
				watcher = 4;
				break;
			case WATCHER5:
				watcher = 5;
				break;
			default:
				break;
			}
			if(0 != watcher)
			{
				onvif_c2s.PlayerPtz(cp.dev_id,cp.chl_id,cp.rtsp_id,command,watcher,0);
			}
		}
	}
	
	private void doPreset(int command)
	{
		CPlayParams cp=CPlayParamsList.get_instance().get_list().get(viewId);
		if (null!=cp)
		{
			// Same call as setWatcher, with 0 as the value and 1 as the last argument.
			onvif_c2s.PlayerPtz(cp.dev_id,cp.chl_id,cp.rtsp_id,command,0,1);
		}
	}

	/**
	 * Set by get_cam_pic and read in onDestroy.
	 */
	boolean isSnap=false;
}
