/*
 * A LinearLayout that watches gestures passing to its children and takes over a gesture once the
 * finger has moved past the system touch slop, at more than 10 pixels per second, along an axis
 * the swipe mode allows, then reports the direction to a listener. onInterceptTouchEvent records
 * the down point and resets the velocity tracker, then hands each move to processMoveEvent;
 * returning true there makes the framework route the rest of the gesture to onTouchEvent, which
 * keeps calling processMoveEvent. mIsScrolling is set by the first detected swipe and reset on
 * each down, so a gesture reports at most once per axis. Nothing is intercepted until
 * setSwipeListener sets a mode other than the default NONE.
 */
package com.miravio.eq7.display;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class CalcSwipingLinearLayout extends LinearLayout {

    /**
     * True from the first detected swipe until the next down (or an up or cancel seen in
     * onInterceptTouchEvent), so later moves in the same gesture fire no more callbacks.
     */
    private boolean mIsScrolling = false;
    private VelocityTracker mVelocityTracker = null;
    /**
     * Minimum travel in pixels from the down point before a move can count as a swipe; scaled for
     * the screen density.
     */
    private int mTouchSlop;
    private CalcSwipeListener mSwipeListener = null;

    public enum SwipeMode { LEFT_RIGHT, UP_DOWN, ALL, NONE };
    private SwipeMode mSwipeMode = SwipeMode.NONE;

    public CalcSwipingLinearLayout(Context context) {
        super(context);
        init();
    }

    public CalcSwipingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalcSwipingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Both values are read on every move, so changing them mid-gesture affects the next move
     * event.
     */
    public void setSwipeListener(CalcSwipeListener listener, SwipeMode swipeMode) {
        mSwipeListener = listener;
        mSwipeMode = swipeMode;
    }

    private void init() {
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean handled = false;

        // If swiping is disabled never intercept.
        if(mSwipeMode == SwipeMode.NONE) {
            handled = false;
            // Releases the pooled tracker so a disabled layout holds none; a later down obtains a
            // fresh one.
            if(mVelocityTracker != null) {
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
        }
        else {
            final int action = MotionEventCompat.getActionMasked(ev);

            switch(action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mIsScrolling = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Start point for the distance checks in processMoveEvent; every move is
                    // measured against this, not against the previous move.
                    xStart = ev.getX();
                    yStart = ev.getY();
                    mIsScrolling = false;

                    // One tracker is reused across gestures; clear drops the previous gesture's
                    // samples so they don't skew the new velocity.
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    } else {
                        mVelocityTracker.clear();
                    }
                    mVelocityTracker.addMovement(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (processMoveEvent(ev)) {
                        handled = true;
                    }
                    break;
            }
        }

        return handled;
    }

    /**
     * Set only on ACTION_DOWN in onInterceptTouchEvent.
     */
    private float xStart;
    private float yStart;

    /**
     * Signed distance from the down point, truncated to whole pixels; callers take the absolute
     * value.
     */
    private final int calculateDistanceX(final MotionEvent moveEvent) {
        final float currentX = moveEvent.getX();
        return (int) (currentX - xStart);
    }

    private final int calculateDistanceY(final MotionEvent moveEvent) {
        final float currentY = moveEvent.getY();
        return (int) (currentY - yStart);
    }

    private boolean processMoveEvent(MotionEvent ev) {
        // A swipe already in progress keeps consuming move events.
        boolean handled = mIsScrolling;

        // The velocity is read for the pointer at the action index; the distance checks use the
        // primary pointer's coordinates from getX and getY.
        final int index = ev.getActionIndex();
        int pointerId = ev.getPointerId(index);

        mVelocityTracker.addMovement(ev);
        // Units of 1000 give velocities in pixels per second, the scale of the 10 threshold below.
        mVelocityTracker.computeCurrentVelocity(1000);

        final float velocityX = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
        final float velocityY = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);

        if (!mIsScrolling) {
            final int totalMoveX = Math.abs(calculateDistanceX(ev));
            final int totalMoveY = Math.abs(calculateDistanceY(ev));
            // Example: with a slop of 16 px, a move 20 px to the right at 300 px/s passes both
            // checks and calls swipeRight. The vertical check runs too, so in ALL mode a diagonal
            // move past both thresholds reports a horizontal and a vertical swipe in the same
            // event.
            if (totalMoveX > mTouchSlop && Math.abs(velocityX) > 10) {
                if(mSwipeMode == SwipeMode.ALL || mSwipeMode == SwipeMode.LEFT_RIGHT) {
                    mIsScrolling = true;
                    handled = true;
                    if(mSwipeListener != null) {
                        if(velocityX > 0)
                            mSwipeListener.swipeRight();
                        else
                            mSwipeListener.swipeLeft();
                    }
                }
            }
            // Screen y grows downward, so a positive velocityY (finger moving down) calls swipeDown.
            if (totalMoveY > mTouchSlop && Math.abs(velocityY) > 10) {
                if(mSwipeMode == SwipeMode.ALL || mSwipeMode == SwipeMode.UP_DOWN) {
                    mIsScrolling = true;
                    handled = true;
                    if(mSwipeListener != null) {
                        if(velocityY > 0)
                            mSwipeListener.swipeDown();
                        else
                            mSwipeListener.swipeUp();
                    }
                }
            }
        }

        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getActionMasked();

        switch(action) {
            case MotionEvent.ACTION_MOVE:
                processMoveEvent(ev);
                break;
        }

        // Returning true keeps this view receiving the gesture even when no child consumed the
        // down event.
        return true;
    }
}
