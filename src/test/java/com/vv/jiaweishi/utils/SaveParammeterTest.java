package com.vv.jiaweishi.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vv.jiaweishi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveParammeterTest {
    @Test
    public void keepsTheLoginNameAndStartsFromTheServerStrings() {
        Context c = RuntimeEnvironment.getApplication();
        SaveParammeter sp = SaveParammeter.getInstance(c);
        assertEquals(c.getString(R.string.vv_url), sp.getWebUrl());
        sp.setStrUserName("alice");
        assertEquals("alice", c.getSharedPreferences("jiaweishi", Context.MODE_PRIVATE).getString("userName", null));
    }
}
