/*
 * Vertical category button in the menu book: it inflates its own row layout, fills the inherited
 * name text from a KindMenu and shows a marker image when the category has children. Selection
 * swaps the button background, a tap is reported to MenuBook, and ordered quantities add up into a
 * running count shown on the row.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elnolin.eatery.deskbook.AbstractKindMenuItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuBook;
import com.elnolin.eatery.menu.bo.KindMenu;

public class KindMenuItem extends AbstractKindMenuItem {

    private ImageView hasChildrenImg;

    public KindMenuItem(DeskBookApplication application, MenuBook menuBook, LayoutInflater inflater) {
        super(application, menuBook, inflater);
        init();
    }

    @Override
    public void init() {
        initMainView();
    }

    @Override
    public void initMainView() {
        kindMenuView = inflater.inflate(R.layout.kind_menu_item, null);
        super.initMainView();
        hasChildrenImg = (ImageView) kindMenuView.findViewById(R.id.img_has_children);
    }

    /**
     * Call after construction; the views it writes to must already exist, which the constructor
     * ensures through init.
     */
    public void initWithKindMenu(KindMenu kindMenu) {
        this.kindMenu = kindMenu;
        initDataView();
    }

    private void initDataView() {
        kindMenuNameTxt.setText(kindMenu.getName());
        if (kindMenu.getHasChildren()) {
            hasChildrenImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean select) {
        if (select) {
            kindMenuBtn.setBackgroundResource(R.drawable.btntab_book_current);
        } else {
            // Passing 0 to setBackgroundResource removes the background, which is how the
            // unselected state is drawn.
            kindMenuBtn.setBackgroundResource(0);
        }
    }

    @Override
    public void itemSelect() {
        // The true flag tells MenuBook this is the vertical item; the horizontal variant passes
        // false.
        menuBook.kindMenuSelect(this, true);
    }

    @Override
    public void addInstanceNum(double num) {
        // Quantities add up across calls, and String.valueOf on a double shows 1.0 plus 0.5 as 1.5
        // and a whole 2 as 2.0.
        orderNum += num;
        kindMenuOrderNumTxt.setVisibility(View.VISIBLE);
        kindMenuOrderNumTxt.setText(String.valueOf(orderNum));
    }
}
