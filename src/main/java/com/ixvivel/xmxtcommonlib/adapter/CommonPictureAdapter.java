/*
 * Supplies list cells for checked pictures, optionally followed by an add cell. getCount uses mTag
 * and the picture count to decide whether the add cell exists, and getView shows either the add
 * layout or an image in each cell. Paths beginning with "http" go to PicassoUtil; other paths are
 * decoded off the UI thread by GetBitmapTask. GetBitmapTask sets its bitmap only if the
 * ImageView's tag still holds the same path. setData swaps the list and redraws.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

public class CommonPictureAdapter extends BaseAdapter {

	/**
	 * The constructor and setData store the caller's list itself, so changes the caller makes to
	 * it show after the next refresh.
	 */
	private List<Bean_CheckPicture> pictures = new ArrayList<>();
	private CreateBmpFactory mCreateBmpFactory;
	private Context context;
	private String mTag;// "1"：不显示添加项，其他：显示添加项（最多3张）

	public CommonPictureAdapter(List<Bean_CheckPicture> data,
								CreateBmpFactory createBmpFactory, Context context,String tag) {
		this.pictures = data;
		this.mCreateBmpFactory = createBmpFactory;
		this.context = context;
		mTag = tag;
	}

	/**
	 * 设置数据更新界面
	 *
	 * @param data
	 */
	public void setData(List<Bean_CheckPicture> data) {
		this.pictures = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		/**
		 * mTag 为 "1" 时只显示图片，没有数量限制；
		 * 否则不足3张时多出一个添加项
		 */
		int size =0;
		// mTag must not be null here. With any other tag, 2 pictures give 3 cells, the third being
		// the add cell, while 3 or more pictures give exactly that many cells and no add cell.
		if(mTag.equals("1")){
			size = pictures.size();
		}else{
			size = 1;
			if (pictures.size() >=3) {
				size = pictures.size();
			} else {
				size =size + pictures.size();
			}
		}

		return size;


	}

	@Override
	public Object getItem(int position) {

		// Only picture positions map to a list entry; the add cell at index pictures.size() has no
		// entry behind it.
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得用于缓冲的View
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.common_picture_view, parent, false);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.ly_add_pic = (LinearLayout) convertView.findViewById(R.id.ly_add_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The add cell's index equals the picture count, one past the last picture, so it only
		// exists when getCount counted it.
		if (position == pictures.size()){
			// 后一个Item是添加操作
			holder.iv_icon.setVisibility(View.GONE);
			// 此适配器一开始Item数量始终是1，当图片达到上限后，数量就会大于1，不可以添加
			if (pictures.size() >= 3)
				holder.ly_add_pic.setVisibility(View.GONE);
			else
				holder.ly_add_pic.setVisibility(View.VISIBLE);
		} else {
			// 之前的Item都是加载图片
			holder.iv_icon.setVisibility(View.VISIBLE);
			holder.ly_add_pic.setVisibility(View.GONE);
			String url = pictures.get(position).getPicturePath();
			// 有URL会加载网络图片，没有则加载本地创建的图片
			holder.iv_icon.setTag(url);
			// The prefix test matches both http and https paths; anything else is treated as a
			// local file.
			if (url.startsWith("http")) {
				PicassoUtil.displayImage(context, url,  R.drawable.defelt_icon, holder.iv_icon);
			} else {
				new GetBitmapTask(url).execute(holder.iv_icon);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		LinearLayout ly_add_pic;
	}


	/**
	 * Carries the target path and the decoded bitmap from the background step to the UI-thread
	 * step.
	 */
	class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {

		Bitmap bitmap = null;
		ImageView view = null;
		final String loadPath;

		GetBitmapTask(String loadPath) {
			this.loadPath = loadPath;
		}

		@Override
		protected ImageView doInBackground(ImageView... params) {
			view = params[0];
			String path = loadPath;
			bitmap = BitmapHelp.getSmallBitmap(path);
			return view;
		}

		@Override
		protected void onPostExecute(ImageView result) {
			// If the view was rebound to another path while decoding, the bitmap is dropped so a
			// recycled cell never shows the previous picture.
			if (loadPath.equals(result.getTag()))
				result.setImageBitmap(bitmap);
			super.onPostExecute(result);
		}

	}

}
