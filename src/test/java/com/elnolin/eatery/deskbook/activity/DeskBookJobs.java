package com.elnolin.eatery.deskbook.activity;

import com.elnolin.embed.remote.CloudStandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The DeskBook job tests: a host on the launcher's screen each, the cloud stand-in for their class. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = DeskBookHost.TABLET)
public abstract class DeskBookJobs {

	@ClassRule
	public static CloudStandIn cloud = new CloudStandIn();

	protected final DeskBookHost host = new DeskBookHost();

	@After
	public void stopServer() {
		host.stopServer();
	}
}
