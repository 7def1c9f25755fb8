/*
 * Supplies gallery cells that each decode a picture file at reduced size, scale it to 180x120 and
 * stretch it over a themed gallery background. getView ignores convertView, so each call builds a
 * new ImageView and decodes the file again. getItem returns null, so items are reached only
 * through getView.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.Picture;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private int mGalleryItemBackground;
	private List<Picture> mlist;

	public ImageAdapter(Context context,List<Picture> list) {
		mContext = context;
		mlist = list;
		// Read once from the mGallery styleable's galleryItemBackground; 0 when the theme does not
		// set it.
		TypedArray attr = mContext.obtainStyledAttributes(R.styleable.mGallery);
		mGalleryItemBackground = attr.getResourceId(
				R.styleable.mGallery_android_galleryItemBackground, 0);
		/**TypedArray使用完后需要进行回收*/
		attr.recycle();
	}

	public void setDatas(List<Picture> list) {
		mlist = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// mlist must not be null.
		return mlist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView imageView = new ImageView(mContext);
		/**图片拉伸填满整个控件*/
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		/** 按1/16采样解码以节省内存*/
		opts.inSampleSize = 16;
		/** 解码时使用的临时存储空间*/
		opts.inTempStorage = new byte[5 * 1024 * 1024];
		Bitmap sourceBiamap = BitmapFactory.decodeFile(mlist.get(position).getPath(), opts);
		if (sourceBiamap != null && sourceBiamap.isRecycled()) {
			sourceBiamap.recycle();
		}
		/** 在这里第一个参数是经BitmapFactory.Options缩小过的。*/
		Bitmap smallBiamap = sourceBiamap == null ? null : Bitmap.createScaledBitmap(sourceBiamap, 180, 120,true);
		if (smallBiamap != null && smallBiamap.isRecycled()) {
			smallBiamap.recycle();
		}
		imageView.setImageBitmap(smallBiamap);
		
		imageView.setBackgroundResource(mGalleryItemBackground);
		imageView.setTag(null);
		return imageView;
	}

}
