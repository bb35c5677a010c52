/*
 * Represents one replacement dish offered for a set-meal entry. It binds a SuitMenuChange, looks
 * up its dish from the cache, and on tap hands itself to ISelectSuitChild.selectSuitMenu. It keeps
 * no selection state of its own, and its check image is collapsed to zero size.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.AbstractSuitMenuItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISelectSuitChild;
import com.elnolin.eatery.menu.bo.SuitMenuChange;

/**
 * 替换套餐明细项
 */
public class ChangeSuitMenuItem extends AbstractSuitMenuItem {

    private ISelectSuitChild selectSuitChild;
    private SuitMenuChange suitMenuChange;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private String tag;

    public ChangeSuitMenuItem(DeskBookApplication application, LayoutInflater inflater,
            ISelectSuitChild selectSuitChild) {
        super(application, inflater);
        this.selectSuitChild = selectSuitChild;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initDataView() {
        // A dish missing from the cache leaves the inherited view unrendered.
        menu = cacheService.getMenuById(suitMenuChange.getMenuId());

        if (menu != null) {
            super.initDataView();
        }
    }

    /*
     * 绑定菜品替换
     */
    public void initWithMenuChange(SuitMenuChange suitMenuChange) {
        this.suitMenuChange = suitMenuChange;
        initDataView();
        // 0 by 0 layout params hide the check image, since selection here is a single callback
        // rather than a toggle.
        checkImg.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
    }

    @Override
    public void itemSelect() {
        selectSuitChild.selectSuitMenu(this);
    }

    public SuitMenuChange getSuitMenuChange() {
        return suitMenuChange;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
