package com.dradador.eschool;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.TestSupport;

import java.util.ArrayList;
import java.util.List;

/** Test steps on screens: finding views by text or class, waiting for texts, dragging. */
public class Ui {

	/** The view of the first fragment of the class among the activity's fragments and theirs (null if none yet). */
	static View page(FragmentActivity activity, Class<?> cls) {
		return page(activity, cls, 0);
	}

	/** The same for the n-th such fragment (in the order they were added). */
	static View page(FragmentActivity activity, Class<?> cls, int n) {
		List<Fragment> found = new ArrayList<Fragment>();
		fragments(activity.getSupportFragmentManager().getFragments(), cls, found);
		return found.size() <= n ? null : found.get(n).getView();
	}

	private static void fragments(List<Fragment> list, Class<?> cls, List<Fragment> found) {
		if (list != null) for (Fragment f : list) {
			if (f == null) continue;
			if (cls.isInstance(f)) found.add(f);
			fragments(f.getChildFragmentManager().getFragments(), cls, found);
		}
	}

	/** Waits for the page (see page) and returns it. */
	static View pageShown(final FragmentActivity activity, final Class<?> cls) {
		TestSupport.waitFor(() -> page(activity, cls) != null);
		return page(activity, cls);
	}

	private static Fragment fragment(java.util.List<Fragment> list, Class<?> cls) {
		if (list != null) for (Fragment f : list) {
			if (f == null) continue;
			if (cls.isInstance(f)) return f;
			Fragment c = fragment(f.getChildFragmentManager().getFragments(), cls);
			if (c != null) return c;
		}
		return null;
	}

	/** The first shown view of the class under root (root included). */
	static <T extends View> T find(View root, Class<T> cls) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (cls.isInstance(root)) return cls.cast(root);
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			T t = find(((ViewGroup) root).getChildAt(i), cls);
			if (t != null) return t;
		}
		return null;
	}

	/** The first shown view under root described as this (e.g. an action bar item with an icon). */
	static View described(View root, String description) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (description.equals(String.valueOf(root.getContentDescription()))) return root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			View t = described(((ViewGroup) root).getChildAt(i), description);
			if (t != null) return t;
		}
		return null;
	}

	/** The activity comes back to the front (after one it started has finished). */
	static void back(Activity activity) {
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(activity);
		i.callActivityOnResume(activity);
	}

	/** The first shown TextView under root with exactly this text. */
	public static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = text(((ViewGroup) root).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	public static void click(View root, String text) {
		until(root, text);
		text(root, text).performClick();
	}

	/** Waits until a shown TextView under root has the text. */
	public static void until(final View root, final String text) {
		TestSupport.waitFor(() -> text(root, text) != null);
	}

	/** A finger drag down over the view. */
	static void pullDown(View v) {
		TestSupport.waitFor(() -> true); // laid out
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 510; y += 50) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 510, 0));
	}
}
