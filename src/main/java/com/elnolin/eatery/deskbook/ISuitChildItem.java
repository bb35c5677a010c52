package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.work.bo.Instance;

/**
 * 套菜子菜条目，可在点菜面板中编辑
 *
 */
public interface ISuitChildItem {

    /**
     * The child instance the edit panel starts from.
     */
    Instance getInstance();

    /**
     * Called by the edit panel with the edited child instance.
     */
    void editSuitChildInstance(Instance childInstance);
}
