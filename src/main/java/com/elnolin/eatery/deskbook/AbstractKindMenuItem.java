/*
 * Base for a menu-category entry in the menu book. A subclass supplies the inflated kindMenuView
 * and the KindMenu, then calls initMainView. initMainView tags the view with this item, finds the
 * name text, order-count text and button, and wires the button so a click runs the subclass's
 * itemSelect. The click goes through an OnClickListenerProxy that holds the application's
 * exception handler. The order count lives in orderNum, and resetKindMenuOrderNum sets it back to
 * zero and hides its text.
 */
package com.elnolin.eatery.deskbook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuBook;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;

public abstract class AbstractKindMenuItem implements com.elnolin.embed.core.ui.IViewItem {

    private DeskBookApplication application;

    protected LayoutInflater inflater;

    protected KindMenu kindMenu;

    protected MenuBook menuBook;

    protected View kindMenuView;

    protected TextView kindMenuNameTxt;

    protected TextView kindMenuOrderNumTxt;

    protected Button kindMenuBtn;

    protected int orderNum = 0;

    protected IExceptionHandler exceptionHandler;

    public abstract void setSelected(boolean isSelected);

    public abstract void addInstanceNum(double instanceNum);

    public AbstractKindMenuItem(DeskBookApplication application, MenuBook menuBook, LayoutInflater inflater) {
        this.application = application;
        this.inflater = inflater;
        this.menuBook = menuBook;
        // The handler is read once here, so the click proxy built later keeps whatever handler the
        // application held when this item was constructed.
        this.exceptionHandler = this.application.getExceptionHandler();
    }

    public void init() {
    }

    /**
     * A subclass must have set kindMenuView before calling this, because every lookup below goes
     * through that view.
     */
    public void initMainView() {
        // Tagging the view with this item lets code that holds only the View get the item back
        // through getTag.
        kindMenuView.setTag(this);
        kindMenuNameTxt = (TextView) kindMenuView.findViewById(R.id.txt_kind_menu_name);
        kindMenuOrderNumTxt = (TextView) kindMenuView.findViewById(R.id.txt_kind_menu_order_num);
        kindMenuBtn = (Button) kindMenuView.findViewById(R.id.btn_kind_menu);
        initButtonEvent();
    }

    /**
     * 初始化个按钮事件
     */

    private void initButtonEvent() {
        /* -------------KindItem单击事件------------ */
        kindMenuBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            public void onClick(View v) {
                itemSelect();
            }
        }, exceptionHandler));

    }

    /**
     * 菜品分类选择
     */
    public abstract void itemSelect();

    /**
     * 重置数量状态
     */
    public void resetKindMenuOrderNum() {
        orderNum = 0;
        // INVISIBLE rather than GONE keeps the text's space in the layout, so hiding the count
        // does not shift the row.
        kindMenuOrderNumTxt.setVisibility(View.INVISIBLE);
    }

    public View getKindMenuView() {
        return kindMenuView;
    }

    public KindMenu getKindMenu() {
        return kindMenu;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setVisibility(int visibility) {
        this.kindMenuView.setVisibility(visibility);
    }
}
