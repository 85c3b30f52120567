/*
 * Opens a connection to one device and offers a hold-to-talk button that records a voice message.
 * The device item arrives in the intent under "item". If it is present, a connection is created
 * with the device id, the "admin" account and the device password, and a progress dialog waits
 * until the shared connection callback reports status message 256 for that connector. Pressing the
 * record button starts recording and a background thread that samples the volume every 150 ms and
 * posts it to recordHandler to pick a level image. Swiping up switches the dialog to a cancel
 * hint, and lifting the finger stops recording into messageBuffer. onDestroy releases the
 * connection and unregisters the callback.
 */
package com.vv.jiaweishi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.entity.mycamItem;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.MessageRecord;
import com.vv.jiaweishi.utils.ProgressDialogUtil;
import com.vv.jiaweishi.utils.SaveParammeter;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class MessageActivity extends BaseActivity {

	private static final String TAG = MessageActivity.class.getSimpleName();
	private Activity mContext;
	private ExpandableListView  list;
	
	onvif_c2s_interface onvif_c2s = onvif_c2s_interface.getInstance();
	SaveParammeter sp = SaveParammeter.getInstance();
	/**
	 * Stays null when the intent carries no item, in which case no connection is made and
	 * myConnector stays 0.
	 */
	private mycamItem mi = null;
	private long myConnector = 0;	//我的连接句柄
	
	private Dialog  mRecordDialog;
	private TextView mTvRecordDialogTxt;
	private ImageView mIvRecVolume ;
	/**
	 * Shared between the touch listener, which sets it, and the recording thread, whose loop runs
	 * only while it is RECORD_ON.
	 */
	private int recordState = 0;	// 录音状态
	private float recodeTime=0.0f ;	//录音时间
	private double voiceValue=0.0 ;	//麦克风获取的音量值 
	private boolean playState = false;
	private Button mBtnStartRecord;
	/**
	 * True while the finger is more than 100 px above where it went down. The recording thread
	 * then stops posting volume updates, so the cancel image is not overwritten.
	 */
	private boolean moveState = false;
	private static final int RECORD_ON = 1;	//正在录音
	private static final int RECORD_OFF = 0;	//没有录音
	private float downY ;		  //手指滚动锁定的Y值
	private Thread mRecordThread;
	private static final int MAX_RECORD_TIME = 120; //最长录制时间，单位秒，0为无时间限制
	private static final int MIN_RECORD_TIME = 0; //最短录制时间，单位秒
	private MessageRecord messageRecord = MessageRecord.getInstance();
	private MessageRecord.MessageBuffer messageBuffer;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mContext = this;
		
		Intent intent = getIntent();
		if (intent != null){
			mi = (mycamItem) intent.getSerializableExtra("item");
		}
		
		init();
		// The listener is registered before createConnect so that the connection's status reply
		// already has a receiver.
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		
		if (mi != null){
			myConnector = onvif_c2s.createConnect(mi.devid, "admin", mi.dev_pass);
			ProgressDialogUtil.getInstance().showDialog(mContext, mContext.getResources().getString(R.string.doing_control_dev), true);
		}
	}
	
	void init() {
		findViewById(R.id.iv_back).setOnClickListener(onClickListener);
		mBtnStartRecord = (Button) findViewById(R.id.messageStartRecord);
		mBtnStartRecord.setOnTouchListener(startRecordTouchListener);
	}
	
	/**
	 * 录音判断;两个ui;
	 */
	void showVoiceDialog(int flag) {
		// The dialog and its views are built on first use and reused for every later recording.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(this, R.style.DialogStyle);
			mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mRecordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mRecordDialog.setContentView(R.layout.record_dialog);
			mIvRecVolume = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
			mTvRecordDialogTxt = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
		}
		switch (flag) {
		case 1:	//滑动状态
			mIvRecVolume.setImageResource(R.drawable.record_cancel);
			mTvRecordDialogTxt.setText("松开手指可取消录音");
			break;
		default:
			mIvRecVolume.setImageResource(R.drawable.record_animate_01);
			mTvRecordDialogTxt.setText("向上滑动可取消录音");
			break;
		}
		mTvRecordDialogTxt.setTextSize(14);
		mRecordDialog.show();
	}

	/**
	 * 录音图片
	 */
	void setDialogImage() {
		// Each 5-unit band of volume above 30 maps to the next image. For example, a value of 42
		// falls in the 40 to 45 band and shows record_animate_04, and anything above 90 shows
		// record_animate_14.
		if (voiceValue < 30.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_01);
		} else if (voiceValue > 30.0 && voiceValue < 35.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_02);
		} else if (voiceValue > 35.0 && voiceValue < 40.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_03);
		} else if (voiceValue > 40.0 && voiceValue < 45.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_04);
		} else if (voiceValue > 45.0 && voiceValue < 50.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_05);
		} else if (voiceValue > 50.0 && voiceValue < 55.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_06);
		} else if (voiceValue > 55.0 && voiceValue < 60.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_07);
		} else if (voiceValue > 60.0 && voiceValue < 65.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_08);
		} else if (voiceValue > 65.0 && voiceValue < 70.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_09);
		} else if (voiceValue > 70.0 && voiceValue < 75.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_10);
		} else if (voiceValue > 75.0 && voiceValue < 80.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_11);
		} else if (voiceValue > 80.0 && voiceValue < 85.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_12);
		} else if (voiceValue > 85.0 && voiceValue < 90.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_13);
		} else if (voiceValue > 90.0) {
			mIvRecVolume.setImageResource(R.drawable.record_animate_14);
		}
	}

	/**
	 * 录音开始
	 */
	void recordTimethread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	/**
	 * 录音过程处理（图片）
	 */
	private Runnable recordThread = new Runnable() {
		@Override
		public void run() {
			// Each pass sleeps 150 ms and adds 0.15 to the elapsed time, so the 120-second limit
			// is reached after about 800 passes, when recording is stopped and the loop ends.
			recodeTime = 0.0f;
			while (recordState == RECORD_ON) {
				if (recodeTime >= MAX_RECORD_TIME && MAX_RECORD_TIME != 0) {
					//发送录音
					messageBuffer = messageRecord.AudioRecStop();
					break;
				} else {
					try {
						Thread.sleep(150);
						recodeTime += 0.15;
						voiceValue = messageRecord.getVolume();
						if (!moveState) {
							Log.e("DEBUG", voiceValue + "");
							recordHandler.sendEmptyMessage(0);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	public Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setDialogImage();
				break;
			default:
				break;
			}
		};
	};

	/** 录音（按住说话）事件监听 */
	View.OnTouchListener startRecordTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:	//按下
				// A press while recordState is already RECORD_ON starts no new recording or
				// thread.
				if (recordState != RECORD_ON) {
					downY = event.getY();
					recordState = RECORD_ON;
					showVoiceDialog(0);//非移动状态
					recordTimethread();
					//开始录音
					messageRecord.AudioRecStart();
				}
				break;
			case MotionEvent.ACTION_MOVE:	//移动
				float moveY = event.getY();
				// Moves are measured from downY. More than 100 px up shows the cancel hint, less
				// than 40 px up restores the normal hint, and between the two the current state is
				// kept, so small jitter does not flip the dialog back and forth.
				if (moveY - downY < -100) {
					moveState = true;
					showVoiceDialog(1);//移动状态
				}
				if (moveY - downY > -40) {
					moveState = false;
					showVoiceDialog(0);//非移动状态
				}
				break;
			case MotionEvent.ACTION_UP:	//抬起事件
			// CANCEL is handled like UP, so a gesture taken over by the system still stops the
			// recording.
			case MotionEvent.ACTION_CANCEL: //相应android屏幕放大之后的滑动事件
				if (recordState == RECORD_ON) {
					recordState = RECORD_OFF;
					if (mRecordDialog.isShowing()) {
						mRecordDialog.dismiss();
					}
					moveState = false;
					//停止录音，获得录音文件
					messageBuffer = messageRecord.AudioRecStop();
					// The interrupt cuts the 150 ms sleep short, and because recordState was
					// already set to RECORD_OFF, the loop then exits at once.
					mRecordThread.interrupt();
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to the button's own touch handling. Since a Button
			// is clickable it takes the gesture, so the later MOVE and UP events still come to
			// this listener.
			return false;
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A zero handle means createConnect was never called, as when no item arrived, so there is
		// nothing to release.
		if (myConnector != 0){	//关闭连接
			onvif_c2s.releaseConnect(myConnector);
		}
		// Unregistering stops the shared interface from calling back into this destroyed activity.
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
	}
	
	
	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(final int msgid, final long connector, final int result) {
			Log.i(TAG, "on_connect_callback    connector=" + connector + "     msgid=" + msgid + "     result=" + result);

			// The listener is registered on the shared interface object, so messages for other
			// connections are ignored by comparing the connector handle.
			if (MessageActivity.this.myConnector == connector){		//是我们的连接
				switch (msgid) {
				case 256:		//连接状态改变
					// The wait shown since onCreate ends with the connection's result.
					ProgressDialogUtil.getInstance().cancleDialog();
					if (result == 1){
						
						try {
							Thread.sleep(200);		//连接成功后短暂延时
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
					break;

				default:
					break;
				}
			}
		}
	};

}
