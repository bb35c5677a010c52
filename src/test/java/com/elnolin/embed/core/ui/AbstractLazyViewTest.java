/*
 * Checks AbstractLazyView's step order with a subclass whose four hooks each record their name;
 * the constructor then records "returned" after ThreadUtils.run. The tests run on Robolectric's
 * main thread, so the recorded list shows whether every step ran before the constructor returned.
 * A failing step shows where the list was cut off.
 */
package com.elnolin.embed.core.ui;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.elnolin.embed.exception.IExceptionHandler;
import com.elnolin.embed.exception.IMessageDisplay;
import com.elnolin.embed.ui.util.ThreadUtils;
import com.elnolin.embed.widget.IProgressBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Views end their constructor with ThreadUtils.run(this[, handler]) and their callers use them right
 * after it (MenuModule creates the order on the new OrderBill): built on the UI thread, every step
 * has run, in order, when the constructor returns; a failing step goes to the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractLazyViewTest {

	private static class View extends AbstractLazyView {
		final List<String> steps = new ArrayList<String>();
		/**
		 * The name of the step that throws instead of recording; null makes no step fail.
		 */
		private final String failAt;

		View(IExceptionHandler exceptionHandler, String failAt) {
			this.failAt = failAt;
			ThreadUtils.run(this, exceptionHandler);
			// This is added after run(), so its place in the list shows whether the steps had
			// already run; steps run later would appear after it.
			steps.add("returned");
		}

		private void step(String name) {
			if (name.equals(failAt)) {
				throw new IllegalStateException(name);
			}
			steps.add(name);
		}

		protected void doInitData() { step("initData"); }
		protected void doLoadView() { step("loadView"); }
		protected void doInitView() { step("initView"); }
		protected void doRefreshViewWithData() { step("refresh"); }
		protected void doVisibility(int visibility) { }
	}

	@Test
	public void builtOnTheUiThreadTheViewIsReadyWhenItsConstructorReturns() {
		List<String> all = Arrays.asList("initData", "loadView", "initView", "refresh", "returned");
		// A null handler still gives the full order when no step fails.
		assertEquals(all, new View(null, null).steps);
		assertEquals(all, new View(new Handler(), null).steps);
	}

	@Test
	public void aFailingStepGoesToTheHandlerAndStopsTheLaterSteps() {
		Handler handler = new Handler();
		// initView throws, so neither it nor refresh is recorded. The constructor still returns
		// normally, since the exception went to the handler.
		assertEquals(Arrays.asList("initData", "loadView", "returned"), new View(handler, "initView").steps);
		assertEquals("initView", handler.handled.getMessage());
	}

	private static class Handler implements IExceptionHandler {
		Throwable handled;

		/**
		 * Keeps the exception for the test to inspect and returns a null message.
		 */
		public String handlerException(Throwable ex) {
			handled = ex;
			return null;
		}

		public String handlerException(Throwable ex, SQLiteDatabase db) {
			return handlerException(ex);
		}

		public void setMessageDisplay(IMessageDisplay messageDisplay) {
		}

		public void setProgressBox(IProgressBox progressBox) {
		}
	}
}
