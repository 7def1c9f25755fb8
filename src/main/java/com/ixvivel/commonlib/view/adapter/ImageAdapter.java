/*
 * Supplies a gallery with thumbnails of image files given by path. Each getView call builds a new
 * ImageView without reusing convertView. The image is decoded at reduced resolution and scaled to
 * 180×120, and the background comes from the theme's galleryItemBackground attribute.
 */
package com.ixvivel.commonlib.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.commonlib.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private int mGalleryItemBackground;
	private Context mContext;
	private ArrayList<String> mlist;

	public ImageAdapter(Context c,ArrayList<String> mlist) {
		mContext = c;
		this.mlist = mlist;
		// The styled attributes give the gallery item background resource, or 0 if it is absent,
		// and are recycled once read.
		TypedArray a = c.obtainStyledAttributes(R.styleable.mGallery);
		mGalleryItemBackground = a.getResourceId(
				R.styleable.mGallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);  
		   BitmapFactory.Options option = null;
           //必须将option实例化
        	 option = new BitmapFactory.Options();
           //将inSampleSize至为16,即将原图的1/16读取，那么读取出来的图大小是原图的1/16。
           option.inSampleSize = 16;//16
           // A new 5 MB temporary decode buffer is allocated on every getView call.
           option.inTempStorage = new byte[1024 * 1024 * 5];
           // An unreadable path makes decodeFile return null, so the ImageView ends up with no
           // bitmap.
           Bitmap bm = BitmapFactory.decodeFile(mlist.get(position), option);

           if (bm != null && bm.isRecycled()) {
        	   bm.recycle();
           }
		 // 绘出缩放后的位图
         Bitmap smallBiamap = bm == null ? null : Bitmap.createScaledBitmap(bm,  // 原始位图
                                 180, // 缩放后的宽度
                                 120, // 缩放后的高度
                                 true);      //  是否过滤
         if (smallBiamap != null && smallBiamap.isRecycled()) {
        	 smallBiamap.recycle();
         }
         // Every thumbnail is stretched to a fixed 180×120 whatever the source aspect ratio, and
         // FIT_XY then fills the view with it.
         iv.setImageBitmap(smallBiamap); //SmallBitmap是缩放后得位图
		iv.setBackgroundResource(mGalleryItemBackground);
		iv.setTag(null);
		return iv;
	}
}
