package com.elnolin.eatery.deskbook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.embed.cash.TestCashServer;
import com.elnolin.embed.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host for the DeskBook job tests as the launcher does: starts StartupActivity, runs the
 * main looper, starts each activity the app starts and hands its result back to the one that
 * started it. It also runs a cash server that holds the cloud stand-in's sample shop.
 */
public class DeskBookHost {

	/** The launcher's screen: a 1280x800 landscape tablet. */
	public static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	private final Application app = RuntimeEnvironment.getApplication();
	public final SharedPreferences sp = ShareUtils.getSP(app);
	/** Running activities, bottom first, each with the one that started it and its request. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> starters = new ArrayList<>();
	/** Intents no activity of the device handles (e.g. a web page). */
	public final List<Intent> unhandled = new ArrayList<>();
	private final TestCashServer server = new TestCashServer();

	public DeskBookHost() {
		// as on a tablet: the app keeps its database and files on the external storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A cash server set up with the cloud account demo/8888: its start syncs the stand-in's sample shop. */
	public void startServer() throws Exception {
		// Here the server shares the tablet's preferences: the tablet's data version and count stay its own.
		String version = sp.getString("systemDataVersion", null);
		String count = sp.getString("dataCount", null);
		server.startSynced();
		sp.edit().putString("systemDataVersion", version).putString("dataCount", count).commit();
	}

	public void stopServer() {
		server.stop();
	}

	/** Without a host: waits (the sync runs on a worker thread) for the next activity the app starts. */
	public static Intent next() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.shadowMainLooper().idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}

	/** Without a host: the activity the intent names, set up. */
	public static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** The app as the launcher starts it; returns once it is idle. */
	public Activity start() throws Exception {
		start(new ShadowActivity.IntentForResult(new Intent(Intent.ACTION_MAIN).setClassName(app,
				StartupActivity.class.getName()), -1, null));
		pump();
		return top();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Runs the host until the top activity is of the given type (the sync runs on a worker thread). */
	public <T extends Activity> T await(Class<T> type) throws Exception {
		for (int i = 0; i < 400 && !(type.isInstance(top()) && !pump()); i++) {
			Thread.sleep(25);
		}
		if (!type.isInstance(top())) {
			throw new AssertionError(top().getClass().getSimpleName() + " " + top().getIntent().getExtras()
					+ " instead of " + type.getSimpleName());
		}
		return type.cast(top());
	}

	/** The first shown view of the top activity with this id (layouts share ids), else the first one. */
	public View view(int id) {
		View view = shown(top().getWindow().getDecorView(), id);
		return view != null ? view : top().findViewById(id);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Taps a view of the top activity, then lets the app's worker threads and posts run. */
	public void tap(View view) throws Exception {
		view.performClick();
		pump();
	}

	public void tap(int id) throws Exception {
		tap(view(id));
	}

	public void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	/** Taps the button buttonId of the shown row that shows text (a seat, an area, a choice). */
	public void tap(String text, int buttonId) throws Exception {
		View view = shown(top().getWindow().getDecorView(), text);
		while (view.findViewById(buttonId) == null) {
			view = (View) view.getParent();
		}
		tap(view.findViewById(buttonId));
	}

	/** The first shown view with the id (an Integer) or the text (a String). */
	private static View shown(View view, Object key) {
		if (view.isShown() && (key.equals(view.getId())
				|| view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public String pref(String key) {
		return ShareUtils.getValue(sp, key);
	}

	public SQLiteDatabase database() {
		return ((DeskBookApplication) app).getPlatform().getDatabase();
	}

	/** The first row of a query on the tablet's database. */
	public String query(String sql) {
		Cursor c = database().rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Sets up the tablet against the server and runs it to the login screen. */
	public LoginActivity login() throws Exception {
		startServer();
		ShareUtils.updateValue(sp, "cashServerIp", "127.0.0.1");
		start();
		return await(LoginActivity.class);
	}

	/** Runs the host until nothing happens for a while; true when something happened. */
	public boolean pump() throws Exception {
		boolean busy = false;
		for (int quiet = 0; quiet < 8; quiet++) {
			if (step()) {
				busy = true;
				quiet = 0;
			}
			Thread.sleep(25);
		}
		return busy;
	}

	private boolean step() throws Exception {
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		boolean busy = !looper.isIdle();
		looper.idleFor(50, TimeUnit.MILLISECONDS);
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			start(started);
			busy = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i < stack.size() && stack.get(i).get().isFinishing()) {
				finish(i, true);
				busy = true;
			}
		}
		return busy;
	}

	private void start(ShadowActivity.IntentForResult request) throws Exception {
		Intent intent = request.intent;
		if (intent.resolveActivity(app.getPackageManager()) == null) {
			unhandled.add(intent);
			return;
		}
		String name = intent.resolveActivity(app.getPackageManager()).getClassName();
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass().getName().equals(name)) {
					while (stack.size() > i) {
						finish(stack.size() - 1, false);
					}
				}
			}
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		stack.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
		requests.add(request);
		starters.add(below);
		if (below != null) {
			below.stop();
		}
	}

	/** Ends an activity; with deliver (it finished itself) its result goes to its starter. */
	private void finish(int i, boolean deliver) {
		ActivityController<? extends Activity> c = stack.remove(i);
		ShadowActivity.IntentForResult request = requests.remove(i);
		ActivityController<? extends Activity> starter = starters.remove(i);
		boolean wasTop = i == stack.size();
		if (wasTop) {
			c.pause();
		}
		ActivityController<? extends Activity> next = deliver && wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
		if (next != null) {
			next.restart();
		}
		if (deliver && request.requestCode >= 0 && stack.contains(starter)) {
			shadowOf(starter.get()).receiveResult(request.intent, shadowOf(c.get()).getResultCode(),
					shadowOf(c.get()).getResultIntent());
		}
		if (next != null) {
			next.resume();
		}
		if (wasTop) {
			c.stop();
		}
		c.destroy();
	}
}
