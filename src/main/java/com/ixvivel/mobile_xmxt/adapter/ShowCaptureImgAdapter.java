/*
 * Grid adapter that turns each file path into a 240-pixel-high, center-cropped thumbnail, decoding
 * it from disk on every getView call.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抓图缩略图网格
 */
public class ShowCaptureImgAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mPathList = new ArrayList<>();

	public ShowCaptureImgAdapter(Context context, List<String> list) {
		mContext = context;
		setData(list);
	}

	public void setData(List<String> list) {
		// Keeps the caller's list itself; null becomes an empty list, so getCount returns 0.
		mPathList = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, a sixteenth of the pixels: a 4000×3000
		// photo becomes 1000×750.
		options.inSampleSize = 4;
		// decodeFile returns null for a missing or unreadable file, which leaves the cell with no
		// image.
		iv.setImageBitmap(BitmapFactory.decodeFile(mPathList.get(position), options));
		return iv;
	}
}
