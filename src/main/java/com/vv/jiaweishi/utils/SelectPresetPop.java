/*
 * Shows selection popups and list dialogs through one shared instance whose fields are overwritten
 * by each call. Each public method first inflates a fresh layout into popView and wires its
 * buttons. Option pickers then build a PopupWindow with initPop and show it centred or above an
 * anchor. Option clicks go through onClick, which turns the view id into an int code for the
 * registered PopClickCallback. List pickers instead place popView in a Dialog that cannot be
 * cancelled, and its adapter can be refreshed while it shows.
 */
package com.vv.jiaweishi.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.adapter.SensorListAdapter;
import com.vv.jiaweishi.adapter.SwichListAdapter;
import com.vv.jiaweishi.entity.swichItem;

import java.util.ArrayList;

public class SelectPresetPop {

	/**
	 * Codes are grouped in ranges by popup: 1–7 for presets, 11–13 for alarm pictures, 21–25 for
	 * control styles, 31–38 for video and sleep lengths, 41–42 for snapshot layouts; callers tell
	 * popups apart by range.
	 */
	public static final int WANTCHER_1 = 1;//预置点1
	public static final int WANTCHER_2 = 2;//预置点2
	public static final int WANTCHER_3 = 3;//预置点3
	public static final int WANTCHER_4 = 4;//预置点4
	public static final int WANTCHER_5 = 5;//预置点5
	public static final int WANTCHER_NONE = 6;//无此预置点
	public static final int WANTCHER_CLOSE = 7;//取消选择

	public static final int ALARM_PIC_1 = 11;//报警1张图片
	public static final int ALARM_PIC_2 = 12;//报警2张图片
	public static final int ALARM_PIC_3 = 13;//报警3张图片

	public static final int CONTROL_1 = 21;//控制样式1
	public static final int CONTROL_2 = 22;//控制样式2
	public static final int CONTROL_3 = 23;//控制样式3
	public static final int CONTROL_4 = 24;//控制样式4
	public static final int CONTROL_5 = 25;//控制样式5
	
	public static final int SECOND_15 = 31;//视频时长为15秒
	public static final int SECOND_30 = 32;//视频时长为30秒
	public static final int SECOND_60 = 33;//视频时长为60秒
	public static final int SECOND_120 = 34;//视频时长为120秒
	
	public static final int SLEEP_SECOND_0 = 35;//休眠时长为0秒
	public static final int SLEEP_SECOND_60 = 36;//休眠时长为60秒
	public static final int SLEEP_SECOND_120 = 37;//休眠时长为120秒
	public static final int SLEEP_SECOND_180 = 38;//休眠时长为180秒
	
	public static final int IMAGE_1 = 41;//快照排版样式1
	public static final int IMAGE_2 = 42;//快照排版样式2

	private static final String TAG = SelectPresetPop.class.getSimpleName();

	/**
	 * Set by setCallback and shared by every popup; while null, option clicks report nothing and
	 * leave the popup open.
	 */
	private PopClickCallback myCallback = null;
	private PopupWindow popupWindow;
	private Context myContext;
	/**
	 * Built on the first getInstance call, then returned to every caller, so popView, popupWindow,
	 * dlg and the adapters belong to whichever popup was opened last.
	 */
	private static SelectPresetPop instance = null;
	/**
	 * 弹窗View
	 */
	private View popView;
	/**
	 * 列表对话框，弹窗显示在此
	 */
	private Dialog dlg = null;
	/**
	 * Reassigned by each list initialiser to the close button of the newest popView.
	 */
	private Button btnRight;
	private SwichListAdapter swichAdapter = null;
	private SensorListAdapter sensorAdapter = null;

	/**
	 * Shared listener for every option button: the clicked view's id picks the code, so tapping
	 * R.id.second_30 yields 32, doClick(32) is called, and the popup closes. An id not listed
	 * leaves mClick at 0, and 0 is still reported.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int mClick = 0;
			switch (v.getId()) {
			case R.id.pop_watcher1:
				mClick = WANTCHER_1;
				break;
			case R.id.pop_watcher2:
				mClick = WANTCHER_2;
				break;
			case R.id.pop_watcher3:
				mClick = WANTCHER_3;
				break;
			case R.id.pop_watcher4:
				mClick = WANTCHER_4;
				break;
			case R.id.pop_watcher5:
				mClick = WANTCHER_5;
				break;
			case R.id.pop_none:
				mClick = WANTCHER_NONE;
				break;
			case R.id.pop_close:
				// pop_close returns early, so the callback never receives a code for it.
				closePop();
				return;
			case R.id.alarm_pic_one:
				mClick = ALARM_PIC_1;
				break;
			case R.id.alarm_pic_two:
				mClick = ALARM_PIC_2;
				break;
			case R.id.alarm_pic_three:
				mClick = ALARM_PIC_3;
				break;
			case R.id.control_one:
				mClick = CONTROL_1;
				break;
			case R.id.control_two:
				mClick = CONTROL_2;
				break;
			case R.id.control_three:
				mClick = CONTROL_3;
				break;
			case R.id.control_four:
				mClick = CONTROL_4;
				break;
			case R.id.control_five:
				mClick = CONTROL_5;
				break;
			case R.id.second_15:
				mClick = SECOND_15;
				break;
			case R.id.second_30:
				mClick = SECOND_30;
				break;
			case R.id.second_60:
				mClick = SECOND_60;
				break;
			case R.id.second_120:
				mClick = SECOND_120;
				break;
			case R.id.sleep_second_0:
				mClick = SLEEP_SECOND_0;
				break;
			case R.id.sleep_second_60:
				mClick = SLEEP_SECOND_60;
				break;
			case R.id.sleep_second_120:
				mClick = SLEEP_SECOND_120;
				break;
			case R.id.sleep_second_180:
				mClick = SLEEP_SECOND_180;
				break;
			case R.id.image_one:
				mClick = IMAGE_1;
				break;
			case R.id.image_two:
				mClick = IMAGE_2;
				break;
			default:
				break;
			}
			// The popup is closed only when a callback exists, after the callback has run.
			if (myCallback != null) {
				myCallback.doClick(mClick);
				closePop();
			}
		}
	};

	private SelectPresetPop() {
	}

	public static SelectPresetPop getInstance() {
		if (instance == null)
			instance = new SelectPresetPop();

		return instance;
	}

	/**
	 * Must run after popView is inflated and before showInCenter or showInTop, which both read
	 * popupWindow; each call replaces the previous window object.
	 */
	private void initPop() {
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 如果没有设置背景，点击窗口外和按后退键都无反应
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Acts as a toggle. Reached from selectPreset, the window has just been created and is not
	 * showing, so it always shows, centred over the anchor's window.
	 */
	private void showInCenter(View view) {
		if (!popupWindow.isShowing())
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		else
			popupWindow.dismiss();
	}

	/**
	 * The content is measured with UNSPECIFIED specs to get its natural height before layout. The
	 * y offset is the anchor's screen top minus that height, so the popup sits right-aligned with
	 * its bottom at the anchor's top. For example, an anchor at y=800 with content 300 tall gives
	 * y=500.
	 */
	private void showInTop(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		if (!popupWindow.isShowing())
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0,
					location[1] - popupWindow.getContentView()
							.getMeasuredHeight());
		else
			popupWindow.dismiss();
	}

	/**
	 * Does nothing when no popup was ever built or it is already hidden.
	 */
	public void closePop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 根据传入Context，显示一个对话框
	 * @param dcb 调用者对话框背后的监听器，用于对话框关闭后，实现自己的某些功能
	 */
	private void initDialog(final DialogDismissCallback dcb) {
		// A dialog is built and shown only when none exists. If a list method is called while dlg
		// is set, a new popView and adapter are prepared, but the visible dialog keeps its earlier
		// content.
		if (dlg == null) {
			dlg = new Dialog(myContext, R.style.style_dlg_groupnodes);
			dlg.setContentView(popView);
			// Neither an outside touch nor the back key dismisses it, so closing goes through
			// btnRight and closeDialog, which also clears dlg.
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// dcb may be null, in which case dismissal is silent.
					if (dcb != null) {
						dcb.dlgDismiss();
					}
				}
			});
			dlg.show();
		}
	}
	
	public void closeDialog() {
		if (dlg != null) {
			dlg.dismiss();
			// Clearing dlg lets the next initDialog build a fresh dialog around the current
			// popView.
			dlg = null;
		}
	}
	
	/**
	 * 获取对话框的显示状态
	 * @return true 表示正在显示，false表示已经被关闭
	 */
	private boolean getDlgSatus() {
		// True only while a dialog object exists and is on screen.
		return dlg != null && dlg.isShowing() ? true : false;
	}
	
	/**
	 * Order matters: popView is inflated, then filled by initPopSwich, then handed to initDialog
	 * as the dialog content.
	 */
	public void showSwichList(Context context, View view,
			ArrayList<swichItem> swichList, DialogDismissCallback dcb,
			long connect) {
		myContext = context;
		popView = View.inflate(context, R.layout.pop_sensor, null);
		initPopSwich(myContext, swichList, connect);
		initDialog(dcb);
	}
	
	private void initPopSwich(Context context,ArrayList<swichItem> swichList,
			long connect) {
		// The left header button is hidden; the right one becomes a close button that ends the
		// dialog through closeDialog.
		View btnLeft = popView.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.GONE);
		btnRight = (Button) popView.findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.png_close_white);
		btnRight.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		TextView tv = (TextView) popView.findViewById(R.id.text);
		tv.setText(R.string.light_swich);
		// connect is passed to the adapter along with the list it displays.
		swichAdapter = new SwichListAdapter(context,swichList,connect);
        ListView lv = (ListView) popView.findViewById(R.id.pop_sensor_list);
        lv.setAdapter(swichAdapter);
	}
	
	/**
	 * Ignored unless a switch adapter exists and the dialog is showing, so updates arriving after
	 * close are dropped.
	 */
	public void refreshSwichList(ArrayList<swichItem> swichList) {
		if (swichAdapter != null && getDlgSatus()) {
			swichAdapter.doRefresh(swichList);
		}
	}
	
	/**
	 * Same steps as showSwichList, but with a sensor adapter that loads its own data.
	 */
	public void showSensorList(Context context, View view, DialogDismissCallback dcb) {
		myContext = context;
		popView = View.inflate(context, R.layout.pop_sensor, null);
		initPopSensor(myContext);
		initDialog(dcb);
	}
	
	private void initPopSensor(Context context) {
		View btnLeft = popView.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.GONE);
		btnRight = (Button) popView.findViewById(R.id.btn_right);
		btnRight.setBackgroundResource(R.drawable.png_close_white);
		btnRight.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				closeDialog();	
			}
		});
		TextView tv = (TextView) popView.findViewById(R.id.text);
		tv.setText(R.string.sensor);
		sensorAdapter = new SensorListAdapter(context);
        ListView lv = (ListView) popView.findViewById(R.id.pop_sensor_list);
        lv.setAdapter(sensorAdapter);
	}
	
	/**
	 * Same guard as refreshSwichList: refreshes only while the dialog is visible.
	 */
	public void refreshSensorList() {
		if (sensorAdapter != null && getDlgSatus()) {
			sensorAdapter.doRefresh();
		}
	}

	/**
	 * The only picker shown centred; the others appear above their anchor.
	 */
	public void selectPreset(Context context, View view) {
		myContext = context;
		popView = View.inflate(context, R.layout.pop_select_preset, null);
		initMore();
		initPop();
		showInCenter(view);
	}

	private void initMore() {
		// All seven buttons share onClick, which turns each id into a WANTCHER code.
		popView.findViewById(R.id.pop_watcher1).setOnClickListener(onClick);
		popView.findViewById(R.id.pop_watcher2).setOnClickListener(onClick);
		popView.findViewById(R.id.pop_watcher3).setOnClickListener(onClick);
		popView.findViewById(R.id.pop_watcher4).setOnClickListener(onClick);
		popView.findViewById(R.id.pop_watcher5).setOnClickListener(onClick);
		popView.findViewById(R.id.pop_none).setOnClickListener(onClick);
		popView.findViewById(R.id.pop_close).setOnClickListener(onClick);
	}

	/**
	 * index is the zero-based position of the radio button to pre-check.
	 */
	public void selectAlarmPic(Context context, View view, int index) {
		myContext = context;
		popView = View.inflate(myContext, R.layout.pop_alarm_picture, null);
		initAlarmPic(index);
		initPop();
		showInTop(view);
	}

	private void initAlarmPic(int index) {
		popView.findViewById(R.id.alarm_pic_one).setOnClickListener(onClick);
		popView.findViewById(R.id.alarm_pic_two).setOnClickListener(onClick);
		popView.findViewById(R.id.alarm_pic_three).setOnClickListener(onClick);
		// 点选单选按钮
		RadioGroup rg = (RadioGroup) popView.findViewById(R.id.play_rg);
		// Only an index in [0, childs) checks a button. With 3 children, index 2 checks the third
		// one, while -1 or 3 leave the group as the layout defines it.
		int childs = rg.getChildCount();
		if (index >= 0 && index < childs) {
			for (int i = 0; i < childs; i++) {
				if (index == i) {
					((RadioButton) rg.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * Same flow as selectAlarmPic, with five control-style buttons mapped to codes 21–25.
	 */
	public void selectControlStyle(Context context, View view, int index) {
		myContext = context;
		popView = View.inflate(myContext, R.layout.pop_control, null);
		initControlStyle(index);
		initPop();
		showInTop(view);
	}

	private void initControlStyle(int index) {
		popView.findViewById(R.id.control_one).setOnClickListener(onClick);
		popView.findViewById(R.id.control_two).setOnClickListener(onClick);
		popView.findViewById(R.id.control_three).setOnClickListener(onClick);
		popView.findViewById(R.id.control_four).setOnClickListener(onClick);
		popView.findViewById(R.id.control_five).setOnClickListener(onClick);
		// 点选单选按钮
		RadioGroup rg = (RadioGroup) popView.findViewById(R.id.play_rg);
		int childs = rg.getChildCount();
		if (index >= 0 && index < childs) {
			for (int i = 0; i < childs; i++) {
				if (index == i) {
					((RadioButton) rg.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Same flow as selectAlarmPic, with four video-length buttons mapped to codes 31–34.
	 */
	public void selectVideoTime(Context context, View view, int index) {
		myContext = context;
		popView = View.inflate(myContext, R.layout.pop_video_time, null);
		initVideoTime(index);
		initPop();
		showInTop(view);
	}
	
	private void initVideoTime(int index) {
		popView.findViewById(R.id.second_15).setOnClickListener(onClick);
		popView.findViewById(R.id.second_30).setOnClickListener(onClick);
		popView.findViewById(R.id.second_60).setOnClickListener(onClick);
		popView.findViewById(R.id.second_120).setOnClickListener(onClick);
		// 点选单选按钮
		RadioGroup rg = (RadioGroup) popView.findViewById(R.id.play_rg);
		int childs = rg.getChildCount();
		if (index >= 0 && index < childs) {
			for (int i = 0; i < childs; i++) {
				if (index == i) {
					((RadioButton) rg.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * Same flow, with sleep-length buttons mapped to codes 35–38.
	 */
	public void selectSleepTime(Context context, View view, int index) {
		myContext = context;
		popView = View.inflate(myContext, R.layout.pop_sleep_time, null);
		initSleepTime(index);
		initPop();
		showInTop(view);
	}

	private void initSleepTime(int index) {
		popView.findViewById(R.id.sleep_second_0).setOnClickListener(onClick);
		popView.findViewById(R.id.sleep_second_60).setOnClickListener(onClick);
		popView.findViewById(R.id.sleep_second_120).setOnClickListener(onClick);
		popView.findViewById(R.id.sleep_second_180).setOnClickListener(onClick);
		// 点选单选按钮
		RadioGroup rg = (RadioGroup) popView.findViewById(R.id.sleep_play_rg);
		int childs = rg.getChildCount();
		if (index >= 0 && index < childs) {
			for (int i = 0; i < childs; i++) {
				if (index == i) {
					((RadioButton) rg.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * Same flow, with two snapshot-layout buttons mapped to codes 41–42.
	 */
	public void selectImageStyle(Context context, View view, int index) {
		myContext = context;
		popView = View.inflate(myContext, R.layout.pop_image, null);
		initImageStyle(index);
		initPop();
		showInTop(view);
	}

	private void initImageStyle(int index) {
		popView.findViewById(R.id.image_one).setOnClickListener(onClick);
		popView.findViewById(R.id.image_two).setOnClickListener(onClick);
		// 点选单选按钮
		RadioGroup rg = (RadioGroup) popView.findViewById(R.id.play_rg);
		int childs = rg.getChildCount();
		if (index >= 0 && index < childs) {
			for (int i = 0; i < childs; i++) {
				if (index == i) {
					((RadioButton) rg.getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * Replaces any earlier callback. Because the instance is shared, the last caller to register
	 * receives clicks from every option popup.
	 */
	public void setCallback(PopClickCallback callback) {
		myCallback = callback;
	}

	/**
	 * Receives one of the codes above, or 0 for an unmapped id.
	 */
	public interface PopClickCallback {
		void doClick(int click);
	}
	
	/**
	 * Called from the dialog's dismiss listener, including when closeDialog dismisses it.
	 */
	public interface DialogDismissCallback {
		void dlgDismiss();
	}
}
