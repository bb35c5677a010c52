package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.deskbook.common.LargeSingleItem;
import com.elnolin.eatery.deskbook.common.SmallSingleItem;

/**
 * 单选完成
 *
 */
public interface ISingleSelect {

    /**
     * Called with the item picked in a list of LargeSingleItems.
     */
    void finishSelect(LargeSingleItem singleItem);

    /**
     * Called with the item picked in an OptionBox.
     */
    void finishSelect(SmallSingleItem singleItem);
}
