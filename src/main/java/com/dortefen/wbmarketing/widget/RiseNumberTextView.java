/*
 * TextView that counts a number up from 0 to a target with a ValueAnimator, rewriting its text on
 * every frame. Callers set the target with setNumber, optionally set the duration and
 * setHasRadixPoint, then call start. Each frame formats the animated value with or without
 * grouping separators and two decimals, and the final frame reports to the OnEndListener.
 */
package com.dortefen.wbmarketing.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView{
	
	private float startValue;
	private float endValue;
	
	/**
	 * Reset to 0 on the final frame.
	 */
	private int animState = 0;
	
	/**
	 * Animation length in milliseconds.
	 */
	private long duration = 1000;
	
	private int radixDigits = 2;
	
	private boolean grouping = true;
	
	private static DecimalFormat decimalFormat = null;
	
	private OnEndListener endListener = null;
	
	private boolean hasRadixPoint = false;
	
	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * One DecimalFormat is shared by all instances and re-patterned with FLOOR rounding on each
	 * call, so 99.999 with "##0.00" shows "99.99"; use the result before the next call changes its
	 * pattern.
	 */
	public static DecimalFormat getFormat(String s) {
		if (decimalFormat == null) {
			decimalFormat = new DecimalFormat();
		}
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		decimalFormat.applyPattern(s);

		return decimalFormat;
	}
	private void startAnimation(){
		
		// Each start creates a new animator from the current start and end values.
		final ValueAnimator va = ValueAnimator.ofFloat(startValue, endValue);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (grouping) {
					if (hasRadixPoint) {

						setText(getFormat
								(",##0.00")
								.format(Double.parseDouble(animation.getAnimatedValue().toString()))
								+ "");
						// When the animated value's string equals endValue's, the text is
						// rewritten from endValue itself, so the last frame shows the target.
						if (animation
								.getAnimatedValue()
								.toString()
								.equalsIgnoreCase(endValue + "")) {
							setText(getFormat(",##0.00")
									.format(Double.parseDouble(endValue + "")) + "");
						}
					}else{

						setText(getFormat
								(",##0")
								.format(Double.parseDouble(animation.getAnimatedValue().toString()))
								+ "");
						if (animation
								.getAnimatedValue()
								.toString()
								.equalsIgnoreCase(endValue + "")) {
							setText(getFormat(",##0")
									.format(Double.parseDouble(endValue + "")) + "");
						}
					}
					
				}else{
					if (hasRadixPoint) {

						setText(getFormat("##0.00")
								.format(Double.parseDouble(animation.getAnimatedValue().toString()))
								+ "");
						if (animation
								.getAnimatedValue()
								.toString()
								.equalsIgnoreCase(endValue + "")) {
							setText(getFormat("##0.00")
									.format(Double.parseDouble(endValue + "")) + "");
						}
					}else{
						setText(getFormat("##0")
								.format(Double.parseDouble(animation.getAnimatedValue().toString()))
								+ "");
						if (animation
								.getAnimatedValue()
								.toString()
								.equalsIgnoreCase(endValue + "")) {
							setText(getFormat("##0")
									.format(Double.parseDouble(endValue + "")) + "");
						}
					}
				}
				
				// A fraction of 1 marks the final frame, where the listener runs.
				if (animation.getAnimatedFraction() >= 1) {
					animState = 0;
					if (endListener != null) {
						endListener.onEnd();
					}
					
				}
			}
			
		});
		va.start();
	}
	
	/**
	 * Always resets the start to 0, so a later start counts up from 0 again rather than from the
	 * previous target.
	 */
	public RiseNumberTextView setNumber(float number){
		endValue = number;
		this.radixDigits = 2;
		startValue = 0;
		return this;
	}
	
	public RiseNumberTextView setDuration(long duration){
		this.duration = duration;
		return this;
	}
	
	public void start(){
		startAnimation();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}
	
	public void setHasRadixPoint(boolean b) {
		hasRadixPoint = b;
	}

	public interface OnEndListener{
		public void onEnd();
	}
	
	public void setOnEnd(OnEndListener listener){
		this.endListener = listener;
	}
	
	/**
	 * The largest value for each digit count from 1 to 9, ending with Integer.MAX_VALUE.
	 */
	static final int[] THRESHOLDS = { 
		9, 99, 999,  
		9999, 99999, 999999,  
		9999999, 99999999, 999999999, Integer.MAX_VALUE 
	};

}
