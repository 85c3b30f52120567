package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.play_tool.CJpgFileTool;
import com.vv.jiaweishi.play_tool.CPlayParams;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The local media hub of a camera: its snapshots and its recordings, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {
    private static final String CAM = "VV100001_1";

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static File files(String dir, String... names) throws Exception {
        File d = new File(dir + CAM);
        d.mkdirs();
        for (String n : names) try (FileOutputStream o = new FileOutputStream(new File(d, n))) { o.write(new byte[]{1}); }
        return d;
    }

    /** Opens the hub as PicVideoActivity does, taps a row and shows the list screen it starts. */
    private static Activity open(int row, Class<? extends Activity> list) {
        CPlayParams item = new CPlayParams();
        item.dev_id = "VV100001";
        item.uid = CAM;
        Intent in = new Intent().putExtra("item", item).putExtra("channelId", CAM);
        Activity hub = Robolectric.buildActivity(LocalPicVideoActivity.class, in).setup().get();
        hub.findViewById(row).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(list.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(list, next).setup().get();
    }

    /** Lets the file lister finish and the list lay out its rows. */
    private static void settle(AbsListView v, int rows) throws Exception {
        int i = 0;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        } while (++i < 300 && (v.getAdapter().getCount() != rows || v.getChildCount() != rows));
        assertEquals(rows, v.getAdapter().getCount());
    }

    private static CheckBox box(AbsListView v, int row) {
        return (CheckBox) v.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void snapshotsAreListedNewestFirstOpenedAndDeleted() throws Exception {
        File dir = files(CJpgFileTool.getInstance().getCatchPicturePath(), "1000_jpg.jpg", "2000_jpg.jpg", "3000_jpg.jpg");
        Activity a = open(R.id.textview_pic, LocalPictureListActivity.class);
        AbsListView grid = a.findViewById(R.id.grid_pictures);
        settle(grid, 3);

        grid.getChildAt(0).findViewById(R.id.imageview).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(dir, "3000_jpg.jpg").getPath(), view.getData().getPath());

        a.findViewById(R.id.btn_right).performClick();
        settle(grid, 3);
        box(grid, 1).performClick();
        a.findViewById(R.id.btn_right).performClick(); // leaving delete mode drops the ticks
        a.findViewById(R.id.btn_right).performClick();
        settle(grid, 3);
        assertFalse(box(grid, 1).isChecked());
        box(grid, 0).performClick();
        a.findViewById(R.id.button_delete).performClick();
        settle(grid, 2);
        assertFalse(new File(dir, "3000_jpg.jpg").exists());
        assertTrue(new File(dir, "2000_jpg.jpg").exists());
    }

    @Test
    public void recordingsAreListedWithTheirTimeOpenedAndDeletedWithTheirPicture() throws Exception {
        File dir = files(CJpgFileTool.getInstance().getCatchVideoPath(),
                "1000_video.vveye", "1000_jpg.jpg", "2000_video.vveye", "2000_jpg.jpg");
        Activity a = open(R.id.textview_video, LocalVideoListActivity.class);
        AbsListView list = a.findViewById(R.id.list_video);
        settle(list, 2);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(2000L),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.textview_time)).getText().toString());

        list.getChildAt(0).findViewById(R.id.button).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayLocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(new File(dir, "2000_video.vveye").getPath(), play.getStringExtra("filePath"));

        a.findViewById(R.id.btn_right).performClick();
        settle(list, 2);
        box(list, 0).performClick();
        a.findViewById(R.id.button_delete).performClick();
        settle(list, 1);
        assertFalse(new File(dir, "2000_video.vveye").exists());
        assertFalse(new File(dir, "2000_jpg.jpg").exists());
        assertTrue(new File(dir, "1000_jpg.jpg").exists());
    }
}
