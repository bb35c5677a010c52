/*
 * Represents one selectable dish from a set meal's details in the add-set-meal chooser. It looks
 * the dish up from the detail's menu id and renders it through the inherited view setup. Each tap
 * adds the item to, or removes it from, the AddSuitChildOper box's multi-selection.
 * initWithSuitMenuDetail must run before initDataView, because initDataView reads suitMenuDetail.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.AbstractSuitMenuItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.popup.AddSuitChildOper;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;

public class AddSuitMenuItem extends AbstractSuitMenuItem {

    private AddSuitChildOper addSuitChildBox;
    private SuitMenuDetail suitMenuDetail;

    private FrameLayout.LayoutParams params;

    public AddSuitMenuItem(DeskBookApplication application,
            LayoutInflater inflater, AddSuitChildOper addSuitChildBox) {
        super(application, inflater);
        this.addSuitChildBox = addSuitChildBox;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initDataView() {
        // When the cache has no dish for the detail, the inherited rendering is skipped, but
        // params below is still built so initWithSuitMenuDetail never applies missing layout
        // params.
        menu = cacheService.getMenuById(suitMenuDetail.getDetailMenuId());

        // The check image is 28 by 28 pixels and sits vertically centred at the left of its frame.
        params = new FrameLayout.LayoutParams(28, 28);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        if (menu != null) {
            super.initDataView();
        }
    }

    /*
     * 绑定套餐明细
     */
    public void initWithSuitMenuDetail(SuitMenuDetail suitMenuDetail) {
        this.suitMenuDetail = suitMenuDetail;
        initDataView();
        // This runs after initDataView because params is created there.
        checkImg.setLayoutParams(params);
    }

    @Override
    public void itemSelect() {
        // A first tap marks the item and registers it with the box, and a second tap unregisters
        // it; the box is updated before the view's selected look.
        if (!isSelected) {
            isSelected = true;
            addSuitChildBox.addMultSuitMenu(this);
        } else {
            isSelected = false;
            addSuitChildBox.removeMultSuitMenu(this);
        }

        this.setSelected(isSelected);
    }

    public SuitMenuDetail getSuitMenuDetail() {
        return suitMenuDetail;
    }

    /**
     * Only stores the detail without re-rendering; use initWithSuitMenuDetail to refresh the view.
     */
    public void setSuitMenuDetail(SuitMenuDetail suitMenuDetail) {
        this.suitMenuDetail = suitMenuDetail;
    }

}
