/*
 * AbstractLazyView base for view modules; initMainView and init do nothing by default.
 */
package com.elnolin.eatery.deskbook;

import com.elnolin.embed.core.ui.AbstractLazyView;

public abstract class AbstractViewModule extends AbstractLazyView implements IViewModule {

    @Override
    public void initMainView() {
    }

    @Override
    public void init() {
    }
}
