/*
 * A WebViewClient that loads every link in the same WebView and ties the loading dialog to page
 * loads. The dialog is shown when a page starts and closed when it finishes or an error arrives.
 * It is driven through static methods of AnimationLoadingDialog, using the context kept from the
 * constructor.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;

/**
 * Keeps links inside the WebView and shows the loading dialog while a page loads.
 */
public class MyWebViewClient extends WebViewClient {

	private Context mContext;

	public MyWebViewClient(Context context, WebView webView, AnimationLoadingDialog loadingDialog) {
		mContext = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the navigation inside this view instead of
		// leaving it to the system.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AnimationLoadingDialog.ShowProgressDialog(mContext);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AnimationLoadingDialog.CloseProgressDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The dialog is closed on errors as well as on finish, so a failed load also takes it
		// down.
		AnimationLoadingDialog.CloseProgressDialog();
	}
}
