/*
 * Hotline screen that shows two numbers as text in setting_hotline_layout; tapping the image
 * beside each number dials the text currently in its TextView. The view is built inside
 * TitleFragment's bodyContainer, and the title's back action finishes the host
 * SettingHotlineActivity.
 */
package com.dradador.eschool.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.common.ui.TitleFragment;
import com.dradador.eschool.R;
import com.dradador.util.TitleUtil;
import com.dradador.util.TitleView;

public class SettingHotlineFragment extends TitleFragment {
	private ImageView dial010Button;
	private ImageView dial400Button;
	
	private TextView dial400;
	private TextView dial010;
	
	private SettingHotlineActivity mSettingHotlineActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs first because the superclass creates the outer view and bodyContainer, which the
		// inflated layout is added to below.
		View bodyView = super.onCreateView(inflater, container,
				savedInstanceState);
		
		View view = inflater.inflate(R.layout.setting_hotline_layout,
				null);
		dial400 = (TextView) view.findViewById(R.id.setting_hotline_400_tv);
		dial010 = (TextView) view.findViewById(R.id.setting_hotline_010_tv);
		dial400Button = (ImageView) view.findViewById(R.id.setting_dial_400_img);
		dial400Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read at click time, so whatever text the TextView holds then is
				// what gets dialled.
				String number = dial400.getText().toString();
				dial(number);
			}
		});
		dial010Button = (ImageView) view.findViewById(R.id.setting_dial_010_img);
		dial010Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String number = dial010.getText().toString();
				dial(number);
			}
		});
		// Kept for the title's back listener, which reads it only when clicked. The cast requires
		// SettingHotlineActivity as host, or it throws.
		mSettingHotlineActivity = (SettingHotlineActivity)getActivity();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		bodyContainer.addView(view, params);
		return bodyView;
	}

	@Override
	public TitleView getTitle(Fragment fragment, LayoutInflater inflater) {
		View.OnClickListener c = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSettingHotlineActivity.finish();
			}
		};
		return TitleUtil.getTitle(this, inflater,
				R.string.setting_hotline_string, c);
	}
	
/**
 * ACTION_CALL places the call straight away instead of opening the dialer, which Android allows
 * only when the app holds the CALL_PHONE permission. The number text is appended unchanged after
 * the tel: scheme.
 */
private void dial(String num){
	Intent intent = new Intent();
	intent.setAction(Intent.ACTION_CALL);
	intent.setData(Uri.parse("tel:" + num));
	startActivity(intent);
}
}
