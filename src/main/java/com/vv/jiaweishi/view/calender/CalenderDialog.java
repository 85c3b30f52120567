/*
 * Runs a month calendar as its own GridView adapter. The grid has one blank cell for each weekday
 * before the 1st, then one cell per day. The month field always sits on day 1, so blanks() and
 * getCount() can be read straight from it. Each arrow tap moves the month and clears the marks
 * before it calls the callback, so marks the screen sends back through setMarks land on the new
 * month. Tapping a day dismisses the dialog before seletData runs.
 */
package com.vv.jiaweishi.view.calender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.vv.jiaweishi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The month calendar (dlg_calender) of the event and playback screens. The arrows change the month
 * and tell the screen (doPrevious / doNext), which then marks the days that have data (setMarks);
 * a tapped day goes to seletData as "yyyy-MM-dd" and closes the dialog.
 */
public class CalenderDialog extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context myContext;
	private CalendarUtils callback;
	private String devid;
	private String camid;
	private Dialog dlg;
	private TextView tvMonth;
	/** The first day of the month shown. */
	private Calendar month = Calendar.getInstance();
	/** Index = day of the month. */
	private boolean[] marks = new boolean[32];

	public CalenderDialog(Context context, CalendarUtils cb, String devid, String camid) {
		myContext = context;
		callback = cb;
		this.devid = devid;
		this.camid = camid;
		// Pinning to day 1 lets blanks() read the weekday of the 1st. It also keeps add(MONTH) on
		// day 1, because every month has a day 1; from a 31st the day would otherwise clamp and
		// drift, for example to the 28th.
		month.set(Calendar.DAY_OF_MONTH, 1);
		dlg = new Dialog(context, R.style.style_dlg_groupnodes);
		dlg.setContentView(R.layout.dlg_calender);
		tvMonth = (TextView) dlg.findViewById(R.id.toptext);
		dlg.findViewById(R.id.previous).setOnClickListener(this);
		dlg.findViewById(R.id.next).setOnClickListener(this);
		GridView grid = (GridView) dlg.findViewById(R.id.gridView1);
		grid.setAdapter(this);
		grid.setOnItemClickListener(this);
		// Sets the title and an empty marks array before the first show().
		refresh();
	}

	/** The month shown, "yyyy-MM". */
	public String getMonth() {
		return new SimpleDateFormat("yyyy-MM").format(month.getTime());
	}

	public void show() {
		dlg.show();
	}

	public void setMarks(boolean[] days) {
		marks = days;
		notifyDataSetChanged();
	}

	private void refresh() {
		tvMonth.setText(getMonth());
		marks = new boolean[32];
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The month moves and refresh() wipes the marks before the callback runs. If the screen
		// calls setMarks during doPrevious or doNext, those marks survive and apply to the new
		// month.
		month.add(Calendar.MONTH, v.getId() == R.id.previous ? -1 : 1);
		refresh();
		if (v.getId() == R.id.previous)
			callback.doPrevious(devid, camid, null);
		else
			callback.doNext(devid, camid, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: the 1st is a Wednesday, so blanks() is 4 - 1 = 3. Positions 0 to 2 give day 0
		// or less and are ignored; position 3 gives day 1.
		int day = position - blanks() + 1;
		if (day >= 1) {
			dlg.dismiss();
			// The day is padded to two digits and added to "yyyy-MM", so day 5 becomes "-05".
			callback.seletData(camid, null, getMonth() + String.format("-%02d", day));
		}
	}

	/** Empty cells before day 1, the week starting on Sunday. */
	private int blanks() {
		// Gives 0 for a Sunday and up to 6 for a Saturday, because Calendar.SUNDAY is 1.
		return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	@Override
	public int getCount() {
		// Example: 3 blanks and a 30-day month make 33 cells, and the grid simply ends after the
		// last day.
		return blanks() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are, so the root of item_calender must be a TextView
		// or the cast fails.
		TextView tv = (TextView) (convertView != null ? convertView : View.inflate(myContext, R.layout.item_calender, null));
		int day = position - blanks() + 1;
		// The bounds check means a marks array from setMarks shorter than the day just leaves that
		// day unmarked.
		boolean marked = day >= 1 && day < marks.length && marks[day];
		// Blank cells still get their colour and typeface reset below, because a recycled cell may
		// have shown a marked day.
		tv.setText(day >= 1 ? String.valueOf(day) : "");
		tv.setTextColor(myContext.getResources().getColor(marked ? R.color.blue_green : R.color.gray));
		tv.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
		return tv;
	}
}
