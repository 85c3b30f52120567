/*
 * Checks a camera's alarm events and SD-card playback against StandInCamera data, and the local
 * snapshot and recording lists against files the tests write into the app's capture folders. Each
 * test launches LocalPicVideoActivity or PicVideoActivity with the Intent a camera row would give.
 * It then advances or waits on the main looper for lists that fill asynchronously. Expectations
 * are derived from the camera's own events and per-minute recording map for the current day or
 * month, so tests that depend on the date first wait out a near midnight.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CJpgFileTool;
import com.vv.jiaweishi.play_tool.CPlayParams;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import vv.jnilib.standin.StandInCamera;
import vv.jnilib.standin.VVeyeFile;

/** A camera's events and SD-card recordings, and its local snapshots and recordings. */
// Robolectric's native graphics would also run the players' GL threads, which can hang or abort the JVM.
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.LEGACY)
public class EventsAndMediaTest extends JobBase {
    /**
     * Channel uid of the default row: device id plus "_1". It is also the subfolder name under the
     * capture paths.
     */
    private static final String CAM = "VV100001_1";

    @Before
    public void mount() {
        // Reports external storage as mounted, so the capture paths can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        serverSettingsAsLoginSets();
    }

    /** The extras a camera row gives (CamsAdapter.getCp) for stand-in camera VV100001. */
    private static Intent row() {
        return row("VV100001", "123456");
    }

    /** The extras the row of a stand-in camera's first channel gives. */
    private static Intent row(String devId, String pass) {
        CPlayParams item = new CPlayParams();
        item.dev_id = devId;
        item.user = "admin";
        item.pass = pass;
        item.chl_id = 1;
        item.sub_id = 1;
        item.sub_frame_rate = 15;
        // For the default row, uid and the channelId extra both equal CAM.
        item.uid = devId + "_1";
        return new Intent().putExtra("item", item).putExtra("channelId", item.uid);
    }

    private static String hm(int minute) {
        // Turns a minute of the day into clock text: 75 gives "01:15" and 1440 gives "24:00".
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }

    /** The stand-in camera's recordings and events end at the present: when the day is about to turn, wait for the new one. */
    private static void newDayIfNear() throws Exception {
        // LocalTime.MAX is the last instant of the day, so left is the time to midnight. Under a
        // minute, the test sleeps a second past it and resets StandInCamera so its data ends in
        // the new day.
        long left = Duration.between(LocalTime.now(), LocalTime.MAX).toMillis();
        if (left < 60000) {
            Thread.sleep(left + 1000);
            StandInCamera.reset();
        }
    }

    private static File files(String dir, String... names) throws Exception {
        File d = new File(dir + CAM);
        d.mkdirs();
        // Each file gets a single byte, enough for it to exist and be listed.
        for (String n : names) try (FileOutputStream o = new FileOutputStream(new File(d, n))) { o.write(1); }
        return d;
    }

    /** Lets the file lister finish and the list lay out its rows. */
    private static void settle(AbsListView v, int rows) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The adapter count shows the data has arrived, and the child count shows the rows are
            // laid out, which box() and getChildAt need. Each poll advances the main looper 20 ms.
            return v.getAdapter().getCount() == rows && v.getChildCount() == rows;
        });
    }

    private static CheckBox box(AbsListView v, int row) {
        return (CheckBox) v.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void alarmEventsOfTheMonthByDayWithAPictureOpened() throws Exception {
        newDayIfNear();
        PicVideoActivity a = launch(PicVideoActivity.class, row().putExtra("arm_enable", 1));
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<String> days = new ArrayList<>();
        StandInCamera.Event newest = null;
        for (StandInCamera.Event e : StandInCamera.get("VV100001").events) {
            String d = new SimpleDateFormat("yyyy-MM-dd").format(e.event_time * 1000L);
            // Only events of nonzero type in the current month count. newest keeps the latest such
            // event, and days collects each date once.
            if (e.event_type != 0 && d.startsWith(month) && (newest == null || e.event_time > newest.event_time)) newest = e;
            if (e.event_type != 0 && d.startsWith(month) && !days.contains(d)) days.add(d);
        }
        // Newest day first, the order the list shows its groups.
        days.sort((x, y) -> y.compareTo(x));
        ExpandableListView list = a.findViewById(R.id.picvideo_list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == days.size() && days.size() > 0);
        for (int g = 0; g < days.size(); g++)
            assertEquals(days.get(g), list.getExpandableListAdapter().getGroup(g));

        click(a, R.id.picvideo_title2);
        GridView month1 = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The month grid is taken to start on Sunday. The weekday of the 1st gives the blank
        // cells: a month starting Wednesday (4) has 3 blanks, so day 15 is cell 3+15-1 = 17.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + Integer.parseInt(days.get(0).substring(8)) - 1;
        month1.performItemClick(null, cell, cell);
        // Choosing the newest day expands group 0. Its first child is the newest event, labelled
        // events_type1 for type 1 and events_type2 otherwise.
        assertTrue(list.isGroupExpanded(0));
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(a.getString(newest.event_type == 1 ? R.string.events_type1 : R.string.events_type2),
                ((TextView) row.findViewById(R.id.picvideo_sensor)).getText().toString());

        // Flat position 1 is group 0's first child, right after the expanded group's header.
        list.performItemClick(null, 1, 0);
        ImageView page = a.findViewById(R.id.picvideo_page);
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        // The picture is shown at its full 640-pixel width and cached as <event_id>_0.jpg.
        assertEquals(640, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        assertTrue(new File(a.getCacheDir(), newest.event_id + "_0.jpg").exists());

        click(a, R.id.btn_right);
        // btn_right opens the local media screen for the same channel.
        assertEquals(CAM, next(LocalPicVideoActivity.class).getIntent().getStringExtra("channelId"));
    }

    @Test
    public void todaysSdCardRecordingReplaysFromItsFirstMinute() throws Exception {
        newDayIfNear();
        Activity hub = launch(LocalPicVideoActivity.class, row());
        click(hub, R.id.textview_record);
        Intent in = shadowOf(hub).getNextStartedActivity();
        // Built through a controller so the activity can be destroyed at the end.
        ActivityController<VideoPlayBackActivity> c = Robolectric.buildActivity(VideoPlayBackActivity.class, in).setup();
        AbsListView runs = c.get().findViewById(R.id.playback_list);
        waitFor(() -> runs.getAdapter().getCount() > 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) c.get().findViewById(R.id.playback_txt_title)).getText().toString());
        // rec maps a yyyyMMdd date to one byte per minute. s is the first recorded minute and e
        // the first empty one after it, so minutes 480..539 recorded give "08:00 - 09:00".
        byte[] m = StandInCamera.get("VV100001").ch(1).rec.get(today.replace("-", ""));
        int s = 0, e;
        while (m[s] == 0) s++;
        for (e = s; e < 1440 && m[e] != 0; e++) ;
        assertEquals(hm(s) + " - " + hm(e), runs.getAdapter().getItem(0));

        runs.performItemClick(null, 0, 0);
        TextView time = c.get().findViewById(R.id.playback_text_time);
        waitFor(() -> time.getText().length() > 0);
        long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.getText().toString()).getTime();
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " " + hm(s)).getTime();
        assertTrue(shown >= start && shown < start + 60000); // within the first minute of the run
        // pb hidden means loading has ended.
        assertEquals(View.GONE, c.get().findViewById(R.id.pb).getVisibility());
        c.destroy();
    }

    @Test
    public void sdCardPlaybackOnACardNotFormattedSaysTheCameraCannotPlayBack() {
        Activity hub = launch(LocalPicVideoActivity.class, row("VV100003", "nvr12345"));
        click(hub, R.id.textview_record);
        launch(VideoPlayBackActivity.class, shadowOf(hub).getNextStartedActivity());
        // VV100003's card gives playback_fail with the 404 text appended.
        waitToast(str(R.string.playback_fail) + str(R.string.playback_404));
    }

    @Test
    public void snapshotsAreListedNewestFirstOpenedAndDeleted() throws Exception {
        // Three snapshots named by millisecond time. The grid lists them newest first, so row 0 is
        // 3000.
        File dir = files(CJpgFileTool.getInstance().getCatchPicturePath(), "1000_jpg.jpg", "2000_jpg.jpg", "3000_jpg.jpg");
        click(launch(LocalPicVideoActivity.class, row()), R.id.textview_pic);
        Activity a = next(LocalPictureListActivity.class);
        AbsListView grid = a.findViewById(R.id.grid_pictures);
        settle(grid, 3);

        grid.getChildAt(0).findViewById(R.id.imageview).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Tapping a picture hands its file path to an ACTION_VIEW viewer.
        assertEquals(new File(dir, "3000_jpg.jpg").getPath(), view.getData().getPath());

        // btn_right enters delete mode; row 1 is ticked, then the mode is left and entered again.
        click(a, R.id.btn_right);
        settle(grid, 3);
        box(grid, 1).performClick();
        click(a, R.id.btn_right); // leaving delete mode drops the ticks
        click(a, R.id.btn_right);
        settle(grid, 3);
        assertFalse(box(grid, 1).isChecked());
        box(grid, 0).performClick();
        click(a, R.id.button_delete);
        settle(grid, 2);
        // Only the ticked newest snapshot is deleted.
        assertFalse(new File(dir, "3000_jpg.jpg").exists());
        assertTrue(new File(dir, "2000_jpg.jpg").exists());
    }

    @Test
    public void recordingsAreListedPlayedAndDeletedWithTheirPicture() throws Exception {
        // 1000_video.vveye is a one-byte file, while 2000_video.vveye is written below as a real
        // 64x48 recording.
        File dir = files(CJpgFileTool.getInstance().getCatchVideoPath(), "1000_video.vveye", "1000_jpg.jpg", "2000_jpg.jpg");
        try (VVeyeFile.Writer w = new VVeyeFile.Writer(new File(dir, "2000_video.vveye").getPath(), 64, 48, 10)) {
            // Frames every 100 ms from 0 to 2000, 21 in all. Each has a 64*48 luminance plane and
            // two 64*12-byte chroma planes, which is 32x24 each.
            for (int t = 0; t <= 2000; t += 100) w.video(t, new byte[64 * 48], new byte[64 * 12], new byte[64 * 12]);
        }
        click(launch(LocalPicVideoActivity.class, row()), R.id.textview_video);
        Activity a = next(LocalVideoListActivity.class);
        AbsListView list = a.findViewById(R.id.list_video);
        settle(list, 2);
        // The number in the name is read as milliseconds, so row 0, the newer file, shows 2000 ms
        // formatted in local time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(2000L),
                ((TextView) list.getChildAt(0).findViewById(R.id.textview_time)).getText().toString());

        list.getChildAt(0).findViewById(R.id.button).performClick();
        ActivityController<PlayLocalVideoActivity> p =
                Robolectric.buildActivity(PlayLocalVideoActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        TextView at = p.get().findViewById(R.id.start_time);
        // Playback reaches the frame at 2000 ms, shown as "00:02", which is also the length shown
        // in end_time.
        waitFor(() -> at.getText().toString().equals("00:02")); // played to its last frame
        assertEquals("00:02", ((TextView) p.get().findViewById(R.id.end_time)).getText().toString());
        p.destroy();

        click(a, R.id.btn_right);
        settle(list, 2);
        box(list, 0).performClick();
        // Deleting the 2000 recording also removes 2000_jpg.jpg but leaves 1000_jpg.jpg.
        click(a, R.id.button_delete);
        settle(list, 1);
        assertFalse(new File(dir, "2000_video.vveye").exists());
        assertFalse(new File(dir, "2000_jpg.jpg").exists());
        assertTrue(new File(dir, "1000_jpg.jpg").exists());
    }
}
