/*
 * Runs the second page's setup attempt. The Wi-Fi credentials are broadcast through the SDK and as
 * sound, while a background TimingThread counts up to WAITTIME once per second. Every 10 counts
 * the thread swaps between broadcasting and trying an SDK connection to the device. A matching
 * success callback sends code 3001, and the activity then calls connectSuccess, which stops
 * everything and sends code 3000 after 5 seconds. A timeout or Back calls doTimeup, which ends the
 * thread, the connector and the broadcast. The threads share the static ifTiming, which ends the
 * loop and gates createConnector, along with m_count, isConfig and mConnect.
 */
package com.vv.jiaweishi.smartwifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.vv.jiaweishi.R;

import java.util.Timer;
import java.util.TimerTask;

import vv.p2ponvif_libinterface.onvif_c2s_interface;

public class view_setwifi2 {
	private static final String TAG = "view_setwifi2";
	private Context m_Context = null;
	private View m_view = null;

	/**
	 * Upper bound for m_count; at one count per 1-second sleep, an attempt lasts about 180
	 * seconds.
	 */
	public static final int WAITTIME = 180;

	private Button setwifi2_back;
	private Button setwifi2_btn_retry;
	private RoundProgressBar rp;
	private TextView setwifi2_tips;
	private View setwifi2_circle;
	private View setwifi2_v;

	// 计时器，每一秒加1
	private static TimingThread timingThread = null;
	/**
	 * Static, so it is shared by every instance; it is true from initSearch until stopTiming.
	 */
	public static boolean ifTiming = false;

	Timer closeTimer;
	/**
	 * SDK connector handle, where 0 means none is open; callbacks carrying any other handle are
	 * ignored.
	 */
	private long mConnect = 0;
	/**
	 * One-shot timer that makes the first connection attempt 10 seconds after doRetry.
	 */
	private Timer firstCreatConnect = null;
	/**
	 * True while the credential broadcast runs; the timing loop flips it every 10 counts.
	 */
	private boolean isConfig = false;
	private int m_count = 0;
	private onvif_c2s_interface C2sOnvif;
	private String devName;
	private String devUser;
	private String devPass;

	// 返回和重试按钮点击
	View.OnClickListener BtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The attempt is stopped before the activity flips back to page one.
			case R.id.setwifi2_back:
				doTimeup();
				SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(1);
				break;
			case R.id.setwifi2_btn_retry:
				doRetry();
				break;
			}
		}
	};

	/**
	 * Created on the thread that builds this view, so the TimingThread's codes (0 for failure, 2
	 * for a pulse) update the views there.
	 */
	@SuppressLint("HandlerLeak")
	Handler setwifi2_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				connectFail();
				break;
			case 2:
				DoViewFlash();
				break;
			}
		}
	};

	public view_setwifi2(Context context, String devName, String devUser,
			String devPass) {
		m_Context = context;
		m_view = LayoutInflater.from(m_Context).inflate(R.layout.view_setwifi2,
				null);
		C2sOnvif = onvif_c2s_interface.getInstance();
		this.devName = devName;
		this.devUser = devUser;
		this.devPass = devPass;
		initView();
	}

	public View getView() {
		return m_view;
	}

	private void initView() {
		setwifi2_back = (Button) m_view.findViewById(R.id.setwifi2_back);
		setwifi2_back.setOnClickListener(BtnClick);

		setwifi2_btn_retry = (Button) m_view.findViewById(R.id.setwifi2_btn_retry);
		setwifi2_btn_retry.setOnClickListener(BtnClick);

		setwifi2_tips = (TextView) m_view.findViewById(R.id.setwifi2_tips);

		rp = (RoundProgressBar) m_view.findViewById(R.id.rp);

		setwifi2_v = m_view.findViewById(R.id.setwifi2_v);

		setwifi2_circle = m_view.findViewById(R.id.setwifi2_circle);
		toStandFull(setwifi2_circle);
	}

	/**
	 * 设置为正方形，边长为屏幕宽度的一半加60
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	private void toStandFull(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) m_Context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives 540 + 60 = 600, so the circle is 600 by 600
		// pixels; m_Context must be an Activity for the cast above.
		int m_width = dm.widthPixels / 2;// 屏幕宽度的一半
		lp.width = m_width + 60;
		lp.height = lp.width;
		v.setLayoutParams(lp);
	}

	// 加载配网缩放动画
	@SuppressLint("NewApi")
	private void DoViewFlash() {
		setwifi2_circle.setVisibility(View.VISIBLE);
		setwifi2_circle.startAnimation(AnimationUtils.loadAnimation(m_Context,
				R.anim.my_alpha_zoom_action));
		setwifi2_circle.setVisibility(View.GONE);
	}

	public void doRetry() {
		// ifTiming is set to true before doTiming so that the new thread's loop condition holds;
		// doTiming starts no thread while a previous one is still recorded.
		this.beginConnect();
		this.initSearch();
		this.doTiming();
		this.doWifiConfig();

		// Scheduling only when no timer is pending keeps repeated retries within 10 seconds from
		// stacking connection attempts.
		if (firstCreatConnect == null) {
			// The task ends its own timer: stopTiming may have cleared the field meanwhile.
			final Timer first = firstCreatConnect = new Timer();
			first.schedule(new TimerTask() {
				@Override
				public void run() {
					// This returns at once if the attempt was stopped during the 10 seconds.
					createConnector();
					first.cancel();
					firstCreatConnect = null;
				}
			}, 10 * 1000);
		}
	}

	private void initSearch() {
		ifTiming = true;
		m_count = 0;
	}

	public void beginConnect() {
		setwifi2_v.setVisibility(View.GONE);
		setwifi2_btn_retry.setVisibility(View.GONE);
		setwifi2_tips.setText(R.string.setwifi2_tips1);
	}

	private void connectFail() {
		setwifi2_v.setVisibility(View.VISIBLE);
		setwifi2_v.setBackgroundResource(R.drawable.auto_wifi_failed);
		setwifi2_btn_retry.setVisibility(View.VISIBLE);
		setwifi2_tips.setText(R.string.setwifi2_tips2);
	}

	/**
	 * 配网成功
	 */
	public void connectSuccess() {
		setwifi2_back.setVisibility(View.GONE);
		// Stopping only while timing avoids tearing down an attempt that has already ended.
		if (ifTiming) {
			this.stopTiming();
			this.stopWifiConfig();
		}
		setwifi2_v.setVisibility(View.VISIBLE);
		setwifi2_v.setBackgroundResource(R.drawable.auto_wifi_success);
		setwifi2_tips.setText(R.string.setwifi2_tips3);
		this.doTimer();
	}

	// 开启定时器
	private void doTimer() {
		closeTimer = new Timer();
		TimerTask closeTask = new TimerTask() {

			@Override
			public void run() {
				closeTimer = null;// 计时结束
				SetSmartWifiActivity.SetWifi_Handler.sendEmptyMessage(3000);
			}
		};
		// Fires once after 5 seconds unless CancleTimer runs first, as it does from the activity's
		// onDestroy.
		closeTimer.schedule(closeTask, 5 * 1000);
	}

	// 取消计时器
	public void CancleTimer() {
		if (closeTimer != null) {
			closeTimer.cancel();
		}
	}

	class TimingThread extends Thread {
		@Override
		public void run() {

			while (ifTiming) {
				if (m_count > WAITTIME)
					break;
				rp.setProgress(m_count);
				m_count++;
				// Every second count, about every 2 seconds, the circle animation pulses.
				if ((m_count % 2) == 0) {
					setwifi2_handler.sendEmptyMessage(2);
				}

				// The loop alternates 10-second windows. doRetry turns the broadcast on, so at
				// count 10 the broadcast stops and a connection opens; at 20 the broadcast
				// restarts and the connector is released, and so on.
				if ((m_count % 10) == 0) {
					if (!isConfig) {
						doWifiConfig();
						releaseConnector();
					} else {
						stopWifiConfig();
						createConnector();
					}
				}

				// At count 180 the attempt is torn down and the failure view is shown through code
				// 0.
				if (m_count >= WAITTIME) {
					doTimeup();
					setwifi2_handler.sendEmptyMessage(0);
					break;
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 扫描时计时
	public synchronized void doTiming() {

		// Synchronized, and the field is static, so at most one thread is started through this
		// path across instances.
		if (timingThread == null) {
			timingThread = new TimingThread();
			timingThread.start();
		}
	}

	// 关闭计时器
	public synchronized void stopTiming() {
		// Clearing ifTiming makes the loop exit at its next check; the join waits at most 500 ms,
		// and then the field is cleared regardless so that a later doTiming can start a fresh
		// thread.
		ifTiming = false;
		releaseConnector();
		if (firstCreatConnect != null) {
			firstCreatConnect.cancel();
			firstCreatConnect = null;
		}
		m_count = 0;
		try {
			if (timingThread != null)
				timingThread.join(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		timingThread = null;
	}

	public boolean getTiming() {
		return ifTiming;
	}

	onvif_c2s_interface.OnDevConnectCallbackListener onMessageCallback = new onvif_c2s_interface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i("info",
					"SetDevActivity    onmessagecallback   result=" + result + "     msgid="
							+ msgid + "    connect=" + connector + "     " + mConnect);
			// Only callbacks for the currently open handle are acted on. Success reports code 3001
			// and closes the connector, and any other result just closes it; the next 10-second
			// swap opens a new one.
			if (mConnect == connector) {
				// result 1: 连接成功, msgid 256: 设备连接消息
				if (result == 1 && msgid == 256) {
					if (SetSmartWifiActivity.SetWifi_Handler != null) {
						SetSmartWifiActivity.SetWifi_Handler
								.sendEmptyMessage(3001);
						releaseConnector();
					}
				} else {
					releaseConnector();
				}
			}

		}
	};

	// 开启sdk的连接
	public void createConnector() {
		// After the attempt has stopped, no connection is opened.
		if (!ifTiming) {
			return;
		}
		C2sOnvif.setOndevConnectCallback(onMessageCallback);
		// When a handle is already open, this call releases it instead of opening another, leaving
		// none open until the next call.
		if (mConnect == 0) {
			mConnect = C2sOnvif.createConnect(devName, devUser, devPass);
		} else {
			releaseConnector();
		}
	}

	// 配置设备wifi
	public void doWifiConfig() {
		// The isConfig check keeps a second call from restarting a broadcast that is already
		// running.
		if (!isConfig) {
			isConfig = true;
			C2sOnvif.wifistartconfig(m_Context, SetSmartWifiActivity.wifiName,
					SetSmartWifiActivity.wifiPass);
			// The same credentials as sound, "ssid\npass", for cameras that listen; stopWifiConfig ends it.
			C2sOnvif.startPlayInfo(SetSmartWifiActivity.wifiName + "\n" + SetSmartWifiActivity.wifiPass);
			Log.e("view_setwifi2", "doWifiConfig");
		}
	}

	// 停止配置设备wifi
	public void stopWifiConfig() {
		if (isConfig) {
			C2sOnvif.wifistopconfig();
			C2sOnvif.stopPlayInfo();
			isConfig = false;
			Log.e("view_setwifi2", "stopWifiConfig");
		}
	}

	// 计时结束
	public void doTimeup() {
		stopTiming();
		stopWifiConfig();
	}

	private void releaseConnector() {
		if (mConnect != 0) {
			C2sOnvif.releaseConnect(mConnect);
			mConnect = 0;
		}

		// The callback is unregistered even when no handle was open; createConnector registers it
		// again before connecting.
		C2sOnvif.removeOndevConnectCallback(onMessageCallback);
	}
}
