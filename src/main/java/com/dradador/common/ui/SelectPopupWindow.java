/*
 * Builds a popup window from the inflated popupwindow layout, sized to wrap that content,
 * focusable, dismissible by touches outside it, and drawn over a translucent dark background. A
 * touch listener on the content prints the touch coordinates to standard output and leaves each
 * event unconsumed.
 */
package com.dradador.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradador.eschool.R;

@SuppressLint("ViewConstructor")
public class SelectPopupWindow extends PopupWindow {

    private View mView;

    public SelectPopupWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are not applied; the width and
        // height set below decide the popup's size.
        this.mView = inflater.inflate(R.layout.popupwindow, null);
        this.setContentView(mView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // The ARGB color has alpha 0xb0, about 69% opaque black.
        this.setBackgroundDrawable(dw);
        // Together with the background and focusable settings, this lets a tap outside the content
        // close the popup.
        this.setOutsideTouchable(true);

        mView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = mView.findViewById(R.id.window_main);
		        Rect rect = new Rect();
	            view.getDrawingRect(rect);
	            System.out.println("Window :getX()---X:" + event.getX() + "Y:" + event.getY());
		        System.out.println("Window :getRawX()---X:" + event.getRawX() + "Y:" + event.getRawY());
		        // Returning false leaves the event unconsumed, so the content's own touch handling
		        // still runs.
		        return false;
			}
		});
    }
}
