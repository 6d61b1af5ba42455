/*
 * Stand-in for the SlidingRootNav library, which no registry serves: a left menu that shows when
 * the activity's content moves aside.
 */
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {

    void openMenu();

    void openMenu(boolean animated);

    void closeMenu();

    boolean isMenuClosed();

    SlidingRootNavLayout getLayout();
}
