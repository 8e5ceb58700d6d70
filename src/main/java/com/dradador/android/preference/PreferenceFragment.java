/*
 * Reads a preference XML resource into a flat list of entries held by one PreferenceScreen and
 * shows them in a ListView built in code, one row per entry. addPreferencesFromResource fills that
 * list and refreshes the adapter if the view already exists; onCreateView builds the adapter over
 * the same list, so entries can be loaded before or after the view is made. A row tap flips a
 * checkable entry, stores the new state in the default SharedPreferences under its key, redraws
 * the list, and only then calls onPreferenceTreeClick for subclasses.
 */
package com.dradador.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

/**
 * A support Fragment that lists the preferences of an XML resource. A tap on an entry toggles a
 * check box entry (kept in the default SharedPreferences under its key) and is then reported to
 * onPreferenceTreeClick.
 */
public class PreferenceFragment extends Fragment {
	/**
	 * Android attribute namespace, needed so that android:key, android:title and the other
	 * attributes are found on each tag.
	 */
	private static final String NS = "http://schemas.android.com/apk/res/android";

	private final PreferenceScreen preferenceScreen = new PreferenceScreen();
	private BaseAdapter adapter;

	/**
	 * Each call appends after the entries already loaded, so loading the same resource twice lists
	 * its entries twice. The fragment must be attached, since resources and preferences come from
	 * getActivity(). Any read error is rethrown as IllegalArgumentException naming the resource
	 * id, and the parser is closed in every case.
	 */
	public void addPreferencesFromResource(int preferencesResId) {
		Resources res = getActivity().getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		XmlResourceParser parser = res.getXml(preferencesResId);
		try {
			// The START_TAG test runs first, so endsWith is reached only for start tags below the
			// root and never on the null name of a text event.
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				String name = parser.getName();
				// The root screen and categories only group entries; the list shows them flat.
				if (type != XmlPullParser.START_TAG || parser.getDepth() == 1 || name.endsWith("PreferenceCategory")) {
					continue;
				}
				Preference p = new Preference();
				p.key = parser.getAttributeValue(NS, "key");
				// A title given as a string resource yields its id and is loaded from resources; a
				// literal title such as "Sound" yields 0 and is read as plain text.
				p.titleRes = parser.getAttributeResourceValue(NS, "title", 0);
				p.title = p.titleRes != 0 ? res.getText(p.titleRes) : parser.getAttributeValue(NS, "title");
				int summaryRes = parser.getAttributeResourceValue(NS, "summary", 0);
				p.summary = summaryRes != 0 ? res.getText(summaryRes) : parser.getAttributeValue(NS, "summary");
				p.checkable = name.endsWith("CheckBoxPreference") || name.endsWith("SwitchPreference");
				if (p.checkable) {
					// A stored value takes precedence over defaultValue; an entry without a key
					// shows only its defaultValue, and its toggles are never saved.
					p.checked = parser.getAttributeBooleanValue(NS, "defaultValue", false);
					if (p.key != null) {
						p.checked = prefs.getBoolean(p.key, p.checked);
					}
				}
				preferenceScreen.preferences.add(p);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read preferences " + preferencesResId, e);
		} finally {
			parser.close();
		}
		// The adapter is null until onCreateView has run; the new entries then appear when the
		// adapter is first created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after a checkable entry has already been toggled and saved; the click listener
	 * ignores the returned value.
	 */
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new PreferenceAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list directly because this ListView has no header or footer
				// rows.
				Preference p = preferenceScreen.preferences.get(position);
				if (p.checkable) {
					p.checked = !p.checked;
					if (p.key != null) {
						// commit writes the preference synchronously before the row is redrawn.
						PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
								.putBoolean(p.key, p.checked).commit();
					}
					adapter.notifyDataSetChanged();
				}
				onPreferenceTreeClick(preferenceScreen, p);
			}
		});
		return listView;
	}

	private class PreferenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return preferenceScreen.preferences.size();
		}

		@Override
		public Object getItem(int position) {
			return preferenceScreen.preferences.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused: every call builds a new row with its text column and,
			// for checkable entries, a check box.
			Preference p = preferenceScreen.preferences.get(position);
			Context context = parent.getContext();
			// 16dp converted to pixels for the screen density, e.g. 32 px at density 2.0; the
			// vertical padding is half of that.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					context.getResources().getDisplayMetrics());
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad / 2, pad, pad / 2);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 lets the text column take all the width left over after the
			// check box.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			TextView title = new TextView(context);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			title.setText(p.title);
			texts.addView(title);
			if (p.summary != null) {
				TextView summary = new TextView(context);
				summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				summary.setText(p.summary);
				texts.addView(summary);
			}
			if (p.checkable) {
				CheckBox box = new CheckBox(context);
				// The row takes the tap; the box only shows the state.
				box.setClickable(false);
				box.setFocusable(false);
				box.setChecked(p.checked);
				row.addView(box);
			}
			return row;
		}
	}
}
