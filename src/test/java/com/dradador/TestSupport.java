package com.dradador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.eschool.R;
import com.dradador.media.PlayManager;
import com.dradador.module.MainActivity;
import com.dradador.module.account.WelcomeActivity;
import com.dradador.module.main.FragmentManager;
import com.dradador.module.main.OptionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.YxtServer;

/** Shared steps of the job tests: the server replacement, the network, starting screens, waiting for replies. */
public class TestSupport {

	public static void startServer() {
		YxtServer.start();
	}

	/** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for no network. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper (and the time it skips) until the condition holds; worker threads run meanwhile. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ShadowLooper.idleMainLooper();
	}

	private static final Map<Activity, ActivityController<?>> launched = new WeakHashMap<Activity, ActivityController<?>>();

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		launched.put(controller.get(), controller);
		return controller.get();
	}

	/** Destroys a launched activity that has finished, as Android does (its listeners go away). */
	public static void destroy(Activity activity) {
		ActivityController<?> controller = launched.get(activity);
		if (activity.isFinishing() && controller != null) {
			launched.remove(activity);
			controller.pause().stop().destroy();
		}
	}

	/** The intent as a device hands it to the started screen: a copy through a Parcel, extras included. */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Waits until the activity starts another one, then creates and shows that one from a copy of its
	 * intent. If the first one has finished meanwhile, it is destroyed first.
	 */
	public static Activity next(final Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		destroy(from);
		try {
			Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			return launch(cls, parcelled(started[0]));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** What a new process has (the JVM keeps statics from test to test): no cached screens, singletons bound to this run's modules. */
	public static void freshProcess() {
		OptionManager.logout();
		FragmentManager.exit();
		PlayManager.getManager().clear();
		try {
			for (String[] field : new String[][] { { "com.dradador.common.DownloadHelper", "instance" },
					{ "com.dradador.media.video.db.VideoRecordHelper", "helper" } }) {
				Field f = Class.forName(field[0]).getDeclaredField(field[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** From the program's start: the welcome screen moves on to the login screen. */
	public static Activity startToLogin() {
		freshProcess();
		startServer();
		network(ConnectivityManager.TYPE_WIFI);
		return next(launch(WelcomeActivity.class, null));
	}

	/** Types into the login screen and presses the login button. */
	public static void typeLogin(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.edit_login_username)).setText(user);
		((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** From the program's start, a password login of a one-organisation user up to the main screen. */
	public static MainActivity loginToMain(String user, String password) {
		Activity login = startToLogin();
		typeLogin(login, user, password);
		return (MainActivity) next(login);
	}

	/** From the program's start, a password login of the student, who chooses 示例学院 among his organisations. */
	public static MainActivity studentToMain() {
		Activity login = startToLogin();
		typeLogin(login, "student", "123456");
		Activity select = next(login);
		ListView list = (ListView) select.findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			if ("示例学院".equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(null, i, i);
			}
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return (MainActivity) next(select);
	}

	/** Whether this process has the file open (Linux lists its open files in /proc/self/fd). */
	public static boolean heldOpen(File file) throws IOException {
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) {
					return true;
				}
			} catch (IOException closedMeanwhile) {
			}
		}
		return false;
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews under the view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
