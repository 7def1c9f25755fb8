package com.ixvivel.mobilefhys.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilefhys.bean.PhotoFHYS;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Photos of one check item or marker point: takes them through CreateBmpFactory (camera or
 * gallery), shows them (request 101, the viewer answers 200 with the remaining "paths") and keeps
 * the count on the thumbnail view.
 */
public class TakePhotoUtilFHYS {
	private Activity activity;
	private ImageView photosView;
	private CreateBmpFactory factory;

	public TakePhotoUtilFHYS(Activity activity, ImageView photosView) {
		this.activity = activity;
		this.photosView = photosView;
		factory = new CreateBmpFactory(activity);
	}

	public void setPhotoNumber(ImageView iv, int number) {
		factory.setPhotoIcon(iv, number);
	}

	public void takePhoto(View parent) {
		factory.showPopTakePhoto(parent, "添加照片");
	}

	public void showPhotos(List<PhotoFHYS> photos, boolean deleteAble, int position) {
		ArrayList<String> paths = new ArrayList<String>();
		for (PhotoFHYS photo : photos) {
			paths.add(photo.path);
		}
		factory.showPhotos(paths, deleteAble, 1);
	}

	/** Keeps only the photos whose paths the viewer handed back. */
	public void setNewPhotos(Intent data, List<PhotoFHYS> photos) {
		ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("paths");
		if (paths == null) {
			return;
		}
		for (int i = photos.size() - 1; i >= 0; i--) {
			if (!paths.contains(photos.get(i).path)) {
				photos.remove(i);
			}
		}
		setPhotoNumber(photosView, photos.size());
	}

	/** A camera or gallery result becomes a new photo, not yet uploaded. */
	public void afterPhoto(int requestCode, int resultCode, Intent data, final List<PhotoFHYS> photos) {
		factory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
			@Override
			public void onFilish(final String path) {
				if (TextUtils.isEmpty(path)) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PhotoFHYS photo = new PhotoFHYS();
						photo.ID = UUID.randomUUID().toString();
						photo.path = path;
						photo.takeTime = TimeUtil.getCurDateStr();
						photo.isUpload = "0";
						photos.add(photo);
						setPhotoNumber(photosView, photos.size());
					}
				});
			}
		});
	}
}
