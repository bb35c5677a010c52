/*
 * Starts StartupActivity under Robolectric and checks which screen it hands over to, reading each
 * following screen from the intent the app started rather than from a running activity stack.
 * setUp keeps the application and its shared preferences, and each test writes to them before
 * starting up, so the start sees a server address, a data count or a prepared database. The
 * expected outcomes are: no server address leads to the IP screen; an address alone leads to the
 * prompt; a stored database leads to the login screen. From the login screen, the guest button
 * leads to the main screen, whose shown texts are collected recursively.
 */
package com.elnolin.eatery.deskbook.activity;

import static com.elnolin.eatery.deskbook.activity.DeskBookHost.next;
import static com.elnolin.eatery.deskbook.activity.DeskBookHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.eatery.menu.bo.KindMenu;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.embed.util.ShareUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens StartupActivity leads to, followed as the launcher follows them: each activity the
 * app starts is built from the intent it started.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	/**
	 * Fetched again in each setUp; the cast gives access to the Platform that the database test
	 * configures.
	 */
	private DeskBookApplication app;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		app = (DeskBookApplication) RuntimeEnvironment.getApplication();
		// The preferences the start reads; tests write cashServerIp and dataCount here, so those
		// writes must come before startup().
		sp = ShareUtils.getSP(app);
	}

	/**
	 * setup() takes the activity through create, start and resume; the activity is then dropped,
	 * and only the intent it launched, as returned by DeskBookHost.next, is handed back.
	 */
	private Intent startup() throws InterruptedException {
		Robolectric.buildActivity(StartupActivity.class).setup();
		return next();
	}

	/**
	 * Depth-first walk that records the text of every shown TextView, buttons included since they
	 * are TextViews. Children of a hidden group are still visited, but isShown is false for them
	 * too, so their texts are skipped.
	 */
	private static void shownTexts(View view, List<String> texts) {
		if (view.isShown() && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void withoutAServerTheIpScreenOpens() throws Exception {
		Intent intent = startup();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		// The default of 0 makes a missing extra fail the check instead of passing by accident.
		assertEquals(1, intent.getIntExtra("type", 0));
	}

	@Test
	public void anUnreachableServerOpensThePrompt() throws Exception {
		// nothing listens on port 7070 here
		ShareUtils.updateValue(sp, "cashServerIp", "127.0.0.1");
		Intent intent = startup();
		assertEquals(PromptActivity.class.getName(), intent.getComponent().getClassName());
		// Same check as the IP-screen case, but with the prompt's type value.
		assertEquals(2, intent.getIntExtra("type", 0));
	}

	@Test
	public void aGuestSeesTheKindsAndDishesOfTheDatabase() throws Exception {
		// a database synced before: the bundled one with a shop's menu, and its data count
		Platform platform = app.getPlatform();
		// The database and file roots go into the Platform before the DBHelper is built; the
		// helper serves the bundled Eatery.db from the test resources.
		platform.setDatabaseRoot(app.getDatabasePath("zm_deskbook"));
		platform.setFileRoot(app.getFilesDir());
		platform.setDbHelper(new DBHelper(platform, "deskbook.db", new IResourceProvider() {
			@Override
			public InputStream getResource() {
				return StartupActivityTest.class.getResourceAsStream("/data/Eatery.db");
			}
		}, sp));
		String[][] kindsAndDishes = { { "热菜", "宫保鸡丁" }, { "凉菜", "拍黄瓜" } };
		for (int i = 0; i < kindsAndDishes.length; i++) {
			KindMenu kind = new KindMenu();
			kind.setName(kindsAndDishes[i][0]);
			// Sort codes 0 and 1 put 热菜 before 凉菜; the final assertion depends on this, since it
			// expects only the first kind's dish 宫保鸡丁 and does not look for 拍黄瓜.
			kind.setSortCode(i);
			kind.save(platform);
			Menu menu = new Menu();
			menu.setName(kindsAndDishes[i][1]);
			menu.setKindMenuId(kind.getId());
			menu.setPrice(20.0);
			menu.setIsSelf(Base.TRUE);
			menu.save(platform);
		}
		// Nothing listens at this address, but unlike anUnreachableServerOpensThePrompt this test
		// expects the login screen, because a data count is also stored.
		ShareUtils.updateValue(sp, "cashServerIp", "127.0.0.1");
		ShareUtils.updateValue(sp, "dataCount", "2");

		Intent login = startup();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// open builds the login activity from its intent; clicking the guest button makes the main
		// screen the next intent.
		open(login).findViewById(R.id.btn_guestin).performClick();
		Activity main = open(next());
		List<String> texts = new ArrayList<String>();
		// The decor view covers every panel of the window; the list of texts is the assertion
		// message, so a failure shows what was actually on screen.
		shownTexts(main.getWindow().getDecorView(), texts);
		// the first kind's page is open
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热菜", "凉菜", "宫保鸡丁")));
	}
}
