/*
 * Lets the user pick a daily start and end time on two 24-hour TimePickers and returns them to the
 * caller. It accepts "start_time" and "end_time" extras in "H:M" form and uses them to preset the
 * pickers. Each picker change rebuilds the matching string and its label through
 * StringUtils.formatAllTime. The right button returns both strings with RESULT_OK; the left button
 * finishes without setting a result. ButterKnife.inject must run before init, and the extras must
 * be parsed before init, because init reads both the injected views and the parsed numbers.
 */
package com.vv.jiaweishi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.vv.jiaweishi.R;
import com.vv.jiaweishi.utils.BaseActivity;
import com.vv.jiaweishi.utils.StringUtils;

public class TimerActivity extends BaseActivity {
    private static final String TAG = TimerActivity.class.getSimpleName();
    private Context myContext = null;

    @InjectView(R.id.relative_end_time)
    RelativeLayout mRelativeEndTime;
    @InjectView(R.id.timePicker_start)
    TimePicker mTimePickerStart;
    @InjectView(R.id.text_start)
    TextView mTextStart;
    @InjectView(R.id.text)
    TextView mText;
    @InjectView(R.id.relative_start_time)
    RelativeLayout mRelativeStartTime;
    @InjectView(R.id.timePicker_end)
    TimePicker mTimePickerEnd;
    @InjectView(R.id.text_end)
    TextView mTextEnd;
    /**
     * The numbers the pickers start from. They stay 0 unless both extras are non-empty and split
     * into exactly two parts, so the pickers otherwise open at 0:00.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;
    private Button mBtnRight;
    /**
     * startTime and endTime hold the incoming strings until a picker changes them, and they are
     * the values returned. If a picker is never touched, its passed string comes back as it was.
     */
    private String startTime;
    private String endTime;

    @OnClick({R.id.btn_right, R.id.btn_left})
    void doMenuClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent();
                intent.putExtra("start_time", startTime);
                intent.putExtra("end_time", endTime);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        myContext = this;
        // Must come before init, which reads the injected fields.
        ButterKnife.inject(this);


        Intent intent = getIntent();
        if (intent != null) {
            startTime = intent.getStringExtra("start_time");
            endTime = intent.getStringExtra("end_time");
            // If either extra is empty, neither is parsed, even when the other is valid.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // For example, "8:05" splits into "8" and "05", giving hour 8 and minute 5.
                String[] starts = startTime.split(":");
                if (starts.length == 2) {
                    startHour = Integer.parseInt(starts[0]);
                    startMinute = Integer.parseInt(starts[1]);
                }
                String[] ends = endTime.split(":");
                if (ends.length == 2) {
                    endHour = Integer.parseInt(ends[0]);
                    endMinute = Integer.parseInt(ends[1]);
                }
            }
        }


        init();
    }


    private void init() {
        mText.setText(R.string.set_time);
        // btn_right is looked up here because TimerActivity has no injected field for it.
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mBtnRight.setBackgroundResource(R.color.blue_green);

        mBtnRight.setText(R.string.sure_text);
        mBtnRight.setTextColor(myContext.getResources().getColor(R.color.white));

        mTimePickerStart.setIs24HourView(true);
        mTimePickerEnd.setIs24HourView(true);
        mTimePickerStart.setCurrentHour(startHour);
        mTimePickerStart.setCurrentMinute(startMinute);
        mTimePickerEnd.setCurrentHour(endHour);
        mTimePickerEnd.setCurrentMinute(endMinute);

        mTextStart.setText(StringUtils.formatAllTime(startTime));
        mTextEnd.setText(StringUtils.formatAllTime(endTime));
        // Listeners are attached only after the pickers are preset, so the preset values cannot
        // overwrite the incoming strings. "08:05" stays "08:05" until the user changes it.
        mTimePickerStart.setOnTimeChangedListener(timeChangedListener);
        mTimePickerEnd.setOnTimeChangedListener(timeChangedListener);
    }


    TimePicker.OnTimeChangedListener timeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            // One listener serves both pickers, telling them apart by view id.
            switch (view.getId()) {
                case R.id.timePicker_start:
                    startHour = hourOfDay;
                    startMinute = minute;
                    // Numbers are not zero-padded, so picking 9:05 gives "9:5".
                    startTime = startHour + ":" + startMinute;
                    mTextStart.setText(StringUtils.formatAllTime(startTime));
                    break;
                case R.id.timePicker_end:
                    endHour = hourOfDay;
                    endMinute = minute;
                    endTime = endHour + ":" + endMinute;
                    mTextEnd.setText(StringUtils.formatAllTime(endTime));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
