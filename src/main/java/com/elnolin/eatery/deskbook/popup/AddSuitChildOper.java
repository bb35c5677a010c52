/*
 * Offers the optional children that a suit does not yet contain, and adds the chosen ones as child
 * instances through ISuitOper. The caller sets the limit with setChildNumDate and fills the list
 * with init. A tapped row can be added at once through selectSuitMenu; rows gathered with
 * addMultSuitMenu and removeMultSuitMenu are added together when confirm runs
 * finishSelectSuitMenu. Both paths check the same count limit and close through MenuModule, and
 * rows are kept in a stack and reused across init calls.
 */
package com.elnolin.eatery.deskbook.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnolin.bo.Base;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.ISuitOper;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.menu.item.AddSuitMenuItem;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.eatery.work.bo.Instance;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import net.hockeyapp.android.R;

public class AddSuitChildOper extends SuitSelectBox {
    /**
     * Holds rows taken off the list by resetAddSuitMenuItem until initDataView needs one again.
     */
    private Stack<AddSuitMenuItem> itemPool = new Stack<AddSuitMenuItem>();

    private ISuitOper suitOper;

    /**
     * Holds the rows marked for the multi-add path. Only addMultSuitMenu and removeMultSuitMenu
     * change it, and initDataView empties it so no mark from an earlier opening carries over.
     */
    private List<AddSuitMenuItem> siutMenuItems = new ArrayList<AddSuitMenuItem>();
    /**
     * Both counts keep their last values across init calls until setChildNumDate runs again.
     * Before any call both are 0, so no limit is checked.
     */
    private int existChildNum;
    private int maxChildNum;
    private List<String> suitChilds;


    public AddSuitChildOper(DeskBookApplication application, LayoutInflater inflater, FrameLayout container, MenuModule menuModule) {
        super(application, inflater, container, menuModule);

        suitOperTxt.setText("加菜");
    }


    /**
     * The order matters: instance and suitChilds must be set before initDataView reads them.
     * Confirm is shown because this box uses the multi-add path.
     */
    public void init(ISuitOper suitOper, Instance instance, List<String> suitChilds) {
        setInstance(instance);
        this.suitOper = suitOper;
        this.suitChilds = suitChilds;
        initDataView();
        confirmBtn.setVisibility(View.VISIBLE);

    }


    private void initDataView() {
        resetAddSuitMenuItem();
        if (siutMenuItems != null) {
            siutMenuItems.clear();
        }

        if (instance != null) {
            // The suit's own menu id is the key for its detail rows.
            List<SuitMenuDetail> suitMenuDetails = cacheService.getSuitMenuDetailsBySuitMenuId(instance.getMenuId());
            if (suitMenuDetails != null && !suitMenuDetails.isEmpty()) {
                for (SuitMenuDetail suitMenuDetail : suitMenuDetails) {
                    // only optional children that are not already in the suit
                    if (Base.FALSE.equals(suitMenuDetail.getIsRequired()) && (suitChilds == null || !suitChilds.contains(suitMenuDetail.getDetailMenuId()))) {


                        // A detail whose menu is not in the cache gets no row.
                        Menu menu = cacheService.getMenuById(suitMenuDetail.getDetailMenuId());
                        if (menu != null) {
                            AddSuitMenuItem suitMenuItem;
                            // A pooled row is reused before a new AddSuitMenuItem is built. For
                            // example, after three rows were returned, a later opening with two
                            // details pops two and leaves one in the pool.
                            if (!itemPool.isEmpty()) {
                                suitMenuItem = itemPool.pop();
                            } else {
                                suitMenuItem = new AddSuitMenuItem(application, inflater, this);
                            }

                            suitMenuItem.initWithSuitMenuDetail(suitMenuDetail);
                            suitSelectList.addView(suitMenuItem.getSuitMenuView());
                        }
                    }

                }
            }
        }
    }


    public void addMultSuitMenu(AddSuitMenuItem siutMenuItem) {
        siutMenuItems.add(siutMenuItem);
    }

    public void removeMultSuitMenu(AddSuitMenuItem siutMenuItem) {
        siutMenuItems.remove(siutMenuItem);
    }

    /**
     * Moves every row now in the list back to the pool after resetStatus, then empties the list.
     * It relies on each child view's tag holding its AddSuitMenuItem, as the cast requires.
     */
    private void resetAddSuitMenuItem() {
        int count = suitSelectList.getChildCount();
        for (int i = 0; i < count; i++) {
            AddSuitMenuItem suitMenuItem = (AddSuitMenuItem) suitSelectList.getChildAt(i).getTag();
            suitMenuItem.resetStatus();
            itemPool.push(suitMenuItem);
        }
        suitSelectList.removeAllViews();
    }

    /**
     * Adds one child and closes at once; the same count limit as in finishSelectSuitMenu is
     * applied on this path.
     */
    public void selectSuitMenu(AddSuitMenuItem suitMenuItem) {
        // a max of 0 means no limit
        if (maxChildNum != 0 && existChildNum + 1 > maxChildNum) {
            // For example, with maxChildNum 3 and existChildNum 3, 3 + 1 > 3, so the tip shows
            // both numbers, nothing is added and the box stays open.
            InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
            infoBox.show(context.getString(R.string.tip), new StringBuilder(String.valueOf(context.getString(com.elnolin.eatery.deskbook.activity.R.string.suit_child_over_limit))).append(maxChildNum).append(";")
                    .append(context.getString(com.elnolin.eatery.deskbook.activity.R.string.exist_suit_child_num)).append(existChildNum).toString());
            return;
        }
        suitOper.addChildInstance(suitMenuItem.getSuitMenuDetail());
        hide();
    }

    /**
     * Sets how many children the suit already has and the most it may have; it should be called
     * before the user picks.
     */
    public void setChildNumDate(int existChildNum, int maxChildNum) {
        this.existChildNum = existChildNum;
        this.maxChildNum = maxChildNum;
    }


    @Override
    protected void finishSelectSuitMenu() {
        if (siutMenuItems != null) {
            // a max of 0 means no limit
            if (maxChildNum != 0 && existChildNum + siutMenuItems.size() > maxChildNum) {
                // This check counts all marked rows at once. With existChildNum 1 and 3 marked,
                // the total is 4, over a max of 3, so none are added and the box stays open. With
                // 2 marked the total is 3, so all are added in list order.
                InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
                infoBox.show(context.getString(R.string.tip), new StringBuilder(String.valueOf(context.getString(com.elnolin.eatery.deskbook.activity.R.string.suit_child_over_limit))).append(maxChildNum).append(";")
                        .append(context.getString(com.elnolin.eatery.deskbook.activity.R.string.exist_suit_child_num)).append(existChildNum).toString());
            } else {
                for (AddSuitMenuItem suitMenuItem : siutMenuItems) {
                    suitOper.addChildInstance(suitMenuItem.getSuitMenuDetail());
                }
                // The box closes only after every marked child was added.
                menuModule.addSuitChildOperViewSlideOut();
            }

        }
    }

    @Override
    protected void hide() {
        // Closing goes through MenuModule's slide-out rather than hiding the view here.
        menuModule.addSuitChildOperViewSlideOut();
    }

}
