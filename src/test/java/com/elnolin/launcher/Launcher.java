package com.elnolin.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.elnolin.eatery.deskbook.DeskBookApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

/**
 * Host side of a run under Robolectric (not a test; the surefire configuration excludes it from
 * "mvn test"). It plays the part Android plays: starts the app or the cash server service, runs the
 * main looper, starts the activities and services the app starts and hands results back.
 * <p>
 * -Dlauncher.mode=app|server, -Dlauncher.ip (cashServerIp; unset by default, as for a new user),
 * -Dlauncher.steps="tap:id;type:id=text;swipe:id=left|right;wait:ms;png:file;texts" (a view: an id name
 * or a shown text, then "#n" and "/n", see find), -Dlauncher.quietMs (default 1500),
 * -Dlauncher.service (server class), -Dlauncher.seconds (server run time, 0: until stopped),
 * -Dcash.account / -Dcash.password (the server's shop account for its first cloud sync).
 * The screen is a 1280x800 landscape tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi", application = Launcher.KeptDataApplication.class)
public class Launcher {
	private static final String PKG = "com.elnolin.eatery.deskbook.activity";
	private static final long TICK = 50;

	/**
	 * The app, its data (preferences, databases, files, external storage) kept between runs in
	 * target/launcher-data/&lt;launcher.mode&gt;: Robolectric's new data folders become links to it before
	 * the app starts. Removing that folder starts fresh.
	 */
	public static class KeptDataApplication extends DeskBookApplication {
		@Override
		public void onCreate() {
			File kept = new File("target/launcher-data", System.getProperty("launcher.mode", "app")).getAbsoluteFile();
			try {
				keep(getDataDir(), new File(kept, "data"));
				keep(Environment.getExternalStorageDirectory(), new File(kept, "sdcard"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}

		private static void keep(File dir, File kept) throws IOException {
			kept.mkdirs();
			if (dir.exists()) {
				try (Stream<Path> paths = Files.walk(dir.toPath())) {
					paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			}
			System.out.println("launcher: " + dir + " -> " + kept);
			Files.createSymbolicLink(dir.toPath(), kept.toPath());
		}
	}

	/** A started activity, the intent and request code it was started with, and who started it. */
	private static class Entry {
		ActivityController<? extends Activity> c;
		Intent request;
		int code;
		Entry starter;

		Entry(Intent request, int code, Entry starter) {
			this.request = request;
			this.code = code;
			this.starter = starter;
		}
	}

	private final List<Entry> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private Application app;
	private int startId;

	@Test
	public void run() throws Exception {
		// Frames are drawn as on a device, so animations run (MenuModule moves the order bill off
		// the screen with one at start) and a PNG shows their end state.
		ShadowView.setUseRealDrawTraversals(true);
		app = RuntimeEnvironment.getApplication();
		if ("server".equals(System.getProperty("launcher.mode", "app"))) {
			server();
			return;
		}
		// a tablet's external storage, where the app keeps its database and files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String ip = System.getProperty("launcher.ip", "");
		if (!ip.isEmpty()) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cashServerIp", ip).commit();
		}
		start(new Intent(Intent.ACTION_MAIN).setClassName(app, PKG + ".StartupActivity"), -1, null);
		pump(0);
		for (String step : System.getProperty("launcher.steps", "").split(";")) {
			step = step.trim();
			if (!step.isEmpty()) {
				apply(step);
				pump(0);
			}
		}
	}

	private void server() throws Exception {
		String name = System.getProperty("launcher.service", "com.elnolin.embed.cash.CashServerService");
		String account = System.getProperty("cash.account", "");
		if (!account.isEmpty()) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("shopCode", account)
					.putString("shopPassword", System.getProperty("cash.password", "")).commit();
		}
		ServiceController<? extends Service> sc = Robolectric.buildService(Class.forName(name).asSubclass(Service.class))
				.create().startCommand(0, ++startId);
		System.out.println("launcher: started " + name);
		long seconds = Long.getLong("launcher.seconds", 0L);
		long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
		while (System.currentTimeMillis() < end) {
			step();
			Thread.sleep(TICK);
		}
		sc.destroy();
	}

	private void apply(String step) throws Exception {
		System.out.println("launcher: " + step);
		int colon = step.indexOf(':');
		String verb = colon < 0 ? step : step.substring(0, colon);
		String arg = colon < 0 ? "" : step.substring(colon + 1);
		Activity top = top().c.get();
		if (verb.equals("tap")) {
			View view = find(top, arg);
			if (view.hasOnClickListeners()) {
				view.performClick();
			} else { // a finger on a view that reads touches itself, e.g. a dish tile
				touch(view, 0);
			}
		} else if (verb.equals("swipe")) {
			int eq = arg.lastIndexOf('=');
			touch(find(top, arg.substring(0, eq)), arg.substring(eq + 1).equals("left") ? -300 : 300);
		} else if (verb.equals("type")) {
			int eq = arg.indexOf('=');
			((TextView) find(top, arg.substring(0, eq))).setText(arg.substring(eq + 1));
		} else if (verb.equals("wait")) {
			pump(Long.parseLong(arg));
		} else if (verb.equals("png")) {
			png(top.getWindow().getDecorView(), arg);
		} else if (verb.equals("texts")) {
			texts(top.getWindow().getDecorView());
		} else {
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/**
	 * The view a step names, as a finger would reach it: by its id name or, when the app has no id of
	 * that name, by its shown text; the topmost such view, or with "#n" the n-th shown one (from 1, in
	 * layout order); then with "/n" its n-th shown child.
	 */
	private View find(Activity activity, String spec) {
		Matcher m = Pattern.compile("(.+?)(?:#(\\d+))?(?:/(\\d+))?").matcher(spec);
		m.matches();
		String name = m.group(1);
		// a text such as "1" is no id name (getIdentifier would take it for the number 1)
		int id = name.matches("[A-Za-z_]\\w*") ? activity.getResources().getIdentifier(name, "id", PKG) : 0;
		List<View> found = new ArrayList<>();
		shown(activity.getWindow().getDecorView(), id, name, found);
		int n = m.group(2) == null ? found.size() : Integer.parseInt(m.group(2));
		View view = n > 0 && n <= found.size() ? found.get(n - 1) : null;
		if (view != null && m.group(3) != null) {
			found.clear();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (((ViewGroup) view).getChildAt(i).isShown()) {
					found.add(((ViewGroup) view).getChildAt(i));
				}
			}
			n = Integer.parseInt(m.group(3));
			view = n > 0 && n <= found.size() ? found.get(n - 1) : null;
		}
		if (view == null) {
			throw new AssertionError("no view '" + spec + "' in " + activity.getClass().getSimpleName());
		}
		return view;
	}

	/** Adds each shown view with this id (with none, this text), in layout order: the topmost last. */
	private void shown(View view, int id, String text, List<View> found) {
		if (!view.isShown()) {
			return;
		}
		if (id != 0 ? view.getId() == id
				: view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				shown(group.getChildAt(i), id, text, found);
			}
		}
	}

	/** A finger down on the view's middle and up 50 ms later, moved dx pixels sideways (a fling). */
	private void touch(View view, float dx) {
		long t = SystemClock.uptimeMillis();
		float x = (view.getWidth() - dx) / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; dx != 0 && i < 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	private void png(View view, String file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Prints each shown TextView/Button text, with its id name when it has one. */
	private void texts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			boolean named = view.getId() >>> 24 == 0x7f; // an id of the app's resources
			String id = named ? "\t@" + view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(((TextView) view).getText() + id);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i));
			}
		}
	}

	/** Runs the host until nothing has happened for launcher.quietMs, and at least for the given time. */
	private void pump(long ms) throws Exception {
		long quietMs = Long.getLong("launcher.quietMs", 1500L);
		long end = System.currentTimeMillis() + ms;
		long lastBusy = System.currentTimeMillis();
		while (System.currentTimeMillis() < end || System.currentTimeMillis() - lastBusy < quietMs) {
			if (step()) {
				lastBusy = System.currentTimeMillis();
			}
			Thread.sleep(TICK);
		}
	}

	/** One tick of the host: main looper, started services and activities, finished activities. */
	private boolean step() throws Exception {
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		boolean busy = !looper.isIdle();
		looper.idleFor(TICK, TimeUnit.MILLISECONDS);
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			String name = service.getComponent().getClassName();
			ServiceController<? extends Service> sc = services.get(name);
			if (sc == null) {
				sc = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create();
				services.put(name, sc);
			}
			sc.withIntent(service).startCommand(0, ++startId);
			System.out.println("launcher: service " + name);
			busy = true;
		}
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			start(started.intent, started.requestCode, stack.isEmpty() ? null : top());
			busy = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i < stack.size() && stack.get(i).c.get().isFinishing()) {
				finish(stack.get(i), true);
				busy = true;
			}
		}
		return busy;
	}

	private void start(Intent intent, int code, Entry starter) throws Exception {
		ComponentName component = intent.resolveActivity(app.getPackageManager());
		if (component == null) {
			System.out.println("launcher: nothing handles " + intent);
			return;
		}
		String name = component.getClassName();
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).c.get().getClass().getName().equals(name)) {
					while (stack.size() > i) {
						finish(top(), false);
					}
					break;
				}
			}
		}
		Entry e = new Entry(intent, code, starter);
		Entry below = stack.isEmpty() ? null : top();
		if (below != null) {
			below.c.pause();
		}
		System.out.println("launcher: start " + name);
		e.c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
		stack.add(e);
		if (below != null) {
			below.c.stop();
		}
	}

	/**
	 * Ends an activity; with deliver (it finished itself), the one below comes back and the result goes
	 * to the activity that started it for a result.
	 */
	private void finish(Entry e, boolean deliver) {
		Activity a = e.c.get();
		boolean wasTop = e == top();
		stack.remove(e);
		if (wasTop) {
			e.c.pause();
		}
		Entry next = deliver && wasTop && !stack.isEmpty() ? top() : null;
		if (next != null) {
			next.c.restart();
		}
		int resultCode = shadowOf(a).getResultCode();
		System.out.println("launcher: " + (deliver ? "finish " : "close ") + a.getClass().getName()
				+ (deliver ? " result " + resultCode : ""));
		if (deliver && e.code >= 0 && e.starter != null && stack.contains(e.starter)) {
			shadowOf(e.starter.c.get()).receiveResult(e.request, resultCode, shadowOf(a).getResultIntent());
		}
		if (next != null) {
			next.c.resume();
		}
		if (wasTop) {
			e.c.stop();
		}
		e.c.destroy();
	}

	private Entry top() {
		if (stack.isEmpty()) {
			throw new AssertionError("no activity is running");
		}
		return stack.get(stack.size() - 1);
	}
}
