/*
 * Base for a popup that inflates the instance_extra_oper layout into a given container and exposes
 * its title, item list and cancel button to subclasses. The constructor takes the platform and
 * cache service from the application, builds the view and wires cancel to hide, so subclass code
 * can use these views as soon as super returns. show brings the view to the front and makes it
 * visible, while hide only makes it invisible, so it stays in the container.
 */
package com.elnolin.eatery.deskbook.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.ICacheService;

public abstract class SingleBox {

    protected DeskBookApplication application;

    protected MainActivity context;

    protected Platform platform;

    protected FrameLayout container;

    protected LayoutInflater inflater;

    protected ICacheService cacheService;



    protected Instance instance;

    protected View singleView;
    protected TextView titleTxt;
    protected LinearLayout itemList;

    protected Button cancelBtn;


    /**
     * Unlike SuitSelectBox, this class takes the activity as an argument instead of reading it
     * from the platform.
     */
    public SingleBox(DeskBookApplication application, MainActivity context, LayoutInflater inflater, FrameLayout container) {

        this.application = application;
        this.platform = this.application.getPlatform();

        this.context = context;
        this.container = container;
        this.inflater = inflater;
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);

        // This runs before the subclass constructor body and before subclass field initializers,
        // so init must touch only fields set above.
        init();
    }


    private void init() {
        initMainView();
        initCancelButtonEvent();
    }


    private void initCancelButtonEvent() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide is resolved at run time, so a subclass override is what runs.
                hide();
            }
        });
    }

    private void initMainView() {
        // The layout is inflated with no parent and then added to the container by hand.
        singleView = inflater.inflate(R.layout.instance_extra_oper, null);
        container.addView(singleView);

        titleTxt = (TextView) singleView.findViewById(R.id.txt_title);
        itemList = (LinearLayout) singleView.findViewById(R.id.item_list);
        cancelBtn = (Button) singleView.findViewById(R.id.btn_cancel);
    }


    public void setInstance(Instance instance) {
        this.instance = instance;
    }

    public void show() {
        // bringToFront puts the view on top of its siblings in the container.
        singleView.bringToFront();
        singleView.setVisibility(View.VISIBLE);
    }


    public void hide() {
        singleView.setVisibility(View.INVISIBLE);
    }
}
