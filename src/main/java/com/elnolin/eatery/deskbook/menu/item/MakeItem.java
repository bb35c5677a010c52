/*
 * One cooking-method option row in the order extras panel: it inflates a name, price and button
 * row, binds a MakeVO together with its Menu, and renders the price surcharge rule as text.
 * Pressing the button hands this item back to InstanceExtraOper, which can read the chosen option
 * through getMakeVO. The view is tagged with the item so code holding only the view can reach it.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.InstanceExtraOper;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.menu.bo.MenuMake;
import com.elnolin.eatery.vo.MakeVO;
import com.elnolin.embed.core.ui.IViewItem;

public class MakeItem implements IViewItem {

    private DeskBookApplication application;

    private MainActivity context;

    private Menu menu;

    private LayoutInflater inflater;

    private MakeVO makeVO;

    private InstanceExtraOper instanceExtraOper;

    private View makeView;

    private TextView makeNameTxt;

    private TextView makePriceTxt;

    private Button makeBtn;

    public MakeItem(DeskBookApplication application, MainActivity context, LayoutInflater inflater, InstanceExtraOper instanceExtraOper) {
        this.application = application;
        this.context = context;
        this.instanceExtraOper = instanceExtraOper;
        this.inflater = inflater;
        init();
    }

    @Override
    public void init() {
        initMainView();
        initButtonEvent();
    }

    private void initMainView() {
        makeView = inflater.inflate(R.layout.cash_option_item,null);
        makeView.setTag(this);
        makeNameTxt = (TextView) makeView.findViewById(R.id.txt_name);
        makePriceTxt = (TextView) makeView.findViewById(R.id.txt_info);
        makeBtn = (Button) makeView.findViewById(R.id.btn_info);
    }

    /**
     * Must run after the constructor has inflated the views; menu supplies the unit names used in
     * the per-unit price text.
     */
    public void initWithData(MakeVO _makeVO, Menu menu) {
        this.makeVO = _makeVO;
        this.menu = menu;
        initDataView();
    }

    private void initDataView() {
        // A missing make falls back to the placeholder string instead of a name.
        if(makeVO.getMake() != null)
            makeNameTxt.setText(makeVO.getMake().getName());
        else
            makeNameTxt.setText(context.getString(R.string.place_holder));

        // The price text depends on the mode: the none mode shows a fixed string, and every other
        // mode shows a mode prefix followed by the increase text, the make price and the currency
        // string, so per-unit mode builds per + menu.getAccount() + increase + price + yuan.
        if(MenuMake.MAKEPRICE_NONE== makeVO.getMenuMake().getMakePriceMode()) {
            makePriceTxt.setText(context.getString(R.string.make_price_none));
        } else {
            String makeModeStr = null;
            if(MenuMake.MAKEPRICE_TOTAL== makeVO.getMenuMake().getMakePriceMode()) {
                makeModeStr = context.getString(R.string.make_price_total);
            } else if(MenuMake.MAKEPRICE_PERBUYACCOUNT== makeVO.getMenuMake().getMakePriceMode()) {
                // Per buy-account mode uses the menu's buying unit, while per-unit mode below uses
                // its ordinary unit.
                makeModeStr = context.getString(R.string.per)+menu.getBuyAccount();
            } else if(MenuMake.MAKEPRICE_PERUNIT== makeVO.getMenuMake().getMakePriceMode()) {
                makeModeStr = context.getString(R.string.per)+menu.getAccount();
            }
            makePriceTxt.setText(makeModeStr+context.getString(R.string.increase)+makeVO.getMenuMake().getMakePrice()+context.getString(R.string.yuan));
        }
    }

    private void initButtonEvent() {
        makeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clicks on the button trigger selection; the rest of the row is not wired
                // here.
                itemSelect();
            }
        });
    }

    @Override
    public void itemSelect() {
        instanceExtraOper.selectMake(this);
    }

    public View getMakeView() {
        return makeView;
    }

    public MakeVO getMakeVO() {
        return makeVO;
    }

    @Override
    public void setVisibility(int visibility) {
        makeView.setVisibility(visibility);
    }
}
