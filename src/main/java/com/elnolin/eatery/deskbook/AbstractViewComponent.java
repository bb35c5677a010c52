/*
 * Common base type for view components that adds nothing to AbstractLazyView.
 */
package com.elnolin.eatery.deskbook;

import com.elnolin.embed.core.ui.AbstractLazyView;

public abstract class AbstractViewComponent extends AbstractLazyView {
}
