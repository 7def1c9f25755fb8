/*
 * Shows image files from the "paths" extra as a Gallery strip via ImageAdapter, plus a large
 * ImageView that the multi-point touch listener lets the user zoom. Selecting or tapping a
 * thumbnail decodes that file into the large view. When deletion is allowed, a long press offers
 * to delete the file, removing it from disk, from imagePaths, from the optional picList and from
 * the database. back() returns the updated paths and picList to the caller with result code 200.
 */
package com.ixvivel.mobilewzys.activity;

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
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.commonlib.view.adapter.ImageAdapter;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
	private Bitmap mBitmap;
	private ImageView iv_curImage;
	private Gallery gal_Images;
	private ArrayList<String> imagePaths;
	//多点缩放控件
	private MulitPointTouchListener mulitPointTouchListener;
	/**
	 * Stays true unless the delete_able extra is present and equals "no". A present extra with any
	 * other value, including null, keeps deletion on.
	 */
	private boolean deleteAble = true;
	private List<GoodsPicture> picList;
	private TextView tv_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures_wzys);
		setTitle("查看图片");
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		//设置监听器
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		imagePaths = getIntent().getStringArrayListExtra("paths");
		//默认为可删除图片，有一个delete_able字段代表是否可删除，若无则为可删除
		if (getIntent().hasExtra("delete_able")) {
			String d = getIntent().getStringExtra("delete_able");
			deleteAble = !TextUtils.equals("no",d);
		}
		
		if(!deleteAble){
			// INVISIBLE hides the tip but keeps its space in the layout.
			tv_tip.setVisibility(View.INVISIBLE);
		}else{
			tv_tip.setVisibility(View.VISIBLE);
		}

		//获取该图片的bundle
		if(getIntent().hasExtra("bundle")){
			Bundle bundle = getIntent().getBundleExtra("bundle");
			// picList stays null when no bundle extra is passed; the delete loop checks for null,
			// and back() passes it on as is.
			picList = (List<GoodsPicture>) bundle.get("picList");
		}
		// The base class's back button also goes through back(), so the caller receives the
		// updated lists.
		mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				// Decodes the full file on the main thread each time. A missing or unreadable file
				// gives a null bitmap, which leaves the view empty.
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Does the same as the selection handler, so tapping the item that is already selected
		// still reloads it.
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});

		if(deleteAble){
			gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
											   final int position, long id) {
					new MyPopBottom(context, "取消", new String[]{"删除图片"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int itemPosition,String itemContent) {
							if(itemPosition == 0){

											// The path is read before the list entry is removed,
											// because it is needed afterwards to match picList
											// entries and the database record.
											String path = imagePaths.get(position);
											File file = new File(imagePaths.get(position));
											if(file.exists()){
												if(!file.delete()){
													showShortToast("删除图片失败！");
													return;
												}
												// Lists and the database change only after the file
												// is actually deleted; a failed delete returns early
												// and leaves everything unchanged.
												imagePaths.remove(position);

												for(int i = 0; picList != null && i < picList.size(); i++){
													if(TextUtils.equals(path,picList.get(i).getPath())){
														picList.remove(i);
													}
												}


												//删除数据库的图片记录
												UserDBOperation.getInstance().deletePic(path);
												// After a delete, the large view shows the first
												// remaining image, or clears when none are left. The
												// Gallery then gets a new adapter over the shortened
												// list.
												if(imagePaths.size() != 0){
													mBitmap = BitmapFactory.decodeFile(imagePaths.get(0));
													iv_curImage.setImageBitmap(mBitmap);
												}else{
													mBitmap = null;
													iv_curImage.setImageBitmap(null);

												}
												gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));
											}else{
												// When the file does not exist, only the toast
												// shows; imagePaths, picList and the database record
												// are left as they were.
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




	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Unlike back(), the home item finishes without setting the result.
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

	private void back() {
		Intent intent = getIntent();
		intent.putStringArrayListExtra("paths", imagePaths);
		Bundle bundle = new Bundle();
		bundle.putSerializable("picList", (Serializable) picList);
		intent.putExtra("bundle", bundle);
		// Sends the intent that started this activity, now carrying the updated "paths" and
		// "bundle" extras, with result code 200.
		setResult(200, intent);
		finish();
	}


}
