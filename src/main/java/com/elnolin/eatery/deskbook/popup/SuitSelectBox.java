/*
 * Base for the suit selection popups. It inflates suit_select_popup into the container, keeps its
 * title, list and buttons for subclasses, and routes cancel to hide and confirm to
 * finishSelectSuitMenu, both of which subclasses define. Subclasses fill suitSelectList and decide
 * whether confirm is visible. The constructor fetches the platform, current activity and cache
 * service before building the views.
 */
package com.elnolin.eatery.deskbook.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.work.bo.Instance;
import com.elnolin.embed.service.ICacheService;

public abstract class SuitSelectBox {

    protected DeskBookApplication application;

    /**
     * Holds the activity that was current when the box was built; it is not refreshed later.
     */
    protected Activity context;

    protected Platform platform;

    protected FrameLayout container;

    protected MenuModule menuModule;

    protected LayoutInflater inflater;

    protected ICacheService cacheService;


    /**
     * Holds the instance a subclass reads when building its list; it is set through setInstance
     * before that list is built.
     */
    protected Instance instance;


    protected View suitSelectView;
    protected TextView suitOperTxt;
    protected LinearLayout suitSelectList;




    protected Button cancelBtn;
    protected Button confirmBtn;



    protected SuitSelectBox(DeskBookApplication application, LayoutInflater inflater, FrameLayout container, MenuModule menuModule) {

        this.application = application;
        this.platform = this.application.getPlatform();
        this.context = platform.getCurrentActivity();

        this.menuModule = menuModule;

        this.container = container;
        this.inflater = inflater;
        this.cacheService = platform.getBeanFactory().getBean(ICacheService.class);

        // Views are built inside the constructor, so subclass constructors can set suitOperTxt
        // right after super. Subclass field initializers have not run yet at this point.
        init();
    }


    private void init() {
        initMainView();
        initCancelButtonEvent();
    }

    private void initMainView() {
        // The layout is inflated with no parent and added to the container by hand, so each box
        // adds its own view.
        suitSelectView = inflater.inflate(R.layout.suit_select_popup, null);
        container.addView(suitSelectView);

        suitOperTxt = (TextView) suitSelectView.findViewById(R.id.txt_title);
        suitSelectList = (LinearLayout) suitSelectView.findViewById(R.id.suit_select_list);


        cancelBtn = (Button) suitSelectView.findViewById(R.id.btn_cancel);
        confirmBtn = (Button) suitSelectView.findViewById(R.id.btn_confirm);
    }


    private void initCancelButtonEvent() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Confirm gets a listener even when a subclass hides the button.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelectSuitMenu();
            }
        });
    }

    protected abstract void finishSelectSuitMenu();

    protected abstract void hide();


    public Instance getInstance() {
        return instance;
    }

    public void setInstance(Instance instance) {
        this.instance = instance;
    }
}
