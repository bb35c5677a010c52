package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.deskbook.menu.item.ChangeSuitMenuItem;

/**
 * 套菜子菜替换时的选择
 *
 */
public interface ISelectSuitChild {

    /**
     * Called with the replacement dish the user picked.
     */
    void selectSuitMenu(ChangeSuitMenuItem suitMenuItem);
}
