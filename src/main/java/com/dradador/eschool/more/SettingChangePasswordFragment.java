/*
 * Change-password screen. Its form is inflated into the bodyContainer that TitleFragment's
 * onCreateView provides, under a title bar whose back action finishes the host activity.
 * Submitting checks the three fields locally. Only when all checks pass does it start a
 * ChangePasswordRequest, whose reply arrives on onDataGotHandler; the handler shows the returned
 * message and closes the screen on success.
 */
package com.dradador.eschool.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.common.ui.TitleFragment;
import com.dradador.eschool.R;
import com.dradador.eschool.more.request.ChangePasswordRequest;
import com.dradador.module.App;
import com.dradador.util.TitleUtil;
import com.dradador.util.TitleView;
import com.dradador.util.URLUtil;

public class SettingChangePasswordFragment extends TitleFragment {

	private TextView mFormerPasswordText;
	private TextView mNewPasswordText;
	private TextView mConfirmNewPasswordText;
	private Button mSubmitButton;

	private SettingChangePasswordActivity mSettingChangePasswordActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super.onCreateView must run first because it builds the title-plus-body view and sets
		// bodyContainer, which the form is added to below.
		View bodyView = super.onCreateView(inflater, container,
				savedInstanceState);
		View view = inflater.inflate(R.layout.setting_change_password_layout,
				null);
		// The cast assumes the host is SettingChangePasswordActivity; any other host throws
		// ClassCastException here.
		mSettingChangePasswordActivity = (SettingChangePasswordActivity)getActivity();
		mFormerPasswordText = (TextView) view
				.findViewById(R.id.former_password_edittext);
		mNewPasswordText = (TextView) view
				.findViewById(R.id.new_password_edittext);
		mConfirmNewPasswordText = (TextView) view
				.findViewById(R.id.confirm_new_password_edittext);
		mSubmitButton = (Button) view.findViewById(R.id.submit_button);

		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkAndSubmitChangePassword();
			}
		});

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
				mSettingChangePasswordActivity.finish();
			}
		};
		return TitleUtil.getTitle(this, inflater,
				R.string.change_password_title, c);
	}

	/**
	 * Checks run in order and only the first failure is reported. For example, an empty old
	 * password together with mismatched new ones shows only the empty-old-password message.
	 * Whitespace counts as content, since only exact empty strings are rejected.
	 */
	private void checkAndSubmitChangePassword(){
		String oldPwd = mFormerPasswordText.getText().toString();
		String newPwd = mNewPasswordText.getText().toString();
		String confirmNewPwd = mConfirmNewPasswordText.getText().toString();
		
		if(oldPwd.equals("")){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.change_password_former_password_empty), Toast.LENGTH_SHORT).show();
		}else if(newPwd.equals("")){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.change_password_new_password_empty), Toast.LENGTH_SHORT).show();
		}else if(confirmNewPwd.equals("")){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.change_password_confirm_new_password_empty), Toast.LENGTH_SHORT).show();
		}else if(!newPwd.equals(confirmNewPwd)){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.change_password_error1), Toast.LENGTH_SHORT).show();
		}else{
			// Both passwords go to the request as typed; the confirmation field is only compared
			// locally and never sent.
			ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(URLUtil.URL_CHANGEPASSWORD, onDataGotHandler, oldPwd, newPwd);
			changePasswordRequest.start();
		}
	}
	
	/**
	 * The reply text must be stored under the "msgs" key of the message data. A what of 0 is
	 * treated as success and closes the activity; any other value leaves the form open for another
	 * try.
	 */
	private Handler onDataGotHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String msgs = msg.getData().getString("msgs");
			// The application context: the reply can come after the screen is gone.
			Toast.makeText(App.getContext(), msgs, Toast.LENGTH_SHORT).show();
			if(msg.what == 0){
				mSettingChangePasswordActivity.finish();
			}
		}
	};

}
