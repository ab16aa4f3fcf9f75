/*
 * Shows a full-width popup built from the "mf_popselected" layout over a translucent dark
 * backdrop. The cancel button dismisses it, and so does a touch released above the "pop_layout"
 * view. Item views get the caller's click listener only when they are passed to function_selected.
 */
package com.dorvafen.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

@SuppressLint("ViewConstructor")
public class SelectPopupWindow extends PopupWindow {

	private View mMenuView;
	private Button btn_cancel;
	private Resources resource;
	private String pkgName;
	private View.OnClickListener itemsOnClick;

	public SelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		resource = context.getResources();
		pkgName = context.getPackageName();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(resource.getIdentifier(
				"mf_popselected", "layout", pkgName), null);
		this.itemsOnClick = itemsOnClick;
		btn_cancel = (Button) mMenuView
				.findViewById(resource.getIdentifier("btn_cancel",
						"id", pkgName));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key and touch input away from the window beneath it, including
		// the back key.
		setFocusable(true);
		setAnimationStyle(resource.getIdentifier("PopupAnimation",
				"style", pkgName));
		// Alpha 0xb0 is 176 of 255, about 69% opaque black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is the content's top edge within the popup root. With a top of 400,
				// releasing at y 120 dismisses the popup and releasing at y 500 does not.
				int height = mMenuView.findViewById(
						resource.getIdentifier("pop_layout", "id", pkgName))
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root is consumed, including the ones that do not dismiss.
				return true;
			}
		});
	}

	/**
	 * Attaches the listener given to the constructor. Views not passed here get no item click
	 * handling.
	 */
	public void function_selected(View view) {
		view.setOnClickListener(itemsOnClick);
	}

}
