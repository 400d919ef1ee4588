/*
 * Draws a circular progress overlay on top of the image this view inherits, in one of several
 * states held in state. The download state shows a percent and an arc, the pause state shows the
 * pause string and the arc, the dim-out state covers the view with a dark rounded rectangle, and
 * the other states add nothing over the image. setProgress, pause, dimOut, dimIn and cancal change
 * state and call invalidate, so onDraw repaints in the new mode. Colours, sizes, max, style and
 * the starting state come from XML attributes. One Paint is shared by all drawing helpers, so each
 * helper sets the style, colour and alpha it needs before it draws.
 */
package com.selrotia.joyupappstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selrotia.joyupappstore.application.R;
import com.selrotia.joyupappstore.util.MyLog;

public class RoundProgressBar extends ImageView {

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	/**
	 * STROKE draws the progress as an arc line, and FILL draws a filled wedge from the centre.
	 */
	private int style;
	/**
	 * One of DOWNLOAD, CANCEL, PAUSE, DIMOUT or DIMIN, and onDraw picks what to paint from it.
	 */
	private int state;

	/**
	 * Values for style. They reuse the same numbers as the state constants below, so STROKE and
	 * DOWNLOAD are both 0 but belong to different fields.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	public static final int DOWNLOAD = 0;
	public static final int CANCEL = 1;
	public static final int PAUSE = 2;
	public static final int DIMIN = 4;
	public static final int DIMOUT = 3;
	
	private final String TAG = "RoundProgressBar";

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint =new Paint();
		
		TypedArray mTypedArray =
			context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
				Color.WHITE);
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
				Color.WHITE);
		// getDimension returns these defaults unchanged, so the fallback sizes are raw pixels
		// rather than scaled units.
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The default state CANCEL is left blank by onDraw, so nothing extra shows until
		// setProgress, pause or dimOut is called.
		state = mTypedArray.getInt(
				R.styleable.RoundProgressBar_state, CANCEL);
		// The TypedArray has to be recycled once reading is done, and it is not used after this.
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// DIMIN and CANCEL match no case, so only the inherited image is drawn for them.
		switch (state) {
		case DOWNLOAD:
			drawTextPercent(canvas);
			drawBar(canvas);
			break;
		case PAUSE:
			drawTextPause(canvas);
			drawBar(canvas);
			break;
		case DIMOUT:
			dimOut(canvas);
			break;
		}
	}


	public void dimOut(Canvas canvas){
		paint.setStyle(Style.FILL);
		paint.setColor(0xAD000000);
		paint.setAntiAlias(true); 
		// Covers the whole view with a rounded rectangle of corner radius 20 whose alpha is higher
		// than drawBar's backdrop, so the image looks darker here than in the progress states.
		RectF  bounds = new RectF(0, 0,getWidth(), getHeight());
		canvas.drawRoundRect(bounds, 20, 20, paint);
	}
	private void drawBar(Canvas canvas){
		//draw the gray background
		paint.setStyle(Style.FILL);
		paint.setColor(0x8D000000);
		paint.setAntiAlias(true); 
		RectF  bounds = new RectF(0, 0,getWidth(), getHeight());
		canvas.drawRect(bounds, paint);
		
		// The circle is centred at (centre, centre) using the width for both axes, and its radius
		// is half of centre minus half the stroke. For width 200 and roundWidth 5, centre is 100
		// and radius is 50 - 2.5 = 47.5, cast to 47.
		int centre = getWidth() / 2; 
		int radius = (int) (centre / 2 - roundWidth / 2);
		//draw the progress bar's stroke part
		paint.setColor(roundColor); 
		// setColor replaced the alpha, so this makes the track ring translucent, and the later
		// setColor for the progress arc brings back that colour's own alpha.
		paint.setAlpha(120);
		paint.setStyle(Style.STROKE); 
		paint.setStrokeWidth(roundWidth); 
		paint.setAntiAlias(true); 
		canvas.drawCircle(centre, centre, radius, paint); 
		
		//draw the progress bar's progress part
		paint.setStrokeWidth(roundWidth); 
		paint.setColor(roundProgressColor); 
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); 
		
		switch (style) {
		case STROKE:{
			paint.setStyle(Style.STROKE);
			// The sweep is integer math starting from angle 0, the right side of the circle.
			// Progress 25 of max 100 gives 25*360/100 = 90 degrees.
			canvas.drawArc(oval, 0, progress * 360 / max, false, paint); 
			break;
		}
		case FILL:{
			paint.setStyle(Style.FILL_AND_STROKE);
			// With useCenter true the arc becomes a pie wedge, and progress 0 is skipped so no
			// wedge is drawn.
			if(progress !=0)
				canvas.drawArc(oval, 0, progress * 360 / max, true, paint);  
			break;
		}
		}
	}
	/**
	 * to draw progress percent in cycle in downloading state
	 * @param canvas
	 */
	private void drawTextPercent(Canvas canvas) {
		int centre = getWidth() / 2; 
		
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		// Forces the text fully opaque, whatever alpha textColor carries.
		paint.setAlpha(255);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Float division keeps the fraction until the cast truncates it, so progress 1 of max 3
		// gives 33.
		int percent = (int)(((float)progress / (float)max) * 100); 
		float textWidth = paint.measureText(percent + "%");
		// The text appears only when it is enabled, the percent is above 0 and the style is
		// STROKE.
		if (textIsDisplayable &&percent != 0 && style == STROKE) { 
			// The x offset centres the text horizontally, and adding half the text size to the
			// baseline puts it roughly at the vertical middle.
			canvas.drawText(percent + "%", centre - textWidth / 2, centre
					+ textSize / 2, paint); 
		}
	}
	private void drawTextPause(Canvas canvas){
		// to draw string "pause"
		paint.setStrokeWidth(0);
		int centre = getWidth() / 2; 
		paint.setColor(textColor);
		paint.setAlpha(255);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Placed the same way as the percent text, but the string comes from the pause resource
		// and is drawn on every PAUSE redraw.
		String strText = getContext().getResources().getString(R.string.pause);
		float textWidth = paint.measureText(strText);
		canvas.drawText(strText, centre - textWidth / 2, centre
				+ textSize / 2, paint); 
	}

	public synchronized int getMax() {
		return max;
	}
	
	public synchronized void setMax(int max) {
		// max is the divisor in drawBar and drawTextPercent, so zero and negative values are
		// rejected here. Nothing is invalidated, so a new max shows at the next redraw.
		if(max <= 0){
			throw new IllegalArgumentException("max not less than 1");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if(progress < 0){
			throw new IllegalArgumentException("progress not less than 0"); 
		}
		// Values above max are clamped, so with max 100 a progress of 150 stores 100. Any accepted
		// call also switches state to DOWNLOAD, which ends a pause or dim state.
		if(progress > max){
			progress = max;
		}
		if(progress <= max){
			this.state = DOWNLOAD;
			this.progress = progress;
			invalidate();
		}
	}
	/**
	 * Keeps the current progress, so PAUSE redraws the same arc with the pause text in place of
	 * the percent.
	 */
	public void pause() {
		this.state = PAUSE;
		invalidate();
	}
	public void dimOut() {
		this.state = DIMOUT;
		invalidate();
	}
	/**
	 * DIMIN has no drawing case, so this removes the dim overlay and shows the bare image.
	 */
	public void dimIn() {
		this.state = DIMIN;
		invalidate();
	}
	public void cancal() {
		MyLog.log(TAG, "cancal");
		this.state = CANCEL;
		invalidate();
	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * The colour and size setters only store the value, and nothing redraws until the next
	 * invalidate, for example from setProgress.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
