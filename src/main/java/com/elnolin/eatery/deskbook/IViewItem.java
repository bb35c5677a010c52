package com.elnolin.eatery.deskbook;

/**
 * 界面条目，与 com.elnolin.embed.core.ui.IViewItem 相同
 *
 */
public interface IViewItem extends com.elnolin.embed.core.ui.IViewItem {
}
