/*
 * Base for one selectable child dish in a suit list, shown with a check mark. The constructor
 * gathers the platform, cache service and exception handler, then calls init. init inflates the
 * suit_menu_item layout, tags it with this item, finds the check image, name, price and button,
 * shows the unchecked icon and wires the button to the subclass's itemSelect. A subclass sets menu
 * and calls initDataView to show it. setSelected keeps isSelected and the check icon in step, and
 * resetStatus blanks the text and unchecks the item.
 */
package com.elnolin.eatery.deskbook;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.listener.OnClickListenerProxy;
import com.elnolin.embed.service.ICacheService;
import com.elnolin.embed.ui.util.UIUtils;

import java.util.Map;

public abstract class AbstractSuitMenuItem implements com.elnolin.embed.core.ui.IViewItem {

    protected DeskBookApplication application;

    protected Platform platform;

    protected View checkImg;

    private View suitMenuView;

    private TextView suitMenuNameTxt;

    private TextView suitMenuPriceTxt;

    protected boolean isSelected = false;

    private LayoutInflater inflater;

    private Button suitMenuBtn;

    protected IExceptionHandler exceptionHandler;

    protected Menu menu;

    protected ICacheService cacheService;

    public abstract void itemSelect();

    public AbstractSuitMenuItem(DeskBookApplication application, LayoutInflater inflater) {
        this.application = application;
        this.platform = this.application.getPlatform();
        this.cacheService = this.platform.getBeanFactory().getBean(ICacheService.class);
        this.inflater = inflater;
        this.exceptionHandler = this.application.getExceptionHandler();
        // init runs inside this constructor, before any subclass constructor body, so subclass
        // fields are still unset while the views are built; an overriding init would see them
        // unset.
        init();
    }

    public void init() {
        initMainView();
        initButtonEvent();
    }

    /**
     * 初始化界面
     */
    private void initMainView() {
        // With a null parent, the layout params of the XML root are not applied until the view is
        // added to a parent.
        suitMenuView = inflater.inflate(R.layout.suit_menu_item, null);
        suitMenuView.setTag(this);
        checkImg = suitMenuView.findViewById(R.id.img_is_check);
        suitMenuNameTxt = (TextView) suitMenuView.findViewById(R.id.txt_suit_child_name);
        suitMenuPriceTxt = (TextView) suitMenuView.findViewById(R.id.txt_suit_child_price);
        suitMenuBtn = (Button) suitMenuView.findViewById(R.id.btn_suit_child);
        UIUtils.setBackgroundResource(platform.getCurrentActivity(), checkImg, R.drawable.linkicon_uncheck);
    }

    /**
     * 初始化组合列表数据
     */
    protected void initDataView() {
        // menu must be set by the subclass before this call. The price comes from getShowPrice
        // using the platform's current time-period price map.
        suitMenuNameTxt.setText(menu.getName());

        /* 区分价格获对应的上下文时段 */
        Map<String, Double> menuTimePriceMap = platform.getCurrentMenuTimePriceMap();
        suitMenuPriceTxt.setText(String.valueOf(menu.getShowPrice(menuTimePriceMap)));
    }

    public void resetStatus() {
        suitMenuNameTxt.setText("");
        suitMenuPriceTxt.setText("");
        setSelected(false);
    }

    /**
     * 设置状态判断
     */
    public void setSelected(boolean isSelected) {
        // The flag and the icon are changed together, so isSelected always matches what the user
        // sees after this call.
        this.isSelected = isSelected;
        if (isSelected) {
            UIUtils.setBackgroundResource(platform.getCurrentActivity(), checkImg, R.drawable.linkicon_check);
        } else {
            UIUtils.setBackgroundResource(platform.getCurrentActivity(), checkImg, R.drawable.linkicon_uncheck);
        }
    }

    /**
     * 初始化个按钮事件
     */
    private void initButtonEvent() {
        /* -------------KindItem单击事件------------ */
        suitMenuBtn.setOnClickListener(new OnClickListenerProxy(new View.OnClickListener() {
            public void onClick(View v) {
                itemSelect();
            }
        }, exceptionHandler));
    }

    public View getSuitMenuView() {
        return suitMenuView;
    }

    /**
     * Replacing the view does not look up its child views again or rewire the button; the text
     * fields, check image and button still refer to the view built by init.
     */
    public void setSuitMenuView(View childSuitMenuView) {
        this.suitMenuView = childSuitMenuView;
    }

    public void setVisibility(int isVisible) {
        suitMenuView.setVisibility(isVisible);
    }
}
