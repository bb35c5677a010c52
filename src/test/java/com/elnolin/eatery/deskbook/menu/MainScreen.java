/*
 * Test helper that prepares a shop database, launches StartupActivity the way a guest would, and
 * then finds and operates views on the resulting main activity. startAsGuest must run first. It
 * installs the bundled database and runs the SHOP rows, an admin user and any extra SQL. It then
 * writes preferences, starts the app, writes the photo files, and taps through login to the screen
 * it keeps in main. Each lookup walks main's decor view and takes the last match, so the view
 * drawn over the others wins. Each tap or swipe ends with settle, which advances the main looper
 * and sleeps so background work can post its results.
 */
package com.elnolin.eatery.deskbook.menu;

import static com.elnolin.eatery.deskbook.activity.DeskBookHost.next;
import static com.elnolin.eatery.deskbook.activity.DeskBookHost.open;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolin.eatery.Platform;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.activity.StartupActivity;
import com.elnolin.eatery.helper.DBHelper;
import com.elnolin.eatery.helper.IResourceProvider;
import com.elnolin.embed.util.MD5;
import com.elnolin.embed.util.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/**
 * The ordering screen as a guest reaches it from the app's start on a tablet synced before, whose
 * database holds a small shop; taps, typing and swipes as the launcher makes them. Test classes
 * using it run with GraphicsMode NATIVE, so frames are drawn and the panels' animations end.
 */
public class MainScreen {

	/** Kinds with a page size each (no style: 20; style ending in 1: custom pages), dishes, a set menu. */
	static final String[] SHOP = {
			"insert into KINDMENU (ID, ISVALID, NAME, PARENTID, SORTCODE) values ('K20', 1, '热菜', null, 1),"
					+ " ('K1', 1, '主食', null, 2), ('K2', 1, '凉菜', null, 3), ('K4', 1, '汤', null, 4), ('K8', 1, '面点', null, 5),"
					+ " ('K10', 1, '小吃', null, 6), ('K36', 1, '饮料', null, 7), ('KC', 1, '推荐', null, 8),"
					+ " ('KP', 1, '酒水', null, 9), ('KB', 1, '啤酒', 'KP', 1), ('KS', 1, '套餐', null, 10)",
			"insert into KINDMENUSTYLEOPTION (ID, ISVALID, PAGESIZE, USAGE) values ('o1x', 1, 1, 2), ('o2x', 1, 2, 2),"
					+ " ('o4x', 1, 4, 2), ('o8x', 1, 8, 2), ('o10x', 1, 10, 2), ('o36x', 1, 36, 2)",
			"insert into KINDMENUSTYLE (ID, ISVALID, KINDID, STYLEID, USAGE) values ('s1', 1, 'K1', 'o1x', 2),"
					+ " ('s2', 1, 'K2', 'o2x', 2), ('s4', 1, 'K4', 'o4x', 2), ('s8', 1, 'K8', 'o8x', 2), ('s10', 1, 'K10', 'o10x', 2),"
					+ " ('s36', 1, 'K36', 'o36x', 2), ('sc', 1, 'KC', 'c1', 2)",
			"insert into MENU (ID, ISVALID, KINDMENUID, NAME, CODE, SPELL, PRICE, MEMBERPRICE, BUYACCOUNT, ACCOUNT, ISSELF,"
					+ " ISINCLUDE, ISBACKAUTH, ISTWOACCOUNT, SORTCODE, ATTACHMENTID, MEMO) values"
					+ " ('M01', 1, 'K20', '红烧肉', '101', 'HSR', 38, 35, '份', '份', 1, 0, 1, 0, 1, 'AT1', '本店招牌'),"
					+ " ('M02', 1, 'K20', '宫保鸡丁', '102', 'GBJD', 28, 26, '份', '份', 1, 0, 0, 0, 2, null, null),"
					+ " ('M03', 1, 'K1', '米饭', '201', 'MF', 2, 2, '碗', '碗', 1, 0, 0, 0, 1, null, null),"
					+ " ('M05', 1, 'K1', '馒头', '202', 'MT', 1, 1, '个', '个', 1, 0, 0, 0, 2, null, null),"
					+ " ('M06', 1, 'K2', '拍黄瓜', '301', 'PHG', 12, 12, '份', '份', 1, 0, 0, 0, 1, null, null),"
					+ " ('M07', 1, 'K4', '紫菜汤', '401', 'ZCT', 8, 8, '份', '份', 1, 0, 0, 0, 1, null, null),"
					+ " ('M08', 1, 'K8', '煎饺', '501', 'JJ', 15, 15, '份', '份', 1, 0, 0, 0, 1, null, null),"
					+ " ('M09', 1, 'K10', '春卷', '601', 'CJ', 10, 10, '份', '份', 1, 0, 0, 0, 1, null, null),"
					+ " ('M10', 1, 'K36', '可乐', '701', 'KL', 5, 5, '瓶', '瓶', 1, 0, 0, 0, 1, null, null),"
					+ " ('M11', 1, 'KC', '烤鸭', '801', 'KY', 98, 98, '只', '只', 1, 0, 0, 0, 1, null, null),"
					+ " ('M12', 1, 'KB', '青岛啤酒', '901', 'QDPJ', 10, 10, '瓶', '瓶', 1, 0, 0, 0, 1, null, null),"
					+ " ('M04', 1, 'KS', '单人套餐', '001', 'DRTC', 45, 42, '份', '份', 1, 1, 0, 0, 1, null, null)",
			"insert into MENUKINDCUSTOM (ID, ISVALID, KINDID, PAGENO, ATTACHMENTID) values ('MKC1', 1, 'KC', 1, null)",
			"insert into MENUCUSTOM (ID, ISVALID, MENUKINDCUSTOMID, MENUID, IMGPOSX, IMGPOSY, IMGLENGH, IMGHIGH, SORTCODE)"
					+ " values ('MC1', 1, 'MKC1', 'M11', 100, 100, 300, 200, 1)",
			"insert into SPECDETAIL (ID, ISVALID, NAME, SORTCODE) values ('SD1', 1, '小份', 1), ('SD2', 1, '大份', 2)",
			"insert into MENUSPECDETAIL (ID, ISVALID, MENUID, SPECITEMID, PRICEMODE, PRICESCALE, SORTCODE) values"
					+ " ('MS1', 1, 'M02', 'SD1', 1, 1.0, 1), ('MS2', 1, 'M02', 'SD2', 1, 1.5, 2)",
			"insert into MAKE (ID, ISVALID, NAME, SORTCODE) values ('MK1', 1, '清炒', 1), ('MK2', 1, '干煸', 2)",
			"insert into MENUMAKE (ID, ISVALID, MENUID, MAKEID, MAKEPRICE, MAKEPRICEMODE, SORTCODE) values"
					+ " ('MM1', 1, 'M02', 'MK1', 0, 1, 1), ('MM2', 1, 'M02', 'MK2', 3, 1, 2)",
			"insert into TASTE (ID, ISVALID, NAME, SORTCODE) values ('TS1', 1, '微辣', 1), ('TS2', 1, '不辣', 2)",
			"insert into MENUKINDTASTE (ID, ISVALID, KINDMENUID, TASTEID, SORTCODE) values ('KT1', 1, 'K20', 'TS1', 1),"
					+ " ('KT2', 1, 'K20', 'TS2', 2), ('KT3', 1, 'KS', 'TS2', 1)",
			"insert into SUITMENUPROP (ID, ISVALID, CHILDCOUNT, PRICEMODE) values ('M04', 1, 3, 1)",
			"insert into SUITMENUDETAIL (ID, ISVALID, SUITMENUID, DETAILMENUID, NAME, NUM, ISREQUIRED, ISCHANGE, SORTCODE) values"
					+ " ('SM1', 1, 'M04', 'M01', '红烧肉', 1, 1, 0, 1), ('SM2', 1, 'M04', 'M03', '米饭', 1, 1, 1, 2),"
					+ " ('SM3', 1, 'M04', 'M06', '拍黄瓜', 1, 0, 0, 3), ('SM4', 1, 'M04', '0', '饮品任选', 1, 1, 0, 4)",
			"insert into SUITMENUCHANGE (ID, ISVALID, SUITMENUDETAILID, MENUID, NUM, PRICE) values ('SC1', 1, 'SM2', 'M05', 1, 0),"
					+ " ('SC2', 1, 'SM4', 'M10', 1, 2)",
			"insert into ATTACHMENT (ID, ISVALID, PATH) values ('AT1', 1, 'menu/hsr.png'), ('AT2', 1, 'menu/hsr2.png')",
			"insert into MENUDETAIL (ID, ISVALID, MENUID, ATTACHMENTID, KIND, SORTCODE) values ('MD1', 1, 'M01', 'AT2', 1, 1)",
			"insert into CONFIGITEM (ID, ISVALID, CODE, DEFAULTVALUE) values ('CI1', 1, 'EMENU_BG', 'AT2')",
			"insert into AREA (ID, ISVALID, NAME, SORTCODE) values ('A1', 1, '大厅', 1)",
			"insert into SEAT (ID, ISVALID, AREAID, CODE, NAME, ADVISENUM, SORTCODE) values ('T01', 1, 'A1', '01', '1号桌', 4, 1),"
					+ " ('T02', 1, 'A1', '02', '2号桌', 2, 2)",
			"insert into DIC (ID, ISVALID, CODE) values ('D1', 1, 'SERVICE_CUSTOMER')",
			"insert into DICITEM (ID, ISVALID, DICID, NAME) values ('DI1', 1, 'D1', '靠窗'), ('DI2', 1, 'D1', '带小孩')" };

	/**
	 * Fields are initialised when the helper is constructed, so it must be built inside a running
	 * Robolectric test, where RuntimeEnvironment already holds that test's application.
	 */
	final DeskBookApplication app = (DeskBookApplication) RuntimeEnvironment.getApplication();
	final SharedPreferences sp = ShareUtils.getSP(app);
	/**
	 * Tests also reach the app's services through this Platform's bean factory, for example to
	 * read orders and their lines.
	 */
	final Platform platform = app.getPlatform();
	/**
	 * Null until startAsGuest returns; every lookup below dereferences it.
	 */
	Activity main;

	MainScreen() {
		// A static Robolectric switch that makes views really draw, so layout and drawing run as
		// they would on a device; being static, it stays on for later tests in the same process.
		ShadowView.setUseRealDrawTraversals(true);
	}

	/** Starts the app (the server address set, data synced before) and enters as a guest. */
	void startAsGuest(String... sql) throws Exception {
		platform.setDatabaseRoot(app.getDatabasePath("zm_deskbook"));
		// The provider serves the bundled Eatery.db from the test resources; the shop rows are
		// then inserted straight into the helper's database.
		platform.setDbHelper(new DBHelper(platform, "deskbook.db", new IResourceProvider() {
			@Override
			public InputStream getResource() {
				return MainScreen.class.getResourceAsStream("/data/Eatery.db");
			}
		}, sp));
		// SHOP runs before the caller's SQL, so callers can change shop rows as well as add to
		// them; for example, setting KP's SORTCODE to 0 moves it ahead of 热菜.
		for (String s : SHOP) {
			platform.getDbHelper().getDatabase().execSQL(s);
		}
		// The password is stored as its MD5 and passed as a bind argument instead of being spliced
		// into the SQL.
		platform.getDbHelper().getDatabase().execSQL("insert into USERINFO (ID, ISVALID, USERNAME, PWD, NAME, ISSUPPER)"
				+ " values ('U01', 1, 'ADMIN', ?, '店长', 1)", new Object[] { MD5.encode("0000") });
		for (String s : sql) {
			platform.getDbHelper().getDatabase().execSQL(s);
		}
		// The address and a non-zero data count are written before the start, which the
		// login-screen path of these tests relies on.
		ShareUtils.updateValue(sp, "cashServerIp", "127.0.0.1");
		ShareUtils.updateValue(sp, "dataCount", "30");
		Robolectric.buildActivity(StartupActivity.class).setup();
		// the dishes' photos, under the file root the start chose
		for (String path : new String[] { "menu/hsr.png", "menu/hsr2.png" }) {
			File file = new File(platform.getFileRoot(), path);
			// mkdirs creates the menu folder. Each photo is a 40×30 ARGB PNG, and
			// try-with-resources closes the stream even if compress throws.
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// The first next() is the login intent from the start. Clicking the guest button yields
		// the main intent, which is opened into main, and settle then lets its loading finish.
		open(next()).findViewById(R.id.btn_guestin).performClick();
		main = open(next());
		settle();
	}

	/** Runs the main looper (and its clock) while the worker threads finish. */
	void settle() throws InterruptedException {
		// Eight rounds of 30 ms, about 240 ms of looper clock and as much wall time. idleFor runs
		// posted tasks and moves the clock for delays and animations, while the sleep gives worker
		// threads time to finish.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
	}

	void until(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 s, stopping as soon as done holds; the final
		// assertTrue fails the test if it never does.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(25, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * With hidden false, a view that is not shown is pruned together with its whole subtree. With
	 * hidden true every view is visited, which info needs because its box hides itself. Parents
	 * come before children, and children follow their index order.
	 */
	private static void collect(View view, boolean hidden, Predicate<View> which, List<View> found) {
		if (!hidden && !view.isShown()) {
			return;
		}
		if (which.test(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), hidden, which, found);
			}
		}
	}

	/** The shown views that match, in drawing order: the last one is on top. */
	List<View> shown(Predicate<View> which) {
		List<View> found = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), false, which, found);
		return found;
	}

	/** The shown view with this id that is drawn on top, as a user would tap it. */
	View find(int id) {
		// The last match in traversal order counts as the topmost. The failure message resolves
		// the id to its resource entry name.
		List<View> found = shown(v -> v.getId() == id);
		assertTrue("nothing shown with id " + main.getResources().getResourceEntryName(id), !found.isEmpty());
		return found.get(found.size() - 1);
	}

	/** The shown text view on top with exactly this text. */
	View on(String text) {
		// Exact, whole-text equality: getText is turned into a String before comparing, so a
		// partial text does not match.
		List<View> found = shown(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
		assertTrue("nothing shows " + text, !found.isEmpty());
		return found.get(found.size() - 1);
	}

	/**
	 * The same match as on, but it returns false instead of failing; this is what negative checks
	 * such as !shows("米饭") use.
	 */
	boolean shows(String text) {
		return !shown(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))).isEmpty();
	}

	void tap(int id) throws InterruptedException {
		// performClick calls the view directly, so an overlapping view does not intercept it;
		// finger is the variant that goes through hit testing.
		find(id).performClick();
		settle();
	}

	/** The view with this id in the row (or tile) that shows the text. */
	View in(String text, int id) {
		// Climbs from the text's view until an ancestor contains the id. findViewById also
		// searches the view itself, so the nearest row or tile wins. If no ancestor has the id,
		// the climb runs off the view tree and fails with an exception rather than an assertion
		// message.
		View row = on(text);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(id);
	}

	void tapIn(String text, int id) throws InterruptedException {
		in(text, id).performClick();
		settle();
	}

	/** A finger on the middle of the view, through the window: whatever is drawn on top there takes it. */
	void finger(View view) throws InterruptedException {
		// Window coordinates of the view's top-left corner plus half its size give the centre; for
		// example, a 100×40 view at (200, 300) is touched at (250, 320). The down and up events go
		// to the decor view, so normal hit testing picks the receiver.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/**
	 * Sets the text directly without key events; text watchers see the change, but key listeners
	 * do not fire.
	 */
	void type(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	String text(int id) {
		// Reads the topmost shown view with this id.
		return String.valueOf(((TextView) find(id)).getText());
	}

	/** The last message of the info box, which hides itself after 1.5 s. */
	String info() {
		// Reads the first txt_msg in tree order, hidden or not, so a message is still readable
		// after its box has hidden. If no such view exists, get(0) throws.
		List<View> found = new ArrayList<View>();
		collect(main.getWindow().getDecorView(), true, v -> v.getId() == R.id.txt_msg, found);
		return String.valueOf(((TextView) found.get(0)).getText());
	}

	/** A finger on the dish tile showing this name: a tap, or with dx a swipe of dx pixels. */
	void touchDish(String name, float dx) throws InterruptedException {
		// Climbs from the dish name until an ancestor contains cover_view, and swipes on that
		// cover, so the events go to the cover directly rather than through hit testing.
		View cover = null;
		for (View p = on(name); cover == null; p = (View) p.getParent()) {
			cover = p.findViewById(R.id.cover_view);
		}
		swipe(cover, dx);
	}

	void swipe(View view, float dx) throws InterruptedException {
		// The touch is fixed at (300, 100) in the view's own coordinates. With dx = -200, four
		// moves go to 250, 200, 150 and 100 at 10 to 40 ms, and the finger lifts at 100 at 50 ms.
		// With dx = 0 there are no moves, only a down and an up, which acts as a tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int i = 1; i <= 4 && dx != 0; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 + dx * i / 4, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
		settle();
	}
}
