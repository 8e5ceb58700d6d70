package com.dradador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that acts as a RadioGroup for the RadioButtons inside it at any depth: at most one
 * of them is checked, a tap or check(id) checks one and unchecks the others, and the listener hears
 * the id of the newly checked button.
 */
public class NestedRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestedRadioGroup group, int checkedId);
	}

	private int checkedId = View.NO_ID;
	private OnCheckedChangeListener onCheckedChangeListener;
	/** Set while this group changes buttons itself, so their callbacks are not taken as taps. */
	private boolean protectFromCheckedChange = false;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (protectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedStateForView(checkedId, false);
			setCheckedId(buttonView.getId());
		}
	};

	public NestedRadioGroup(Context context) {
		super(context);
	}

	public NestedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// An inflated child arrives with its own children already in it.
		register(child);
	}

	private void register(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(childListener);
			if (button.isChecked()) {
				setCheckedStateForView(checkedId, false);
				checkedId = button.getId();
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				register(group.getChildAt(i));
			}
		}
	}

	public void check(int id) {
		if (id != View.NO_ID && id == checkedId) {
			return;
		}
		setCheckedStateForView(checkedId, false);
		setCheckedStateForView(id, true);
		setCheckedId(id);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		onCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		if (viewId == View.NO_ID) {
			return;
		}
		View view = findViewById(viewId);
		if (view instanceof RadioButton) {
			protectFromCheckedChange = true;
			((RadioButton) view).setChecked(checked);
			protectFromCheckedChange = false;
		}
	}
}
