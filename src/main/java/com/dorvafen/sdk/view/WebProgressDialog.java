/*
 * Shows a centered loading dialog. createDialog applies the "CustomProgressDialog" style and the
 * "webprogressdialog" layout. Resources and package name sit in static fields shared by all
 * instances. createDialog and the one-argument constructor write them; the two-argument
 * constructor does not, so later lookups use the context that last set them. The loading image's
 * animated background starts once the window gains focus.
 */
package com.dorvafen.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class WebProgressDialog extends Dialog {
	public static Resources resource;
	public static String pkgName;

	public WebProgressDialog(Context context) {
		super(context);
		resource = context.getResources();
		pkgName = context.getPackageName();
	}

	/**
	 * Holds the most recent dialog from createDialog and is replaced on each call.
	 */
	private static WebProgressDialog webProgressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public WebProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static WebProgressDialog createDialog(Context context) {
		// 获得应用资源及包名信息
		resource = context.getResources();
		pkgName = context.getPackageName();

		// 根据资源ID加载style并赋值给webProgressDialog
		webProgressDialog = new WebProgressDialog(context,
				resource.getIdentifier("CustomProgressDialog", "style",
						pkgName));
		// 根据资源ID加载布文件并赋值给webProgressDialog
		webProgressDialog.setContentView(resource.getIdentifier(
				"webprogressdialog", "layout", pkgName));

		// Centers the window by writing gravity into its layout attributes.
		webProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return webProgressDialog;
	}

	/**
	 * 当窗口焦点改变时调用
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		ImageView imageView = (ImageView) findViewById(resource.getIdentifier("loadingImageView",
						"id", pkgName));
		// A layout without the loading image leaves the dialog static.
		if (imageView == null) {
			return;
		}

		// 获取ImageView上的动画背景
		AnimationDrawable spinner = (AnimationDrawable) imageView
				.getBackground();
		// 开始动画
		spinner.start();
	}

	/**
	 * 设置标题
	 */
	public WebProgressDialog setTitile(String strTitle) {
		// Returns this without changing anything, only so calls can be chained.
		return this;
	}

	/**
	 * 设置提示内容
	 */
	public WebProgressDialog setMessage(String strMessage) {

		TextView tvMsg = (TextView) findViewById(resource
				.getIdentifier("id_tv_loadingmsg", "id", pkgName));

		// Before setContentView the text view does not exist, and the message is then skipped.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return this;
	}
}
