/*
 * Plays StandInCamera devices in PlayerActivityEx and checks the video, sound, talk, snapshots,
 * recording, PTZ drags and presets, stream choice, traffic figures, multi-screen paging and the
 * retry offered for an unreachable camera. camList binds the cameras to the alice account and
 * fills listview_group_array as the main screen does. play, or the test itself, puts their
 * CPlayParams into the shared CPlayParamsList before open builds the activity through its
 * lifecycle. open keeps the controller in ctl so leave can tear it down after each test. Results
 * are read through params, the shown cell views, the resource ids of button icons, and fields of
 * the players reached by reflection.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CJpgFileTool;
import com.vv.jiaweishi.play_tool.CPlayParams;
import com.vv.jiaweishi.play_tool.CPlayParamsList;
import com.vv.jiaweishi.play_tool.CViewPager;
import com.vv.jiaweishi.utils.SaveParammeter;
import com.vv.jiaweishi.view.cams.CamsAdapter;
import com.vv.jiaweishi.view.cams.listview_group_array;
import com.vv.jiaweishi.view.cams.listview_group_item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vv.jnilib.standin.StandInCamera;
import vv.p2ponvif_libinterface.onvif_c2s_interface;

/** The live view screen on the stand-in cameras, reached as the camera list's play button and the multi-screen choice reach it. */
// Robolectric's native graphics would also run the players' GL threads, which can hang or abort the JVM.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class PlayerActivityExTest extends JobBase {
	/**
	 * The controller of the PlayerActivityEx last built by open. A test may call leave itself and
	 * then open again, which replaces this controller, so the After step tears down only the
	 * second screen.
	 */
	private ActivityController<PlayerActivityEx> ctl;

	/** alice's cameras as the main screen lists them (the phone has storage and auto-rotate set). */
	private List<listview_group_item> camList(String... devs) {
		// No login screen runs here, so the storage state, auto-rotate, server settings, account
		// and saved credentials are all set up directly before the list is fetched.
		Context c = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings.System.putInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		serverSettingsAsLoginSets();
		cloud.addAccount("alice", "secret1", null, null);
		for (String d : devs) {
			// Each device is bound under its own id as name, with the admin password StandInCamera
			// holds for it; any status other than 200 fails the setup at once.
			assertEquals(200, StandInCamera.get(d).bind(c.getString(R.string.bound_url), d, "admin", StandInCamera.get(d).pass, "alice", "secret1", "en"));
		}
		SaveParammeter.getInstance(c).setStrUserName("alice");
		SaveParammeter.getInstance(c).setStrUserPass("secret1");
		listview_group_array l = listview_group_array.getInstance(c);
		l.setCallbak();
		// The list is answered later, so the items are collected by polling.
		l.doGetCamList();
		List<listview_group_item> cams = new ArrayList<>();
		waitFor(() -> {
			cams.clear();
			// Only items with m_item_type 1 are kept, and the list is rebuilt on every poll. The
			// wait ends once there are at least as many items as devices, so an NVR adds several:
			// camList("VV100003", "VV100001", "VV100002") gives six items, with VV100001 at index
			// 4.
			for (listview_group_item i : l.getList()) if (i.m_item_type == 1) cams.add(i);
			return cams.size() >= devs.length;
		});
		// The player's exit tells the main screen beneath it to refresh the thumbnails.
		MainActivity.mainHandler = new Handler(Looper.getMainLooper());
		return cams;
	}

	/** Play on one camera's row: CPlayParamsList holds that camera alone (CamsAdapter.toPlayCam). */
	private PlayerActivityEx play(String dev) {
		// The shared list is filled before open because the activity takes the streams to play
		// from it.
		CPlayParamsList.get_instance().get_list().add(CamsAdapter.getCp(camList(dev).get(0)));
		return open(null);
	}

	private PlayerActivityEx open(Intent i) {
		// setup runs create, start and resume, so the screen is showing when this returns; the
		// intent may be null, as play passes it.
		ctl = Robolectric.buildActivity(PlayerActivityEx.class, i).setup();
		return ctl.get();
	}

	@After
	public void leave() {
		// ctl is null when a test never went through open, such as the one that builds
		// PlayerActivity itself.
		if (ctl != null) ctl.pause().stop().destroy();
	}

	static CPlayParams params(int i) {
		// Stream i's CPlayParams, in the order the test added them; the player writes its state
		// into them, such as chl_width, ifAudio and ifPhoto, which the tests poll.
		return CPlayParamsList.get_instance().get_list().get(i);
	}

	static <T extends View> List<T> shown(View v, Class<T> k, List<T> out) {
		// Collects, depth first, every view of class k for which isShown holds, so views under a
		// hidden parent are left out; out is filled and returned.
		if (k.isInstance(v) && v.isShown()) out.add(k.cast(v));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), k, out);
		return out;
	}

	/** The shown cell view (video or retry button) of stream i. */
	static <T extends View> T cell(PlayerActivityEx a, Class<T> k, int i) {
		// Cells are matched by a tag equal to the Integer stream index, and the first shown match
		// wins. Null means stream i has no shown view of that class, for example no GLSurfaceView
		// while the retry Button is up.
		for (T v : shown(a.getWindow().getDecorView(), k, new ArrayList<>())) if (Integer.valueOf(i).equals(v.getTag())) return v;
		return null;
	}

	static int icon(PlayerActivityEx a, int id) {
		// Gives the drawable resource the button's image was created from, so icon states are
		// compared by resource id.
		return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// A single-finger event at height 100, with equal down and event times; a gesture is built
		// from successive calls with different actions.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, 100, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void liveViewDrawsTheCamerasFramesOnceItPlays() {
		PlayerActivityEx a = play("VV100001");
		// Waits for the stream to report a 640 width and for its video cell to show; the height is
		// then 360 and no retry button is shown.
		waitFor(() -> params(0).chl_width == 640 && cell(a, GLSurfaceView.class, 0) != null);
		assertEquals(360, params(0).chl_height);
		assertNull(cell(a, Button.class, 0));
		// Goes from the activity's screens field to its players list and takes the first player's
		// renderer1, to read the last frame handed to it.
		Object player = ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "screens"), "players")).get(0);
		Object renderer = ReflectionHelpers.getField(player, "renderer1");
		waitFor(() -> ReflectionHelpers.getField(renderer, "frame0") != null);
		// One byte per pixel of the 640 × 360 picture: 230400 bytes.
		assertEquals(640 * 360, ((byte[]) ReflectionHelpers.getField(renderer, "frame0")).length);
	}

	@Test
	public void soundPlaysTheCamerasToneWhileSwitchedOn() {
		PlayerActivityEx a = play("VV100001");
		// Audio can be switched on only after the stream reports ifAudio as 1.
		waitFor(() -> params(0).ifAudio == 1);
		AtomicInteger frames = new AtomicInteger(), peak = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((t, pcm, f) -> {
			// Each buffer written holds 640 bytes, that is 320 samples of 16 bits.
			assertEquals(640, pcm.length);
			// Reads each byte pair as a little-endian signed 16-bit sample. The low byte is masked
			// to 0–255, and the high byte, shifted up 8, keeps its sign. For example, bytes 0x40
			// and 0x1F give 8000. The largest absolute sample seen is kept in peak.
			for (int i = 0; i < pcm.length; i += 2) peak.accumulateAndGet(Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)), Math::max);
			frames.incrementAndGet();
		});
		click(a, R.id.player_ImageButton_sound);
		// The icon changes on the click itself, before any sound has been played.
		assertEquals(R.drawable.png_sound_white, icon(a, R.id.player_ImageButton_sound));
		// More than 30 buffers are waited for, so the peak is taken over many buffers and not just
		// the first one.
		waitFor(() -> peak.get() > 0 && frames.get() > 30);
		// The stand-in camera's 1 kHz tone of amplitude 8000, through G.711.
		assertTrue(peak.get() > 7500 && peak.get() < 8500);
		click(a, R.id.player_ImageButton_sound);
		assertEquals(R.drawable.png_sound_grey, icon(a, R.id.player_ImageButton_sound));
		// Switching off is checked in the library as well, where GetAudioStatus for the device
		// reads 0.
		assertEquals(0, onvif_c2s_interface.getInstance().GetAudioStatus("VV100001", 1));
	}

	@Test
	public void talkOverThePlayerSendsTheMicrophone() {
		PlayerActivityEx a = play("VV100001");
		waitFor(() -> params(0).ifTalk);
		click(a, R.id.player_imageButton_speak);
		// talkBytes counts what the camera received, so a count above 0 shows the microphone's
		// audio reached it.
		waitFor(() -> StandInCamera.get("VV100001").talkBytes > 0);
		assertEquals(R.drawable.png_mike_white, icon(a, R.id.player_imageButton_speak));
	}

	@Test
	public void talkOverAConnectorStartsAndStopsByTheMikeButton() {
		PlayerActivityEx a = play("VV100002");
		waitFor(() -> params(0).ifTalk);
		click(a, R.id.player_imageButton_speak);
		// On this camera the white icon is waited for rather than asserted right after the click.
		waitFor(() -> icon(a, R.id.player_imageButton_speak) == R.drawable.png_mike_white);
		waitFor(() -> StandInCamera.get("VV100002").talkBytes > 0);
		click(a, R.id.player_imageButton_speak);
		// A second click stops talk, and the closed mike icon shows at once.
		assertEquals(R.drawable.png_mike_white_close, icon(a, R.id.player_imageButton_speak));
	}

	@Test
	public void snapshotIsPreviewedAndKeptAsAJpegOfTheVideo() {
		PlayerActivityEx a = play("VV100001");
		// The snapshot and record buttons are used only after the stream reports ifPhoto.
		waitFor(() -> params(0).ifPhoto);
		click(a, R.id.player_ImageButton_camera);
		// Waiting for dlg_photo_img tells the preview dialog apart from any other dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_photo_img) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dlg_rename_btn_ok).performClick();
		assertEquals(a.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
		// Snapshots go into a folder named after the stream's uid under the picture path; exactly
		// one must be there, and it must decode at the 640 × 360 video size.
		File[] f = new File(CJpgFileTool.getInstance().getCatchPicturePath() + params(0).uid).listFiles();
		assertEquals(1, f.length);
		Bitmap bm = BitmapFactory.decodeFile(f[0].getPath());
		assertEquals(640, bm.getWidth());
		assertEquals(360, bm.getHeight());
	}

	@Test
	public void recordingWritesTheVideoFileAndStopsWhenTheScreenCloses() throws Exception {
		PlayerActivityEx a = play("VV100001");
		waitFor(() -> params(0).ifPhoto);
		// The first click starts recording and shows record_text; the sleep lets 600 ms be
		// recorded before the second click stops it.
		click(a, R.id.player_ImageButton_camera2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.record_text).getVisibility());
		Thread.sleep(600);
		click(a, R.id.player_ImageButton_camera2);
		assertEquals(View.GONE, a.findViewById(R.id.record_text).getVisibility());
		String dir = CJpgFileTool.getInstance().getCatchVideoPath() + params(0).uid + "/";
		String[] f = new File(dir).list();
		// A stopped recording leaves two files in the uid folder under the video path; the one
		// ending in _video.vveye must open in the library's record player.
		assertEquals(2, f.length);
		onvif_c2s_interface c2s = onvif_c2s_interface.getInstance();
		// The handle from recPlayerCreate is used for start and release; a negative start result
		// fails the check.
		int r = c2s.recPlayerCreate(0);
		for (String n : f) if (n.endsWith("_video.vveye")) assertTrue(c2s.recPlayerStart(r, dir + n) >= 0);
		c2s.recPlayerRelease(r);
		// Recording again, then leaving the screen: the recording is stopped before the player.
		click(a, R.id.player_ImageButton_camera2);
		click(a, R.id.btn_return);
		// Pausing and stopping the controller, then running the main looper's queued work, stands
		// for leaving the screen. ifVideo false and no stop_rec_fail toast show the recording was
		// stopped without failure.
		ctl.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(params(0).ifVideo);
		assertNotEquals(a.getString(R.string.stop_rec_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dragsAndPresetsReachThePtzCamera() {
		PlayerActivityEx a = play("VV100002");
		// The control button shows once PTZ control is on for this single PTZ camera.
		waitFor(() -> a.findViewById(R.id.player_ImageButton_control).getVisibility() == View.VISIBLE);
		GLSurfaceView v = cell(a, GLSurfaceView.class, 0);
		// A drag along the video cell from x 100 to 300, then the lift, each as one event.
		touch(v, MotionEvent.ACTION_DOWN, 100);
		touch(v, MotionEvent.ACTION_MOVE, 300);
		touch(v, MotionEvent.ACTION_UP, 300);
		// Set preset 1 from its edit icon, then go to it from its picture.
		click(a, R.id.btn_yuzhiwei);
		// watcher_tv_1 in the presets popup asks to set preset 1 and the dialog's sure button
		// confirms it; watcher_la_1, tapped after the popup is opened again, goes to it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.watcher_tv_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn_sure).performClick();
		click(a, R.id.btn_yuzhiwei);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.watcher_la_1).performClick();
		List<String> got = new ArrayList<>();
		// Each ptzLog entry becomes its first three ints joined with colons, in the order the
		// camera got them.
		for (int[] c : StandInCamera.get("VV100002").ptzLog) got.add(c[0] + ":" + c[1] + ":" + c[2]);
		// A rightward drag turns the camera left, the lift stops it; 10 sets and 11 goes to watcher 1.
		assertEquals(List.of("1:4:60", "1:0:60", "1:10:1", "1:11:1"), got);
		// Setting the preset also captures a picture into this file under the picture path, and
		// the file must become non-empty.
		waitFor(() -> new File(CJpgFileTool.getInstance().getCatchPicturePath() + "VV1000021111_jpg.jpg").length() > 0);
	}

	@Test
	public void aPresetSetWithoutVideoLeavesThePopupsPicturesWhole() {
		// The item is kept so the same camera can be played again on the second visit.
		listview_group_item cam = camList("VV100002").get(0);
		CPlayParamsList.get_instance().get_list().add(CamsAdapter.getCp(cam));
		PlayerActivityEx a = open(null);
		waitFor(() -> params(0).ifPhoto);
		// Preset 5 gets its picture on this visit.
		click(a, R.id.btn_yuzhiwei);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.watcher_tv_5).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn_sure).performClick();
		waitFor(() -> new File(CJpgFileTool.getInstance().getCatchPicturePath() + "VV1000021115_jpg.jpg").length() > 0);
		leave();
		// The next visit finds the camera unreachable, so setting preset 1 has no frame to capture.
		StandInCamera.get("VV100002").setOnline(false);
		// set replaces index 0 instead of adding, so the list still holds a single stream.
		CPlayParamsList.get_instance().get_list().set(0, CamsAdapter.getCp(cam));
		PlayerActivityEx b = open(null);
		// The unreachable camera's cell shows the retry Button instead of video.
		waitFor(() -> cell(b, Button.class, 0) != null);
		click(b, R.id.btn_yuzhiwei);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.watcher_tv_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn_sure).performClick();
		waitToast(b.getString(R.string.photot_fail));
		// The bitmap of preset 5's picture in the popup must not be recycled after preset 1's
		// capture failed.
		assertFalse(((BitmapDrawable) ((ImageView) pop.findViewById(R.id.watcher_iv_5)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void theOldAndroidPlayersPtzControlEndsWithTheScreen() {
		// Before Android 4 the camera list's play button opens PlayerActivity (CamsAdapter.ToPlay).
		org.robolectric.shadows.ShadowBuild.setVersionRelease("2.3.7");
		CPlayParamsList.get_instance().get_list().add(CamsAdapter.getCp(camList("VV100002").get(0)));
		// Built outside open, so ctl stays null and this test destroys its own controller.
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class).setup();
		// One PTZ camera: control starts by itself, with its thread.
		waitFor(() -> c.get().findViewById(R.id.player_ImageButton_control).getVisibility() == View.VISIBLE);
		// Exactly one live thread runs PlayerActivity$CPtzThread code while control is on; after
		// destroy, the count is polled until none is left.
		assertEquals(1, ptzThreads());
		c.pause().stop().destroy();
		waitFor(() -> ptzThreads() == 0);
	}

	static long ptzThreads() {
		// Counts each live thread that has any stack frame whose class name ends with
		// PlayerActivity$CPtzThread; a thread counts once, however many such frames it has.
		return Thread.getAllStackTraces().values().stream()
				.filter(s -> java.util.Arrays.stream(s).anyMatch(f -> f.getClassName().endsWith("PlayerActivity$CPtzThread"))).count();
	}

	/** A finger drawn across v from x0 to x1, and lifted. */
	static void swipe(View v, int x0, int x1) {
		long t = SystemClock.uptimeMillis();
		// Seven events 10 ms apart: DOWN at k 0, MOVE for k 1 to 5, UP at k 6, with x advancing
		// one sixth of the span each step. For example, 300 to 0 gives 300, 250, 200, 150, 100,
		// 50, 0. Multiplying before dividing makes k 6 land exactly on x1.
		for (int k = 0; k <= 6; k++) {
			MotionEvent e = MotionEvent.obtain(t, t + 10 * k, k == 0 ? MotionEvent.ACTION_DOWN : k == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 6, 200, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idling the main looper runs the pager's scroll and page change before the caller reads
		// the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < 4; k++) {
			// Two taps at x and y 100. Events 0 and 1 are the first DOWN and UP, with down time t.
			// Events 2 and 3 are the second pair, with down time t + 100. Event times step by 50
			// ms, so the second DOWN comes 50 ms after the first UP.
			MotionEvent e = MotionEvent.obtain(t + (k < 2 ? 0 : 100), t + 50 * k, k % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ptzControlEndsWhenTheGridComesBackSoItsPagesSwipe() {
		// All six channels chosen: the four of the NVR, then VV100001, then the PTZ camera VV100002.
		for (listview_group_item c : camList("VV100003", "VV100001", "VV100002")) CPlayParamsList.get_instance().get_list().add(CamsAdapter.getCp(c));
		PlayerActivityEx a = open(null);
		CViewPager pager = a.findViewById(R.id.play_viewpager1);
		waitFor(() -> params(0).chl_width > 0);
		// The first channel alone, then swiped along to the PTZ camera, whose control is switched on.
		doubleTap(cell(a, GLSurfaceView.class, 0));
		for (int i = 0; i < 5; i++) swipe(pager, 300, 0);
		waitFor(() -> a.findViewById(R.id.player_ImageButton_control).getVisibility() == View.VISIBLE);
		click(a, R.id.player_ImageButton_control);
		// Back to the grid, on the PTZ camera's page 1; a swipe then reaches page 0.
		doubleTap(cell(a, GLSurfaceView.class, 5));
		assertEquals(1, pager.getCurrentItem());
		// The rightward swipe moving back a page shows the drag now goes to the pager and not to
		// PTZ control.
		swipe(pager, 0, 300);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void mainStreamChosenFromThePopupRestartsTheVideo() {
		PlayerActivityEx a = play("VV100001");
		waitFor(() -> params(0).chl_width == 640);
		click(a, R.id.player_btn_information);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RadioButton) pop.findViewById(R.id.play_rb_high)).setChecked(true);
		// Checking the popup's high button restarts the video at a 1280 width, and rtsp_id then
		// equals main_id.
		waitFor(() -> params(0).chl_width == 1280 && cell(a, GLSurfaceView.class, 0) != null);
		assertEquals(params(0).main_id, params(0).rtsp_id);
	}

	@Test
	public void trafficFiguresCountTheStream() {
		PlayerActivityEx a = play("VV100001");
		// The regex needs a non-zero digit in the speed figure before " KB/S", so 0.5 passes but 0
		// or 0.0 does not; the flow figure only has to end in " MB".
		waitFor(() -> text(a, R.id.now_speed).matches(".*[1-9][0-9.]* KB/S") && text(a, R.id.all_flow).endsWith(" MB"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "h1200dp") // all six rows of the choice on screen
	public void multiScreenPlaysTheChosenChannelsAFourGridPageAtATime() {
		List<listview_group_item> cams = camList("VV100003", "VV100001", "VV100002");
		// One camera watched alone first, then the multi-screen choice.
		CPlayParamsList.get_instance().get_list().add(CamsAdapter.getCp(cams.get(4)));
		open(null);
		waitFor(() -> params(0).chl_width > 0);
		leave();
		SelectScreensActivity s = launch(SelectScreensActivity.class, null);
		ListView list = s.findViewById(R.id.screens_list);
		// The h1200dp qualifier lets all six rows exist as children of the list, and each is
		// clicked to choose it.
		assertEquals(6, list.getChildCount());
		for (int i = 0; i < 6; i++) list.getChildAt(i).performClick();
		click(s, R.id.btn_right);
		// The choice screen starts PlayerActivityEx with an intent, which open then uses to build
		// the player.
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(PlayerActivityEx.class.getName(), i.getComponent().getClassName());
		PlayerActivityEx a = open(i);
		// Only the first grid page plays: streams 0 to 3 get a width, while stream 4 stays at 0
		// until its page is shown.
		waitFor(() -> params(0).chl_width > 0 && params(3).chl_width > 0);
		assertEquals(0, params(4).chl_width);
		// A swipe to the second grid page.
		CViewPager pager = a.findViewById(R.id.play_viewpager1);
		long t = SystemClock.uptimeMillis();
		// Seven events 10 ms apart, with x going from 300 down to 0 in steps of 50, DOWN at 300
		// and UP at 0. This is the same gesture as swipe(pager, 300, 0).
		for (int x = 300, k = 0; x >= 0; x -= 50, k++) {
			MotionEvent e = MotionEvent.obtain(t, t + 10 * k, x == 300 ? MotionEvent.ACTION_DOWN : x == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, 200, 0);
			pager.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		// Showing the second page starts streams 4 and 5.
		waitFor(() -> params(4).chl_width > 0 && params(5).chl_width > 0);
	}

	@Test
	public void aCameraThatCantBeReachedOffersARetry() {
		CPlayParamsList.get_instance().get_list().add(CamsAdapter.getCp(camList("VV100001").get(0)));
		// The camera goes offline only after camList, so binding and listing it have already
		// succeeded.
		StandInCamera.get("VV100001").setOnline(false);
		PlayerActivityEx a = open(null);
		waitFor(() -> cell(a, Button.class, 0) != null);
		// The retry button carries the dev_connect_fail text. Once the camera is back, clicking it
		// must replace the button with video.
		assertEquals(a.getString(R.string.dev_connect_fail), cell(a, Button.class, 0).getText().toString());
		StandInCamera.get("VV100001").setOnline(true);
		cell(a, Button.class, 0).performClick();
		waitFor(() -> cell(a, Button.class, 0) == null && cell(a, GLSurfaceView.class, 0) != null);
	}
}
