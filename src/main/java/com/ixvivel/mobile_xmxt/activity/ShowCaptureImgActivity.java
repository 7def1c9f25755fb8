/*
 * Shows in a grid the image files from the capture folder whose path contains the areaName passed
 * in the intent, and opens PhotoViewActivity on a tap. getImagePathFromSD lists the folder and
 * keeps files that pass checkIsImageFile and match the area name. getData then puts the result
 * into the adapter and toggles the no-data view.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.ShowCaptureImgAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示截取图片
 */
public class ShowCaptureImgActivity extends BaseActivity {

	private GridView mShowPathLv;
	/**
	 * getData replaces this with the filtered list. The click listener reads the field at tap
	 * time, so it always sends the current list.
	 */
	private List<String> mImgPathList = new ArrayList<String>();
	private ShowCaptureImgAdapter adapter;
	private View mNoDataView;
	private TextView mNoDataTv;
	private String mAreaName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_capture_img);
		setTitle("查看图片");
		mAreaName = getIntent().getStringExtra("areaName");
		initView();
	}

	private void initView() {
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(this.getResources().getText(R.string.no_data_capture_img));
		
		mShowPathLv = (GridView) findViewById(R.id.lv_show_path);
		adapter = new ShowCaptureImgAdapter(this,mImgPathList);
		mShowPathLv.setAdapter(adapter);
		mShowPathLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShowCaptureImgActivity.this,PhotoViewActivity.class);
				intent.putExtra("position", position);
				// The cast holds because getImagePathFromSD always builds an ArrayList. The same
				// index goes out as both position and image_index.
				intent.putStringArrayListExtra("image_urls", (ArrayList<String>) mImgPathList);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
		getData();
	}
	
	private void getData(){
		mImgPathList = getImagePathFromSD();
		// When nothing matches, the adapter keeps the empty list it was built with and only the
		// no-data view shows.
		if(mImgPathList!=null && mImgPathList.size()>0){
			adapter.setData(mImgPathList);
			mNoDataView.setVisibility(View.GONE);
		}else{
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}
	
	private List<String> getImagePathFromSD() {

		List<String> imagePathList=new ArrayList<String>();
		// 得到整个截取图片的路径；
		String filePath= FileUtil.getCaptureImgPath();
		File fileAll=new File(filePath);
		File files[]=fileAll.listFiles();
		// 目录不存在或无法读取
		if (files == null) {
			return imagePathList;
		}
		File file;
		// 将所有的文件存入ArrayList中,并过滤所有图片格式的文件名
		for(int i=0;i < files.length ; i++) {
			file=files[i];
			String path=file.getPath();
			// mAreaName must be non-null here, since String.contains throws on null. The test is a
			// substring match on the full path: with areaName "A1", both ".../A1_01.jpg" and
			// ".../BA1.png" match.
			if (checkIsImageFile(path) && path.contains(mAreaName)) {
				imagePathList.add(path);
			}
		}

		return imagePathList;
	}

	// 检查扩展名，得到图片格式的文件
	@SuppressLint("DefaultLocale")
	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		// 获取扩展名
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif") || FileEnd.equals("jpeg")
				|| FileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}
		return isImageFile;
	}
}
