/*
 * Shows the pictures stored locally for one check record, read from the database by "check_id", as
 * a thumbnail strip above a pinch-zoomable large view. Only records whose files still exist go
 * into imagePaths, and a toast is shown for each missing file. When "flag" is 1 a long press only
 * shows a message; otherwise a dialog deletes the pressed picture's database rows and its file.
 * Unlike PictrueActivity_New, this screen returns no result and notifies no observers.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.view.adapter.ImageAdapter;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
	private ArrayList<String> imagePaths;
	private ImageView iv_curImage;
	private Bitmap mBitmap;
	private Gallery gal_Images;
	private MulitPointTouchListener mulitPointTouchListener;
	private String check_id;
	/**
	 * Holds every database record, including those whose files are missing, so its positions can
	 * differ from imagePaths; deletion therefore matches records by path, not by index.
	 */
	List<Bean_CheckPicture> pictures;
	private int flag;
	private AqjcUserDBOperation udb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures_aqjc);
		udb=AqjcUserDBOperation.getInstance();
		setTitle("查看照片");
		check_id=getIntent().getStringExtra("check_id");
		flag=getIntent().getIntExtra("flag", 0);
		pictures=udb.getCheckPictures(check_id);
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		if(pictures!=null&&pictures.size()>0){
			mBitmap=BitmapFactory.decodeFile(pictures.get(0).getPicturePath());
		}
		imagePaths=new ArrayList<String>();
		// Example: records with paths [a, b, c] where b's file is gone give imagePaths [a, c] and
		// one toast.
		for (Bean_CheckPicture pic : pictures) {
			String path=pic.getPicturePath();
			File file=new File(path);
			if(file.exists()){
				imagePaths.add(path);
			}else {
				Toast.makeText(PictureActivity.this, "图片被删除了", Toast.LENGTH_SHORT).show();
			}
		}
		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						mBitmap = null;
						iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
						// The view is set to CENTER before the decoded bitmap is applied and to
						// MATRIX after, the mode in which Android draws through the image matrix
						// that a touch zoom works on.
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
						// Same steps as selection, so tapping the already selected thumbnail still
						// reloads it.
						mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
						iv_curImage.setImageBitmap(mBitmap);
						iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
						iv_curImage.setOnTouchListener(mulitPointTouchListener);
					}
				});
		gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// flag 1 marks a view-only record; the press is consumed by returning true
						// in both branches.
						if(flag==1){
							showShortToast("查看记录不可删除");
						}else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									PictureActivity.this);
							String[] items = { "删除图片"};
							builder.setItems(items, new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int which) {
											//删除数据库
											String path = imagePaths.get(position);
											// Every record whose path equals the pressed one is
											// removed from the database, and this happens before
											// the file check, so the rows are deleted whether or
											// not the file still exists.
											for (Bean_CheckPicture pic : pictures) {
												if(TextUtils.equals(path, pic.getPicturePath())){
													String picId=pic.getPictureID();
													udb.deleteCheckPicture(picId);
												}
											}
											File file = new File(path);
											if (file.exists()) {
												file.delete();
												// The list and gallery change only when the file
												// existed; the first remaining image is then loaded
												// through BitmapUtils.scaleBitmap rather than a full
												// decode, and an empty list clears the view.
												imagePaths.remove(position);
												if (imagePaths.size() != 0) {
													mBitmap = BitmapUtils.scaleBitmap(imagePaths.get(0));
													iv_curImage.setImageBitmap(mBitmap);
												} else {
													mBitmap = null;
													iv_curImage.setImageBitmap(mBitmap);
												}
												gal_Images.setAdapter(new ImageAdapter(PictureActivity.this,imagePaths));
											} else {
												Toast.makeText(PictureActivity.this,"删除的图片 不存在！",Toast.LENGTH_SHORT).show();
											}
										}
									});
							builder.show();
						}
						return true;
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
		return super.onOptionsItemSelected(item);
	}
}
