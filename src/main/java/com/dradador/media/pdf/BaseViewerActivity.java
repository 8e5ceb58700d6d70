/*
 * Shows a document one page at a time. A subclass supplies the DecodeService, onCreate opens the
 * intent's data with it and builds the page view and button bar in code, and showPage asks the
 * service to render a page at screen width. The bitmap comes back through decodeComplete, which
 * keeps it only if it is still the page last asked for. The page index is the shared state: the
 * buttons, the go-to dialog and the saved state all read or set it, and onDestroy recycles the
 * service.
 */
package com.dradador.media.pdf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaren.R;
import com.dralaren.document.DecodeService;

/**
 * 文档阅读: opens the document of the intent's file:// data through the decode service and shows one page at a
 * time, with previous / next and a go-to-page dialog.
 */
public abstract class BaseViewerActivity extends Activity implements View.OnClickListener, DecodeService.DecodeCallback {
	/**
	 * Set at the start of onCreate from createDecodeService and recycled in onDestroy.
	 */
	private DecodeService decodeService;
	private ScrollView scrollView;
	private ImageView pageView;
	private TextView pageLabel;
	private Button previousButton, nextButton, goToButton;
	/**
	 * The bitmap now on screen. It is recycled only after its replacement is set on the view, so
	 * the ImageView never draws a recycled bitmap.
	 */
	private Bitmap pageBitmap;
	/**
	 * 0-based index of the page last requested, not necessarily the one drawn yet; decodeComplete
	 * compares each result against it.
	 */
	private int page;

	/**
	 * Called once, before anything else in onCreate, so each viewer subclass chooses the decoder
	 * for its format.
	 */
	protected abstract DecodeService createDecodeService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		decodeService = createDecodeService();
		// If opening fails, the activity finishes before any view is built, and the return keeps
		// the rest of onCreate from running.
		try {
			decodeService.open(getIntent().getData());
		} catch (Exception e) {
			Toast.makeText(this, "文件不存在或已经损坏", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (getIntent().getStringExtra("Title") != null) {
			setTitle(getIntent().getStringExtra("Title"));
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.GRAY);
		scrollView = new ScrollView(this);
		pageView = new ImageView(this);
		pageView.setAdjustViewBounds(true);
		scrollView.addView(pageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A height of 0 with weight 1 lets the scroll view take all the height the button bar
		// leaves over.
		root.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER);
		previousButton = addButton(bar, "上一页");
		pageLabel = new TextView(this);
		pageLabel.setTextColor(Color.WHITE);
		pageLabel.setPadding(20, 0, 20, 0);
		bar.addView(pageLabel);
		nextButton = addButton(bar, "下一页");
		goToButton = addButton(bar, "跳页");
		root.addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(root);
		// After a restore, the saved page is shown again; a fresh start shows page 0.
		showPage(savedInstanceState == null ? 0 : savedInstanceState.getInt("page"));
	}

	private Button addButton(LinearLayout bar, String text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		bar.addView(button);
		return button;
	}

	/** Shows page (0-based) once it is rendered at the screen's width. */
	private void showPage(int index) {
		// Out-of-range indices are ignored, so previous on page 0 or next on the last page does
		// nothing. For example, with 5 pages showPage(5) returns without changing page.
		int count = decodeService.getPageCount();
		if (index < 0 || index >= count) return;
		page = index;
		pageLabel.setText((index + 1) + " / " + count);
		previousButton.setEnabled(index > 0);
		nextButton.setEnabled(index < count - 1);
		// The result arrives in decodeComplete with the same index.
		decodeService.decodePage(index, getResources().getDisplayMetrics().widthPixels, this);
	}

	@Override
	public void decodeComplete(int index, Bitmap bitmap) {
		// Drops a render for a page the user has already left. For example, after next is clicked
		// twice quickly, page 1's result arrives while page is 2 and is recycled.
		if (index != page || isFinishing()) {
			bitmap.recycle();
			return;
		}
		pageView.setImageBitmap(bitmap);
		if (pageBitmap != null) pageBitmap.recycle();
		pageBitmap = bitmap;
		// Each new page starts scrolled to its top.
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v == previousButton) {
			showPage(page - 1);
		} else if (v == nextButton) {
			showPage(page + 1);
		} else if (v == goToButton) {
			showGoToPageDialog();
		}
	}

	private void showGoToPageDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setTitle("跳转到页");
		dialog.setContentView(R.layout.gotopage);
		final EditText number = (EditText) dialog.findViewById(R.id.pageNumberTextEdit);
		dialog.findViewById(R.id.goToButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unparseable text becomes 0, which fails the range check, so empty input and
				// letters get the same out-of-range toast. Input is 1-based: typing 3 shows index
				// 2.
				int count = decodeService.getPageCount(), n;
				try {
					n = Integer.parseInt(number.getText().toString().trim());
				} catch (NumberFormatException e) {
					n = 0;
				}
				if (n < 1 || n > count) {
					Toast.makeText(BaseViewerActivity.this, "页码超出范围，有效范围：1-" + count, Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				showPage(n - 1);
			}
		});
		dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
	}

	@Override
	protected void onDestroy() {
		// Even after a failed open, the service was already created, so it is recycled here too.
		if (decodeService != null) {
			decodeService.recycle();
		}
		super.onDestroy();
	}
}
