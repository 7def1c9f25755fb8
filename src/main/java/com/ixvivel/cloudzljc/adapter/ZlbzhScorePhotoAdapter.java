/*
 * Shows an indicator's photos in a grid, plus one trailing "add" cell while the photo count is
 * under the limit and the record is not uploaded. Tapping the add cell opens a bottom menu whose
 * camera and gallery choices go to CreateBmpFactory. Tapping a photo opens a dialog with a scaled
 * preview and, for records not yet uploaded, a delete button. Delete removes the photo from the
 * caller's own list and refreshes. Bitmaps are decoded by GetBitmapTask from the file path stored
 * in each ImageView's tag.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

public class ZlbzhScorePhotoAdapter extends BaseAdapter {
	private List<Bean_CheckPicture> mPhotos;
	private Context mContext;
	private CreateBmpFactory mCreateBmpFactory;
	private int mMaxNums;
	private boolean mRecordIsUploaded;
	private View mShowAtView;

	/**
	 * 刷新数据
	 * 
	 * @param mPhotos
	 */
	public void furshData(List<Bean_CheckPicture> mPhotos) {
		this.mPhotos = mPhotos;
		notifyDataSetChanged();
	}

	/**
	 * @param mShowAtView
	 *            pop show at view
	 * @param mPhotos
	 *            照片
	 * @param mContext
	 * @param mCreateBmpFactory
	 *            添加照片工具类
	 * @param recordIsUploaded
	 *            已上传项不能添加图片
	 * @param maxNums
	 *            照片最大数量
	 */
	public ZlbzhScorePhotoAdapter(View mShowAtView, List<Bean_CheckPicture> mPhotos, Context mContext,
			CreateBmpFactory mCreateBmpFactory, boolean recordIsUploaded, int maxNums) {
		super();
		this.mPhotos = mPhotos;
		this.mContext = mContext;
		this.mMaxNums = maxNums;
		this.mShowAtView = mShowAtView;
		this.mRecordIsUploaded = recordIsUploaded;
		this.mCreateBmpFactory = mCreateBmpFactory;
	}

	@Override
	public int getCount() {
		// Example with mMaxNums 3: 2 photos and not uploaded gives 3 cells (2 photos plus add), 3
		// photos gives 3, and 2 photos on an uploaded record gives 2. An empty, not-uploaded list
		// gives just the add cell.
		int size = 1;
		if (mPhotos.size() >= mMaxNums) {
			size = mPhotos.size();
		} else {
			if (mRecordIsUploaded) {
				size = mPhotos.size();
			} else {
				size = size + mPhotos.size();
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Only photo positions have an item; the add cell's position equals mPhotos.size().
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_add_zb_photo, parent, false);
			holder.itemPhotoIv = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.iteAaddPhotoView = convertView.findViewById(R.id.framelayout_add_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position equal to mPhotos.size() exists only when getCount added the add cell.
		if (position == mPhotos.size()) {
			holder.itemPhotoIv.setVisibility(View.GONE);
			holder.iteAaddPhotoView.setVisibility(View.VISIBLE);
		} else {
			holder.itemPhotoIv.setVisibility(View.VISIBLE);
			holder.iteAaddPhotoView.setVisibility(View.GONE);
			// The path goes into the view's tag because GetBitmapTask reads it from there on its
			// background thread.
			holder.itemPhotoIv.setTag(mPhotos.get(position).getPicturePath());
			new GetBitmapTask().execute(holder.itemPhotoIv);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == mPhotos.size()) {
					new MyPopBottom(mShowAtView, mContext, "取消", new String[] {"拍照", "从图库中选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int position, String item) {
							// This position is the menu index, not the grid position: 0 is the
							// first option (camera), and anything else is the gallery.
							if (position == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}

						@Override
						public void myCancleClick(String cancleString) {
						}
					});
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("查看大图");
					View view = LayoutInflater.from(mContext).inflate(R.layout.layout_img_dialog, null);
					ImageView bigPhoto = (ImageView) view.findViewById(R.id.bigPic);
					// Decodes a scaled bitmap off the UI thread, as the grid thumbnails do.
					bigPhoto.setTag(mPhotos.get(position).getPicturePath());
					new GetBitmapTask().execute(bigPhoto);
					builder.setView(view);
					if (!mRecordIsUploaded) {
						builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removing shifts the later photos down; notifyDataSetChanged
								// rebinds every cell, so the captured positions match again.
								mPhotos.remove(position);
								notifyDataSetChanged();
							}
						});
					}
					builder.setNegativeButton("返回", null).create().show();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView itemPhotoIv;
		View iteAaddPhotoView;
	}

	/**
	 * doInBackground decodes a reduced bitmap off the UI thread, and onPostExecute sets it on the
	 * same view on the UI thread. One task runs per bind or preview.
	 */
	class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
		Bitmap bitmap = null;
		ImageView view = null;

		@Override
		protected ImageView doInBackground(ImageView... params) {
			view = params[0];
			String path = view.getTag().toString();
			bitmap = BitmapHelp.getSmallBitmap(path);
			return view;
		}

		@Override
		protected void onPostExecute(ImageView result) {
			result.setImageBitmap(bitmap);
			super.onPostExecute(result);
		}
	}
}
