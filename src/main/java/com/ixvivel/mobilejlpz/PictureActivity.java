/*
 * Shows the photos stored for one check record, chosen by the "check_id" extra, in a Gallery above
 * a multi-touch ImageView. Selecting or tapping a thumbnail decodes that photo's file into the
 * main view. A long-press offers deletion unless the "uploaded" extra is 1. Deletion removes the
 * database row, then the file and the list entry, and then shows the first remaining photo.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.ImageAdapter;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.BitmapUtils;
import com.ixvivel.mobilejlpz.view.MulitPointTouchListener;

import java.io.File;
import java.util.List;

public class PictureActivity extends BaseActivity {
	private ImageView iv_curImage;
	private Gallery gal_Images;
	private List<Picture> pictures;
	private MulitPointTouchListener mulitPointTouchListener;
	private ImageAdapter mImageAdapter;
	private String check_id;// 检查记录id
	private UserDBOperation udb;
	private Bitmap mBitmap;
	/**
	 * Defaults to 0 when the extra is missing. Only 1 disables deletion on long-press.
	 */
	private int uploaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures_jlpz);
		setTitle("查看照片");
		udb = UserDBOperation.getInstance();
		check_id = getIntent().getStringExtra("check_id");
		uploaded = getIntent().getIntExtra("uploaded", 0);
		pictures = udb.getPictures(check_id);
		mulitPointTouchListener = new MulitPointTouchListener();
		// 初始化控件
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);

		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		// A null or empty list leaves mBitmap null.
		if(pictures!=null&&pictures.size()>0){
			mBitmap = BitmapFactory.decodeFile(pictures.get(0).getPath());
		}
		mImageAdapter = new ImageAdapter(this, pictures);
		gal_Images.setAdapter(mImageAdapter);
		gal_Images.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				mBitmap =null;
				// Switching to MATRIX after the new bitmap is set lets the multi-touch listener
				// transform the image.
				iv_curImage.setScaleType(ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(pictures.get(arg2).getPath());
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		gal_Images.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mBitmap =null;
				iv_curImage.setScaleType(ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(pictures.get(position).getPath());
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});
		gal_Images.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int i, long arg3) {

				// Returning true consumes the long-press. Returning false when uploaded lets
				// normal handling continue.
				if (uploaded != 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PictureActivity.this);
					// The dialog has a single entry, so its index is ignored and position i from
					// the long-press is used.
					builder.setItems(new String[] { "删除图片" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int index) {
									File picture = new File(pictures
											.get(i).getPath());
									// The database row is deleted before the file check. If the
									// file is missing, the record is gone but the list entry stays
									// and only the toast appears.
									udb.deletePhoto(pictures
											.get(i).getId());
									if (picture.exists()) {
										picture.delete();
										pictures.remove(i);
										if(pictures.size()==0){
											mBitmap = null;
											iv_curImage.setImageBitmap(null);
										}else{
											// After deletion the view always jumps to the first
											// remaining photo, not to a neighbour of the deleted
											// one.
											mBitmap = BitmapUtils.scaleBitmap(pictures.get(0).getPath());
											iv_curImage.setImageBitmap(mBitmap);
										}
										mImageAdapter.setDatas(pictures);
									} else {
										Toast.makeText(PictureActivity.this,
												"删除的图片 不存在！",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					builder.show();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Home finishes the activity, but the event is still passed on to the base class.
		return super.onOptionsItemSelected(item);
	}

}
