package com.dradador.android.preference;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of one preference XML, in document order.
 */
public class PreferenceScreen {
	final List<Preference> preferences = new ArrayList<Preference>();
}
