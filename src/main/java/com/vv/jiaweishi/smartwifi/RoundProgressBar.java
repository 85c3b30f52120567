/*
 * Reads its colours, widths, text size, maximum and style from XML attributes once, in the
 * constructor. Each draw paints a full background ring, then an arc that starts at the top and
 * sweeps progress/max of 360 degrees, either as a stroke or as a filled sector. When enabled, an
 * integer percentage is drawn centred inside. Progress is the only state that changes after
 * construction.
 */
package com.vv.jiaweishi.smartwifi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vv.jiaweishi.R;

/**
 * A ring with a progress arc and the percentage inside, set up by the RoundProgressBar
 * attributes. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {
	/**
	 * A style of 0 draws the arc as a stroke; any other value draws a filled sector.
	 */
	private static final int STROKE = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	/**
	 * volatile, so a value set on a worker thread is seen by the next draw on the main thread.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		// The defaults 5 and 15 are used as raw pixels when the attribute is absent, not converted
		// from dp.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/**
	 * Clamped to 0..max.
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		// postInvalidate queues the redraw on the UI thread, which is what lets setProgress be
		// called from any thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is laid out in a square of the view's width: the centre's y equals its x, so a
		// view that is not square leaves space below the ring or cuts it off.
		float centre = getWidth() / 2f;
		// Half the stroke is taken off so the whole ring stays inside the view; a width of 100
		// with roundWidth 5 gives a radius of 47.5.
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		// Read once into p, so the arc and the text agree even if setProgress runs during the
		// draw.
		int p = progress;
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		paint.setColor(roundProgressColor);
		if (style == STROKE) {
			// A start of -90 is the top of the circle; with max 100 and progress 25 the sweep is
			// 90 degrees, a quarter turn clockwise.
			canvas.drawArc(oval, -90, 360f * p / max, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, 360f * p / max, true, paint);
		}

		if (textIsDisplayable) {
			// Integer division rounds down: progress 1 of max 3 shows 33%.
			String text = (100 * p / max) + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// x centres the measured text; y puts the baseline half a text size below the centre,
			// which roughly centres the glyphs vertically.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}
}
