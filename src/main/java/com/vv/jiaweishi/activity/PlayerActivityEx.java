/*
 * Plays every stream in CPlayParamsList inside one CViewPager. The first view_count pages are
 * four-cell grids, built only when there is more than one stream, and each later page holds a
 * single stream. The activity drives CPlayerScreensEx through setPlayFlag, start_play and
 * stop_play. The library reports back through the OnPlayerCallbackListener methods at the end,
 * which pass UI work to playHandler or handler as messages. The fields viewId (selected stream),
 * view_id (current grid page), ifFull (single page shown) and ifLand (landscape) are read by the
 * listeners and handlers to choose which arrays and layouts a call touches. On the single page the
 * user can pan or zoom the picture, drive pan-tilt by dragging, talk back, take snapshots, record,
 * store presets and run timed cruises; onStop tears these down, and onPause finishes the activity.
 */
package com.vv.jiaweishi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.vv.jiaweishi.play_tool.CPlayerScreensEx;
import com.vv.jiaweishi.play_tool.CViewPager;
import com.vv.jiaweishi.play_tool.LinnerlayoutView;
import com.vv.jiaweishi.play_tool.MyPagerAdapter;
import com.vv.jiaweishi.play_tool.OneScreen;
import com.vv.jiaweishi.play_tool.SfvView;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.ErrorToastUtils;
import com.vv.jiaweishi.utils.FileUtils;
import com.vv.jiaweishi.utils.GetThumbnailsUtils;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.utils.ToastUtils;
import com.vv.jiaweishi.view.cams.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vv.android.libonvif.CCStreamStatParams;
import vv.android.libonvif.CCommonParams;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.playlib.CTalk;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.OnVoiceTalkCallbackListener;
import vv.playlib.render.display_point;
import vv.playlib.vvaudioplay;

/**
 * Implements OnPlayerCallbackListener because onCreate passes this to CPlayerScreensEx, which then
 * reports play status, resolution, audio state and capture readiness through the overrides at the
 * end of the class.
 */
public class PlayerActivityEx extends BaseActivity implements OnPlayerCallbackListener {

	private static final String TAG = PlayerActivityEx.class.getSimpleName();
	/**
	 * Grid pages, one per four streams; filled only when SCREEN_COUNT is above 1.
	 */
	private LinnerlayoutView[] fourScreen;// 四分屏
	/**
	 * Grid cell views indexed by stream slot, view_count * 4 long so the last page still has four
	 * cells; they stay null for a single stream because only the SCREEN_COUNT > 1 branch of
	 * onCreate fills them.
	 */
	private GLSurfaceView[] views;//
	private RelativeLayout[] lay_wait;//
	private ProgressBar[] pbr_wait;//
	private SfvView[] sfvv;//
	private Button[] btns;// 按钮名字开始播放

	/**
	 * Single-page views with the same slot indexing as the grid arrays, built for any stream
	 * count; only slots below SCREEN_COUNT are added to the pager.
	 */
	private OneScreen[] oneSc;// 单个播放
	private GLSurfaceView[] views2;//
	private RelativeLayout[] lay_wait2;//
	private ProgressBar[] pbr_wait2;//
	private SfvView[] sfvv2;//
	private Button[] btns2;// 按钮名字开始播放

	private LinearLayout llTop;
	private LinearLayout linearLayout1;
	private ScrollView play_sc;
	private TextView play_text_info;
	private LinearLayout play_ll_viewId;
	private LinearLayout play_ll_buttonId;
	private TextView textNowSpeed;
	private TextView textAllFlow;
	private LinearLayout linearLayoutSpeed;

	/**
	 * Holds the grid pages first and the single pages after them, so stream k sits at position
	 * view_count + k when there are several streams.
	 */
	private CViewPager play_viewpager_4;// 四分屏

	private MyPagerAdapter m_pager_adapter;

	/**
	 * Number of streams, fixed in onCreate from the size of CPlayParamsList.
	 */
	private int SCREEN_COUNT = 1;
	/**
	 * Grid page count, SCREEN_COUNT divided by four and rounded up.
	 */
	private int view_count = 1;
	/**
	 * Grid page shown or last shown; ONE_SCREEN returns the pager to it, and setAllViewId keeps it
	 * pointing at the page holding the selected stream.
	 */
	private int view_id = 0;
	/**
	 * Selected stream slot; change it through setViewId so the cached params and the sound and
	 * mike icons follow.
	 */
	private int viewId = 0;
	/**
	 * playHandler codes: FOUR_SCREEN opens the selected stream's single page and ONE_SCREEN goes
	 * back to its grid page.
	 */
	public static final int FOUR_SCREEN = 2000;
	public static final int ONE_SCREEN = 2001;
	public static final int TIMER_CANCEL = 1000;
	static final int GET_CAM_PICTURE = 3010;
	/**
	 * touchState values. onShowPress sets SHOWPRESS after the finger rests, and a fast move sets
	 * UNSHOWPRESS; the value chooses the drag thresholds in sfvOntouch and carries over between
	 * gestures until one of these sets it again.
	 */
	private static final int ACTIOV_SHOWPRESS = 30;
	private static final int ACTIOV_UNSHOWPRESS = 31;
	/**
	 * Speed sent with each pan-tilt command; sfvOntouch also derives its drag thresholds from it
	 * by integer division: 60/30 = 2, 60/12 = 5 and 60/6 = 10 dp.
	 */
	private static final int MOVE_SPEED = 60;
	/**
	 * Command ids passed to doControl as toState; STOP (0) ends the running motion.
	 */
	private static final int LEFT = 4;
	private static final int RIGHT = 3;
	private static final int UP = 1;
	private static final int DOWN = 2;
	private static final int STOP = 0;
	private static final int BLOW_UP = 5;
	private static final int SHRINK = 6;
	private CPlayerScreensEx screens = null;
	/**
	 * True while a single-stream page is shown. onResume sets it for a lone stream; with several
	 * streams onDoubleTap and the FOUR_SCREEN and ONE_SCREEN cases switch it.
	 */
	private boolean ifFull = false;
	List<View> viewList = new ArrayList<View>();
	/**
	 * Page indicator dots, one per stream; onCreate indexes this by stream slot, so at most 32
	 * streams fit.
	 */
	private View[] id_view = new View[32];
	private ScaleGestureDetector myScaleGesture;
	private GestureDetector gestureDetector;

	/**
	 * Layout messages; each one resizes the grid or single views on the main thread through the
	 * playHandler switch.
	 */
	public static final int VIEWTOSTANDHALF = 3000;
	public static final int VIEWTOSTANDFULL = 3001;
	public static final int VIEWTOLANDHALF = 3002;
	public static final int VIEWTOLANDFULL = 3003;
	static final int START_CONTROL = 3004;
	static final int AUDIO_STATUS = 3005;
	static final int SAVE_OK = 3006;
	static final int CATCH_PICTURE_FAIL = 3007;
	static final int SHOW_PIC_DIALOG = 3008;
	static final int UPDATE_DEBUG_INFO = 3009;

	/**
	 * Auto-rotate setting read in onCreate; 0 means onCreate switched rotation on and onPause
	 * switches it off again.
	 */
	int viewFlag = 0;

	/**
	 * Set by onConfigurationChanged; picks the landscape layouts, hides the flow readout and
	 * shifts popup offsets.
	 */
	private boolean ifLand = false;
	private ImageButton player_btn_information = null;
	/**
	 * True while drags and pinches drive pan-tilt; startControl and stopControl switch digital
	 * zoom off and on with it.
	 */
	private boolean ifControl = false;
	/**
	 * True while a talk-back session is requested or running for the selected stream; stopToTalk
	 * and a failed type-2 start clear it.
	 */
	private boolean ifTalk = false;

	CJpgFileTool cft = CJpgFileTool.getInstance();
	vvaudioplay myAudioPlayer = null;
	boolean isSnap = false;
	ImageLoader m_imageLoader = null;
	/**
	 * Params of the selected stream, cached by setViewId for the record button and the flow timer.
	 */
	CPlayParams myCPlayParams = null;

	boolean m_bTerminated = true;

	/**
	 * Fling total in thousands of pixels per second. onDown resets it to -1, onFling adds to it,
	 * and it is set to 2 when a control drag ends.
	 */
	int m_nPtzGoTick = -1;

	private Button play_talk_gone;
	private TextView play_text_speak;

	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	CTalk ct;
	private SaveParammeter sp;

	private Context myContext = null;

	public int getViewId() {
		return viewId;
	}

	/**
	 * Changing the selected stream also refreshes the bottom bar: the sound icon follows ifAudio
	 * and audioStatu, and the mike icon follows the talk state.
	 */
	public void setViewId(int viewId) {
		this.viewId = viewId;
		myCPlayParams = CPlayParamsList.get_instance().get_list().get(viewId);
		if (myCPlayParams != null) {
			// 音频逻辑
			if (myCPlayParams.ifAudio == 1) {
				audioToSpeak();
			} else {
				audioToNospeak();
			}
			// Runs after the ifAudio branch, so a stream whose sound is on ends with the white
			// icon.
			if (myCPlayParams.audioStatu == 1) {
				audioTospeaking();
			}
			// 对讲状态
			setTalkStatus(myCPlayParams.ifp2ptalk,
					myCPlayParams.ifTalk);
		}
	}

	public int getView_id() {
		return view_id;
	}

	public void setView_id(int view_id) {
		this.view_id = view_id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Both page sets are built before the pager adapter and CPlayerScreensEx, because the
		// adapter needs the complete viewList and the screens need every slot's surfaces.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_4);
		myContext = this;

		myAudioPlayer = vvaudioplay.getInstance();
		m_imageLoader = ImageLoader.getInstance(this);
		sp = SaveParammeter.getInstance(this);

		llTop = (LinearLayout) findViewById(R.id.ll_top);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		play_ll_viewId = (LinearLayout) findViewById(R.id.play_ll_viewId);
		play_ll_buttonId = (LinearLayout) findViewById(R.id.play_ll_buttonId);
		player_btn_information = (ImageButton) findViewById(R.id.player_btn_information);
		player_btn_information.setOnClickListener(BtnInformationClick);

		// Each indicator dot is 8 by 8 pixels with a 2-pixel margin.
		LinearLayout.LayoutParams iv_viewpl = new LinearLayout.LayoutParams(8, 8);
		iv_viewpl.setMargins(2, 2, 2, 2);

		player_ImageButton_control = (ImageButton) findViewById(R.id.player_ImageButton_control);
		player_ImageButton_control.setOnClickListener(BtnControlClick);

		player_ImageButton_sound = (ImageButton) findViewById(R.id.player_ImageButton_sound);
		player_ImageButton_sound.setOnClickListener(BtnAudioClick);

		// Talk results come back through ctCallback and reach handler as message 100.
		ct = CTalk.getInstance();
		ct.setCtCallback(ctCallback);
		ct.vv_voice_start_type0();
		player_imageButton_speak = (ImageButton) findViewById(R.id.player_imageButton_speak);
		player_imageButton_speak.setOnClickListener(TalkClick);
		play_talk_ll = (LinearLayout) findViewById(R.id.play_talk_ll);
		play_talk_btn = (LinearLayout) findViewById(R.id.play_talk_btn);
		play_talk_gone = (Button) findViewById(R.id.play_talk_gone);
		play_talk_gone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				talkLlToGone();
			}
		});
		play_text_speak = (TextView) findViewById(R.id.play_text_speak);
		talkPb = (ProgressBar) findViewById(R.id.play_talk_pb);

		player_ImageButton_camera = (ImageButton) findViewById(R.id.player_ImageButton_camera);
		player_ImageButton_camera.setOnClickListener(BtnPhotoClick);
		btn_yuzhiwei = (ImageButton) findViewById(R.id.btn_yuzhiwei);
		btn_yuzhiwei.setOnClickListener(btnYuzhiweiClick);
		btnRightAndLeft = (ImageButton) findViewById(R.id.btn_right_and_left);
		btnRightAndLeft.setOnClickListener(presetClick);
		btnUpAndDown = (ImageButton) findViewById(R.id.btn_up_and_down);
		btnUpAndDown.setOnClickListener(presetClick);
		btnVideo = (ImageButton) findViewById(R.id.player_ImageButton_camera2);
		btnVideo.setOnClickListener(videoClick);
		record_text = (TextView) findViewById(R.id.record_text);
		record_text.setVisibility(View.GONE);

		linearLayoutSpeed = (LinearLayout) findViewById(R.id.linear_speed);
		textNowSpeed = (TextView) findViewById(R.id.now_speed);
		textAllFlow = (TextView) findViewById(R.id.all_flow);

		// setViewId(0) below reads entry 0, so the list must hold at least one stream.
		SCREEN_COUNT = CPlayParamsList.get_instance().get_list().size();

		// Rounds up: 5 streams give 1 + 1 = 2 grid pages, 8 give 2, and 1 gives 1.
		view_count = SCREEN_COUNT / 4 + (SCREEN_COUNT % 4 == 0 ? 0 : 1);

		// 四分屏页
		fourScreen = new LinnerlayoutView[view_count]; 
		// 四分屏
		views = new GLSurfaceView[view_count * 4]; 
		lay_wait = new RelativeLayout[view_count * 4]; 
		pbr_wait = new ProgressBar[view_count * 4]; 
		sfvv = new SfvView[view_count * 4]; 
		btns = new Button[view_count * 4]; 
		// 单一屏
		oneSc = new OneScreen[view_count * 4]; 
		views2 = new GLSurfaceView[view_count * 4]; 
		lay_wait2 = new RelativeLayout[view_count * 4]; 
		pbr_wait2 = new ProgressBar[view_count * 4]; 
		sfvv2 = new SfvView[view_count * 4]; 
		btns2 = new Button[view_count * 4]; 
		// Allows one automatic restart per slot; see OnPlayStatusChanged.
		ifAgain = new boolean[view_count * 4];
		// Last status reported for each slot, 0 before any report and -1 when there is no video;
		// onStop sends a pan-tilt stop only to slots at 1.
		ifPlayOk = new int[view_count * 4];

		if (SCREEN_COUNT > 1) {// 如果超过1个视频,进行这一步
			for (int i = 0; i < view_count; i++) {
				fourScreen[i] = new LinnerlayoutView(PlayerActivityEx.this); 
				// Page i owns slots i*4 to i*4+3. Slots past the last stream still fill their cell
				// so every page keeps four cells, but they get no tag or listeners.
				for (int j = (i * 4); j < ((i + 1) * 4); j++) { 
					sfvv[j] = new SfvView(PlayerActivityEx.this); 
					lay_wait[j] = sfvv[j].getRl(); 
					views[j] = sfvv[j].getSfv(); 
					pbr_wait[j] = sfvv[j].getPb(); 
					btns[j] = sfvv[j].getBtn(); 
					ifAgain[j] = true;
					ifPlayOk[j] = 0;

					if (j < SCREEN_COUNT) { // 一个LinnerlayoutView中有若干个 SfvView , 并且为每个 SFV 加上了一些属性
						views[j].setTag(j); // tag 属性 , 一个整数
						views[j].setOnClickListener(sfvClick);
						views[j].setOnTouchListener(new sfvOntouch());
						btns[j].setTag(j);
						btns[j].setOnClickListener(btnClick);
						// The retry button stays hidden until a play attempt fails.
						btns[j].setVisibility(View.GONE);
					}

					// Cells are half the display width at 4:3, e.g. 540 x 405 on a display 1080
					// pixels wide.
					toStandHalf(lay_wait[j], views[j], j); 
					// 把子View 加入到自己的内部
					fourScreen[i].addRl(j , sfvv[j]);
				}
				// Grid pages go in first, so grid page i is pager position i.
				viewList.add(fourScreen[i]);
			}
		}

		// 创建单一屏
		for (int i = 0; i < view_count; i++) {
			for (int j = (i * 4); j < ((i + 1) * 4); j++) {
				oneSc[j] = new OneScreen(PlayerActivityEx.this);
				sfvv2[j] = new SfvView(PlayerActivityEx.this);
				lay_wait2[j] = sfvv2[j].getRl();
				views2[j] = sfvv2[j].getSfv();
				pbr_wait2[j] = sfvv2[j].getPb();
				btns2[j] = sfvv2[j].getBtn();
				// Set here too, so a single stream, which has no grid cells above, also gets its one
				// automatic restart.
				ifAgain[j] = true;

				// Only real streams get listeners and a dot. The first view_count dots start
				// visible because grid pages show one dot per page.
				if (j < SCREEN_COUNT) {
					views2[j].setTag(j); // tag 属性
					views2[j].setOnClickListener(sfvClick);
					views2[j].setOnTouchListener(new sfvOntouch());
					btns2[j].setTag(j);
					btns2[j].setOnClickListener(btnClick);
					id_view[j] = new View(PlayerActivityEx.this);
					id_view[j].setBackgroundResource(R.color.gray);
					if (j < view_count) {
						id_view[j].setBackgroundResource(R.color.gray);
						id_view[j].setVisibility(View.VISIBLE);
					} else {
						id_view[j].setVisibility(View.GONE);
					}
					play_ll_viewId.addView(id_view[j], iv_viewpl);
				}
				// Full display width at 4:3; for real streams the surface inside is fitted to the
				// stream's ratio.
				toStandFull(lay_wait2[j], views2[j], j);

				// Single pages follow the grid pages, at position view_count + k with several
				// streams and at 0 for a lone stream.
				if (j < SCREEN_COUNT) {
					oneSc[j].llAddView(sfvv2[j]);
					viewList.add(oneSc[j]);
				}
			}
		}

		play_viewpager_4 = (CViewPager) findViewById(R.id.play_viewpager1);
		play_viewpager_4.setOnPageChangeListener(new MyPageListener());
		// CViewPager receives the index of the last grid page and of the first single page.
		play_viewpager_4.setfourscreenRightViewFlag(view_count - 1);
		play_viewpager_4.setonescreenleftViewFlag(view_count);
		m_pager_adapter = new MyPagerAdapter(viewList);
		play_viewpager_4.setAdapter(m_pager_adapter);

		// Each slot gets both its grid and its single surface; with one stream the grid surfaces
		// passed are null.
		if (screens == null) {
			screens = new CPlayerScreensEx(PlayerActivityEx.this, view_count * 4, this);
			for (int i = 0; i < view_count * 4; i++) {
				screens.set_surface_view4(i, views[i]);
				screens.set_surface_view1(i, views2[i]);
			}
		}
		findViewById(R.id.btn_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		myAudioPlayer.AudioPlayStart();

		// Handles layout, audio, snapshot and view-switch messages on the main thread; the player
		// callbacks and worker threads post to it.
		playHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent once a control connection is known. The control button shows only on a
				// single page, and a lone stream enters control at once.
				case START_CONTROL:
					if (ifFull)
						player_ImageButton_control.setVisibility(View.VISIBLE);
					if (SCREEN_COUNT == 1) {
						startControl();
					}
					break;
				// arg1 is the slot whose audio state OnAudiosStatusChanged just stored.
				case AUDIO_STATUS:
					int myIndex = msg.arg1;
					CPlayParams mParams = CPlayParamsList.get_instance()
							.get_list().get(myIndex);
					if (SCREEN_COUNT == 1) {
						// A lone stream starts muted: audioStatu is cleared and the grey icon set.
						if (mParams.ifAudio == 1) {
							mParams.audioStatu = 0;
							stopAudio(getViewId(),
									mParams.audioStatu);
						}
					} else {
						// In grid mode only the selected stream may play sound, and only if its
						// audioStatu was already 1.
						if (getViewId() == myIndex) {// 当前页
							if (mParams.ifAudio == 1) {
								audioChangeToStart(myIndex);
							}
						}
					}
					break;
				case SAVE_OK:
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.save_ok));
					break;
				case CATCH_PICTURE_FAIL:
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.photot_fail));
					break;
				// msg.obj carries the snapshot path built by doScreenshot.
				case SHOW_PIC_DIALOG:
					cancleWaitDialog();
					SaveOrDeletePic((String) msg.obj);
					break;
				case UPDATE_DEBUG_INFO:
					break;
				// Opens the selected stream's single page. The other streams of the current grid
				// page are stopped, and only the selected one is kept, with its play flag set to
				// 1.
				case FOUR_SCREEN: // 全屏
					screens.setPlayFlag(getViewId(), 1);
					for (int i = (getView_id() * 4); i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); i++) {
						if (getViewId() != i) {
							sfvStop(i);
						}
					}
					// ifSlide was cleared by onDoubleTap and is set back only at the end of this
					// case, which keeps onPageSelected from stopping and restarting streams while
					// the pager moves here.
					play_viewpager_4.setCurrentItem(getViewId() + view_count);

					// A single page shows all dots, one per stream, and highlights the selected
					// one.
					for (int i = 0; i < SCREEN_COUNT; i++) {
						id_view[i].setVisibility(View.VISIBLE);
					}
					id_viewToShow(getViewId());

					if (ifLand) {
						OneToFull();
					} else {
						OneTohalf();
					}

					// A stream that reported no video also keeps its retry button visible in its
					// grid cell.
					if (ifPlayOk[getViewId()] == -1) {// 没有视频
						btns[getViewId()].setVisibility(View.VISIBLE);
					}
					rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);
					// Selecting the same stream again refreshes its sound and mike icons.
					setViewId(getViewId());

					ifFull = true;
					ifSlide = true;
					break;
				case ONE_SCREEN: // 退出全屏
					// PTZ control belongs to the single view: leaving it ends control, which lets
					// the grid pages swipe again.
					if (ifControl) {
						stopControl();
					}
					// Flag 4 marks grid rendering for this slot, as it does for the other slots
					// restarted below.
					screens.setPlayFlag(getViewId(), 4);
					rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);

					play_viewpager_4.setCurrentItem(getView_id());
					for (int i = 0; i < SCREEN_COUNT; i++) {
						// Only the first view_count dots, one per grid page, stay visible.
						if (i >= view_count) {
							id_view[i].setVisibility(View.GONE);
						}
					}
					id_viewToShow(getView_id());
					if (ifLand) {
						FourToFull();
					} else {
						FourToHalf();
					}

					// Restarts every other stream of the page; the selected stream was never
					// stopped by FOUR_SCREEN.
					for (int i = (getView_id() * 4); i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); i++) {
						if (getViewId() != i) {
							screens.setPlayFlag(i, 4);
							sfvStartPlay(i);
						}
					}
					ifFull = false;

					ifSlide = true;
					break;
				case VIEWTOSTANDHALF:
					FourToHalf();
					break;
				case VIEWTOSTANDFULL:
					FourToFull();
					break;
				case VIEWTOLANDHALF:
					OneTohalf();
					break;
				case VIEWTOLANDFULL:
					OneToFull();
					break;
				// Posted by OnCaptureEnable one second after a stream allows capture; obj is the
				// path and arg1 the slot.
				case GET_CAM_PICTURE:
					get_cam_pic((String) msg.obj, msg.arg1);
					break;
				}
				super.handleMessage(msg);
			}
		};

		// One gesture detector serves every sfvOntouch listener; the scale detector exists only
		// for a lone stream, the only case where sfvOntouch calls it.
		gestureDetector = new GestureDetector(this, new sfvGestrue());
		if (SCREEN_COUNT == 1) {
			myScaleGesture = new ScaleGestureDetector(PlayerActivityEx.this,listener);
		}

		// Selects stream 0 and frames its cell; with one stream lay_wait[0] is null, and
		// rlToSelect skips it in that case.
		setViewId(0);

		rlToSelect(lay_wait[0], lay_wait2[0]);

		// If the setting is missing, viewFlag stays 0, so rotation is switched on here and off
		// again in onPause.
		try {
			viewFlag = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (viewFlag == 0) {
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		}

		onvif_c2s.setOndevConnectCallback(onMessageCallback);

		// density turns the dp thresholds in sfvOntouch and the popup offsets into pixels.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;// 根据分辨率计算  像素密度

		play_text_info = (TextView) findViewById(R.id.play_text_info);
		play_sc = (ScrollView) findViewById(R.id.play_sc);
		// The debug info panel starts hidden; UPDATE_DEBUG_INFO does nothing in playHandler.
		play_sc.setVisibility(View.GONE);
	}

	/**
	 * 开始控制
	 */
	private void startControl() {
		// Enters pan-tilt control for the selected stream. myParams is fixed here and used by
		// every later doControl from touch. A lone stream loses digital zoom, and pager swiping is
		// turned off so horizontal drags reach sfvOntouch.
		player_ImageButton_control.setImageResource(R.drawable.png_control_white);
		myParams = CPlayParamsList.get_instance().get_list().get(getViewId());
		ifControl = true;
		m_bTerminated = false;

		if (SCREEN_COUNT == 1)// 单屏下
		{
			ifZoom = false;
		}

		stopToChangeViewpager();

	}

	/**
	 * 退出控制
	 */
	private void stopControl() {
		// Leaves pan-tilt control: a lone stream gets digital zoom back, and a grid setup gets
		// pager swiping back.
		player_ImageButton_control.setImageResource(R.drawable.png_control_grey);
		ifControl = false;
		m_bTerminated = true;

		if (SCREEN_COUNT == 1)// 单屏下
		{
			ifZoom = true;
		} else {
			startToChangeViewpager();
		}
	}

	/**
	 * Turns the pager's touch intercept off, so drags go to the views instead of changing pages.
	 */
	private void stopToChangeViewpager() {
		Log.i("info", TAG + "      stopToChangeViewpager");
		play_viewpager_4.setTouchIntercept(false);
	}

	/**
	 * Turns the pager's touch intercept back on, so swipes change pages again.
	 */
	private void startToChangeViewpager() {
		Log.i("info", TAG + "      startToChangeViewpager");
		play_viewpager_4.setTouchIntercept(true);
	}

	/**
	 * 停止音频
	 * 
	 * @param i
	 * @param status
	 */
	private void stopAudio(int i, int status) {
		// Passes status to CPlayerScreensEx for slot i and sets the grey icon; callers store the
		// same value in audioStatu first when the change is meant to stick.
		screens.Setaudiostatus(i, status);
		audioToSpeak();
	}

	/**
	 * 开启音频
	 * 
	 * @param i
	 * @param status
	 */
	private void startAudio(int i, int status) {
		// Passes status to CPlayerScreensEx for slot i and sets the white icon.
		screens.Setaudiostatus(i, status);// 状态、序号
		audioTospeaking();
	}

	/**
	 * 分屏切换 ，开启
	 */
	private void audioChangeToStart(int i) {
		// Used when the selection moves: sound for stream i resumes only if the stream has audio
		// and its audioStatu is still 1, so a stream the user muted stays muted.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(i);
		if (mParams.ifAudio == 1) {
			if (mParams.audioStatu == 1) {
				startAudio(i, 1);
			}
		}
	}

	/**
	 * 分屏切换，关闭
	 */
	private void audioChangeToStop(int i) {
		// Silences stream i without clearing audioStatu, so audioChangeToStart can bring the sound
		// back when the stream is selected again.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(i);
		if (mParams.ifAudio == 1) {
			if (mParams.audioStatu == 1) {
				stopAudio(i, 0);
			}
		}
	}

	/**
	 * 有声音不说话
	 */
	private void audioToNospeak() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound_grey);
	}

	/**
	 * 没声音不说话
	 */
	private void audioToSpeak() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound_grey);
	}

	/**
	 * 有声音正在说话
	 */
	private void audioTospeaking() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound_white);
	}

	/**
	 * Toggles pan-tilt control for the selected stream.
	 */
	OnClickListener BtnControlClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ifControl) {
				stopControl();
			} else {
				startControl();
			}
		}
	};

	OnClickListener BtnAudioClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(getViewId());
			// 对讲时不切换声音
			if (mParams != null && !ifTalk) {
				// Flips audioStatu between 0 and 1 for the selected stream; during talk-back the
				// button does nothing, and a stream without audio only gets the grey icon.
				if (mParams.ifAudio == 1) {
					if (mParams.audioStatu == 1) {
						mParams.audioStatu = 0;
						stopAudio(getViewId(),
								mParams.audioStatu);
					} else {
						mParams.audioStatu = 1;
						startAudio(getViewId(),
								mParams.audioStatu);
					}
				} else {
					audioToNospeak();
				}
			}
		}
	};

	OnClickListener BtnPhotoClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doScreenshot();
		}
	};
	/**
	 * Millisecond time stamp that names the last snapshot file.
	 */
	private String bitId;
	/**
	 * Frame decoded by doGetBitmap and shown in the snapshot dialog; cancleImportDialog recycles
	 * it, so views that outlive the dialog use their own bitmaps.
	 */
	private Bitmap bm = null;
	private Dialog importDialog = null;
	private View importView = null;
	public ProgressDialog m_WaitDialog = null;

	/**
	 * Runs on a worker thread. It asks CPlayerScreensEx to write the selected stream's frame to
	 * filePath, then decodes it at a width near size into bm. A failed capture or decode posts
	 * CATCH_PICTURE_FAIL, which closes the wait dialog; it returns true only when both steps
	 * worked.
	 */
	private boolean doGetBitmap(int size, String filePath) {
		boolean ifsuc = false;
		int captureResult = screens.get_capture_file(getViewId(), filePath);
		Log.i(TAG, "doGetBitmap     height="+size+"      fileName="+filePath+"     getViewId()="+getViewId()+"    captureResult="+captureResult); 
		if (captureResult != 0) {
			playHandler.sendEmptyMessage(CATCH_PICTURE_FAIL);
		} else {
			CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(getViewId());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// E.g. a 1920-wide stream with size 320 gives step 6. BitmapFactory rounds a step down
			// to a power of two, so the decode is at 1/4, 480 pixels wide; a step of 0 or 1
			// decodes at full size.
			int sampleStep = mParams.chl_width / size;
			opts.inSampleSize = sampleStep > 1 ? sampleStep : 1;
			bm = BitmapFactory.decodeFile(filePath, opts);
			if (bm == null) {
				playHandler.sendEmptyMessage(CATCH_PICTURE_FAIL);
			} else {
				ifsuc = true;
			}
		}
		return ifsuc;
	}

	/**
	 * Writes the frame to <capture path><uid>/<millis>_jpg.jpg off the main thread and, on
	 * success, posts SHOW_PIC_DIALOG with that path; without usable storage it only shows a toast.
	 */
	private void doScreenshot() {
		if (cft.IsCanUseSdCard()) {
			showWaitDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					CPlayParams cp = CPlayParamsList.get_instance().get_list().get(getViewId());
					File dirFile = new File(cft.getCatchPicturePath() + cp.uid + "/");
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					bitId = System.currentTimeMillis() + "";
					String fileName = cft.getCatchPicturePath() + cp.uid + "/" + bitId + "_jpg.jpg";
					if (doGetBitmap(320, fileName)) {
						Message msg = new Message();
						msg.what = SHOW_PIC_DIALOG;
						msg.obj = fileName;
						playHandler.sendMessage(msg); // 传递消息的Handler
					}
				}
			}).start();
		}else {
			showMessage(getResources().getString(R.string.sdcard_not_use));
		}
	}

	/**
	 * 显示截图的保存或删除对话框
	 * 
	 * @param filepath
	 */
	private void SaveOrDeletePic(String filepath) {
		// The file is already on disk when this runs. OK keeps it and asks the media scanner to
		// index it, cancel deletes it, and both close the dialog and recycle bm.
		final String filePath = filepath;
		importDialog = new Dialog(PlayerActivityEx.this, R.style.style_dlg_groupnodes);
		importView = View.inflate(PlayerActivityEx.this, R.layout.dlg_photo, null);
		ImageView dlg_photo_img = (ImageView) importView.findViewById(R.id.dlg_photo_img);
		dlg_photo_img.setImageBitmap(bm);

		Button dlg_rename_btn_ok = (Button) importView.findViewById(R.id.dlg_rename_btn_ok);
		dlg_rename_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the broadcast, so bm is recycled only after the view
				// showing it is gone.
				cancleImportDialog();
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File file = new File(filePath);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				sendBroadcast(intent);
				showMessage(getResources().getString(R.string.save_ok));
			}
		});

		Button dlg_rename_btn_cancle = (Button) importView.findViewById(R.id.dlg_rename_btn_cancle);
		dlg_rename_btn_cancle.setOnClickListener(new OnClickListener() {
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
		// Touching outside does not close it, so the user must choose keep or delete.
		importDialog.setCanceledOnTouchOutside(false);
		importDialog.show();
	}

	private void showMessage(String str) {
		Toast.makeText(PlayerActivityEx.this, str, Toast.LENGTH_SHORT).show();
	}
/**
 * 取消截图对话框
 */
	private void cancleImportDialog() {
		// The isRecycled check makes a second call harmless.
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
		}
		if (importDialog != null) {
			importDialog.cancel();
		}
	}

	/**
	 * One ProgressDialog is created lazily and reused for snapshots and preset thumbnails.
	 */
	private void showWaitDialog() {
	    if (m_WaitDialog == null) {
			String message = this.getResources().getString(R.string.get_picture);
			m_WaitDialog = new ProgressDialog(this);
			m_WaitDialog.setMessage(message);
	    }
	    m_WaitDialog.show();
	}

	private void cancleWaitDialog() {
		if (m_WaitDialog != null) {
			m_WaitDialog.cancel();
		}
	}

	/**
	 * Starts slot i with its current params. An RTSP stream needs play_type 0 and a non-blank
	 * rtsp_url, and a P2P stream needs play_type 1; the progress bar then shows until message 0
	 * reports the result. Any other entry gets the retry button and is not played. Callers set the
	 * play flag first.
	 */
	private void sfvStartPlay(int i) {
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(i);
		// 这里需要判断设备类型
		if (mParams.play_type == 0 && mParams.rtsp_url != null && !"".equals(mParams.rtsp_url.trim())) {// rtsp
			// The grid views exist only with several streams.
			if (SCREEN_COUNT > 1) {
				btns[i].setVisibility(View.GONE);
				pbr_wait[i].setVisibility(View.VISIBLE);// 设置进度条开始显示
			}
			btns2[i].setVisibility(View.GONE);
			pbr_wait2[i].setVisibility(View.VISIBLE);
			
			screens.start_play(i,
					mParams.rtsp_url,// rtsp url
					mParams.dev_id,// 设备ID
					mParams.user,// 用户名
					mParams.pass,// 密码
					mParams.frame_rate,
					mParams.play_type, // 设备类型
					mParams.chl_id, // 通道ID
					mParams.rtsp_id); // 主子码流
		} else if (mParams.play_type == 1) {// p2p
			if (SCREEN_COUNT > 1) {
				btns[i].setVisibility(View.GONE);
				pbr_wait[i].setVisibility(View.VISIBLE);
			}
			btns2[i].setVisibility(View.GONE);
			pbr_wait2[i].setVisibility(View.VISIBLE);
			screens.start_play(i,
					mParams.rtsp_url,// 
					mParams.dev_id,// 设备ID
					mParams.user,// 用户名
					mParams.pass,// 密码
					mParams.frame_rate,
					mParams.play_type, // 设备类型
					mParams.chl_id, // 通道ID
					mParams.rtsp_id); // 主子码流
		} else {
			if (SCREEN_COUNT > 1) {
				btns[i].setVisibility(View.VISIBLE);
				pbr_wait[i].setVisibility(View.GONE);
			}
			btns2[i].setVisibility(View.VISIBLE);
			pbr_wait2[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Stops slot i and shows its progress bar until it is started again. It also cancels the flow
	 * timer, which the next play status restarts.
	 */
	private void sfvStop(int i) {
		cancleFlowTimer();
		screens.stop_play(i);
		if (SCREEN_COUNT > 1) {
			views[i].setVisibility(View.INVISIBLE);
			pbr_wait[i].setVisibility(View.VISIBLE);
		}
		views2[i].setVisibility(View.INVISIBLE);
		pbr_wait2[i].setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the given box less a 2-pixel border, whatever the stream's aspect ratio.
	 */
	private void ChangeSfvWidthAndHeight_land(View view, int position, int width, int height) {
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(position);
		if (mParams != null) {
			int sfvWidth = mParams.chl_width;
			int sfvHeight = mParams.chl_height;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = width - 2;
			lp.height = height - 2;
			view.setLayoutParams(lp);
		}
	}

	/**
	 * Fits the single surface into a width x height box by comparing the stream's ratio with 4:3.
	 * The slot's lay_wait2 box is resized to the surface plus the 2-pixel border.
	 */
	private void ChangeSfvWidthAndHeight_port(View view, int position, int width, int height) {
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(position);
		if (mParams != null) {
			int sfvWidth = mParams.chl_width;
			int sfvHeight = mParams.chl_height;
			// Until GetWidthAndHeight stores a resolution, the box's own size stands in, so the
			// box's near-4:3 shape decides the branch.
			if (sfvWidth == 0 || sfvHeight == 0) {
				sfvWidth = width;
				sfvHeight = height;
			}
			// Wider than 4:3: full width, height from the ratio. E.g. a 1080 x 810 box and a 1920
			// x 1080 stream give a 1078 x 606 surface in a 1080 x 608 box.
			if (1.3333334f < (float) sfvWidth / sfvHeight) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = width - 2;
				lp.height = (int) (lp.width / ((float) sfvWidth / (float) sfvHeight));
				toStandFullLl_add_height(lay_wait2[position], lp.width + 2, lp.height + 2);
				view.setLayoutParams(lp);

			} else if (1.3333334f > (float) sfvWidth / sfvHeight) {
				// Narrower than 4:3: the height expression reduces to width / ratio, e.g. 1080 /
				// 1.25 = 864 for a 1280 x 1024 stream, so the box grows taller than 810.
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = width - 2;
				lp.height = (int) ((float) width / (float) height / ((float) sfvWidth / (float) sfvHeight) * (float) height);

				toStandFullLl_add_height(lay_wait2[position], lp.width + 2, lp.height + 2);
				view.setLayoutParams(lp);
			} else {
				// Exactly 4:3: the surface fills the box less the border.
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = width - 2;
				lp.height = height - 2;
				view.setLayoutParams(lp);
			}
		}
	}

	private void toStandFullLl_add_height(View view, int m_wifth, int m_height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = m_wifth;
		lp.height = m_height;
		view.setLayoutParams(lp);
	}

	/**
	 * Shrinks the surface 2 pixels inside its cell, leaving room for the frame colour set by
	 * rlToSelect.
	 */
	private void ChangeSfvWidthAndHeight_half(View view, int width, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width - 2;
		lp.height = height - 2;
		view.setLayoutParams(lp);
	}

	/**
	 * Portrait grid cell. Only slots that hold a stream size their surface; the rest keep just the
	 * cell size.
	 */
	private void toStandHalf(View view, View sfvV, int i) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = (int) (lp.width * 3f / 4f);
		view.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight_half(sfvV, lp.width, lp.height);
		}
	}

	/**
	 * Portrait single page: display width at 4:3, with the surface fitted by
	 * ChangeSfvWidthAndHeight_port.
	 */
	private void toStandFull(View view, View sfvV, int i) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
		lp.height = (int) (lp.width * 3f / 4f);
		view.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight_port(sfvV, i, lp.width, lp.height);
		}
	}

	/**
	 * Landscape single page: the whole display, read after rotation so width and height are the
	 * landscape ones.
	 */
	private void toLandFull(View view, View sfvV, int i) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = this.getWindowManager().getDefaultDisplay().getWidth();
		lp.height = this.getWindowManager().getDefaultDisplay().getHeight();
		view.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight_land(sfvV, i, lp.width, lp.height);
		}
	}

	/**
	 * Landscape grid cell, half the display each way, e.g. 960 x 540 on a 1920 x 1080 screen, so
	 * four cells tile the screen.
	 */
	private void toLandHalf(View view, View sfvV, int i) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = this.getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = this.getWindowManager().getDefaultDisplay().getHeight() / 2;
		view.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight_half(sfvV, lp.width, lp.height);
		}
	}

	/**
	 * The zoom and slide state below is static, shared by every instance of this activity and kept
	 * between visits.
	 */
	private static boolean ifSlide = true;
	/**
	 * Gesture phase for zoom panning: 1 after touch down, 2 after a double tap, 3 once a pinch
	 * begins; only phase 1 pans.
	 */
	private static int DOING = 1;
	/**
	 * Current digital zoom factor, from 1 (none) up to MULTIPLE.
	 */
	private static float m_Multiple = 1.0f;
	/**
	 * m_x is the right edge of the frame in normalized units, read from getMaxXoffset; m_y is the
	 * matching top edge, fixed at 1.
	 */
	private static float m_x = 0;
	private static float m_y = 1;
	/**
	 * Size of the single surface in pixels, read on each touch down in zoom mode; setM divides by
	 * these values.
	 */
	private static float sfv_width = 0;
	private static float sfv_height = 0;
	/**
	 * Digital zoom allowed. StartZoom sets it once a lone stream reports a status, and
	 * startControl and stopControl switch it off and on.
	 */
	static boolean ifZoom = false;
	/**
	 * Touch point that the next pan is measured from.
	 */
	private static float d_x = 0;
	private static float d_y = 0;
	/**
	 * Centre of the zoomed window in surface pixels.
	 */
	private static float m_d_x = 0;
	private static float m_d_y = 0;
	private static final float MULTIPLE = 3f;
	/**
	 * Scale factor seen at the previous onScale call, so setMultiple adds only the change.
	 */
	private static float last_multiple = 0f;
	/**
	 * Corners of the region shown, in normalized units; StartZoom creates it and DisplayChange
	 * receives it.
	 */
	private static display_point m_Point;
	/**
	 * Talk type of the last session startToTalk began, 2 or 4; it picks the push-to-talk and
	 * failure behaviour.
	 */
	private static int myTalkType = 0;
	/**
	 * Static, so the player callbacks can reach it; onCreate assigns it before CPlayerScreensEx
	 * can report anything.
	 */
	public static Handler playHandler;

	/**
	 * The tag holds the slot index set in onCreate.
	 */
	OnClickListener sfvClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			switchChannel(i);
		}
	};

	/**
	 * Moves the selection to stream i. The old stream's sound stops, and the new one's resumes if
	 * it was on; then the cell frames and icons refresh. Clicking the stream already selected only
	 * refreshes.
	 */
	private void switchChannel(int i) {
		if (getViewId() != i) {
			audioChangeToStop(getViewId());
			audioChangeToStart(i);
		}
		rlToSelect(lay_wait[i], lay_wait2[i]);
		setViewId(i);// 设置全局标志
	}

	/**
	 * Retry button: selects the stream and starts it again with the play flag for the view now
	 * shown.
	 */
	OnClickListener btnClick = new OnClickListener() { // 分屏模式下监听点击
		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			switchChannel(i);
			if (ifFull) {
				screens.setPlayFlag(i, 1);
			} else {
				screens.setPlayFlag(i, 4);
			}
			sfvStartPlay(i);
		}
	};
	/**
	 * Finger spacing at the start of a pinch and on the latest move; mIsFirst re-arms the start
	 * sample after ACTION_UP.
	 */
	private boolean mIsFirst = true;
	private float mOriginalLength;
	private float mCurrentLength;

	/**
	 * Drag pan-tilt state: t1 is the time of the last command or rest, x1 and y1 the last point,
	 * cState the last direction sent (-1 for none), and touchState one of the ACTIOV values.
	 */
	long t1 = 0;
	float x1 = 0;
	float y1 = 0;
	int cState = -1;
	int touchState = -1;

	/**
	 * 手势监听子类
	 * 
	 */
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap toggles the top and bottom bars, but only in landscape.
			topAndBottomToShow();
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// With several streams a double tap switches between grid and single view. ifFull
			// flips here at once, before the posted message runs.
			if (SCREEN_COUNT > 1) {
				ifSlide = false;
				if (ifFull) {
					playHandler.sendEmptyMessage(ONE_SCREEN);
					ifFull = false;
				} else {
					playHandler.sendEmptyMessage(FOUR_SCREEN);
					ifFull = true;
					CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(getViewId());
					if (mParams.ifCloud) {
						int cloudId = mParams.cloudId;
					}
				}
			}
			// Phase 2 keeps the finger that made the double tap from panning until the next touch
			// down.
			DOING = 2;
			// For a lone stream without control, a double tap zooms to MULTIPLE around the tap or,
			// when already zoomed, restores the whole frame.
			if (ifZoom && !ifControl && SCREEN_COUNT == 1 && m_Multiple == 1.0f) {
				screensToMultiple(e.getX(), e.getY());
			} else if (ifZoom && !ifControl && SCREEN_COUNT == 1 && m_Multiple != 1.0f) {
				StopZoom();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Starts a pan-tilt gesture with no direction sent yet; returning false leaves the
			// down event unconsumed when only this detector is asked.
			if (ifFull && ifControl) {
				cState = -1;
				m_nPtzGoTick = -1;
				t1 = System.currentTimeMillis();
				x1 = e.getX();
				y1 = e.getY();
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			// Marks that the finger rested before moving, which turns on the finer drag thresholds
			// in sfvOntouch.
			if (ifFull && ifControl) {
				touchState = ACTIOV_SHOWPRESS;
				t1 = System.currentTimeMillis();
				x1 = e.getX();
				y1 = e.getY();
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Adds the dominant axis speed in thousands of pixels per second, e.g. 2500 px/s adds
			// 2.
			if (Math.abs(velocityX) > Math.abs(velocityY)) { // horizontal
				m_nPtzGoTick += (int) (Math.abs(velocityX) / 1000);
			} else { // vertical
				m_nPtzGoTick += (int) (Math.abs(velocityY) / 1000);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
	}

	/**
	 * 触摸监听子类，分屏状态监听
	 * 
	 */
	class sfvOntouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// In single view with control on, one-finger drags become direction commands and
			// two-finger spreads become zoom commands. For a lone stream with control off, drags
			// pan the digital zoom. The event then goes to the gesture detector, and for a lone
			// stream to the scale detector too.
			if (ifFull && ifControl) {

				// Lifting the finger ends motion with STOP and re-arms the pinch start sample.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!mIsFirst)
						mIsFirst = true;
					if (ifFull && ifControl) {
						cState = STOP;
						doControl(myParams, cState);
						m_nPtzGoTick = 2;
					}
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getPointerCount() == 1) {

						// While a pinch command is the last state, one-finger moves are ignored.
						if (cState == BLOW_UP || cState == SHRINK) {
						} else {
							// x1 and y1 are reset at the end of every such move, so x2 and y2 are
							// offsets since the previous event; t1 is reset only when a command is
							// sent.
							float x2 = event.getX() - x1;
							float y2 = event.getY() - y1;
							long t2 = System.currentTimeMillis();
							long time = t2 - t1;

							if (Math.abs(x2) > Math.abs(y2)) {
								// Speed in dp per millisecond, times 10. E.g. a 12-pixel step at
								// density 3 over 4 ms gives 10, above 5, so the drag counts as
								// fast and the coarse threshold applies.
								if (Math.abs((x2 / density / time) * 10) >= 5.0f) {
									touchState = ACTIOV_UNSHOWPRESS;
								}

								if (touchState == ACTIOV_SHOWPRESS) {
									// After a rest, a step over 2 dp starts motion when none runs;
									// a finger moving right sends LEFT and one moving left sends
									// RIGHT, so the camera turns against the drag.
									if (Math.abs(x2) / density > MOVE_SPEED / 30 && cState == -1) {
										if (x2 > 0) {
											cState = LEFT;
										} else {
											cState = RIGHT;
										}
										x1 = event.getX();
										y1 = event.getY();
										t1 = System.currentTimeMillis();
										doControl(myParams, cState);

									} else if (Math.abs(x2) / density > MOVE_SPEED / 12) {
										// A step over 5 dp that reverses direction sends STOP
										// first, then the new direction.
										if (x2 > 0) {
											if (cState != LEFT) {
												if (cState == -1) {
													cState = LEFT;
												} else {
													cState = STOP;
													doControl(myParams, cState);
													cState = LEFT;
												}
												x1 = event.getX();
												y1 = event.getY();
												t1 = System.currentTimeMillis();
												doControl(myParams, cState);

											}
										} else if (x2 < 0) {
											if (cState != RIGHT) {
												if (cState == -1) {
													cState = RIGHT;
												} else {
													cState = STOP;
													doControl(myParams, cState);
													cState = RIGHT;
												}
												x1 = event.getX();
												y1 = event.getY();
												t1 = System.currentTimeMillis();
												doControl(myParams, cState);

											}
										}
									}
								} else {
									// Without a rest only steps over 10 dp send commands, again
									// with STOP before a change of direction.
									if (Math.abs(x2) / density > MOVE_SPEED / 6) {
										if (x2 > 0) {
											if (cState != LEFT) {
												if (cState != -1) {
													cState = STOP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													doControl(myParams, cState);
												}
												cState = LEFT;
												doControl(myParams, cState);

											}
										} else if (x2 < 0) {
											if (cState != RIGHT) {
												if (cState != -1) {
													cState = STOP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													doControl(myParams, cState);
												}
												cState = RIGHT;
												doControl(myParams, cState);

											}
										}
									}
								}
							} else {
								// The same rules on the vertical axis; a finger moving down sends
								// UP and one moving up sends DOWN.
								if (Math.abs((y2 / density / time) * 10) >= 5.0f) {
									touchState = ACTIOV_UNSHOWPRESS;
								}

								if (touchState == ACTIOV_SHOWPRESS) {
									if (Math.abs(y2) / density > MOVE_SPEED / 30 && cState == -1) {
										if (y2 > 0) {
											cState = UP;
										} else {
											cState = DOWN;
										}
										x1 = event.getX();
										y1 = event.getY();
										t1 = System.currentTimeMillis();
										doControl(myParams, cState);

									} else if (Math.abs(y2) / density > MOVE_SPEED / 12) {
										if (y2 > 0) {
											if (cState != UP) {
												if (cState == -1) {
													cState = UP;
												} else {
													cState = STOP;
													doControl(myParams, cState);
													cState = UP;
												}
												x1 = event.getX();
												y1 = event.getY();
												t1 = System.currentTimeMillis();
												doControl(myParams, cState);
											}
										} else if (y2 < 0) {
											if (cState != DOWN) {
												if (cState == -1) {
													cState = DOWN;
												} else {
													cState = STOP;
													doControl(myParams, cState);
													cState = DOWN;
												}
												x1 = event.getX();
												y1 = event.getY();
												t1 = System.currentTimeMillis();
												doControl(myParams, cState);

											}
										}
									}
								} else {
									if (Math.abs(y2) / density > MOVE_SPEED / 6) {
										if (y2 > 0) {
											if (cState != UP) {
												if (cState != -1) {
													cState = STOP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													doControl(myParams, cState);
												}
												cState = UP;
												doControl(myParams, cState);

											}
										} else if (y2 < 0) {
											if (cState != DOWN) {
												if (cState != -1) {
													cState = STOP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													doControl(myParams, cState);
												}
												cState = DOWN;
												doControl(myParams, cState);

											}
										}
									}
								}
							}
							// The new point becomes the base for the next move event.
							x1 = event.getX();
							y1 = event.getY();
						}
					} else if (event.getPointerCount() == 2) {
						// Two-finger control only works on the single page.
						if (ifFull == false) {
						} else {

							// The first two-finger sample sets the baseline distance, and later
							// samples compare against it until the finger lifts.
							if (mIsFirst) {

								mOriginalLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow((event.getY(0) - event.getY(1)), 2));
								mIsFirst = false;

							} else {
								mCurrentLength = (float) Math.sqrt(Math.pow(event.getX(0) - event.getX(1), 2) + Math.pow((event.getY(0) - event.getY(1)), 2));
								// A wider spread sends BLOW_UP and a narrower one SHRINK; equal
								// spacing sends nothing.
								if (mCurrentLength > mOriginalLength) {
									if (ifControl) {
										cState = BLOW_UP;
										doControl(myParams, cState);
									}

								} else if (mCurrentLength < mOriginalLength) {
									cState = SHRINK;
									doControl(myParams, cState);
								}

							}
						}
					}
				}
			}

			// 只有单屏的时候才有用
			if (ifZoom && !ifControl && SCREEN_COUNT == 1) {
				// Each gesture starts by reading the surface size and frame edge, which the zoom
				// math needs.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getMaxWidthAndHeight();
					d_x = event.getX();
					d_y = event.getY();
					DOING = 1;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!mIsFirst)
						mIsFirst = true;
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getPointerCount() == 1) {
						// Pans only in phase 1 and only while zoomed in.
						if (DOING == 1 && m_Multiple != 1.0f) {
							setMultipleMove(event.getX(), event.getY());
						}
					}
				}
			}

			// For a lone stream the scale detector is asked only when the gesture detector did not
			// handle the event.
			return SCREEN_COUNT == 1 ? (gestureDetector.onTouchEvent(event) || myScaleGesture
					.onTouchEvent(event)) : gestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Refreshes the zoom limits from CPlayerScreensEx and the current single surface.
	 */
	private void getMaxWidthAndHeight() {
		m_x = screens.getMaxXoffset(getViewId());
		m_y = 1;
		sfv_width = views2[getViewId()].getWidth();
		sfv_height = views2[getViewId()].getHeight();
	}

	/**
	 * Runs on each play status that is not a first failure. For a lone stream it enables zoom,
	 * creates m_Point once and stops the pager taking drags.
	 */
	private void StartZoom() {
		if (SCREEN_COUNT == 1) {// 单屏
			ifZoom = true;
			if (m_Point == null) {
				m_Point = new display_point();
			}
			stopToChangeViewpager();
		}
	}

	private void StopZoom() {

		// Leaves zoom by showing the whole frame again.
		screensToRestore();

	}

	/**
	 * Zooms straight to MULTIPLE around the tap. setM clamps the window, and the centre is clamped
	 * afterwards, so later pans start from the window actually shown.
	 */
	private void screensToMultiple(float f_x, float f_y) {
		m_d_x = f_x;
		m_d_y = f_y;
		m_Multiple = MULTIPLE;
		setM(m_d_x, m_d_y);
		screens.DisplayChange(getViewId(), m_Point);
		setM_d_x();
		setM_d_y();
	}

	/**
	 * Keeps the centre at least half a window from each edge: at width 1080 and factor 3 the
	 * window is 360 wide, so the centre stays within 180 to 900.
	 */
	private void setM_d_x() {
		if (m_d_x < (sfv_width / (m_Multiple * 2))) {
			m_d_x = (sfv_width / (m_Multiple * 2));
		} else if (m_d_x > (sfv_width - sfv_width / (m_Multiple * 2))) {
			m_d_x = (sfv_width - sfv_width / (m_Multiple * 2));
		}
	}

	/**
	 * Same clamp as setM_d_x on the vertical axis.
	 */
	private void setM_d_y() {
		if (m_d_y < (sfv_height / (m_Multiple * 2))) {
			m_d_y = (sfv_height / (m_Multiple * 2));
		} else if (m_d_y > (sfv_height - sfv_height / (m_Multiple * 2))) {
			m_d_y = (sfv_height - sfv_height / (m_Multiple * 2));
		}
	}

	/**
	 * Builds the window around (f_x, f_y) as fractions of the surface. E.g. x 540 on a 1080-wide
	 * surface at factor 3 gives a half-width of 180 and corners at 0.333 and 0.667. Corners 0 and
	 * 3 take the larger y fraction, 1 and 2 the smaller.
	 */
	private void setM(float f_x, float f_y) {
		float tmp_width = sfv_width / (m_Multiple * 2);
		m_Point.point0_x = (f_x - tmp_width) / sfv_width;
		m_Point.point1_x = m_Point.point0_x;
		m_Point.point2_x = (f_x + tmp_width) / sfv_width;
		m_Point.point3_x = m_Point.point2_x;
		setPointX0();
		setPointX1();
		setPointX2();
		setPointX3();
		float tmp_height = sfv_height / (m_Multiple * 2);
		m_Point.point0_y = (f_y + tmp_height) / sfv_height;
		m_Point.point1_y = (f_y - tmp_height) / sfv_height;
		m_Point.point2_y = m_Point.point1_y;
		m_Point.point3_y = m_Point.point0_y;
		setPointY0();
		setPointY1();
		setPointY2();
		setPointY3();
	}

	/**
	 * Moves the window against the drag once the finger has moved more than 5 pixels from the last
	 * handled point; a finger moving right 30 pixels moves the centre from 540 to 510. An axis
	 * whose new centre would leave the allowed range stays put, and DisplayChange is sent only
	 * when an axis moved.
	 */
	private void setMultipleMove(float f_x, float f_y) {
		float move_x = f_x - d_x;
		float move_y = f_y - d_y;
		if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5) {
			float m_m_x = m_d_x - move_x;
			boolean x_change = false;
			if (m_m_x < (sfv_width / (m_Multiple * 2))) {
			} else if (m_m_x > (sfv_width - sfv_width / (m_Multiple * 2))) {

			} else {
				m_d_x = m_d_x - move_x;
				x_change = true;
			}
			float m_m_y = m_d_y - move_y;
			boolean y_chang = false;
			if (m_m_y < (sfv_height / (m_Multiple * 2))) {

			} else if (m_m_y > (sfv_height - sfv_height / (m_Multiple * 2))) {

			} else {
				m_d_y = m_d_y - move_y;
				y_chang = true;
			}
			setM(m_d_x, m_d_y);
			// The reference point moves only when a step is handled, so small moves add up until
			// they pass 5 pixels.
			d_x = f_x;
			d_y = f_y;
			if (x_change || y_chang) {
				screens.DisplayChange(getViewId(), m_Point);
			}
			setM_d_x();
			setM_d_y();
		}
	}

	/**
	 * Left corners stay within 0 to m_x - m_x/factor; with m_x 1 and factor 3 that is 0 to 0.667.
	 */
	private void setPointX0() {
		if (m_Point.point0_x < 0.0f) {
			m_Point.point0_x = 0.0f;
		} else if (m_Point.point0_x > m_x - m_x / m_Multiple) {
			m_Point.point0_x = m_x - m_x / m_Multiple;
		}
	}

	private void setPointX1() {
		if (m_Point.point1_x < 0.0f) {
			m_Point.point1_x = 0.0f;
		} else if (m_Point.point1_x > m_x - m_x / m_Multiple) {
			m_Point.point1_x = m_x - m_x / m_Multiple;
		}
	}

	/**
	 * Right corners stay within m_x/factor to m_x. A tap at x 50 of 1080 at factor 3 gives 0.213,
	 * which is raised to 0.333, so the window keeps one third of the width.
	 */
	private void setPointX2() {
		if (m_Point.point2_x < m_x / m_Multiple) {
			m_Point.point2_x = m_x / m_Multiple;
		} else if (m_Point.point2_x > m_x) {
			m_Point.point2_x = m_x;
		}
	}

	private void setPointX3() {
		if (m_Point.point3_x < m_x / m_Multiple) {
			m_Point.point3_x = m_x / m_Multiple;
		} else if (m_Point.point3_x > m_x) {
			m_Point.point3_x = m_x;
		}
	}

	/**
	 * Corners 0 and 3 stay within m_y/factor to m_y.
	 */
	private void setPointY0() {
		if (m_Point.point0_y < m_y / m_Multiple) {
			m_Point.point0_y = m_y / m_Multiple;
		} else if (m_Point.point0_y > m_y) {
			m_Point.point0_y = m_y;
		}
	}

	/**
	 * Corners 1 and 2 stay within 0 to m_y - m_y/factor.
	 */
	private void setPointY1() {
		if (m_Point.point1_y < 0.0f) {
			m_Point.point1_y = 0.0f;
		} else if (m_Point.point1_y > m_y - m_y / m_Multiple) {
			m_Point.point1_y = m_y - m_y / m_Multiple;
		}
	}

	private void setPointY2() {
		if (m_Point.point2_y < 0.0f) {
			m_Point.point2_y = 0.0f;
		} else if (m_Point.point2_y > m_y - m_y / m_Multiple) {
			m_Point.point2_y = m_y - m_y / m_Multiple;
		}
	}

	private void setPointY3() {
		if (m_Point.point3_y < m_y / m_Multiple) {
			m_Point.point3_y = m_y / m_Multiple;
		} else if (m_Point.point3_y > m_y) {
			m_Point.point3_y = m_y;
		}
	}

	/**
	 * Factor 1 and the whole frame: x from 0 to m_x, y from 0 to m_y.
	 */
	private void screensToRestore() {
		m_Multiple = 1.0f;
		m_Point.point0_x = 0.0f;
		m_Point.point1_x = 0.0f;
		m_Point.point2_x = m_x;
		m_Point.point3_x = m_x;

		m_Point.point0_y = 1.0f;
		m_Point.point1_y = 0.0f;
		m_Point.point2_y = 0.0f;
		m_Point.point3_y = m_y;
		screens.DisplayChange(getViewId(), m_Point);

	}

	/**
	 * Changes zoom by the pinch's growth since the last call, clamped to 1..MULTIPLE, then
	 * redraws. The centre is clamped afterwards, the same way as in screensToMultiple.
	 */
	private void setMultiple(float mMultiple) {
		if (ifZoom && !ifControl && SCREEN_COUNT == 1) {
			// A zoom-in that starts from 1 centres on the last touch-down point.
			if (mMultiple > 1.0f && m_Multiple == 1.0f) {
				m_d_x = d_x;
				m_d_y = d_y;

			}
			// E.g. factors 1.0 at begin, then 1.4, then 1.8 add 0.4 each time: 1.0, 1.4, 1.8.
			m_Multiple += mMultiple - last_multiple;
			if (m_Multiple < 1) {
				m_Multiple = 1;
			} else if (m_Multiple > MULTIPLE) {
				m_Multiple = MULTIPLE;
			}
			setM(m_d_x, m_d_y);
			screens.DisplayChange(getViewId(), m_Point);
			last_multiple = mMultiple;
			setM_d_x();
			setM_d_y();
		}
	}

	/**
	 * 单屏双指缩放
	 */
	ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Phase 3 stops one-finger panning, and the starting factor becomes the baseline for
			// setMultiple.
			DOING = 3;
			last_multiple = detector.getScaleFactor();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			setMultiple(detector.getScaleFactor());
			// Returning false keeps the detector's reference span, so getScaleFactor stays
			// relative to the start of the pinch. That is why setMultiple adds only the change
			// since last_multiple.
			return false;
		}
	};

	/**
	 * One-shot timer that reschedules itself each second; null while no chain runs.
	 */
	Timer mFlowTimer = null;

	/**
	 * Cleared in onPause, which ends the rescheduling chain.
	 */
	private boolean ifGetFlow = true;

	/**
	 * Preset settings dialog and its inflated view; only one exists at a time.
	 */
	Dialog dlg = null;
	View view = null;

	private ProgressBar talkPb;
	private LinearLayout play_talk_btn;

	/**
	 * Forwards the talk status to handler as message 100, which updates the UI on the main thread.
	 */
	OnVoiceTalkCallbackListener ctCallback = new OnVoiceTalkCallbackListener() {

		@Override
		public void OnPlayStatusChanged(int talkStatus) {
			Message m = new Message();
			m.what = 100;
			m.arg1 = talkStatus;
			handler.sendMessage(m);
		}
	};

	/**
	 * Talk-back starts only from a single page.
	 */
	OnClickListener TalkClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ifFull) {
				talkLlToVisible();
			}
		}
	};

	/**
	 * Starts talking for the selected stream. The listen-only voice mode (type0) stops first. Type
	 * 1 uses the stream's sendSize and playHandler; types 2 and 4 need a talk connection, and
	 * their result comes back as message 100.
	 */
	private void startToTalk() {
		if (ifTalk && ifFull) {
			CPlayParams mParams = CPlayParamsList.get_instance().get_list()
					.get(getViewId());
			ct.vv_voice_stop_type0();
			if (mParams.ifp2ptalk == 1) {
				ct.vv_voice_start_type1(mParams.sendSize, mParams.playHandler);
			} else if (mParams.ifp2ptalk == 2 || mParams.ifp2ptalk == 4) {
				// Type 4 starts receiving only; BottomTouch turns sending on while the button is
				// held.
				if (mParams.ifTalk && mParams.longTalk > 0) {
					myTalkType = mParams.ifp2ptalk;
					if (mParams.ifp2ptalk == 4) {
						ct.setPlaySend(false);
						ct.setPlayWrite(true);
					}
					ct.vv_voicetalk_start(mParams.longTalk, mParams.chl_id, mParams.user, mParams.pass);
				} else if(!mParams.ifTalk || mParams.longTalk<=0){
					// With no talk connection the user sees the failure and a new connection is
					// opened; on_connect_callback marks ifTalk when it succeeds, so a later tap
					// can start.
					play_text_speak.setText(getString(R.string.talkback_fail));
					mParams.longTalk = onvif_c2s.createConnect(mParams.dev_id,
							mParams.user, mParams.pass);
					Log.i(TAG, "startToTalk        create-connector-----talk     params.longTalk=" + mParams.longTalk);
				}
			}
		}
	}

	/**
	 * Ends the session started by startToTalk and returns to the listen-only voice mode.
	 */
	private void stopToTalk() {
		if (ifTalk && ifFull) {
			CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(getViewId());
			if (mParams.ifp2ptalk == 1) {
				ct.vv_voice_stop_type1();
			} else if (mParams.ifp2ptalk == 2 || mParams.ifp2ptalk == 4) {
				if (mParams.ifTalk) {
					ct.vv_voicetalk_stop();
					
					if (mParams.ifp2ptalk == 4) {
						ct.setPlaySend(true);
						ct.setPlayWrite(true);
						// Detaching BottomTouch stops the panel from switching sending back on.
						play_talk_btn.setOnTouchListener(null);
					}else{
						player_imageButton_speak.setImageResource(R.drawable.png_mike_white_close);
					}
				}
			}
			ct.vv_voice_start_type0();
			ifTalk = false;
		}
	}

	/**
	 * 开启对讲2窗口
	 */
	private void talkLlToVisible() {
		// Needs a talk type and a ready talk connection. Pager swiping turns off while talking,
		// and talkLlToGone turns it back on for several streams.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(getViewId());
		if (mParams.ifp2ptalk != 0 && mParams.ifTalk) {
			stopToChangeViewpager();
			if (mParams.ifp2ptalk == 2) {
				// For type 2 the mike button toggles: a second tap stops the session.
				if (ifTalk) {
					stopToTalk();
					return;
				}
				// The mike button hides behind a progress bar until message 100 arrives.
				talkPb.setVisibility(View.VISIBLE);
				player_imageButton_speak.setVisibility(View.GONE);
			} else if (mParams.ifp2ptalk == 4) {
				// Type 4 swaps the bottom bar for the push-to-talk panel.
				play_talk_ll.setVisibility(View.VISIBLE);
				play_ll_buttonId.setVisibility(View.GONE);
				play_text_speak.setText(getResources().getString(R.string.ctalk_connecting));
			}
			ifTalk = true;
			startToTalk();
		}
	}

	/**
	 * 关闭对讲2窗口
	 */
	private void talkLlToGone() {
		// Closes the push-to-talk panel and ends talking.
		play_talk_ll.setVisibility(View.GONE);
		play_ll_buttonId.setVisibility(View.VISIBLE);
		stopToTalk();
		ifTalk = false;
		if (SCREEN_COUNT > 1) {
			startToChangeViewpager();
		}
	}

	private LinearLayout play_talk_ll;

	/**
	 * 按住对讲
	 */
	OnTouchListener BottomTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Push-to-talk for type 4: pressing turns sending on and writing off, and releasing
			// reverses both. Returning true keeps the touch sequence, so ACTION_UP arrives here.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 当手指接触屏幕时（即手指按下）
				if (myTalkType == 4) {
					play_talk_btn.setBackgroundResource(R.color.talk_green);
					ct.setPlayWrite(false);
					ct.setPlaySend(true);
					play_text_speak.setText(getResources().getString(R.string.stop_talk));
				}
				break;
			case MotionEvent.ACTION_UP:// 当离开屏幕是（即手指弹开屏幕）
				if (myTalkType == 4) {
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

	/**
	 * Shows the mike button; the open icon appears only for type 2 while the activity's ifTalk is
	 * set.
	 */
	private void setTalkStatus(int talk_type, boolean ifCanTalk) {
		player_imageButton_speak.setVisibility(View.VISIBLE);
		if (talk_type == 2 && ifTalk) {
			player_imageButton_speak.setImageResource(R.drawable.png_mike_white);
		} else {
			player_imageButton_speak
					.setImageResource(R.drawable.png_mike_white_close);
		}
	}

	/**
	 * Handles play status (0), talk result (100), talk readiness (101) and preset thumbnails on
	 * the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 is the slot and arg2 the status from OnPlayStatusChanged; the flow timer
				// chain starts if none runs.
				int index = msg.arg1;
				int status = msg.arg2;
				startFlowTimer();
				// Status 1 shows the video. Anything else also shows the surface but adds the
				// retry button.
				if (status == 1) {
					if (SCREEN_COUNT > 1) {
						btns[index].setVisibility(View.GONE);
						views[index].setVisibility(View.VISIBLE);
						pbr_wait[index].setVisibility(View.GONE);
					}
					btns2[index].setVisibility(View.GONE);
					views2[index].setVisibility(View.VISIBLE);
					pbr_wait2[index].setVisibility(View.GONE);
					CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(index);
					if (mParams.ifp2ptalk == 2 || mParams.ifp2ptalk == 4
							|| mParams.ifp2ptalk == 1) {
						// Talk-capable streams open their talk connection once playing;
						// on_connect_callback sets ifTalk when it comes up.
						if (!mParams.ifTalk) {
							mParams.longTalk = onvif_c2s.createConnect(
									mParams.dev_id, mParams.user, mParams.pass);
							Log.i(TAG, "handler       create-connector-----talk     params.longTalk=" + mParams.longTalk);
						}
					}
				} else {
					if (SCREEN_COUNT > 1) {
						views[index].setVisibility(View.VISIBLE);
						pbr_wait[index].setVisibility(View.GONE);
						btns[index].setVisibility(View.VISIBLE);
					}
					views2[index].setVisibility(View.VISIBLE);
					pbr_wait2[index].setVisibility(View.GONE);
					btns2[index].setVisibility(View.VISIBLE);
				}
				break;
			case 100:
				int ct_status = msg.arg1;
				// Success: type 4 arms the push-to-talk button, and other types show the open
				// mike. setTalkStatus also makes the button visible again after talkLlToVisible
				// hid it.
				if (ct_status == 1) {// 对讲建立成功，启动对讲
					ifTalk = true;
					if (myTalkType == 4) {
						play_text_speak.setText(getResources().getString(R.string.press_to_talk));
						play_talk_btn.setOnTouchListener(BottomTouch);
					} else {
						setTalkStatus(2, ifTalk);
						talkPb.setVisibility(View.GONE);
					}
				} else {// 对讲建立失败
					// Type 4 failure restores sending and writing and shows the status code; type
					// 2 failure clears ifTalk and resets the icon.
					if (myTalkType == 4) {
						ct.setPlaySend(true);
						ct.setPlayWrite(true);
						play_text_speak.setText(getResources().getString(R.string.talkback_fail) + ":" + ct_status);
					} else if (myTalkType == 2) {
						ifTalk = false;
						setTalkStatus(0, ifTalk);
						ToastUtils.showShort(PlayerActivityEx.this,R.string.talkback_fail);
					}
				}
				break;
			// Sent by on_connect_callback when the selected stream's talk connection is ready.
			case 101:
				int talkType = msg.arg1;
				boolean iTalk = (Boolean) msg.obj;
				setTalkStatus(talkType, iTalk);

				break;
			// Updates one preset thumbnail only while the preset popup is open. The empty path
			// sent after a delete yields null and the placeholder picture.
			case CATCH_WATCHER_PIC:
				cancleWaitDialog();
				if (popupWindow != null && popupWindow.isShowing()) {
					int cIndex = msg.arg1;
					String picPath = (String) msg.obj;
					// Kept apart from the field bm, which cancleImportDialog recycles.
					Bitmap bm = GetThumbnailsUtils.getImageThumbnail(picPath, 64, 48);
					if (bm != null) {
						switch (cIndex) {
						case WATCHER0:
							watcher_iv_0.setImageBitmap(bm);
							break;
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
						}
					} else {
						switch (cIndex) {
						case WATCHER0:
							watcher_iv_0.setImageResource(R.drawable.png_carempic);
							break;
						case WATCHER1:
							watcher_iv_1.setImageResource(R.drawable.png_carempic);
							break;
						case WATCHER2:
							watcher_iv_2.setImageResource(R.drawable.png_carempic);
							break;
						case WATCHER3:
							watcher_iv_3.setImageResource(R.drawable.png_carempic);
							break;
						case WATCHER4:
							watcher_iv_4.setImageResource(R.drawable.png_carempic);
							break;
						case WATCHER5:
							watcher_iv_5.setImageResource(R.drawable.png_carempic);
							break;
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private PopupWindow popupWindow;
	private View popView;
	private ImageButton player_ImageButton_camera;
	private ImageButton player_ImageButton_sound;
	private ImageButton player_ImageButton_control;
	private ImageButton player_imageButton_speak;

	/**
	 * Stream that pan-tilt touch commands go to, fixed by startControl.
	 */
	public CPlayParams myParams = null;

	/**
	 * See onCreate and OnPlayStatusChanged for how these are filled and read.
	 */
	private boolean[] ifAgain;
	private int[] ifPlayOk;

	private ImageButton btn_yuzhiwei;
	private ImageButton btnRightAndLeft;
	private ImageButton btnUpAndDown;
	private ImageButton btnVideo;// 录制视频的按钮
	private TextView record_text;// 录制视频文字，不可见

	/**
	 * Connection results from the library; UI work is posted to playHandler or handler.
	 */
	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i(TAG, "on_connect_callback     msgid=" + msgid
					+ "      connector=" + connector + "      result=" + result);
			// Only successful results with this message id are handled; the connector is matched
			// against each stream's control and talk connections.
			if (result == 1) {
				if (msgid == 0x00000100) {
					for (int i = 0; i < CPlayParamsList.get_instance().get_list()
							.size(); i++) {
						CPlayParams mParams = CPlayParamsList.get_instance().get_list()
								.get(i);
						long cloudNum = mParams.longConnect;
						long talkNum = mParams.longTalk;
						// The control connection is up: the stream may be controlled, and a single
						// page shows the control button.
						if (cloudNum == connector) {
							mParams.ifCloud = true;
							Log.i(TAG, "on_connect_callback    -----cloud");
							if (ifFull) {
								playHandler.sendEmptyMessage(START_CONTROL);
							}
						} else if (talkNum == connector && !mParams.ifTalk) {
							// The talk connection is up; the mike icon updates only if this stream
							// is the selected one.
							mParams.ifTalk = true;
							Log.i(TAG, "on_connect_callback    -----talk");

							if (getViewId() == i) {// 当前显示的通道
								Message m = Message.obtain();
								m.what = 101;
								m.arg1 = mParams.ifp2ptalk;
								m.obj = mParams.ifTalk;
								handler.sendMessage(m);
							}
						}else{
							Log.i(TAG, "on_connect_callback    -----not my");
						}
					}
				}
			}
		}

	};

	/**
	 * Stream quality popup for the selected stream, shown below the info button and shifted 10 dp
	 * in landscape.
	 */
	private void showPopView() {
		final CPlayParams mParams = CPlayParamsList.get_instance().get_list()
				.get(getViewId());
		popView = View.inflate(this, R.layout.pop_btn, null);
		RadioGroup play_rg = (RadioGroup) popView.findViewById(R.id.play_rg);
		RadioButton play_rb_low = (RadioButton) popView
				.findViewById(R.id.play_rb_low);
		RadioButton play_rb_high = (RadioButton) popView
				.findViewById(R.id.play_rb_high);
		// The current rtsp_id preselects main or sub; another id leaves both buttons unchecked.
		if (mParams.rtsp_id == mParams.main_id) {
			play_rb_high.setChecked(true);
		} else if (mParams.rtsp_id == mParams.sub_id) {
			play_rb_low.setChecked(true);
		}
		play_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.play_rb_low:// 切换子码流
					// Switching swaps url, id and frame rate in the shared params, then restarts
					// the slot, which plays the other stream.
					if (mParams.rtsp_id == mParams.main_id) {
						mParams.rtsp_url = mParams.substream; // 主子切换
						mParams.rtsp_id = mParams.sub_id;
						mParams.frame_rate = mParams.sub_frame_rate;
						sfvStop(getViewId());
						sfvStartPlay(getViewId());
						popupWindow.dismiss();
					}
					break;
				case R.id.play_rb_high:// 切换主码流
					if (mParams.rtsp_id == mParams.sub_id) {
						mParams.rtsp_url = mParams.mainstream; // 主子切换
						mParams.rtsp_id = mParams.main_id;
						mParams.frame_rate = mParams.main_frame_rate;
						sfvStop(getViewId());
						sfvStartPlay(getViewId());
						popupWindow.dismiss();
					}
					break;
				}
			}
		});
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int location[] = new int[2];
		play_ll_buttonId.getLocationOnScreen(location);
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		if (!popupWindow.isShowing()) {
			if (ifLand) {
				popupWindow.showAsDropDown(player_btn_information,
						(int) (10 * density) + 0, 0);
			} else {
				popupWindow.showAsDropDown(player_btn_information, 0, 0);
			}
		} else {
			popupWindow.dismiss();
		}
	}

	OnClickListener BtnInformationClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopView();
		}
	};
	float density;
	DisplayMetrics dm;
	
	/**
	 * 发送控制指令 toState = 0，停止动作
	 * 
	 * @param params
	 */
	private void doControl(CPlayParams params, int toState) {
		// A null params sends nothing.
		if(params!=null){
			// Any pan-tilt command first ends a running cruise: stopCruise resets both cruise
			// flags and cancels the auto-stop timer.
			if (params.cruiseLeftAndRight == 1 || params.cruiseUpAndDown == 1) {
				stopCruise(params);
			}
			// RTSP streams need an open control connection; P2P streams are addressed by device id
			// and stream id.
			if (params.play_type == 0 && params.longConnect!=0l) {
				onvif_c2s.ptzCtrl(params.longConnect,  // 设备句柄
								  params.chl_id,	  // 通道
								  1,	// 控制方式
								  toState,	// 命令id
								  MOVE_SPEED); // 持续属性
			} else if (params.play_type == 1) {
				onvif_c2s.PlayerPtz(params.dev_id,  // 设备名
						params.chl_id, 				// 通道
						params.rtsp_id, 			// 码流
						toState, 	// 控制命令
						MOVE_SPEED,	// 持续值
						0 			// 扩展命令 0
				);
			}
		}
	}

	/**
	 * Preset popup anchored to the preset button.
	 */
	private void showPopWatcher() {
		popView = View.inflate(this, R.layout.pop_set_watcher, null);
		initPopWatcher();
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int location[] = new int[2];
		btn_yuzhiwei.getLocationOnScreen(location);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		if (!popupWindow.isShowing()) {
			// Landscape shifts it 44 dp left. Portrait shifts it a fifth of the screen width left,
			// less 20 dp, e.g. -216 + 60 = -156 pixels at 1080 wide and density 3.
			if (ifLand) {
				popupWindow.showAsDropDown(btn_yuzhiwei, 0 - (int) (44 * density), 0);
			} else {
				popupWindow.showAsDropDown(btn_yuzhiwei, 0 - dm.widthPixels / 5
						+ (int) (20 * density), 0);
			}
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * Closes whichever popup is open; popupWindow holds the latest one.
	 */
	private void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private ImageView watcher_iv_0;
	private ImageView watcher_tv_0;
	private ImageView watcher_iv_1;
	private ImageView watcher_tv_1;
	private ImageView watcher_iv_2;
	private ImageView watcher_tv_2;
	private ImageView watcher_iv_3;
	private ImageView watcher_tv_3;
	private ImageView watcher_iv_4;
	private ImageView watcher_tv_4;
	private ImageView watcher_iv_5;
	private ImageView watcher_tv_5;

	private LinearLayout watcher_la_0;
	private LinearLayout watcher_la_1;
	private LinearLayout watcher_la_2;
	private LinearLayout watcher_la_3;
	private LinearLayout watcher_la_4;
	private LinearLayout watcher_la_5;

	/**
	 * 初始化预置位POP
	 */
	private void initPopWatcher() {
		// Rows send the camera to a preset, while the watcher_tv_* images open that preset's
		// settings dialog.
		if (popView != null) {
			watcher_iv_0 = (ImageView) popView.findViewById(R.id.watcher_iv_0);
			watcher_tv_0 = (ImageView) popView.findViewById(R.id.watcher_tv_0);
			watcher_iv_1 = (ImageView) popView.findViewById(R.id.watcher_iv_1);
			watcher_tv_1 = (ImageView) popView.findViewById(R.id.watcher_tv_1);
			watcher_iv_2 = (ImageView) popView.findViewById(R.id.watcher_iv_2);
			watcher_tv_2 = (ImageView) popView.findViewById(R.id.watcher_tv_2);
			watcher_iv_3 = (ImageView) popView.findViewById(R.id.watcher_iv_3);
			watcher_tv_3 = (ImageView) popView.findViewById(R.id.watcher_tv_3);
			watcher_iv_4 = (ImageView) popView.findViewById(R.id.watcher_iv_4);
			watcher_tv_4 = (ImageView) popView.findViewById(R.id.watcher_tv_4);
			watcher_iv_5 = (ImageView) popView.findViewById(R.id.watcher_iv_5);
			watcher_tv_5 = (ImageView) popView.findViewById(R.id.watcher_tv_5);

			watcher_la_0 = (LinearLayout) popView.findViewById(R.id.watcher_la_0);
			watcher_la_1 = (LinearLayout) popView.findViewById(R.id.watcher_la_1);
			watcher_la_2 = (LinearLayout) popView.findViewById(R.id.watcher_la_2);
			watcher_la_3 = (LinearLayout) popView.findViewById(R.id.watcher_la_3);
			watcher_la_4 = (LinearLayout) popView.findViewById(R.id.watcher_la_4);
			watcher_la_5 = (LinearLayout) popView.findViewById(R.id.watcher_la_5);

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
			// A preset without a saved image gives null, and the layout's picture stays.
			if (bm != null) {
				watcher_iv_0.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER1), 64, 48);
			if (bm != null) {
				watcher_iv_1.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER2), 64, 48);
			if (bm != null) {
				watcher_iv_2.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER3), 64, 48);
			if (bm != null) {
				watcher_iv_3.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER4), 64, 48);
			if (bm != null) {
				watcher_iv_4.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER5), 64, 48);
			if (bm != null) {
				watcher_iv_5.setImageBitmap(bm);
			}

		}
	}

	/**
	 * CATCH_WATCHER_PIC is a handler message; WATCHER0..5 are the slot ids returned by getWatcher,
	 * and the others are command ids passed to PlayerPtz.
	 */
	private static final int CATCH_WATCHER_PIC = 109;
	private static final int DEL_WATCHER = 12;
	private static final int MOVE_TO_WATCHER = 11;
	private static final int SET_WATCHER = 10;
	private static final int WATCHER0 = 110;
	private static final int WATCHER1 = 111;
	private static final int WATCHER2 = 112;
	private static final int WATCHER3 = 113;
	private static final int WATCHER4 = 114;
	private static final int WATCHER5 = 115;
	private static final int SET_PRESET = 13;
	private static final int DEL_PRESET = 16;
	private static final int MOVE_TO_PRESET = 14;
	private static final int CRUISE_LEFT_RIGHT = 20;
	private static final int CRUIES_UP_DOWN = 21;
	/**
	 * Passed as the last PlayerPtz argument when a cruise starts.
	 */
	private static final int CIRCLR_COUNT = 1;

	/**
	 * 得到预置位截图路径
	 * 
	 * @param number
	 * @return
	 */
	private String getWatcherPath(int number) {
		// Thumbnail path per stream, channel and slot, e.g. slot WATCHER2 on channel 0 ends in
		// 0112_jpg.jpg after the device id.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list()
				.get(getViewId());
		return cft.getCatchPicturePath() + mParams.dev_id
				+ mParams.chl_id + number + "_jpg.jpg";
	}

	/**
	 * 保存预置位截图
	 * 
	 * @param cIndex
	 */
	private void doWatcherScreen(final String filePath, final int cIndex) {
		// Like doScreenshot, but the frame goes to the preset's own path and handler receives
		// CATCH_WATCHER_PIC with the slot in arg1.
		String folderPath = CJpgFileTool.getInstance().getCatchPicturePath();
		File dirFile = new File(folderPath);
		if (!dirFile.exists()) {
			if (!dirFile.mkdirs()) {
				System.out.println("创建目标文件所在目录失败！");
			}
		}
		if (cft.IsCanUseSdCard()) {
			showWaitDialog();
			if (!TextUtils.isEmpty(filePath)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (doGetBitmap(320, filePath)) {
							Message msg = new Message();
							msg.what = CATCH_WATCHER_PIC;
							msg.arg1 = cIndex;
							msg.obj = filePath;
							handler.sendMessage(msg); // 传递消息的Handler
						}
					}
				}).start();
			}
		}else {
			showMessage(getResources().getString(R.string.sdcard_not_use));
		}
	}

	/**
	 * 根据控件ID得到预置位位置
	 * 
	 * @param v
	 * @return
	 */
	private int getWatcher(View v) {
		// Maps any row, image or button of a slot to its WATCHER id; other views give 0, which
		// callers ignore.
		int myWatcher = 0;
		switch (v.getId()) {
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
		}
		return myWatcher;
	}

	/**
	 * 打开预置位设置对话框
	 */
	OnClickListener textWatcherClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the settings dialog for the slot.
			int myWatcher = getWatcher(v);
			if (myWatcher != 0) {
				showPresetDialog(myWatcher);
			}
		}
	};

	/**
	 * 转到预置位
	 */
	OnClickListener imgWatcherClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Slot WATCHER0 uses the preset move command and the others the watcher one; the popup
			// closes afterwards.
			int myWatcher = getWatcher(v);
			if (myWatcher != 0) {
				if (myWatcher == WATCHER0) {
					setWatcher(myWatcher, MOVE_TO_PRESET);
				} else {
					setWatcher(myWatcher, MOVE_TO_WATCHER);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}
	};

	/**
	 * 删除预置位
	 */
	OnClickListener delWatcherClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Deletes the thumbnail, then sends the matching delete command.
			int myWatcher = getWatcher(v);
			if (myWatcher != 0) {
				delWathcerImage(myWatcher);
				if (myWatcher == WATCHER0) {
					setWatcher(myWatcher, DEL_PRESET);
				} else {
					setWatcher(myWatcher, DEL_WATCHER);
				}
			}
		}
	};

	/**
	 * 删除截图
	 * @param iWatch
	 */
	private void delWathcerImage(int iWatch) {
		// Removes the slot's saved thumbnail.
		String filePath = getWatcherPath(iWatch);
		if (!filePath.equals("")) {
			FileUtils.deleteFile(filePath, myContext);
		}
	}

	/**
	 * 发送预置位指令
	 * @param iWatch
	 * @param command 
	 */
	private void setWatcher(int iWatch, int command) {
		// Converts the slot to a preset number and sends command to the selected stream; WATCHER0
		// and WATCHER1 both send 1, and an unknown slot sends nothing.
		CPlayParams cp = CPlayParamsList.get_instance().get_list().get(getViewId());
		if (cp != null) {
			int watcher = 0;
			switch (iWatch) {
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
			}
			if (watcher != 0) {
				Log.e("DEBUG","PlayerPtz  "+cp.dev_id+"     "+ command+"    "+watcher);
				onvif_c2s.PlayerPtz(cp.dev_id, cp.chl_id, cp.rtsp_id, command,watcher, 0);
			}
		}
	}

	OnClickListener btnYuzhiweiClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showPopWatcher();
		}
	};

	/**
	 * 执行巡航指令
	 * @param mParams
	 * @param command
	 */
	private void doPreset(CPlayParams mParams, int command) {
		// Cruise commands are sent only from a single page.
		if (ifFull) {
			onvif_c2s.PlayerPtz(mParams.dev_id, mParams.chl_id, mParams.rtsp_id, command, 0, CIRCLR_COUNT);
		}
	}

	/**
	 * Both cruise buttons act on the selected stream.
	 */
	OnClickListener presetClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_up_and_down:
				startUpDownCruise(CPlayParamsList.get_instance().get_list().get(getViewId()));
				break;
			case R.id.btn_right_and_left:
				startLeftRightCruise(CPlayParamsList.get_instance().get_list().get(getViewId()));
				break;
			}
		}
	};

	private Timer preSetTimer = null;

	/**
	 * 开启上下巡航指令
	 * 
	 * @param mParams
	 */
	private void startUpDownCruise(final CPlayParams mParams) {
		// From a single page: if idle, it clears any cruise, sends CRUIES_UP_DOWN, marks it
		// running and schedules stopCruise on the UI thread after 8 seconds. If running,
		// doControl(STOP) clears the flags through stopCruise and then sends STOP.
		if (ifFull) {
			if (mParams.cruiseUpAndDown == 0) {
				stopCruise(mParams);
				btnUpAndDown.setImageResource(R.drawable.png_up_down_blue);
				doPreset(mParams, CRUIES_UP_DOWN);
				mParams.cruiseUpAndDown = 1;
				preSetTimer = new Timer();
				preSetTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopCruise(mParams);
							}
						});
					}
				}, 8000);
			} else if (mParams.cruiseUpAndDown == 1) {
				doControl(mParams, STOP);
			}
		}
	}

	/**
	 * 开启左右巡航指令
	 * 
	 * @param mParams
	 */
	private void startLeftRightCruise(final CPlayParams mParams) {
		// Same as startUpDownCruise with CRUISE_LEFT_RIGHT and a 25-second auto stop.
		if (ifFull) {
			if (mParams.cruiseLeftAndRight == 0) {
				stopCruise(mParams);
				btnRightAndLeft.setImageResource(R.drawable.png_right_left_blue);
				doPreset(mParams, CRUISE_LEFT_RIGHT);
				mParams.cruiseLeftAndRight = 1;
				// 先启动巡航，在开启暂停的timer
				preSetTimer = new Timer();
				preSetTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopCruise(mParams);
							}
						});
					}
				}, 25000);
			} else if (mParams.cruiseLeftAndRight == 1) {
				doControl(mParams, STOP);
			}
		}
	}

	/**
	 * 暂停巡航
	 * 
	 * @param mParams
	 */
	private void stopCruise(CPlayParams mParams) {
		// Resets both cruise flags and icons and cancels the auto-stop timer; it sends no command
		// itself.
		stopUpDown(mParams);
		stopLeftRight(mParams);
		if (preSetTimer != null) {
			preSetTimer.cancel();
			preSetTimer = null;
		}
	}

	/**
	 * 暂停上下巡航
	 * 
	 * @param mParams
	 */
	private void stopUpDown(CPlayParams mParams) {
		btnUpAndDown.setImageResource(R.drawable.png_up_down_white);
		mParams.cruiseUpAndDown = 0;
	}

	/**
	 * 暂停左右巡航
	 * 
	 * @param mParams
	 */
	private void stopLeftRight(CPlayParams mParams) {
		btnRightAndLeft.setImageResource(R.drawable.png_right_left_white);
		mParams.cruiseLeftAndRight = 0;
	}

	/**
	 * Starts or stops recording the selected stream according to ifVideo.
	 */
	OnClickListener videoClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (myCPlayParams != null) {
				if (myCPlayParams.ifVideo) {
					doStopVideo(myCPlayParams);
				} else {
					doStartVideo(myCPlayParams);
				}
			}
		}
	};

	/**
	 * 录制视频
	 * 
	 * @param mParams
	 */
	private void doStartVideo(CPlayParams mParams) {
		// Records to <video path><uid>/<millis>_video.vveye, with a cover image sharing the same
		// stamp. A result of 0 marks the stream as recording and starts the blinking label; any
		// other code is shown as an error toast.
		if (mParams != null) {
			String folderPath = cft.getCatchVideoPath()+mParams.uid+"/";
			FileUtils.makeFolders(folderPath);
			long timeMillis = System.currentTimeMillis();
			String videoPath = folderPath+timeMillis+"_video.vveye";
			String picPath = folderPath+timeMillis+"_jpg.jpg";

			int startResult = onvif_c2s.playerStartRec(mParams.dev_id,
					mParams.chl_id, videoPath, picPath, 0);
			if (startResult == 0) {
				mParams.ifVideo = true;
				setBtnDoVideo();
			} else {
				ErrorToastUtils.StartVideoRecError(myContext, startResult);
			}
		}
	}

	/**
	 * 停止视频
	 * 
	 * @param mParams
	 */
	private void doStopVideo(CPlayParams mParams) {
		if (mParams != null) {
			// Stop is sent only while the library reports 1 for recording; otherwise the flag is
			// just cleared.
			if (getVideoState(mParams) == 1) {
				int stopResult = onvif_c2s.playerStopRec(mParams.dev_id,
						mParams.chl_id);
				if (stopResult == 0) {
					mParams.ifVideo = false;
					setBtnUnVideo();
				} else {
					ErrorToastUtils.StopVideoRecError(myContext, stopResult);
				}
			}else{
				mParams.ifVideo = false;
			}
		}
	}

	/**
	 * 得到视频录制的状态
	 * 
	 * @param mParams
	 * @return
	 */
	private int getVideoState(CPlayParams mParams) {
		// -1 for null params, otherwise whatever playerIsRecording returns.
		if (mParams == null) {
			return -1;
		} else {
			return onvif_c2s.playerIsRecording(mParams.dev_id,
					mParams.chl_id);
		}
	}

	/**
	 * 结束录制视频状态
	 */
	private void setBtnUnVideo() {
		// Restores the record icon and stops the blinking label.
		btnVideo.setImageResource(R.drawable.png_cam_white);
		record_text.clearAnimation(); // 清除闪烁动画
		record_text.setVisibility(View.GONE);
	}

	/**
	 * 开启录制视频状态
	 */
	private void setBtnDoVideo() {
		// Shows the stop icon and blinks the recording label.
		btnVideo.setImageResource(R.drawable.png_playback_stop);
		Animation alpha_header = AnimationUtils.loadAnimation(this, R.anim.my_alpha_action);
		record_text.startAnimation(alpha_header);
		record_text.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置流量可见
	 */
	private void visibleSpeed() {
		linearLayoutSpeed.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置流量不可见
	 */
	private void goneSpeed() {
		linearLayoutSpeed.setVisibility(View.GONE);
	}

	/**
	 * 流量更新
	 * 
	 * @param nowSpeed
	 * @param allFlow
	 */
	private void upddateSpeed(String nowSpeed, String allFlow) {
		// The readout is hidden in landscape, so updates are skipped there.
		if (!ifLand) {
			textNowSpeed.setText(myContext.getResources().getString(R.string.now_speed) + nowSpeed + " KB/S");
			textAllFlow.setText(myContext.getResources().getString(R.string.all_flow) + allFlow + " MB");
		}
	}

	/**
	 * 流量每隔一秒更新一次
	 */
	private void startFlowTimer() {
		// Schedules one readout of the selected stream's stats after a second. Because each run
		// reschedules while ifGetFlow holds, it repeats every second. E.g. curr 153600 shows
		// 150.00 and total 52428800 shows 50.00. The null check allows only one chain.
		if (mFlowTimer == null && ifGetFlow) {
			mFlowTimer = new Timer();
			mFlowTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (myCPlayParams != null) {
								long mPlayerHandle = onvif_c2s.getPlayHandler(myCPlayParams.dev_id, myCPlayParams.chl_id);
								CCStreamStatParams paramter = onvif_c2s.playerGetStreamStat(mPlayerHandle);
								if (paramter != null) {
									Log.i(TAG, "-----paramter   curr="+ paramter.curr + "     all=" + paramter.total);
									upddateSpeed(
											String.format("%.2f",(double) paramter.curr / 1024),
											String.format("%.2f",	(double) paramter.total / 1024 / 1024)
									);
								}
							}
							// Clears the finished timer so the null check lets the next run be
							// scheduled.
							cancleFlowTimer();
							if (ifGetFlow) {
								startFlowTimer();
							}
						}
					});
				}
			}, 1000);
		}
	}

	private void cancleFlowTimer() {
		if (mFlowTimer != null) {
			mFlowTimer.cancel();
			mFlowTimer = null;
		}
	}

	TextView titleText;
	Button cancelButton;
	Button sureButton;
	Button deleteButton;

/**
 * 取消按键对话框
 */
	private void cancleDialog() {
		// Nulls dlg so showPresetDialog can open a new one.
		if (dlg != null) {
			dlg.cancel();
			dlg = null;
		}
	}

	/**
	 * 显示预置位对话框
	 * @param myPreset
	 */
	private void showPresetDialog(int myPreset) {
		// Ignored while a preset dialog is already open.
		if (dlg == null) {
			showPreset(myPreset);
			dlg = new Dialog(myContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(view);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}
	}

	/**
	 * 显示预置位
	 * @param myWatcher
	 */
	private void showPreset(final int myWatcher) {
		// Builds the dialog for one slot; only WATCHER0 keeps its delete button.
		view = View.inflate(myContext, R.layout.dlg_preset, null);
		titleText = (TextView) view.findViewById(R.id.dlg_title);
		cancelButton = (Button) view.findViewById(R.id.rename_btn_cancle);
		sureButton = (Button) view.findViewById(R.id.rename_btn_sure);
		deleteButton = (Button) view.findViewById(R.id.rename_btn_delete);

		if (myWatcher == WATCHER0) {
			titleText.setText(R.string.set_watcher0);
		} else {
			titleText.setText(R.string.set_watcher1);
			deleteButton.setVisibility(View.GONE);
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleDialog();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves a thumbnail of the current frame, then stores the preset on the camera.
				doWatcherScreen(getWatcherPath(myWatcher), myWatcher);
				if (myWatcher == WATCHER0) {
					setWatcher(myWatcher, SET_PRESET);
				} else {
					setWatcher(myWatcher, SET_WATCHER);
				}
				cancleDialog();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the image and preset, then posts an empty path so the thumbnail shows
				// the placeholder.
				delWathcerImage(myWatcher);
				setWatcher(myWatcher, DEL_PRESET);
				Message msg = new Message();
				msg.what = CATCH_WATCHER_PIC;
				msg.arg1 = myWatcher;
				msg.obj = "";
				handler.sendMessage(msg);
				cancleDialog();
			}
		});
	}

	/**
	 * 播放状态回调
	 */
	@Override
	public void OnPlayStatusChanged(int index, int status, String t, int progress) {
		Log.i(TAG, "OnPlayStatusChanged      index=" + index + "      status=" + status);
		// The first -1 (no video) for a slot triggers one automatic restart; ifAgain limits this
		// to once per slot. This runs on the play thread, so the restart, which changes views, is
		// posted to the main thread.
		ifPlayOk[index] = status;
		if (status == -1 && ifAgain[index]) {// 没有视频
			ifAgain[index] = false;
			if (ifPlayOk[index] == 0 || ifPlayOk[index] == -1) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ifFull) {
							screens.setPlayFlag(index, 1);
						} else {
							screens.setPlayFlag(index, 4);
						}
						sfvStartPlay(index);
					}
				});
			}
		} else {
			// Any status other than a first -1 enables zoom for a lone stream and goes to handler
			// message 0, which shows video or the retry button; a second -1 also lands here.
			StartZoom();
			Message m = new Message();
			m.what = 0;
			m.arg1 = index;
			m.arg2 = status;
			handler.sendMessage(m);
		}
	}

	/**
	 * 隐藏上边和底部按钮
	 */
	private void viewToHide() {
		// The bars are hidden in landscape, and their backgrounds drop to alpha 155 of 255, about
		// 61 percent.
		llTop.setVisibility(View.GONE);
		llTop.getBackground().setAlpha(155);
		linearLayout1.setVisibility(View.GONE);
		play_ll_buttonId.getBackground().setAlpha(155);
		dismissPop();
	}

	/**
	 * 显示上边和底部按钮
	 */
	private void viewToShow() {
		// Shows the bars with opaque backgrounds and closes any popup.
		llTop.setVisibility(View.VISIBLE);
		llTop.getBackground().setAlpha(255);
		linearLayout1.setVisibility(View.VISIBLE);
		play_ll_buttonId.getBackground().setAlpha(255);
		dismissPop();
	}

	/**
	 * 高亮当前页的指示点
	 */
	private void id_viewToShow(int id_v) {
		// Greys every dot and marks the one at id_v green.
		for (int i = 0; i < SCREEN_COUNT; i++) {
			id_view[i].setBackgroundResource(R.color.gray);
		}
		id_view[id_v].setBackgroundResource(R.color.background_green);
	}

	/**
	 * Portrait grid layout for all slots; a lone stream has no grid.
	 */
	private void FourToHalf() {
		if (SCREEN_COUNT > 1) {
			for (int i = 0; i < view_count * 4; i++) {
				toStandHalf(lay_wait[i], views[i], i);
			}
		}
	}

	/**
	 * Landscape grid layout, half the screen each way per cell.
	 */
	private void FourToFull() {
		if (SCREEN_COUNT > 1) {
			for (int i = 0; i < view_count * 4; i++) {
				toLandHalf(lay_wait[i], views[i], i);
			}
		}
	}

	/**
	 * Portrait single-page layout for every stream.
	 */
	private void OneTohalf() {
		for (int i = 0; i < SCREEN_COUNT; i++) {
			toStandFull(lay_wait2[i], views2[i], i);
		}
	}

	/**
	 * Landscape single-page layout for every stream.
	 */
	private void OneToFull() {
		for (int i = 0; i < SCREEN_COUNT; i++) {
			toLandFull(lay_wait2[i], views2[i], i);
		}
	}

	/**
	 * Portrait leaves the bars always shown.
	 */
	private void topAndBottomToShow() {
		if (ifLand) {
			if (llTop.getVisibility() == View.VISIBLE) {
				llTop.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.GONE);
			} else {
				llTop.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Frames the selected slot: green in grid and single views with several streams, and grey with
	 * one stream, where the grid cell may be null.
	 */
	private void rlToSelect(View rlwait, View rlwait2) {
		if (SCREEN_COUNT > 1) {
			for (int i = 0; i < view_count * 4; i++) {
				lay_wait[i].setBackgroundResource(R.color.white);
			}
			rlwait.setBackgroundResource(R.color.background_green);
		}
		for (int i = 0; i < SCREEN_COUNT; i++) {
			lay_wait2[i].setBackgroundResource(R.color.white);
		}
		if (SCREEN_COUNT == 1) {
			if (rlwait != null) {
				rlwait.setBackgroundResource(R.color.background_grey);
			}
			rlwait2.setBackgroundResource(R.color.background_grey);
		} else {
			rlwait2.setBackgroundResource(R.color.background_green);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Every rotation first puts type-4 talk back into the released state that BottomTouch sets
		// on ACTION_UP.
		super.onConfigurationChanged(newConfig);

		if (myTalkType == 4) {
			play_talk_btn.setBackgroundResource(R.color.talk_gray);
			ct.setPlaySend(false);
			ct.setPlayWrite(true);
			play_text_speak.setText(getResources().getString(R.string.press_to_talk));
		}

		// Landscape hides the bars and flow readout and goes full screen; portrait restores them.
		// Both page layouts are resized, so either view is right after the next switch.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewToHide();
			FourToFull();
			OneToFull();
			setFullScreen();
			goneSpeed();
			ifLand = true;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewToShow();
			FourToHalf();
			OneTohalf();
			quitFullScreen();
			visibleSpeed();
			ifLand = false;
		}
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears the full-screen flag from the window attributes and drops no-limits layout.
	 */
	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

	}

	/**
	 * Keeps playback following the page the pager shows.
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// On the single page the new position picks the stream, and the grid page index
			// follows it through setAllViewId.
			if (ifFull) {// 单屏
				if (ifSlide) {
					// Page index minus view_count is the stream index. Switching stops the old
					// stream and starts the new one; position == view_count restarts the first stream
					// even when it is already selected.
					if (getViewId() != position - view_count || position == view_count) {
						sfvStop(getViewId());
						setViewId(position - view_count);
						id_viewToShow(getViewId());
						setAllViewId(getViewId());
						rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);
						screens.setPlayFlag(getViewId(), 1);
						sfvStartPlay(getViewId());
					}
				}
			} else {// 分屏
				// On the grid the old page's streams stop and the new page's streams start with
				// the grid flag.
				if (ifSlide) {
					for (int i = (getView_id() * 4); i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); i++) {
						sfvStop(i);
					}
					setView_id(position);
					id_viewToShow(position);
					for (int i = (getView_id() * 4); i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); i++) {
						screens.setPlayFlag(i, 4);
						sfvStartPlay(i);
					}

				}
			}
		}

	}

	/**
	 * Keeps view_id on the grid page that holds the stream, so ONE_SCREEN returns there.
	 */
	private void setAllViewId(int viewId) {
		if (viewId > 3) {
			// Grid page holding the stream: viewId 4 to 7 give 1, 8 gives 2. It never goes past
			// the last page, view_count - 1.
			int i = viewId / 4; // 当超出一个分屏的时候才可以
			if (i < view_count) {
				setView_id(i);
			}
		} else {
			setView_id(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the screen on while playing if the saved setting asks for it.
		if(sp.isIfWakeLock()){
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onResume() {
		// Starts playback on every resume: a lone stream plays in single view, and several streams
		// play the current grid page.
		CPlayParamsList list = CPlayParamsList.get_instance();
		if (list.get_list().size() > 0) {
			id_view[0].setBackgroundResource(R.color.background_green);
		}

		if (list.get_list().size() == 1) {
			ifSlide = false;
			// A lone stream never leaves single view, and swiping does not change streams.
			ifFull = true;
			lay_wait2[0].setBackgroundResource(R.color.background_grey);
			screens.setPlayFlag(0, 1);
			sfvStartPlay(0);
		} else {
			// ifSlide is static: a single-stream screen before this one left it false.
			ifSlide = true;
			for (int i = (getView_id() * 4); i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
					: SCREEN_COUNT); i++) {
				screens.setPlayFlag(i, 4);
				sfvStartPlay(i);
			}
		}
		super.onResume();
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Ends the flow readout chain before finishing.
		ifGetFlow = false;
		cancleFlowTimer();
		// Restores auto-rotate if onCreate had switched it on.
		if (viewFlag == 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}
		
		
		// Leaving the foreground always ends this activity, so onStop teardown follows.
		finish();
		
	}

	@Override
	protected void onStop() {
		// Teardown: stop PTZ on streams that played, stop recording while the player still
		// exists, and stop playback. Release the control connection under the same condition that
		// created it in GetWidthAndHeight, and release talk connections for talk-capable streams.
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		// Stops audio output and every voice mode before the streams stop.
		myAudioPlayer.AudioPlayStop();
		ct.vv_voice_stop_anyway();
		for (int i = 0; i < CPlayParamsList.get_instance().get_list().size(); i++) {
			CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(i);
			// Only slots that reached status 1 get a pan-tilt stop.
			if (ifPlayOk[i] == 1) {
				doControl(mParams, STOP);
			}
			if (mParams.ifVideo) {
				doStopVideo(mParams);
			}
			sfvStop(i);
			
			if (mParams.longConnect != 0 && mParams.cloudId == 1 && mParams.play_type == 0) {
				Log.i(TAG, "onStop       release-connector-----cloud   params.longConnect="+mParams.longConnect);
				onvif_c2s.releaseConnect(mParams.longConnect);
			}
			if (mParams.longTalk != 0
					&& (mParams.ifp2ptalk == 2 || mParams.ifp2ptalk == 1 || mParams.ifp2ptalk == 4)) {
				Log.i(TAG, "onStop     release-connector-----talk     params.longTalk="+mParams.longTalk);
				onvif_c2s.releaseConnect(mParams.longTalk);
			}
		}
		// After a capture was saved, MainActivity's handler gets NOTIF_ADAPTER.
		if (isSnap) {
			MainActivity.mainHandler.sendEmptyMessage(MainActivity.NOTIF_ADAPTER);
		}
		
		super.onStop();
	}

	/**
	 * Saves a small frame of slot index through the image loader. The sample step is the selected
	 * stream's width over 128, e.g. 1920 gives 15, which the decoder rounds down to 8, so the
	 * image is 240 pixels wide.
	 */
	private void get_cam_pic(String filepath, int index) {
		CCommonParams cp = screens.get_capture(index);
		if (cp != null) {
			CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(getViewId());
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int sampleStep = mParams.chl_width / 128;
			opts.inSampleSize = sampleStep > 1 ? sampleStep : 1;
			// The camera list keeps showing this one, so it is not the field bm either.
			Bitmap bm = BitmapFactory.decodeByteArray(cp.data, 0, cp.len, opts);
			// isSnap makes onStop notify MainActivity.
			m_imageLoader.saveBitmap(bm, filepath);
			isSnap = true;
		}
	}

	/**
	 * 得到图像的宽和高
	 */
	@Override
	public void GetWidthAndHeight(int index, int chl_width, int chl_height) {
		// Stores the stream's resolution, which ChangeSfvWidthAndHeight_port needs.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(index);
		mParams.chl_width = chl_width;
		mParams.chl_height = chl_height;

		// An RTSP stream with cloudId 1 and no control connection opens one, and
		// on_connect_callback reports it; a P2P stream with cloudId 1 is controllable at once.
		if (mParams.cloudId == 1 && mParams.longConnect <= 0 && mParams.play_type == 0) {
			mParams.longConnect = onvif_c2s.createConnect(mParams.dev_id, mParams.user,
					mParams.pass);
			Log.i(TAG, "GetWidthAndHeight        create-connector ----cloud   params.longConnect="+mParams.longConnect);
		} else if (mParams.cloudId == 1 && mParams.play_type == 1) {
			// Marks the stream controllable and asks playHandler for START_CONTROL.
			mParams.ifCloud = true;
			playHandler.sendEmptyMessage(START_CONTROL);
		}

		// The single page is laid out again now that the ratio is known: VIEWTOLANDFULL runs
		// OneToFull in landscape, and VIEWTOLANDHALF runs OneTohalf in portrait.
		if (ifFull) {
			if (ifLand) {
				playHandler.sendEmptyMessage(VIEWTOLANDFULL);
			} else {
				playHandler.sendEmptyMessage(VIEWTOLANDHALF);
			}
		}
	}

	/**
	 * 更新音频和对讲参数
	 */
	@Override
	public void OnAudiosStatusChanged(int index, int audio_status,
			int p2ptalk_status, int playhandler, int sendSize) {
		// Stores the stream's audio flag and its talk handle and send size, which type-1 talk
		// uses, then lets playHandler apply the audio state on the main thread.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(index);
		if (mParams != null) {
			mParams.ifAudio = audio_status;
			mParams.playHandler = playhandler;
			mParams.sendSize = sendSize;
			Message msg = new Message();
			msg.what = AUDIO_STATUS;
			msg.arg1 = index;
			playHandler.sendMessage(msg);
		}
	}

	@Override
	public void OnCaptureEnable(int index) {
		// Asks for one thumbnail per list entry a second later; ifPhoto is never cleared here, so
		// the entry is not asked again.
		CPlayParams mParams = CPlayParamsList.get_instance().get_list().get(index);
		if (!mParams.ifPhoto) {
			Message msg = new Message();
			msg.what = GET_CAM_PICTURE;
			msg.arg1 = index;// 序号
			// The uid is the path handed to get_cam_pic and then to ImageLoader.saveBitmap.
			msg.obj = mParams.uid;//设备号
			playHandler.sendMessageDelayed(msg, 1000);
			mParams.ifPhoto = true;
		}
	}

}
