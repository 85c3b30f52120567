package com.vv.jiaweishi.activity;

import android.app.Application;

public class VVApplication extends Application {
}
