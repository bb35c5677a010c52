package com.elnolin.embed.widget;

/**
 * 进度提示框
 */
public interface IProgressBox {
	/**
	 * 隐藏进度框，可从任意线程调用
	 */
	void hide();
}
