/*
 * Shows a list of local image files, passed in through the intent as "paths", as a strip of
 * thumbnails under one large pinch-zoomable view, and hands the possibly shortened list back to
 * the caller when the user leaves with back. Selecting or tapping a thumbnail decodes that file at
 * full size into the large view. When "deleteAble" is true, a long press offers deletion, which
 * removes the file, the list entry and any matching photo row found through pid and recordId, then
 * broadcasts the removed path to observers. The same imagePaths list is read by the listeners,
 * handed to every ImageAdapter and returned as the result, so it must stay in step with what the
 * gallery shows.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

public class PictrueActivity_New extends BaseActivity {
	private String recordId;
	private String pid;
	private boolean deleteAble;// 是否显示删除提示，true 显示，false 不显示
	private ArrayList<String> imagePaths;
	private ImageView iv_curImage;
	private Bitmap mBitmap;
	private Gallery gal_Images;
	private MulitPointTouchListener mulitPointTouchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures);
		setTitle("查看照片");

		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);

		// The list is used without a null check, so callers are expected to always supply "paths".
		imagePaths = getIntent().getStringArrayListExtra("paths");
		deleteAble = getIntent().getBooleanExtra("deleteAble", false);
		pid = getIntent().getStringExtra("pid");
		recordId = getIntent().getStringExtra("recordId");

		if (deleteAble) {
			findViewById(R.id.tv_delete_tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_delete_tip).setVisibility(View.INVISIBLE);
		}

		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mBitmap = null;
				// The view is put in CENTER mode before the new bitmap is set and back in MATRIX
				// mode afterwards; in MATRIX mode Android draws through the view's image matrix,
				// which is what a touch-driven zoom works on.
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				// Same steps as selection; a tap on the thumbnail that is already selected fires
				// no new selection, so this path still reloads that image.
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});
		// The long-press handler is only attached when deleteAble is true, so without it a long
		// press does nothing in this screen.
		if (deleteAble) {
			gal_Images
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// position is final so the popup callback acts on the thumbnail that
							// was pressed; the popup has a single item, which arrives as index 0.
							new MyPopBottom(context, "取消", new String[] { "删除图片" },
									true)
									.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
										@Override
										public void myListItemClick(
												int itemPosition,
												String itemContent) {
											if (itemPosition == 0) {
												File file = new File(
														imagePaths.get(position));
												// If the file is already gone, the list, the
												// database and the observers are left alone and only
												// a toast is shown.
												if (file.exists()) {
													file.delete();
													String path = imagePaths
															.get(position);
													imagePaths.remove(position);
													// The database is touched only when pid is
													// non-empty; a null id means no row matched pid,
													// recordId and path, so nothing is deleted, but
													// observers are still notified below.
													if (!TextUtils.isEmpty(pid)) {
														String _id = AqjcUserDBOperation
																.getInstance()
																.getAqysPhotoID(
																		pid,
																		recordId,
																		path);
														if (_id != null) {
															AqjcUserDBOperation
																	.getInstance()
																	.deletePic(
																			_id,
																			recordId);
														}
													}
													Bundle bundle = new Bundle();
													bundle.putString("path",
															path);
													AppObserverUtils
															.notifyDataChange(
																	AqjcApplication.REMOVE_PICTRUE_PATH, bundle,
																	null);
													// Example: with paths [a, b, c] and b deleted, the
													// list becomes [a, c] and a is shown; deleting the
													// last file clears the large view. A new adapter is
													// set so the thumbnail strip drops the removed
													// entry.
													if (imagePaths.size() != 0) {
														mBitmap = BitmapFactory
																.decodeFile(imagePaths
																		.get(0));
														iv_curImage
																.setImageBitmap(mBitmap);
													} else {
														mBitmap = null;
														iv_curImage
																.setImageBitmap(mBitmap);
													}
													gal_Images
															.setAdapter(new ImageAdapter(
																	PictrueActivity_New.this,
																	imagePaths));
												} else {
													showShortToast("删除的图片 不存在！");
												}
											}
										}

										@Override
										public void myCancleClick(
												String cancleContent) {
										}
									});
							return true;
						}
					});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button finishes without setting a result, so the caller does not receive
			// the updated list this way.
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Writes the current list into the launching intent under the same "paths" key and returns
	 * result code 200, so the caller can see which images were deleted.
	 */
	private void back() {
		Intent intent = getIntent();
		intent.putStringArrayListExtra("paths", imagePaths);
		setResult(200, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// A click on the view with id iv_common_back takes the same path as the system back key.
		if (R.id.iv_common_back == v.getId()) {
			back();
		}
	}

}
