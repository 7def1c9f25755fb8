/*
 * Runs one side-check record: it reads the record's ids and read-only flag from the intent and
 * fills the item list for the checked category tab. It also opens the part editor, the camera, the
 * picture list and the preview. Each tab switch loads that category's items from the system
 * database and passes them with this record's id to udb.setCheckResult before the adapter gets
 * them. A camera shot goes to a file named in advance, whose path survives recreation through the
 * saved state. The shot becomes a picture row only when the result is OK and the file exists.
 */
package com.ixvivel.mobilejlpz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.adapter.CheckSideDetailAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.GetCheckSideMap;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 旁站检查表：按 人/机/料/法/环 列出旁站过程的检查项，录入结果（文字、选项、日期时间）存到
 * jlpz_check_side_detail，现场照片存到 jlpz_pictures；预览进入 PreviewActivity。
 * 已上传（uploaded 为 1）的记录只可查看。
 */
public class CheckSideActivity extends BaseActivity {
	/**
	 * The request code for the camera; onActivityResult acts only on this one.
	 */
	private static final int TAKE_PHOTO = 1;
	/** 检查大项：side_items.item_category 1..5 */
	private static final int[] CATEGORY_TABS = { R.id.rb_ren, R.id.rb_ji, R.id.rb_liao, R.id.rb_fa, R.id.rb_huan };

	/**
	 * The record's id arrives as the "pid" extra; it keys the adapter, the saved results, the
	 * pictures and the screens opened from here.
	 */
	private String checkSideId;
	private String sideId;
	private String projectId;
	/**
	 * When 1, hides the photo button and blocks the part editor, and it is passed on to the
	 * adapter and the picture list.
	 */
	private int uploaded;
	private UserDBOperation udb;
	private CheckSideDetailAdapter mAdapter;
	private TextView tv_side_info;
	private Button btn_photo;
	/**
	 * The camera writes into this file, which is named before launch because with EXTRA_OUTPUT the
	 * image lands in the file rather than in the result.
	 */
	private File mPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_side_jlpz);
		udb = UserDBOperation.getInstance();
		checkSideId = getIntent().getStringExtra("pid");
		sideId = getIntent().getStringExtra("side_id");
		projectId = getIntent().getStringExtra("projectId");
		uploaded = getIntent().getIntExtra("uploaded", 0);
		// Restores the pending photo file if this screen was recreated while the camera was open;
		// otherwise the returning shot could not be recorded.
		if (savedInstanceState != null && savedInstanceState.getString("photo_path") != null) {
			mPhotoFile = new File(savedInstanceState.getString("photo_path"));
		}
		mEditTitle.setText(getIntent().getStringExtra("name"));

		// 新建的记录带入同一旁站过程上次的检查结果
		if (getIntent().getIntExtra("isNewFlag", 0) == 1) {
			new GetCheckSideMap().initCheckSideDetails(checkSideId, sideId);
		}

		tv_side_info = (TextView) findViewById(R.id.tv_side_info);
		btn_photo = (Button) findViewById(R.id.btn_photo);
		ListView lv_details = (ListView) findViewById(R.id.lv_details);
		// Starts with no data; checking the first tab at the end of onCreate supplies the first
		// list.
		mAdapter = new CheckSideDetailAdapter(null, this, checkSideId, uploaded);
		lv_details.setAdapter(mAdapter);
		RadioGroup rg_category = (RadioGroup) findViewById(R.id.rg_category);
		rg_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showCategory(checkedId);
			}
		});
		tv_side_info.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		findViewById(R.id.btn_pictures).setOnClickListener(this);
		findViewById(R.id.btn_preview).setOnClickListener(this);
		// Read-only mode hides only the photo button here; the picture list and the preview stay
		// reachable.
		if (uploaded == 1) {
			btn_photo.setVisibility(View.GONE);
		}
		// Fires the listener and loads category 1, so it must come after the adapter and the
		// listener are set.
		rg_category.check(R.id.rb_ren);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 部位、日期、天气可在 CheckPartActivity 中修改，回来时刷新
		CheckSide side = udb.getCheckSide(checkSideId);
		tv_side_info.setText(side.getPart() + "  " + side.getCheckDate() + "  " + side.getWeather());
	}

	private void showCategory(int checkedId) {
		// Tab index i is category i + 1; for example, the third tab rb_liao loads category 3. An
		// id not in the array leaves the list unchanged.
		for (int i = 0; i < CATEGORY_TABS.length; i++) {
			if (CATEGORY_TABS[i] == checkedId) {
				List<ItemDetail> details = SystemDBOperation.getInstance().getCheckSideItemDetails(sideId, i + 1);
				udb.setCheckResult(details, checkSideId);
				mAdapter.setDatas(details);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_side_info) {
			if (uploaded == 1) {
				showShortToast("数据已上传不可以修改！");
			} else {
				Intent intent = new Intent(this, CheckPartActivity.class);
				// The same record id travels as "check_side_id", "check_id" or "check_record_id",
				// depending on the screen being opened.
				intent.putExtra("check_side_id", checkSideId);
				intent.putExtra("side_id", sideId);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
		} else if (id == R.id.btn_photo) {
			File dir = new File(FileUtil.getImgPath());
			dir.mkdirs();
			// A random name for each shot keeps earlier photos from being overwritten.
			mPhotoFile = new File(dir, UUID.randomUUID().toString() + ".jpg");
			Uri uri = FileUtil.getUri(this, mPhotoFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The write-permission flag lets the camera app write to the Uri from FileUtil.getUri.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, TAKE_PHOTO);
		} else if (id == R.id.btn_pictures) {
			Intent intent = new Intent(this, PictureActivity.class);
			intent.putExtra("check_id", checkSideId);
			intent.putExtra("uploaded", uploaded);
			startActivity(intent);
		} else if (id == R.id.btn_preview) {
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putExtra("check_record_id", checkSideId);
			intent.putExtra("side_id", sideId);
			intent.putExtra("projectId", projectId);
			startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a pending file's path is saved, and onCreate rebuilds the File from it.
		if (mPhotoFile != null) {
			outState.putString("photo_path", mPhotoFile.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot, or a file the camera did not write, adds no picture row.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && mPhotoFile != null && mPhotoFile.exists()) {
			Picture pic = new Picture();
			pic.setId(UUID.randomUUID().toString());
			pic.setPath(mPhotoFile.getPath());
			pic.setRecordId(checkSideId);
			// The time is stored in epoch milliseconds.
			pic.setTime(System.currentTimeMillis());
			udb.insertPicture(pic);
			showShortToast("照片已保存");
		}
	}
}
