/*
 * Stand-in for SlidingRootNav's layout: the menu with the activity's content over it. The content
 * moves right to show the menu; this stand-in moves it at once, with no animation or dragging.
 */
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.yarolegovich.slidingrootnav.callback.DragListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {

    /** Share of the width that the open menu shows. */
    private static final float MENU_SHARE = 0.7f;

    private final List<DragListener> dragListeners = new ArrayList<>();
    private final View contentView;
    private final boolean contentClickableWhenMenuOpened;
    private float progress;

    SlidingRootNavLayout(Context context, View menuView, View contentView, boolean contentClickableWhenMenuOpened) {
        super(context);
        this.contentView = contentView;
        this.contentClickableWhenMenuOpened = contentClickableWhenMenuOpened;
        addView(menuView);
        addView(contentView);
    }

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    private void setProgress(float newProgress) {
        progress = newProgress;
        contentView.setTranslationX(progress * MENU_SHARE * getWidth());
        for (DragListener listener : dragListeners) {
            listener.onDrag(progress);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        contentView.setTranslationX(progress * MENU_SHARE * getWidth());
    }

    /** A touch on the moved-aside content is kept from it unless it stays clickable. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !contentClickableWhenMenuOpened && !isMenuClosed() && event.getX() >= contentView.getTranslationX();
    }

    @Override
    public void openMenu() {
        openMenu(true);
    }

    @Override
    public void openMenu(boolean animated) {
        setProgress(1f);
    }

    @Override
    public void closeMenu() {
        setProgress(0f);
    }

    @Override
    public boolean isMenuClosed() {
        return progress == 0f;
    }

    @Override
    public SlidingRootNavLayout getLayout() {
        return this;
    }
}
