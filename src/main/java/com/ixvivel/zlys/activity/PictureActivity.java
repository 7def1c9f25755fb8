/*
 * Shows the image files passed in the "paths" extra as a strip of thumbnails above one large,
 * touch-zoomable view. Selecting a thumbnail loads its image at half size, tapping it loads full
 * size, and a long press offers to delete the file. Deletions shrink the same list, which back()
 * returns to the caller with result code 5, so the caller learns which paths remain.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.zlys.R;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片浏览界面
 */
public class PictureActivity extends BaseActivity {
	private ImageView iv_curImage;
	/**
	 * One listener is shared by every image shown, and it is attached again after each image
	 * change.
	 */
	private MulitPointTouchListener mulitPointTouchListener;
	private Gallery gal_Images;
	private ArrayList<String> imagePaths;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zlys_show_pictures);
		setTitle("查看照片");
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);

		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		imagePaths = getIntent().getStringArrayListExtra("paths");
		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));

		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half the width and height, a quarter of the pixels: a
				// 4000x3000 photo becomes 2000x1500.
				options.inSampleSize = 2;
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position), options);
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				// No options here, so a tap loads the file at full resolution, unlike a selection.
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});
		gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new MyPopBottom(context, "取消", new String[]{"删除图片"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
					@Override
					public void myListItemClick(int itemPosition, String itemContent) {
						if (itemPosition == 0) {
							// position is the index of the long-pressed thumbnail, captured when
							// the menu opened.
							File file = new File(imagePaths.get(position));
							if (file.exists()) {
								if (!file.delete()) {
									showShortToast("删除图片失败！");
									return;
								}
								// The path leaves the list only after a successful delete, so the
								// list keeps matching the files on disk; the first remaining image
								// is then shown, or the view is cleared when none remain.
								imagePaths.remove(position);
								if (imagePaths.size() != 0) {
									mBitmap = BitmapFactory.decodeFile(imagePaths.get(0));
									iv_curImage.setImageBitmap(mBitmap);
								} else {
									mBitmap = null;
									iv_curImage.setImageBitmap(null);
								}
								// A new adapter over the same list rebuilds the thumbnail strip at
								// its new length.
								gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));
							} else {
								showShortToast("删除的图片 不存在！");
							}
						}
					}

					@Override
					public void myCancleClick(String cancleContent) {

					}
				});
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				back();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		Intent intent = getIntent();
		intent.putStringArrayListExtra("paths", imagePaths);
		// Result code 5 carries the current path list on every exit through back(), whether or not
		// anything was deleted.
		setResult(5, intent);
		finish();
	}

	/**
	 * 图片适配器
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> mlist;

		public ImageAdapter(Context c, ArrayList<String> list) {
			mContext = c;
			mlist = list;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new thumbnail view on each call: the file is decoded at 1/16 of its width and
		 * height, then scaled to exactly 180x120 whatever its aspect ratio; a file that cannot be
		 * decoded shows the launcher icon instead.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 16;
			// Each call gives the decoder its own new 5 MB scratch buffer.
			option.inTempStorage = new byte[5 * 1024 * 1024];
			Bitmap bm = BitmapFactory.decodeFile(mlist.get(position), option);
			if (bm != null && bm.isRecycled()) {
				bm.recycle();
			}
			if (bm != null) {
				Bitmap smallBiamap = Bitmap.createScaledBitmap(bm, 180, 120, true);
				if (smallBiamap != null && smallBiamap.isRecycled()) {
					smallBiamap.recycle();
				}
				iv.setImageBitmap(smallBiamap);
			} else {
				iv.setImageResource(R.drawable.ic_launcher);
			}
			return iv;
		}
	}
}
