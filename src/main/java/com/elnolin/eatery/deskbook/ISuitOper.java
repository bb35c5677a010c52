package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.menu.item.SuitChildItem;
import com.elnolin.eatery.deskbook.menu.item.SuitSelectChildItem;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.vo.CustomMenuVO;
import com.elnolin.eatery.work.bo.Instance;

/**
 * 套菜操作，供套菜的子菜条目和加子菜面板回调
 *
 */
public interface ISuitOper {

    MenuModule getMenuModule();

    /**
     * Marks suitChildItem as the one being worked on, clearing the previous one.
     */
    void resetCurrentSuitChildItem(SuitChildItem suitChildItem);

    void addChildInstance(SuitMenuDetail suitMenuDetail);

    void addCustomChildInstance(CustomMenuVO customMenu);

    /**
     * Called after the child of suitChildItem has been removed.
     */
    void removeChildInstance(SuitChildItem suitChildItem);

    /**
     * Called after oldInstance has been replaced by targetInstance in suitChildItem.
     */
    void changeChildInstance(Instance oldInstance, Instance targetInstance, SuitChildItem suitChildItem);

    void refreshTotalInfo();

    /**
     * Adds num to the count picked in the suit category suitMenuDetailId.
     */
    void isEven(String suitMenuDetailId, Double num);

    /**
     * Raises the suit price by price or by addPrice, as the suit's price mode decides.
     */
    void addPrice(Double price, Double addPrice);

    void addSelectInstance(Instance childInstance);

    void removeSelectChildInstance(SuitSelectChildItem suitSelectChildItem);
}
