package com.dradador.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.dradador.TestSupport;
import com.dradador.eschool.demand.detail.DemandInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Steps of the learning tests: a fresh start of the app's singletons, student's course screens, list rows. */
final class Lessons {
	/** The main screen of the last login. */
	static Activity main;

	/** From the program's start: student logs in, the home tab's 点播课 list shows his courses, a tap opens c01's screen. */
	static ActivityController<DemandInfoActivity> course() {
		Activity main = login();
		click(list(main, "移动学习入门"), "移动学习入门");
		return Robolectric.buildActivity(DemandInfoActivity.class, next(main)).setup();
	}

	/** Student logged in, on the main screen with his courses listed. */
	static Activity login() {
		main = TestSupport.studentToMain();
		list(main, "移动学习入门");
		return main;
	}

	/** The course screen of one of student's courses in org-demo, with the extras DemandFragment gives it. */
	static ActivityController<DemandInfoActivity> course(String courseId, String name) {
		Intent intent = new Intent().putExtra("ID", "mc-s-" + courseId).putExtra("CourseID", courseId).putExtra("courseName", name);
		return Robolectric.buildActivity(DemandInfoActivity.class, intent).setup();
	}

	/** Waits for a list under the activity with a row showing text. */
	static ListView list(Activity a, String text) {
		return list(a, Adapter.class, text);
	}

	/** Waits for a list of the adapter class under the activity with a row showing text. */
	static ListView list(final Activity a, final Class<?> adapter, final String text) {
		final ListView[] found = new ListView[1];
		TestSupport.waitFor(() -> (found[0] = find(a.getWindow().getDecorView(), adapter, text)) != null);
		return found[0];
	}

	private static ListView find(View v, Class<?> adapter, String text) {
		if (v instanceof ListView && row((ListView) v, text) >= 0) {
			Adapter a = ((ListView) v).getAdapter();
			if (adapter.isInstance(a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a)) return (ListView) v;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i), adapter, text);
				if (l != null) return l;
			}
		return null;
	}

	/** Texts of the row showing text ("" while there is none). */
	static String rowText(ListView l, String text) {
		int i = row(l, text);
		return i < 0 ? "" : TestSupport.texts(l.getAdapter().getView(i, null, l));
	}

	/** Position of the first row showing text, -1 if none. */
	static int row(ListView l, String text) {
		Adapter a = l.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (TestSupport.texts(a.getView(i, null, l)).contains(text)) return i;
		return -1;
	}

	/** The row's view as the list binds it now. */
	static View view(ListView l, String text) {
		return l.getAdapter().getView(row(l, text), null, l);
	}

	static void click(ListView l, String text) {
		int i = row(l, text);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
	}

	/** Waits until from starts an activity; its intent. */
	static Intent next(final Activity from) {
		final Intent[] i = new Intent[1];
		TestSupport.waitFor(() -> (i[0] = started(from)) != null);
		return i[0];
	}

	/** The activity that from started, or null (without waiting). */
	static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
