/*
 * Horizontal category item with the same binding as the vertical one, except that the name text
 * size comes from a shared-preferences setting, selection has no visual state, and visibility
 * applies to the whole inflated view. Taps go to MenuBook with false instead of true, and ordered
 * quantities add up into the count text.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.elnolin.eatery.deskbook.AbstractKindMenuItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuBook;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.embed.util.ShareUtils;

public class KindMenuItemH extends AbstractKindMenuItem {

    private Activity context;

    private SharedPreferences perferences;

    public KindMenuItemH(DeskBookApplication application, MenuBook menuBook, LayoutInflater inflater) {
        super(application, menuBook, inflater);
        // Context and preferences are set before init because resetTxtSize, called from init,
        // reads them.
        this.context = application.getPlatform().getCurrentActivity();
        perferences = ShareUtils.getSP(context);
        init();
    }

    @Override
    public void init() {
        initMainView();
        resetTxtSize();
    }

    @Override
    public void initMainView() {
        kindMenuView = inflater.inflate(R.layout.kind_menu_item_h, null);
        super.initMainView();
    }

    public void initWithKindMenu(KindMenu kindMenu) {
        this.kindMenu = kindMenu;
        initDataView();
    }

    private void initDataView() {
        kindMenuNameTxt.setText(kindMenu.getName());
    }

    @Override
    public void setSelected(boolean select) {
        //水平显示不需要
    }

    @Override
    public void setVisibility(int visibility) { //显示水平食品类别的时候 只需要 覆写此方法
        kindMenuView.setVisibility(visibility);
    }

    @Override
    public void itemSelect() {
        // False marks the horizontal source, unlike the vertical item.
        menuBook.kindMenuSelect(this, false);
    }


    @Override
    public void addInstanceNum(double num) {
        // The running total is a double, so 1.0 plus 0.5 shows as 1.5 and a whole 2 as 2.0.
        orderNum += num;
        kindMenuOrderNumTxt.setVisibility(View.VISIBLE);
        kindMenuOrderNumTxt.setText(String.valueOf(orderNum));
    }

    //设置文字大小
    private void resetTxtSize() {
        // The size is stored as a string with a default of 14 and read as whole sp units, so 18
        // gives 18sp; Integer.parseInt throws on anything that is not an integer, such as 14.5.
        String txtSize = ShareUtils.getValue(perferences, "menuKind_h_txt_size", "14");
        kindMenuNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(txtSize));
    }
}
