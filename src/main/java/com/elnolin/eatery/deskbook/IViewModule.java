package com.elnolin.eatery.deskbook;

/**
 * 界面模块，由多个界面组件组成
 *
 */
public interface IViewModule {

    /**
     * Builds the module; implementations call initMainView from here.
     */
    void init();

    /**
     * Inflates or looks up the module's views and creates its components.
     */
    void initMainView();

    void setVisibility(int visibility);
}
