/*
 * Callback that receives the chosen AreaItem when an area selection finishes.
 */
package com.elnolin.eatery.deskbook;

import com.elnolin.eatery.deskbook.menu.item.AreaItem;

/**
 * 区域选择
 *
 */
public interface IAreaSelect {

    void finishSelect(AreaItem areaItem);

}
