/*
 * Hosts a slide-out side menu: the first child is the menu, the last is a MyRelativeLayout main
 * panel, and an optional shadow ImageView is inserted between them. A ViewDragHelper moves the
 * main panel sideways. Each position change updates dragOffset, clamps it to 0..dragRange and
 * repositions the panel and shadow. It then goes through dispatchOffset, which scales and fades
 * the children and reports progress to the DragListener. open and close either animate through
 * smoothSlideViewTo, with computeScroll driving the frames, or jump directly. getStatus derives
 * Close, Open or Drag from dragOffset, and the main panel also reads it to decide whether to
 * swallow touches.
 */
package com.dortefen.wbmarketing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.wbmarketing.R;
import com.dortefen.wbmarketing.utils.anim.view.ViewTransformHelper;

public class DragLayout extends FrameLayout {
	
	private ImageView shadowView;
	private LinearLayout leftLayout;
	private MyRelativeLayout mainLayout;
	private Context context;
	/**
	 * Read in onFinishInflate, applyOffset and onViewPositionChanged; when true the shadow takes
	 * child index 1 and the main panel moves to index 2.
	 */
	private boolean shadowEnabled = true;
	
	/**
	 * Largest panel offset in pixels, set in onSizeChanged to 60% of the menu width; for example,
	 * a 500 px menu gives 300.
	 */
	private int dragRange;
	/**
	 * Current left edge of the main panel, kept within 0..dragRange; onLayout places the panel at
	 * it, so a relayout keeps the open or closed position.
	 */
	private int dragOffset;
	private int leftWidth;
	private int height;
	
	private ViewDragHelper dragHelper;
	private GestureDetectorCompat gestureDetector;
	
	private Status status = Status.Close;
	private DragListener dragListener;
	
	public DragLayout(Context context) {
		this(context,null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetectorCompat(context,new GestureListener());
		// dragCallback is assigned by its field initializer, which runs after super() and before
		// this line, so the helper gets a non-null callback.
		dragHelper = ViewDragHelper.create(this,dragCallback);
	}

	private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback(){

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Dragging the main panel sets the offset to its left edge. Dragging any other child
			// adds that child's left to the offset, and the menu is then snapped back to 0 below,
			// so the main panel moves instead.
			if (changedView == mainLayout) {
				dragOffset = left;
			}else{
				dragOffset += left;
			}
			if (dragOffset < 0) {
				dragOffset = 0;
			}else if (dragOffset > dragRange) {
				dragOffset = dragRange;
			}
			
			if (shadowEnabled) {
				shadowView.layout(dragOffset, 0, dragOffset + leftWidth,height);
			}
			
			if (changedView == leftLayout) {
				leftLayout.layout(0, 0, leftWidth, height);
				mainLayout.layout(dragOffset, 0, dragOffset + leftWidth,height);
			}

			dispatchOffset(dragOffset);
		}
		
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			// A sideways fling in either direction decides the result. With zero velocity, the
			// main panel opens past 30% of dragRange and the menu past 70%; with dragRange 300
			// those thresholds are 90 and 210 px. Any other captured child, such as the shadow,
			// closes.
			if (xvel > 0) {
				open();
			}else if (xvel < 0) {
				close();
			}else{
				if (releasedChild == mainLayout) {
					if (dragOffset > dragRange * 0.3) {
						open();
					}else{
						close();
					}
				}else if (releasedChild == leftLayout) {
					if (dragOffset > dragRange * 0.7) {
						open();
					}else{
						close();
					}
				}else{
					close();
				}
			}
		}
		
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Every child can be captured, including the shadow view, whose release always closes.
			return true;
		}
		
		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper treat sideways moves on any child as drags.
			return leftWidth;
		}
		
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Clamps using the tracked dragOffset rather than the child's own position: the
			// proposed left passes through unless the next step would leave 0..dragRange, in which
			// case it is pinned to that end.
			if (dragOffset + dx < 0) {
				left = 0;
			}else if (dragOffset + dx > dragRange) {
				left = dragRange;
			}
			return left;
		}
	};

	/**
	 * Interpolates each ARGB channel linearly; fraction 0.5 from opaque black to transparent gives
	 * alpha 255 + (int)(0.5 × -255) = 128, with RGB staying 0.
	 */
	private Integer evaluateColor(float fraction, Object startValue, Integer endValue) {
		int startColor = (int) startValue;
		int startA = (startColor >> 24) & 0xff;
		int startR = (startColor >> 16) & 0xff;
		int startG = (startColor >> 8) & 0xff;
		int startB = (startColor >> 0) & 0xff;

		int endColor = endValue;
		int endA = (endColor >> 24) & 0xff;
		int endR = (endColor >> 16) & 0xff;
		int endG = (endColor >> 8) & 0xff;
		int endB = (endColor >> 0) & 0xff;

		return (startA + (int) (fraction * (endA - startA))) << 24 | (startR + (int) (fraction * (endR - startR))) << 16
				| (startG + (int) (fraction * (endG - startG))) << 8 | (startB + (int) (fraction * (endB - startB)));
	}
	
	/**
	 * offset runs from 0 (closed) to 1 (open). The main panel shrinks from 1.0 to 0.8, and the
	 * menu slides from -width/2.3 to 0, grows from 0.5 to 1.0 and fades in. The layout must have a
	 * background drawable, because getBackground() is used without a null check; its black filter
	 * fades out as the menu opens.
	 */
	private void applyOffset(float offset) {
		float leftFa = 1 - offset * 0.2f;
		//主layout的缩放，左边layout的缩放平移动画
		ViewTransformHelper.setScaleX(mainLayout, leftFa);
		ViewTransformHelper.setScaleY(mainLayout, leftFa);
		ViewTransformHelper.setTranslationX(leftLayout, - leftLayout.getWidth()/2.3f + leftLayout.getWidth()/2.3f * offset);
		ViewTransformHelper.setScaleX(leftLayout, 0.5f + offset *0.5f);
		ViewTransformHelper.setScaleY(leftLayout, 0.5f + offset *0.5f);
		ViewTransformHelper.setAlpha(leftLayout, offset);
		
		//给阴影添加缩放动画
		if (shadowEnabled) {
			float mainFa = leftFa;
			// At offset 1 the shadow scales to 0.8 × 1.4 × 0.88 ≈ 0.99 wide and 0.8 × 1.85 × 0.88
			// ≈ 1.30 tall.
			ViewTransformHelper.setScaleX(shadowView, mainFa *1.4f * (1 - offset * 0.12f));
			ViewTransformHelper.setScaleY(shadowView, mainFa *1.85f * (1 - offset * 0.12f));
		}
		//给背景添加颜色渐变效果
		getBackground().
		setColorFilter(evaluateColor(offset, Color.BLACK, Color.TRANSPARENT), 
				       PorterDuff.Mode.SRC_OVER);
	}
	
	private void dispatchOffset(int left) {
		// The transforms and the listener callbacks all run only while a listener is set.
		if (dragListener != null) {
			// For example, left 150 with dragRange 300 gives 0.5.
			float fraction = (float)left / dragRange;
			applyOffset(fraction);
			dragListener.onDrag(fraction);
			
			// status still holds the previous value here and getStatus() overwrites it, so onClose
			// or onOpen fires once per arrival at an end, not on every frame.
			Status lastStatus = status;
			if (lastStatus != getStatus() && status == Status.Close) {
				dragListener.onClose();
			}else if (lastStatus != getStatus() && status == Status.Open) {
				dragListener.onOpen();
			}
		}
	}
	
	public void open(){
		open(true);
	}
	
	public void open(boolean animate) {
		if (animate) {
			// smoothSlideViewTo returns true while motion remains; computeScroll then keeps
			// settling frame by frame.
			if (dragHelper.smoothSlideViewTo(mainLayout, dragRange,0)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}else{
			// Without animation the offset and layout are set directly, and dispatchOffset still
			// runs so the transforms and callbacks happen.
			dragOffset = dragRange;
			mainLayout.layout(dragRange, 0,dragRange + leftWidth, height);
			dispatchOffset(dragRange);
		}
	}
	
	public void close(){
		close(true);
	}
	
	public void close(boolean animate) {
		if (animate) {
			if (dragHelper.smoothSlideViewTo(mainLayout, 0,0)) {
				ViewCompat.postInvalidateOnAnimation(this);
			}
		}else{
			dragOffset = 0;
			mainLayout.layout(0, 0,leftWidth, height);
			dispatchOffset(0);
		}
	}
	
	@Override
	public void computeScroll() {
		// continueSettling advances the slide started by open or close, and the moves reach
		// onViewPositionChanged.
		if (dragHelper.continueSettling(true))
			ViewCompat.postInvalidateOnAnimation(this);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener{
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (shadowEnabled) {
			// Inserted at index 1 so it draws above the menu and below the main panel; the XML
			// must supply the menu first and a MyRelativeLayout second.
			shadowView = new ImageView(context);
			shadowView.setImageResource(R.drawable.shadow);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT);
			//要设置位置
			addView(shadowView, 1,params);
		}
		leftLayout = (LinearLayout) getChildAt(0);
		mainLayout = (MyRelativeLayout) getChildAt(shadowEnabled ? 2 : 1);
		// The panel needs this reference before any touch arrives, because its touch handling
		// calls getStatus.
		mainLayout.setDragLayout(this);
		leftLayout.setClickable(true);
		mainLayout.setClickable(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sizes come from the menu's measurement, and both children are laid out with this width
		// and height.
		leftWidth = leftLayout.getMeasuredWidth();
		height = leftLayout.getMeasuredHeight();
		dragRange = (int) (leftWidth * 0.6f);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The given bounds are ignored: the menu stays at 0 and the panel sits at dragOffset.
		leftLayout.layout(0, 0,leftWidth, height);
		mainLayout.layout(dragOffset, 0,dragOffset + leftWidth, height);
	}
	
	// Both children are clickable and take every touch, so a drag of the open menu or of the
	// shifted main panel reaches the helper only when it is taken from them here. While the menu
	// is closed, the main panel's children (charts, map) keep their own sideways drags.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return getStatus() != Status.Close && dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Exceptions from the helper are printed and not rethrown; returning false means this
		// layout does not claim the gesture itself.
		try {
			dragHelper.processTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public Status getStatus(){
		// Also stores the result in status, which dispatchOffset relies on to detect a change of
		// state.
		if (dragOffset == 0) {
			status = Status.Close;
		}else if (dragOffset == dragRange) {
			status = Status.Open;
		}else{
			status = Status.Drag;
		}
		return status;
	}
	
	public interface DragListener {
		void onOpen();

		void onDrag(float fraction);

		void onClose();
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public enum Status {
		Drag, Open, Close;
	}

	public ViewGroup getVg_main() {
		return mainLayout;
	}

	public ViewGroup getVg_left() {
		return leftLayout;
	}

}
