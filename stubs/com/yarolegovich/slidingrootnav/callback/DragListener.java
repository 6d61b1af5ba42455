/*
 * Stand-in for SlidingRootNav's drag callback: hears the menu's progress, 0 closed and 1 open.
 */
package com.yarolegovich.slidingrootnav.callback;

public interface DragListener {

    void onDrag(float progress);
}
