/*
 * Stand-in for the SwipeRevealLayout library, which no registry serves: two children, a panel and
 * the main row over it. Opening moves the row aside to show the panel; this stand-in moves it at
 * once and has no dragging.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    interface OpenListener {
        void onOpenChanged(boolean opened);
    }

    private boolean opened;
    private OpenListener openListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public void open(boolean animation) {
        setOpened(true);
    }

    public void close(boolean animation) {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        getChildAt(1).setTranslationX(open ? -getChildAt(0).getWidth() : 0);
        if (openListener != null) {
            openListener.onOpenChanged(open);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getChildAt(1).setTranslationX(opened ? -getChildAt(0).getWidth() : 0);
    }

    public boolean isOpened() {
        return opened;
    }

    /** The row here moves only through open and close, so there is no drag to lock. */
    public void setLockDrag(boolean lock) {
    }
}
