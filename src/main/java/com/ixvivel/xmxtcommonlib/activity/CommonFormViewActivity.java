/*
 * Builds an editable form from the row definitions of one table, fills each field from the stored
 * record or the row's default, and writes the values back as one record. onCreate loads the saved
 * JSON into a map keyed by detail id. It then adds a label and an EditText for each row, tagging
 * the EditText with that id. save later walks the layout's children and reads those tags back.
 * Photos are stored at once against mRecordId, so they are linked to that id even if the form is
 * never saved.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 填写表单记录：extra TableId、TableName；intent_from 3 时修改 RecordId 的记录，否则新建。
 * 保存的内容为 [{TableDetailID, uValue}]，现场照片随记录保存，签名行在记录列表中签。
 */
public class CommonFormViewActivity extends BaseActivity {
	private LinearLayout mRowsLayout;
	private String mRecordId;
	private String mTableId;
	private String mTableName;
	private CreateBmpFactory mBmpFactory;
	private TextView mPhotoCountTv;
	/**
	 * Counts only photos taken on this screen. It starts at 0 even when an existing record is
	 * being edited.
	 */
	private int mPhotoCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_form_view);
		mTableId = getIntent().getStringExtra("TableId");
		mTableName = getIntent().getStringExtra("TableName");
		setTitle(mTableName);
		// Any other intent_from value gets a fresh UUID as the new record's id. With 3 but no
		// RecordId extra, the id is null.
		mRecordId = getIntent().getIntExtra("intent_from", 0) == 3 ? getIntent().getStringExtra("RecordId") : UUID.randomUUID().toString();
		mBmpFactory = new CreateBmpFactory(this);
		mPhotoCountTv = (TextView) findViewById(R.id.tv_photo_count);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		mRowsLayout = (LinearLayout) findViewById(R.id.ll_form_rows);
		findViewById(R.id.btn_save).setOnClickListener(this);
		Map<String, String> values = new HashMap<String, String>();
		// If no detail comes back, values stays empty and every field falls back to row[3].
		String detail = GdjtUserDataDBOperation.getInstance().getFormDetail(mRecordId);
		if (detail != null) {
			try {
				JSONArray array = new JSONArray(detail);
				for (int i = 0; i < array.length(); i++) {
					values.put(array.getJSONObject(i).optString("TableDetailID"), array.getJSONObject(i).optString("uValue"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Rows are read by position: [0] detail id, [1] label text, [2] compared with
		// CONTROL_SIGN, [3] default value.
		List<String[]> rows = GdjtFormDBOperation.getInstance().getFormRows(mTableId);
		for (String[] row : rows) {
			// Sign rows get no field here, so they are left out of the JSON that save writes.
			if (String.valueOf(GdjtFormDBOperation.CONTROL_SIGN).equals(row[2])) {
				continue;
			}
			TextView label = new TextView(this);
			label.setText(row[1]);
			EditText edit = new EditText(this);
			edit.setTag(row[0]);
			// A stored value wins even when it is an empty string, because the check is
			// containsKey rather than a null test.
			edit.setText(values.containsKey(row[0]) ? values.get(row[0]) : row[3]);
			mRowsLayout.addView(label);
			mRowsLayout.addView(edit);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_save) {
			save();
		} else if (v.getId() == R.id.btn_take_photo) {
			mBmpFactory.showPopTakePhoto(v, "现场照片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
			@Override
			public void onFilish(String path) {
				if (path == null) {
					return;
				}
				GdUploadPhoto photo = new GdUploadPhoto();
				photo.setID(UUID.randomUUID().toString());
				photo.setCheckID(mRecordId);
				photo.setPath(path);
				// The extension is the text after the last dot, so /a/img.jpg gives jpg. A path
				// with no dot yields the whole path, since lastIndexOf returns -1 and the
				// substring starts at 0.
				photo.setExtension(path.substring(path.lastIndexOf(".") + 1));
				photo.setTakeTime(TimeUtil.getStringDate());
				GdjtUserDataDBOperation.getInstance().insertFormPhoto(photo);
				// The counter and label change through runOnUiThread, so they are updated on the
				// UI thread wherever this callback runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPhotoCountTv.setText("现场照片：" + (++mPhotoCount) + " 张");
					}
				});
			}
		});
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			// Only EditText children are collected, so the labels between them are skipped and the
			// order follows the form rows.
			for (int i = 0; i < mRowsLayout.getChildCount(); i++) {
				View child = mRowsLayout.getChildAt(i);
				if (child instanceof EditText) {
					JSONObject json = new JSONObject();
					json.put("TableDetailID", child.getTag());
					// Values are trimmed, so a field holding only spaces is saved as empty.
					json.put("uValue", ((EditText) child).getText().toString().trim());
					array.put(json);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CheckInfoDetail record = new CheckInfoDetail();
		// The record takes mRecordId, the same id the photos point to and the one getFormDetail
		// reads when the record is reopened.
		record.setuTableID(mRecordId);
		record.setTableID(mTableId);
		record.setuTableName(mTableName);
		record.setCreateTime(TimeUtil.getStringDate());
		record.setModuleType(Constants.MODULE_TYPE);
		record.setJsonStr(array.toString());
		// DrawingPath is copied straight from the launching intent and is null when absent.
		record.setDrawingPath(getIntent().getStringExtra("DrawingPath"));
		GdjtUserDataDBOperation.getInstance().saveFormRecord(record);
		showShortToast("保存成功");
		finish();
	}
}
