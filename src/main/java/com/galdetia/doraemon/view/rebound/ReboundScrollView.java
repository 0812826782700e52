/*
 * Adds an overscroll pull to a HorizontalScrollView. Touches are handled in dispatchTouchEvent
 * before any child or the scroll view sees them. When the content cannot scroll further in the
 * drag direction, the first child is shifted by half the finger movement instead of scrolling, and
 * on release it animates back to zero. The rebounding flag records that a pull is under way, so
 * the gesture is withheld from the children and the scroll view until the content returns to rest.
 */
package com.galdetia.doraemon.view.rebound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view whose content can be pulled past either end and springs back when released.
 */
public class ReboundScrollView extends HorizontalScrollView {
    private static final float RESISTANCE = 0.5f;
    private static final int REBOUND_DURATION = 300;

    /**
     * Finger x from the previous event, so each move uses only its own delta.
     */
    private float lastX;
    private boolean rebounding;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running spring-back so a new touch takes over from the current offset.
                content.animate().cancel();
                lastX = ev.getX();
                rebounding = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                float translation = content.getTranslationX();
                // A pull continues while the content is still shifted, even if the finger now
                // moves back, so the content can be pushed home.
                boolean pullStart = !canScrollHorizontally(-1) && (dx > 0 || translation > 0);
                boolean pullEnd = !canScrollHorizontally(1) && (dx < 0 || translation < 0);
                if (pullStart || pullEnd) {
                    float next = translation + dx * RESISTANCE;
                    // Stops at zero instead of crossing to the other side. At 10 with dx -30, next
                    // would be -5, so it becomes 0.
                    if ((translation > 0 && next < 0) || (translation < 0 && next > 0)) {
                        next = 0;
                    }
                    content.setTranslationX(next);
                    if (next == 0 && rebounding) {
                        // the rest of the gesture scrolls the view as a fresh one, with no child pressed
                        rebounding = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(down);
                        down.recycle();
                    }
                    if (next != 0) {
                        if (!rebounding) {
                            // the children lose the touch (no click after a pull)
                            rebounding = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        // The event is consumed, so neither the children nor the scroll view move
                        // during a pull.
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content.getTranslationX() != 0) {
                    content.animate().translationX(0).setDuration(REBOUND_DURATION).start();
                }
                if (rebounding) {
                    rebounding = false;
                    // The lift that ends a pull is consumed too, so nothing below sees it as a
                    // click.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
