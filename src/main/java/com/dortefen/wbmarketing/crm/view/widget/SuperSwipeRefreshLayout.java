/*
 * Moves its one content child, plus a header text above it and a footer text below it, by a shared
 * vertical offset. Touches pass through onInterceptTouchEvent and onTouchEvent into
 * checkStartDrag, which decides between pull and push; each later move sets the offset to half the
 * finger's travel, and notifyTrigger reports crossings of the trigger distance. On release the
 * offset either snaps back to zero or is held at plus or minus the trigger distance while
 * mRefreshing or mLoadMore is set, and during that time every touch goes to the child.
 */
package com.dortefen.wbmarketing.crm.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wraps one scrolling child. Pulling it down at its top refreshes, pushing it up at its end loads
 * more: past the trigger distance a release calls the listener and the layout stays open until
 * setRefreshing(false) or setLoadMore(false). Setting either state in code calls no listener.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }

    /**
     * The content follows the finger at half its speed.
     */
    private static final float DRAG_RATE = .5f;
    private static final int TRIGGER_DP = 56;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private View mTarget;
    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadMore;
    private boolean mBeingDragged;
    /**
     * True for a pull (header, refresh), false for a push (footer, load more); it is not reset on
     * release, so it only matters during and just after a drag.
     */
    private boolean mPulling;
    /**
     * Whether the current drag is past the trigger distance; cleared when a drag starts and on
     * release, and read by updateStateText to pick the release prompt.
     */
    private boolean mOverTrigger;
    private float mInitialX;
    private float mInitialY;
    /**
     * Positive: the content is moved down and the header shows; negative: moved up, the footer
     * shows.
     */
    private int mOffset;

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Rounds to the nearest pixel: at density 3, 56 * 3 + 0.5 = 168.5 truncates to 168 px,
        // which is both the release threshold and the header and footer height.
        mTriggerDistance = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density + 0.5f);
        mHeaderView = createStateView(context);
        mFooterView = createStateView(context);
        // Header and footer are added in the constructor, before any children inflated from XML,
        // so getTarget has to skip them to find the content view.
        addView(mHeaderView);
        addView(mFooterView);
        updateStateText();
    }

    private TextView createStateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    /**
     * True clears load more and holds the offset at the trigger distance; false returns the offset
     * to zero unless load more is still on. The flag is stored before setOffset so the header text
     * chosen there already reflects it.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing) {
            mLoadMore = false;
        }
        setOffset(refreshing ? mTriggerDistance : (mLoadMore ? -mTriggerDistance : 0));
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        if (loadMore) {
            mRefreshing = false;
        }
        setOffset(loadMore ? -mTriggerDistance : (mRefreshing ? mTriggerDistance : 0));
    }

    /**
     * Caches the first child that is neither header nor footer; returns null while there is none,
     * and every caller checks for that.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // Header and footer get the full width, ignoring padding, and exactly the trigger distance
        // as height, matching the slots onLayout gives them.
        int stateWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int stateHeight = MeasureSpec.makeMeasureSpec(mTriggerDistance, MeasureSpec.EXACTLY);
        mHeaderView.measure(stateWidth, stateHeight);
        mFooterView.measure(stateWidth, stateHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        // Header and footer sit just outside the visible area; the offset moves them in.
        mHeaderView.layout(0, -mTriggerDistance, width, 0);
        mFooterView.layout(0, height, width, height + mTriggerDistance);
        // Reapplies mOffset so the content, header and footer agree with it after every layout.
        applyOffset();
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        return target != null && target.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        View target = getTarget();
        return target != null && target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or loading more nothing is intercepted, so the child scrolls normally
        // until the state is cleared in code.
        if (!isEnabled() || mRefreshing || mLoadMore || getTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Once a drag starts, returning true takes the rest of the gesture from the child and
        // sends it to onTouchEvent.
        return mBeingDragged;
    }

    /**
     * A mostly vertical move past the touch slop starts a pull where the child is at its top, or
     * a push where it is at its end, provided that direction has a listener.
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mInitialX;
        float dy = ev.getY() - mInitialY;
        // With a slop of 24, dx 10 and dy 30 passes; dx 40 and dy 30 does not, as that move is
        // more horizontal than vertical. A drag already under way is never re-decided.
        if (mBeingDragged || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // dy > 0 means the finger moved down, and canChildScrollUp being false means the child is
        // at its top. Requiring the listener here is what lets onTouchEvent call it without a null
        // check.
        if (dy > 0 && mPullRefreshListener != null && !canChildScrollUp()) {
            mPulling = true;
        } else if (dy < 0 && mPushLoadMoreListener != null && !canChildScrollDown()) {
            mPulling = false;
        } else {
            return;
        }
        mBeingDragged = true;
        mOverTrigger = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoadMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                // Claims the gesture so later moves arrive here when no child consumed the down
                // event.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (!mBeingDragged) {
                    return true;
                }
                // Half the finger travel: moving 400 px down gives 200, which is past a 168 px
                // trigger.
                int distance = (int) ((ev.getY() - mInitialY) * DRAG_RATE);
                if (mPulling) {
                    // Clamped so moving back above the start pins the content at zero instead of
                    // revealing the footer during a pull.
                    distance = Math.max(distance, 0);
                    setOffset(distance);
                    mPullRefreshListener.onPullDistance(distance);
                    notifyTrigger(distance >= mTriggerDistance);
                } else {
                    distance = Math.min(distance, 0);
                    setOffset(distance);
                    // The push listener gets the distance as a positive number.
                    mPushLoadMoreListener.onPushDistance(-distance);
                    notifyTrigger(-distance >= mTriggerDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Only a lift past the trigger fires; a cancel past it springs back like a
                    // short pull.
                    boolean trigger = mOverTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    mOverTrigger = false;
                    if (trigger && mPulling) {
                        // State is set before the listener runs, so a listener that finishes at
                        // once and calls setRefreshing(false) leaves the layout closed.
                        setRefreshing(true);
                        mPullRefreshListener.onRefresh();
                    } else if (trigger) {
                        setLoadMore(true);
                        mPushLoadMoreListener.onLoadMore();
                    } else {
                        setOffset(0);
                    }
                }
                return true;
        }
        return true;
    }

    private void notifyTrigger(boolean over) {
        // Listeners and text update only when the drag crosses the trigger distance in either
        // direction, not on every move.
        if (over == mOverTrigger) {
            return;
        }
        mOverTrigger = over;
        if (mPulling) {
            mPullRefreshListener.onPullEnable(over);
        } else {
            mPushLoadMoreListener.onPushEnable(over);
        }
        updateStateText();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        updateStateText();
        applyOffset();
    }

    private void applyOffset() {
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(mOffset);
        }
        // The header moves only with a positive offset and the footer only with a negative one, so
        // the unused one stays outside the visible area.
        mHeaderView.setTranslationY(Math.max(mOffset, 0));
        mFooterView.setTranslationY(Math.min(mOffset, 0));
    }

    private void updateStateText() {
        // Each text shows the busy message while its state is set, the release prompt while a drag
        // in its direction is past the trigger, and the idle prompt otherwise.
        mHeaderView.setText(mRefreshing ? "正在刷新..." : mOverTrigger && mPulling ? "松开刷新" : "下拉刷新");
        mFooterView.setText(mLoadMore ? "正在加载..." : mOverTrigger && !mPulling ? "松开加载更多" : "上拉加载更多");
    }
}
