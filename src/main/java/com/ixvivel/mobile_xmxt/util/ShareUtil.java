/*
 * Shares a link through a dialog offering four targets: QQ, QQ Zone, WeChat chat and WeChat
 * Moments. The constructor builds both SDK clients and registers the WeChat app, so the object
 * must exist before showShareDialog runs; each click builds the request from the stored title,
 * address, summary and image address, then closes the dialog.
 */
package com.ixvivel.mobile_xmxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobile_xmxt.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享一个链接（标题、地址、说明、图标）到 QQ、QQ 空间、微信好友或朋友圈；QQ 的结果回到 listener
 */
public class ShareUtil {

	private Activity mActivity;
	private String mTitle;
	private String mUrl;
	private String mSummary;
	private String mImageUrl;
	private IUiListener mListener;
	private Tencent mTencent;
	private IWXAPI mWxApi;
	/**
	 * Set by showShareDialog and dismissed from within its own click handler.
	 */
	private Dialog mShareDialog;

	public ShareUtil(Activity activity, String title, String url, String summary, String imageUrl, IUiListener listener) {
		mActivity = activity;
		mTitle = title;
		mUrl = url;
		mSummary = summary;
		mImageUrl = imageUrl;
		mListener = listener;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		mWxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
		mWxApi.registerApp("YOUR_WX_APP_ID");
	}

	public void showShareDialog() {
		mShareDialog = new ShareDialog(mActivity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tv_share_qq) {
					Bundle params = new Bundle();
					// Key names are the ones the QQ share call reads; the image goes as one
					// address here but as a list for QQ Zone below.
					params.putInt("req_type", 1);
					params.putString("title", mTitle);
					params.putString("targetUrl", mUrl);
					params.putString("summary", mSummary);
					params.putString("imageUrl", mImageUrl);
					mTencent.shareToQQ(mActivity, params, mListener);
				} else if (v.getId() == R.id.tv_share_qq_kj) {
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", mTitle);
					params.putString("targetUrl", mUrl);
					params.putString("summary", mSummary);
					ArrayList<String> imageUrls = new ArrayList<String>();
					imageUrls.add(mImageUrl);
					// QQ Zone takes a list of image addresses, so the single image is wrapped in a
					// one-item list.
					params.putStringArrayList("imageUrl", imageUrls);
					mTencent.shareToQzone(mActivity, params, mListener);
				} else if (v.getId() == R.id.tv_share_wx || v.getId() == R.id.tv_share_wx_pyq) {
					// WeChat targets first check that the app is installed; otherwise a toast
					// tells the user and nothing is sent.
					if (PhoneUtil.isWeixinAvilible(mActivity)) {
						wxShare(v.getId() == R.id.tv_share_wx ? 0 : 1);
					} else {
						Toast.makeText(mActivity, "对不起，当前设备没有安装微信！", Toast.LENGTH_LONG).show();
					}
				}
				// Runs for every click the dialog passes here, including ones matching no target,
				// so any such tap closes it.
				mShareDialog.dismiss();
			}
		});
		mShareDialog.show();
	}

	/** flag 0 发给微信好友，其他发到朋友圈 */
	private void wxShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mTitle;
		msg.description = mSummary;
		// The thumbnail is always the bundled logo, not mImageUrl, which WeChat shares never use.
		msg.setThumbImage(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo96x96));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each request's transaction tag distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		mWxApi.sendReq(req);
	}
}
