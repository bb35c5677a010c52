package com.elnolin.eatery.deskbook;

/**
 * 界面组件
 *
 */
public interface IViewComponent {

    /**
     * Builds the component; implementations call initMainView from here.
     */
    void init();

    /**
     * Inflates the component's layout and looks up its views.
     */
    void initMainView();

    void setVisibility(int visibility);
}
