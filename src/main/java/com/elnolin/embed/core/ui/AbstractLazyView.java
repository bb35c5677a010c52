/*
 * Splits view setup so data loading may run on any thread while all view work stays on the main
 * thread; setVisibility and refreshViewWithData forward straight to their abstract steps.
 */
package com.elnolin.embed.core.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * 延迟构建的视图。子类在构造方法最后调用ThreadUtils.run(this)，由run()按顺序执行：
 * doInitData、doLoadView、doInitView、doRefreshViewWithData。
 * 在UI线程中构造时ThreadUtils直接执行run()，构造方法返回时视图已就绪；
 * 在其它线程中执行时，doInitData在该线程执行，其余三步交给UI线程。
 * 
 */
public abstract class AbstractLazyView implements Runnable {

	@Override
	public void run() {
		doInitData();
		// Comparing loopers tells the main thread from the others; posting keeps doLoadView,
		// doInitView and doRefreshViewWithData in order, all after doInitData has returned.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			initView();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			});
		}
	}

	private void initView() {
		doLoadView();
		doInitView();
		doRefreshViewWithData();
	}

	/**
	 * @param visibility
	 *            View.VISIBLE,View.INVISIBLE,View.GONE
	 */
	public void setVisibility(int visibility) {
		doVisibility(visibility);
	}

	/** 用当前数据刷新视图 */
	public void refreshViewWithData() {
		doRefreshViewWithData();
	}

	/** 准备数据 */
	protected abstract void doInitData();

	/** 加载视图（inflate） */
	protected abstract void doLoadView();

	/** 初始化视图，加入容器 */
	protected abstract void doInitView();

	/** 用数据刷新视图 */
	protected abstract void doRefreshViewWithData();

	protected abstract void doVisibility(int visibility);
}
