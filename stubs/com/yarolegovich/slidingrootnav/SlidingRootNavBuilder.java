/*
 * Stand-in for SlidingRootNav's builder: inject() puts the activity's content and the menu layout
 * into one SlidingRootNavLayout in the activity's window.
 */
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yarolegovich.slidingrootnav.callback.DragListener;

/**
 * Moves the activity's content into a SlidingRootNavLayout beside the inflated menu, makes the
 * toolbar arrow toggle the menu and track its progress, then applies withMenuOpened; every open
 * and close here snaps at once, where the library animates and lets the user drag.
 */
public class SlidingRootNavBuilder {

    private final Activity activity;
    private Toolbar toolbar;
    private int menuLayoutRes;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    /** This stand-in keeps no state across recreation, so the bundle is only taken. */
    public SlidingRootNavBuilder withSavedState(Bundle state) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, contentParent, false);
        final SlidingRootNavLayout layout = new SlidingRootNavLayout(activity, menu, content, contentClickableWhenMenuOpened);
        contentParent.addView(layout);

        if (toolbar != null) {
            final DrawerArrowDrawable toggleIcon = new DrawerArrowDrawable(toolbar.getContext());
            toolbar.setNavigationIcon(toggleIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (layout.isMenuClosed()) {
                        layout.openMenu();
                    } else {
                        layout.closeMenu();
                    }
                }
            });
            layout.addDragListener(new DragListener() {
                @Override
                public void onDrag(float progress) {
                    toggleIcon.setProgress(progress);
                }
            });
        }
        if (menuOpened) {
            layout.openMenu(false);
        }
        return layout;
    }
}
