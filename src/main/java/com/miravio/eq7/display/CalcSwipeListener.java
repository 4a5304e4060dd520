/*
 * Callbacks CalcSwipingLinearLayout makes once it detects a swipe, one per direction.
 */
package com.miravio.eq7.display;

public interface CalcSwipeListener {
    void swipeUp();
    void swipeDown();
    void swipeRight();
    void swipeLeft();
}
