/*
 * Shows photo thumbnails in a grid, plus a trailing "add picture" cell whenever fewer than three
 * photos exist. Each thumbnail's file path is stored in its ImageView tag, and GetBitmapTask reads
 * it there to decode the image in the background. Tapping the add cell opens a camera/gallery
 * chooser that calls CreateBmpFactory; tapping a photo opens a preview dialog whose delete button
 * removes that photo from the list.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.List;

/**
 * 图片
 */
public class PhotoAdapter extends BaseAdapter {

	/**
	 * Held by reference, so a delete also removes the entry from the list the caller passed in.
	 */
	private List<PushPhoto> pictures;
	private CreateBmpFactory mCreateBmpFactory;
	private Context context;

	public PhotoAdapter(List<PushPhoto> pictures,
			CreateBmpFactory mCreateBmpFactory, Context context) {
		super();
		this.pictures = pictures;
		this.mCreateBmpFactory = mCreateBmpFactory;
		this.context = context;
	}

	/**
	 * Swaps in a new list and redraws, so getCount and the add-cell position are recomputed from
	 * it.
	 */
	public void setData(List<PushPhoto> pictures) {
		this.pictures = pictures;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// an extra "add picture" cell is shown while fewer than three photos exist
		int s = 0;
		// With two photos the count is 3, and position 2 becomes the add cell; with three photos
		// no add cell is shown.
		if (pictures.size() >= 3) {
			s = pictures.size();
		} else {
			s = pictures.size() + 1;
		}
		return s;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_picture, parent, false);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iconImageView);
			holder.framelayout_add_pic = (FrameLayout) convertView
					.findViewById(R.id.framelayout_add_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position equal to the list size only exists when the extra cell was counted, so it
		// marks the add cell.
		if (position == pictures.size()) {
			holder.iv_icon.setVisibility(View.GONE);
			holder.framelayout_add_pic.setVisibility(View.VISIBLE);
		} else {
			holder.iv_icon.setVisibility(View.VISIBLE);
			holder.framelayout_add_pic.setVisibility(View.GONE);

			// GetBitmapTask reads the path from this tag, so the tag must be set before the task
			// is executed.
			holder.iv_icon.setTag(pictures.get(position).getPath());
			new GetBitmapTask().execute(holder.iv_icon);

		}

		// Set on every bind, because recycled views would otherwise keep a listener holding an
		// earlier position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == pictures.size()) {

					MyPopBottom popBottom = new MyPopBottom(context, "取消",
							new String[] { "拍照", "从图库中选择" }, true);

					popBottom
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

								@Override
								public void myListItemClick(int position,
										String content) {
									// Index 0 is the first option in the string array, so it opens
									// the camera; any other index opens the gallery.
									if (position == 0) {
										mCreateBmpFactory.OpenCamera();
									} else {
										mCreateBmpFactory.OpenGallery();
									}
								}

								@Override
								public void myCancleClick(String cancleContent) {
								}
							});

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context).setTitle("查看大图");
					LayoutInflater inflater = LayoutInflater.from(context);
					View view = inflater.inflate(R.layout.layout_img_dialog,
							null);
					ImageView bigPhoto = (ImageView) view
							.findViewById(R.id.bigPic);
					bigPhoto.setTag(pictures.get(position).getPath());
					new GetBitmapTask().execute(bigPhoto);
					builder.setView(view)
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Removes the entry from the shared list; the refresh
											// recounts the cells, so the add cell can reappear.
											pictures.remove(position);
											notifyDataSetChanged();
										}
									}).setNegativeButton("返回", null).create()
							.show();
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		FrameLayout framelayout_add_pic;
	}

	/**
	 * Decodes a bitmap off the main thread and applies it in onPostExecute on the main thread; the
	 * bitmap is kept in a field because the task result is the view itself.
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
