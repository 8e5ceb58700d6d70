/*
 * Dialog-styled activity that offers or enforces an app update and then shows download progress.
 * It registers with the shared update module on create and unregisters on destroy. Module
 * callbacks are reposted through a Handler created on the main thread, so views are only touched
 * there. The positive button starts the download and closes the dialog.
 */
package com.dradador.module.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradador.eschool.R;
import com.dradador.module.App;

public class UpdateDialog extends Activity implements UpdateModule.UpdateListener {

	private TextView tvDesc;
	private ProgressBar pbDownload;
	private Button btnNegative;
	private Button btnPositive;
	private View lvButtons;

	private UpdateModule updateModule = App.getUpdateModule();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 使窗体去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		updateModule.addListener(this);
		// setContentView comes after requestWindowFeature, which must be called before any content
		// is added.
		this.setContentView(R.layout.dialog_update);
		this.setFinishOnTouchOutside(false);
		tvDesc = (TextView) this.findViewById(R.id.updatemessage);
		// Enforced updates show MinDesc and optional ones Desc, both read from the module's
		// current info.
		tvDesc.setText(updateModule.isEnforce() ? updateModule.info.MinDesc : updateModule.info.Desc);

		pbDownload = (ProgressBar) this.findViewById(R.id.progressbar);
		pbDownload.setVisibility(View.GONE);

		btnNegative = (Button) this.findViewById(R.id.negativeButton);
		// In both modes the negative button only finishes this activity; only its label differs.
		if (updateModule.isEnforce()) {
			btnNegative.setText("退出程序");
		} else {
			btnNegative.setText("以后再说");
		}
		btnNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnPositive = (Button) this.findViewById(R.id.positiveButton);
		btnPositive.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				updateModule.beginDownload();
				finish();
			}
		});

		lvButtons = this.findViewById(R.id.button);

		// The buttons are made visible only when no download is running; otherwise they stay as
		// the layout sets them.
		if (!updateModule.isRunning()) {
			lvButtons.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		updateModule.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onStatusChanged(int status) {
		handler.sendEmptyMessage(status);
	}

	@Override
	public void onPercentChanged(int percent) {
		// The percent travels in arg1 under STATUS_RUNNING, so 42 displays as 42%.
		handler.obtainMessage(UpdateModule.STATUS_RUNNING, percent, 0).sendToTarget();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateModule.STATUS_STARTED:
				lvButtons.setVisibility(View.GONE);
				tvDesc.setText("正在下载更新包：0%");
				break;
			// Finishing closes the dialog; failed and stopped statuses match no case and change
			// nothing.
			case UpdateModule.STATUS_FINISHED:
				UpdateDialog.this.finish();
				break;
			case UpdateModule.STATUS_RUNNING:
				lvButtons.setVisibility(View.GONE);
				tvDesc.setText("正在下载更新包：" + msg.arg1 + "%");
				break;
			}
		}
	};
}
