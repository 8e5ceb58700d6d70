/*
 * Inflates the shared title layout and wires its controls for a fragment: a title text, an
 * optional back button, an optional right-hand action button, a search mode that swaps the title
 * row for a search row, and a voice-input button. The two full getTitle methods do the same wiring
 * and differ only in where the title text comes from. The shorter overloads pass null for the
 * parts they leave out, which hides those buttons. Search text feeds a one-second delay built on
 * the static timer and task, so all title bars share one pending search. The caller gets a
 * TitleView holding the inflated view and its main controls.
 */
package com.dradador.util;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.eschool.R;

import java.util.Timer;
import java.util.TimerTask;

public class TitleUtil {
	/**
	 * Single Timer thread shared by every title bar; scheduled tasks run on it, so
	 * searchKeyCallback is called off the main thread.
	 */
	public static Timer timer = new Timer();
	/**
	 * The one pending search task for the whole app; each new change in any title bar's search
	 * field cancels it and replaces it.
	 */
	public static TimerTask task;

	/**
	 * Resolves the title from a string resource through the fragment's activity, so the fragment
	 * must be attached when this runs. A null back, right or search argument hides that button.
	 */
	public static TitleView getTitle(final Fragment fragment,
			LayoutInflater inflater, int titleStringId,
			View.OnClickListener backButt,
			View.OnClickListener rightButtonClickLis, String rightButtonText,
			final SearchKey searchKey) {
		// Inflated with no parent, so the caller must add bodyView to a view hierarchy, and layout
		// parameters on the layout's root are not applied by this call.
		View view = inflater.inflate(R.layout.title, null);
		final LinearLayout searchContainer = (LinearLayout) view
				.findViewById(R.id.title_search_container);
		final LinearLayout titleContainer = (LinearLayout) view
				.findViewById(R.id.title_title_container);
		final TextView titleTV = (TextView) view.findViewById(R.id.title_title);

		String title = fragment.getActivity().getString(titleStringId);

		// An empty resolved title leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		}

		Button backButton = (Button) view.findViewById(R.id.title_back_button);
		if (backButt != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(backButt);
		} else {
			backButton.setVisibility(View.GONE);
		}

		final EditText searchET = (EditText) view
				.findViewById(R.id.title_search_edittext);
		Button hideSearchButton = (Button) view
				.findViewById(R.id.title_hide_search_button);
		// Set whether or not search is enabled; it restores the title row and empties the field.
		hideSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchContainer.setVisibility(View.GONE);
				titleContainer.setVisibility(View.VISIBLE);
				String key = searchET.getText().toString();
				// Clearing the field fires the text watcher below, so with a SearchKey present,
				// typing "ab" and then hiding search schedules one more callback, with an empty
				// key, a second later.
				if (!TextUtils.isEmpty(key))
					searchET.setText("");
			}
		});
		Button showSearchButton = (Button) view
				.findViewById(R.id.title_show_search_button);
		if (searchKey != null) {
			showSearchButton.setVisibility(View.VISIBLE);

			showSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Compares the title text view's own visibility flag, which hiding
					// titleContainer does not change, so this check only blocks the switch when a
					// caller hides TitleView.title directly.
					if (titleTV.getVisibility() == View.VISIBLE) {
						searchContainer.setVisibility(android.view.View.VISIBLE);
						titleContainer.setVisibility(android.view.View.GONE);
					}
				}
			});

		} else {
			showSearchButton.setVisibility(View.GONE);
		}

		Button rightButton = (Button) view
				.findViewById(R.id.title_right_button);
		if (rightButtonClickLis != null) {
			rightButton.setOnClickListener(rightButtonClickLis);
			rightButton.setVisibility(View.VISIBLE);
			// Without text the button keeps the label given in the layout.
			if (rightButtonText != null)
				rightButton.setText(rightButtonText);
		} else {
			rightButton.setVisibility(View.GONE);
		}

		Button voiceButton = (Button) view
				.findViewById(R.id.title_voice_button);
		// Wired even when search is off; the recognition result comes back to the fragment's
		// onActivityResult, where VoiceRecognition.getResult can read it.
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceRecognition.startVoiceRecognitionActivity(fragment);
			}
		});

		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Copied to a String now, so the delayed task sees the text as it was at this
				// change, not the live Editable.
				final String key = s.toString();
				if (searchKey != null) {
					// debounce: only the last input within one second triggers the search
					if (task != null) {
						task.cancel();
						task = null;
					}

					// Worked example: typing "a" at 0 s and "ab" at 0.4 s cancels the first task,
					// and the callback runs once, with "ab", at about 1.4 s.
					task = new TimerTask() {
						@Override
						public void run() {
							searchKey.searchKeyCallback(key);
						}
					};
					timer.schedule(task, 1000);
				}
			}
		});

		// Only these five views are exposed; the search and title containers stay reachable only
		// through the listeners above.
		TitleView titleView = new TitleView();
		titleView.bodyView = view;
		titleView.searchET = searchET;
		titleView.rightButton = rightButton;
		titleView.backButton = backButton;
		titleView.title = titleTV;

		return titleView;
	}

	/**
	 * Same wiring as the resource-id variant, except the title string is passed in as is, so no
	 * activity lookup is needed to build the title.
	 */
	public static TitleView getTitle(final Fragment fragment,
			LayoutInflater inflater, String ondemandtitle,
			View.OnClickListener backButt,
			View.OnClickListener rightButtonClickLis, String rightButtonText,
			final SearchKey searchKey) {
		View view = inflater.inflate(R.layout.title, null);
		final LinearLayout searchContainer = (LinearLayout) view
				.findViewById(R.id.title_search_container);
		final LinearLayout titleContainer = (LinearLayout) view
				.findViewById(R.id.title_title_container);
		final TextView titleTV = (TextView) view.findViewById(R.id.title_title);

		String title = ondemandtitle;

		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		}

		Button backButton = (Button) view.findViewById(R.id.title_back_button);
		if (backButt != null) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(backButt);
		} else {
			backButton.setVisibility(View.GONE);
		}

		final EditText searchET = (EditText) view
				.findViewById(R.id.title_search_edittext);
		Button hideSearchButton = (Button) view
				.findViewById(R.id.title_hide_search_button);
		hideSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchContainer.setVisibility(View.GONE);
				titleContainer.setVisibility(View.VISIBLE);
				String key = searchET.getText().toString();
				if (!TextUtils.isEmpty(key))
					searchET.setText("");
			}
		});
		Button showSearchButton = (Button) view
				.findViewById(R.id.title_show_search_button);
		if (searchKey != null) {
			showSearchButton.setVisibility(View.VISIBLE);

			showSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (titleTV.getVisibility() == View.VISIBLE) {
						searchContainer.setVisibility(android.view.View.VISIBLE);
						titleContainer.setVisibility(android.view.View.GONE);
					}
				}
			});

		} else {
			showSearchButton.setVisibility(View.GONE);
		}

		Button rightButton = (Button) view
				.findViewById(R.id.title_right_button);
		if (rightButtonClickLis != null) {
			rightButton.setOnClickListener(rightButtonClickLis);
			rightButton.setVisibility(View.VISIBLE);
			if (rightButtonText != null)
				rightButton.setText(rightButtonText);
		} else {
			rightButton.setVisibility(View.GONE);
		}

		Button voiceButton = (Button) view
				.findViewById(R.id.title_voice_button);
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceRecognition.startVoiceRecognitionActivity(fragment);
			}
		});

		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				final String key = s.toString();
				if (searchKey != null) {
					// debounce: only the last input within one second triggers the search
					if (task != null) {
						task.cancel();
						task = null;
					}

					task = new TimerTask() {
						@Override
						public void run() {
							searchKey.searchKeyCallback(key);
						}
					};
					timer.schedule(task, 1000);
				}
			}
		});

		TitleView titleView = new TitleView();
		titleView.bodyView = view;
		titleView.searchET = searchET;
		titleView.rightButton = rightButton;
		titleView.backButton = backButton;
		titleView.title = titleTV;

		return titleView;
	}

	/**
	 * Title only: back, right and search buttons are all hidden.
	 */
	public static TitleView getTitle(Fragment fragment,
			LayoutInflater inflater, int titleStringId) {
		return getTitle(fragment, inflater, titleStringId, null, null, null,
				null);
	}

	public static TitleView getTitle(Fragment fragment,
			LayoutInflater inflater, int titleStringId,
			View.OnClickListener backButt) {
		return getTitle(fragment, inflater, titleStringId, backButt, null,
				null, null);
	}

	/**
	 * Back button plus delayed search; the right-hand button stays hidden.
	 */
	public static TitleView getTitle(Fragment fragment,
			LayoutInflater inflater, int titleStringId,
			View.OnClickListener backButt, SearchKey searchKey) {
		return getTitle(fragment, inflater, titleStringId, backButt, null,
				null, searchKey);
	}

	public static TitleView getTitle(Fragment fragment,
			LayoutInflater inflater, int titleStringId, SearchKey searchKey) {
		return getTitle(fragment, inflater, titleStringId, null, null, null,
				searchKey);
	}

	/**
	 * Back and right buttons with search disabled; a null rightButtonText keeps the layout's
	 * label.
	 */
	public static TitleView getTitle(Fragment fragment,
			LayoutInflater inflater, int titleStringId,
			View.OnClickListener backButt,
			View.OnClickListener rightButtonClickLis, String rightButtonText) {
		return getTitle(fragment, inflater, titleStringId, backButt,
				rightButtonClickLis, rightButtonText, null);
	}

	/**
	 * The only short overload that takes a literal title; it adds just the back button.
	 */
	public static TitleView getTitle(Fragment fragment,
			LayoutInflater inflater, String ondemandtitle,
			View.OnClickListener backButt) {
		return getTitle(fragment, inflater, ondemandtitle, backButt, null,
				null, null);
	}
}
