package com.elnolin.eatery.deskbook;

import android.widget.FrameLayout;

/**
 * 菜单宫格中的菜品条目
 *
 */
public interface IMenuItem {

    /**
     * The view the grid adds and removes.
     */
    FrameLayout getMainView();

    /**
     * Clears the item before it goes back to its pool.
     */
    void resetStatus();
}
