package com.elnolin.embed.mvc;

import static org.junit.Assert.assertEquals;

import com.elnolin.embed.mvc.pattern.INotification;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The README's example: a command registered with a facade and run by a notification.
 */
public class FacadeTest {

	@Test
	public void aNotificationRunsTheCommandRegisteredUnderItsName() {
		final List<String> printed = new ArrayList<String>();
		Facade facade = new Facade() {
		};
		facade.registerCommand("printOrder", new SimpleCommand() {
			@Override
			public void execute(INotification notification) {
				printed.add(notification.getType() + ":" + notification.getBody());
			}
		});
		// the first command registered under a name stays
		facade.registerCommand("printOrder", new SimpleCommand() {
			@Override
			public void execute(INotification notification) {
				printed.add("replaced");
			}
		});
		Mediator mediator = new Mediator(facade);

		mediator.sendNotification("printOrder", "1号桌", "kitchen");
		mediator.sendNotification("noSuchCommand", "1号桌", "kitchen");

		assertEquals("[kitchen:1号桌]", printed.toString());
	}
}
