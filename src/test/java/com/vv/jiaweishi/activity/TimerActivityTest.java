/*
 * Checks TimerActivity's time formatting both ways: the extras 8:30 and 18:0 are shown zero-padded
 * as 08:30 and 18:00, while the returned extras keep the unpadded form.
 */
package com.vv.jiaweishi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;

import com.vv.jiaweishi.JobBase;
import com.vv.jiaweishi.R;

import org.junit.Test;

public class TimerActivityTest extends JobBase {
	@Test
	public void showsTheTimesItWasGivenAndReturnsThePickedOnes() {
		TimerActivity t = launch(TimerActivity.class, new Intent().putExtra("start_time", "8:30").putExtra("end_time", "18:0"));
		assertEquals("08:30", text(t, R.id.text_start));
		assertEquals("18:00", text(t, R.id.text_end));
		((TimePicker) t.findViewById(R.id.timePicker_end)).setCurrentHour(20);
		// Only the hour was set to 20, so the minute stays 0: the label reads 20:00 and the
		// result's end_time is 20:0.
		assertEquals("20:00", text(t, R.id.text_end));
		click(t, R.id.btn_right);
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		assertEquals("8:30", shadowOf(t).getResultIntent().getStringExtra("start_time"));
		assertEquals("20:0", shadowOf(t).getResultIntent().getStringExtra("end_time"));
	}
}
