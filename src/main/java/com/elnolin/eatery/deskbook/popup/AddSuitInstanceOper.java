/*
 * Opens the suit editor either for a new suit, which it first creates on the order, or for an
 * existing suit instance. init records NEW_TYPE and creates the instance at once, while
 * initWithInstance records EDIT_TYPE. The type then decides whether cancelling the editor also
 * cancels the instance on the service.
 */
package com.elnolin.eatery.deskbook.popup;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.deskbook.menu.SuitInstanceOper;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.work.bo.Instance;

import net.hockeyapp.android.R;

public class AddSuitInstanceOper extends SuitInstanceOper {


    private Menu menu;


    public AddSuitInstanceOper(DeskBookApplication application, LayoutInflater inflater, FrameLayout containerView, MenuModule menuModule) {
        super(application, inflater, containerView, menuModule);
    }


    /**
     * orderId must be set before addInstanceData, which reads it.
     */
    public void init(Menu menu, String orderId) {

        type = NEW_TYPE;
        this.menu = menu;
        this.orderId = orderId;
        instanceBuyAccountNumTxt.setText(String.valueOf(buyAccount));

        addInstanceData();
    }

    public void initWithInstance(Instance instance) {
        type = EDIT_TYPE;
        this.instance = instance;

        //初始化套餐购买分数数据
        instanceBuyAccountNumTxt.setText(String.valueOf(instance.getNum()));
        super.initWithInstance();
    }


    public void addInstanceData() {
        // Creates one portion (1.0) of the suit on the order, passing the current operator for
        // both user arguments.
        Instance newInstance = suitInstanceService.addSuit(orderId, menu.getId(), 1.0, null, false, false, platform.getOpUserId(), platform.getOpUserId());


        if (newInstance != null) {
            instance = newInstance;
            super.initWithInstance();
            show();
        } else {
            // On failure the editor is not shown and only the tip appears.
            infoBox.show(context.getString(R.string.tip), context.getString(com.elnolin.eatery.deskbook.activity.R.string.add_suit_data_error));
        }
    }


    @Override
    public void finishCancelInstance() {
        super.finishCancelInstance();
        // Only a suit created by this editor is cancelled on the service; an edited suit is left
        // to the superclass.
        if (instance != null && type == NEW_TYPE) {
            instanceService.cancelInstance(instance.getId(), instance.getNum(), instance.getAccountNum(), null, platform.getOpUserId());
        }
    }

    @Override
    public boolean finishOrderInstance() {
        // The operator is stamped and the bill list re-rendered only when the superclass reports
        // success, but true is returned in every case.
        if (super.finishOrderInstance()) {
            instance.setOpUserId(platform.getOpUserId());
            menuModule.getOrderBill().renderInstanceList();
        }
        return true;
    }

    public void setType(Short type) {
        this.type = type;
    }


    @Override
    public void addSelectInstance(Instance childInstance) {
        selectableInstances.add(childInstance);
    }

}
