/*
 * A custom View that draws the fixed LETTERS column and turns touches into letter picks. The
 * height is split into equal slots, one per entry. onDraw centres each label in its slot, and
 * dispatchTouchEvent maps the finger's y to a slot index. The field choose is shared by both: a
 * touch sets it and calls the listener, drawing reads it to highlight the slot, and lifting or
 * cancelling the touch resets it.
 */
package com.dortefen.wbmarketing.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the sorted list: "热门", A-Z and "#" from top to bottom. Touching or
 * sliding over it reports the letter under the finger.
 */
public class SideBar extends View {

    public static final String[] LETTERS = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no slot is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal share of the height; 28 entries on a 560 px bar give 20 px
        // slots.
        float singleHeight = getHeight() / (float) LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#44C0FE") : Color.parseColor("#8FA6B2"));
            paint.setFakeBoldText(i == choose);
            // Text is capped at 80% of the slot; the two-character label has a lower cap of 9 dp
            // instead of 12 dp. With 20 px slots and density 2, a single letter gets min(16, 24) =
            // 16 px.
            paint.setTextSize(Math.min(singleHeight * 0.8f, (LETTERS[i].length() > 1 ? 9 : 12) * density));
            float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
            // ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical centre on the slot's centre.
            float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This reverses onDraw's layout: y 250 on a 560 px bar gives 250 / 560 * 28 = 12.5,
        // truncated to 12, which is "L". A y just above the top truncates to 0, not -1.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // The listener fires only when the slot changes, so sliding within one slot
                // reports once. A y past either end of the bar is ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Always consumes the event so the bar receives the rest of the gesture.
        return true;
    }
}
