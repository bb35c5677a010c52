/*
 * Lists the menus a suit child may be swapped for and applies the one tapped. init takes the
 * child's row and instance, fills the list from the cached change options of that child's detail,
 * and hides confirm. A tap on a row goes straight to selectSuitMenu, which hands the choice to
 * SuitChildItem and slides the box out. Rows are pooled in a stack and reused across openings.
 */
package com.elnolin.eatery.deskbook.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISelectSuitChild;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.menu.item.ChangeSuitMenuItem;
import com.elnolin.eatery.deskbook.menu.item.SuitChildItem;
import com.elnolin.eatery.menu.bo.SuitMenuChange;
import com.elnolin.eatery.work.bo.Instance;

import java.util.List;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class ChangeSuitChildOper extends SuitSelectBox implements ISelectSuitChild {


    /**
     * Holds rows removed by resetChangeMenuItem for reuse by initDataView.
     */
    private Stack<ChangeSuitMenuItem> itemPool = new Stack<ChangeSuitMenuItem>();

    private SuitChildItem suitChildItem;


    public ChangeSuitChildOper(DeskBookApplication application, LayoutInflater inflater, FrameLayout container, MenuModule menuModule) {
        super(application, inflater, container, menuModule);

        suitOperTxt.setText(R.string.change_suit);
    }


    /**
     * setInstance must come before initDataView, which reads the child id and menu id from it.
     */
    public void init(SuitChildItem suitChildItem, Instance instance) {
        setInstance(instance);
        setSuitChildItem(suitChildItem);
        initDataView();
        confirmBtn.setVisibility(View.INVISIBLE);
    }


    private void initDataView() {
        resetChangeMenuItem();
        if (instance != null) {
            // The instance's child id is the key for its change options.
            List<SuitMenuChange> changeMenus = cacheService.getChangeMenuBySuitMenuDetailId(instance.getChildId());

            if (changeMenus != null && !changeMenus.isEmpty()) {
                for (int i = 0; i < changeMenus.size(); i++) {
                    // skip the menu the child instance already has
                    if (!StringUtils.equals(instance.getMenuId(), changeMenus.get(i).getMenuId())) {
                        ChangeSuitMenuItem suitMenuItem;
                        // A pooled row is used before a new one is built. For example, with four
                        // options where one matches the current menu, three rows are shown, popped
                        // from the pool first.
                        if (!itemPool.isEmpty()) {
                            suitMenuItem = itemPool.pop();
                        } else {
                            suitMenuItem = new ChangeSuitMenuItem(application, inflater, this);
                        }

                        suitMenuItem.initWithMenuChange(changeMenus.get(i));
                        suitSelectList.addView(suitMenuItem.getSuitMenuView());
                    }
                }
            }
        }

    }

    @Override
    public void selectSuitMenu(ChangeSuitMenuItem suitMenuItem) {
        // The row is passed back to the child item, which applies the swap; the box then closes.
        suitChildItem.changeChildInstance(suitMenuItem);
        hide();
    }


    public void setSuitChildItem(SuitChildItem suitChildItem) {
        this.suitChildItem = suitChildItem;
    }

    /**
     * Returns every row to the pool and empties the list, relying on each child view's tag holding
     * its ChangeSuitMenuItem. No status is reset on the rows here.
     */
    private void resetChangeMenuItem() {
        int count = suitSelectList.getChildCount();
        for (int i = 0; i < count; i++) {
            ChangeSuitMenuItem suitMenuItem = (ChangeSuitMenuItem) suitSelectList.getChildAt(i).getTag();
            itemPool.push(suitMenuItem);
        }
        suitSelectList.removeAllViews();
    }

    @Override
    protected void finishSelectSuitMenu() {

    }

    @Override
    protected void hide() {
        // Closing uses MenuModule's slide-out for this box.
        menuModule.changeSuitChildOperViewSlideOut();
    }

}
