package com.dradador.android.preference;

/**
 * One entry of a preference XML: its key, title (and the title's string resource), summary, and
 * for a check box entry its checked state.
 */
public class Preference {
	String key;
	int titleRes;
	CharSequence title;
	CharSequence summary;
	/** True for a CheckBoxPreference or SwitchPreference entry. */
	boolean checkable;
	boolean checked;

	public int getTitleRes() {
		return titleRes;
	}
}
