/*
 * Runs the check screen for a drawing whose marker points each get a check result through a popup.
 * The record's isNumber flag picks the popup: a numeric dialog with an on-screen keypad, whose
 * value is judged against the record's min/max range, or a pass/fail radio dialog.
 * initPopuptWindow rebinds the shared fields et_result, listPhotos, mTakePhotoUtil and passOrNot
 * each time a popup opens, and onClick, onActivityResult and the save handlers read them
 * afterwards. Saving queues a task on mView that writes input, result and photos into the marker
 * point and calls verifyPoint. Leaving the screen posts UPDATE_RESULT from a background thread.
 */
package com.ixvivel.mobilefhys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.PhotoFHYS;
import com.ixvivel.mobilefhys.util.TakePhotoUtilFHYS;
import com.ixvivel.mobilefhys.views.FhysTeighaDwgViewTemp;
import com.ixvivel.mobilefhyslib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for the back icon, the keypad buttons and the photo icons, all
 * routed through onClick.
 */
public class FhysCheckActivity extends BaseMarketPointActivity<FhysTeighaDwgViewTemp, FhysMarkerPoint> implements View.OnClickListener {
	private TextView tv_allowable_deviation;
	private TextView tv_actual_count;// 实际抽样数

	private Button bt_1;
	private Button bt_2;
	private Button bt_3;
	private Button bt_4;
	private Button bt_5;
	private Button bt_6;
	private Button bt_7;
	private Button bt_8;
	private Button bt_9;
	private Button bt_0;
	private Button bt_point;
	private Button bt_minus;
	private EditText et_result;
	ImageButton ib_dialog_delete;

	/**
	 * Marker count taken from currentRecord in initData; the sample count shown is this plus
	 * mView.points.
	 */
	private int points = 0;
	/**
	 * 1 means pass and 2 means fail, the same codes getPointResult returns; the radio dialog
	 * updates it and its save handler reads it.
	 */
	int passOrNot = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawing_check_fhys);
		tv_allowable_deviation = (TextView) findViewById(R.id.tv_allowable_deviation);
		tv_actual_count = (TextView) findViewById(R.id.tv_actual_count);

		initData();

		// When SETACTYAlCOUNT is notified, refreshes the sample count label from the view's points
		// plus this activity's points.
		AppObserverUtils.registerObserver(FhysApplication.SETACTYAlCOUNT, new ObserverListener() {
			@Override
			public void notifyChange(Bundle arg0, Object newvalue) {
				mView.setActualCount(tv_actual_count, mView.points + points);
			}
		});

		// A new page reloads the record data, which also replaces listPhotos with a fresh empty
		// list.
		AppObserverUtils.registerObserver(FhysApplication.ADDNEWPAGE, new ObserverListener() {
			@Override
			public void notifyChange(Bundle arg0, Object newvalue) {
				initData();
			}
		});
	}

	/**
	 * Needs the two labels bound first, so onCreate calls it only after findViewById. If the
	 * record has no marker list, points keeps its previous value rather than dropping to 0.
	 */
	private void initData() {
		listPhotos = new ArrayList<PhotoFHYS>();
		tv_allowable_deviation.setText("允许偏差：" + currentRecord.getAllowable_deviation().toString().trim());

		if (currentRecord.getMarkerPoints() != null) {
			points = currentRecord.getMarkerPoints().size();
		}
		tv_actual_count.setText("实际抽样数：" + points);
	}

	@Override
	public void onClick(View v) {
		// After finish() the result update is posted on a new thread. The method then goes on to
		// the id checks below, which match none of them.
		if (R.id.iv_common_back == v.getId()) {
			finish();
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppObserverUtils.notifyDataChange(FhysApplication.UPDATE_RESULT, null, null);
				}
			}).start();
		}
		if (v.getId() == R.id.bt_1) {
			setNum("1");
		} else if (v.getId() == R.id.bt_2) {
			setNum("2");
		} else if (v.getId() == R.id.bt_3) {
			setNum("3");
		} else if (v.getId() == R.id.bt_4) {
			setNum("4");
		} else if (v.getId() == R.id.bt_5) {
			setNum("5");
		} else if (v.getId() == R.id.bt_6) {
			setNum("6");
		} else if (v.getId() == R.id.bt_7) {
			setNum("7");
		} else if (v.getId() == R.id.bt_8) {
			setNum("8");
		} else if (v.getId() == R.id.bt_9) {
			setNum("9");
		} else if (v.getId() == R.id.bt_0) {
			setNum("0");
		} else if (v.getId() == R.id.bt_point) {
			// Refuses a second decimal point, and refuses one at the caret start so the value
			// cannot begin with it. A caret inside the text inserts at the caret; one at or past
			// the end appends. For example, "12" with the caret at 2 becomes "12.".
			int index = et_result.getSelectionStart();
			Editable editable = et_result.getEditableText();
			if (et_result.getText().toString().contains(".") || index == 0) {
				return;
			}
			if (index > 0 && index < editable.length()) {
				editable.insert(index, ".");
			} else if (index >= editable.length()) {
				editable.append(".");
			}
		} else if (v.getId() == R.id.bt_minus) {
			// Only one minus sign is allowed, and it is always put at position 0 whatever the
			// caret position.
			Editable editable = et_result.getEditableText();
			if (et_result.getText().toString().contains("-")) {
				return;
			}
			editable.insert(0, "-");
		} else if (v.getId() == R.id.ib_dialog_delete) {
			// Removes the last character of the text whenever the caret is past 0, not the
			// character before the caret; "3.5" with the caret at 3 becomes "3.".
			int index = et_result.getSelectionStart();
			Editable editable = et_result.getEditableText();
			if (index > 0) {
				editable.delete(editable.length() - 1, editable.length());
			}
		} else if (v.getId() == R.id.img_dialog_add_photo) {
			mTakePhotoUtil.takePhoto(getWindow().getDecorView());
		} else if (v.getId() == R.id.img_dialog_photos) {
			mTakePhotoUtil.showPhotos(listPhotos, isSelect, 0);
		}
	}

	/**
	 * Inserts at the caret when it lies inside the text; a caret at the end, or -1 when there is
	 * no selection, appends. Touch input is blocked and the popup places the caret at the end, so
	 * digits normally append.
	 */
	public void setNum(String num) {
		int index = et_result.getSelectionStart();
		Editable editable = et_result.getEditableText();
		if (index >= 0 && index < editable.length()) {
			editable.insert(index, num);
		} else {
			editable.append(num);
		}
	}

	/**
	 * 验证输入的字符是不是数字
	 */
	public boolean isNumeric(String str) {
		// Matches an optional minus and then at least one digit, and the rest may be anything.
		// "-12.5" and "12" match, while ".5", "-" and "" do not.
		Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	ImageView img_dialog_add_photo;
	ImageView img_dialog_photos;
	private TakePhotoUtilFHYS mTakePhotoUtil;
	private List<PhotoFHYS> listPhotos;
	private boolean isSelect;

	@Override
	public void initPopuptWindow(final int pointID, boolean bSaveData) {
		// Reset so it agrees with radio0, which the pass/fail dialog checks by default.
		passOrNot = 1;
		isSelect = bSaveData;
		// isNumber 1 opens the keypad dialog; any other value opens the pass/fail dialog.
		if (currentRecord.getisNumber() == 1) {
			final PopupWindow popupWindow = showButtonPopWindow(R.layout.layout_fhys_marker_input_dialog, pointID);

			View popupWindow_view = popupWindow.getContentView();
			
			Button saveBtn = (Button) popupWindow_view.findViewById(R.id.dialog_btn_save);

			et_result = (EditText) popupWindow_view.findViewById(R.id.et_check_result);

			// 禁止直接触摸输入，只通过数字键盘录入
			et_result.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			img_dialog_add_photo = (ImageView) popupWindow_view.findViewById(R.id.img_dialog_add_photo);
			img_dialog_photos = (ImageView) popupWindow_view.findViewById(R.id.img_dialog_photos);
			ib_dialog_delete = (ImageButton) popupWindow_view.findViewById(R.id.ib_dialog_delete);
			ib_dialog_delete.setOnClickListener(this);

			bt_0 = (Button) popupWindow_view.findViewById(R.id.bt_0);
			bt_1 = (Button) popupWindow_view.findViewById(R.id.bt_1);
			bt_2 = (Button) popupWindow_view.findViewById(R.id.bt_2);
			bt_3 = (Button) popupWindow_view.findViewById(R.id.bt_3);
			bt_4 = (Button) popupWindow_view.findViewById(R.id.bt_4);
			bt_5 = (Button) popupWindow_view.findViewById(R.id.bt_5);
			bt_6 = (Button) popupWindow_view.findViewById(R.id.bt_6);
			bt_7 = (Button) popupWindow_view.findViewById(R.id.bt_7);
			bt_8 = (Button) popupWindow_view.findViewById(R.id.bt_8);
			bt_9 = (Button) popupWindow_view.findViewById(R.id.bt_9);
			bt_point = (Button) popupWindow_view.findViewById(R.id.bt_point);
			bt_minus = (Button) popupWindow_view.findViewById(R.id.bt_minus);
			bt_0.setOnClickListener(this);
			bt_1.setOnClickListener(this);
			bt_2.setOnClickListener(this);
			bt_3.setOnClickListener(this);
			bt_4.setOnClickListener(this);
			bt_5.setOnClickListener(this);
			bt_6.setOnClickListener(this);
			bt_7.setOnClickListener(this);
			bt_8.setOnClickListener(this);
			bt_9.setOnClickListener(this);
			bt_point.setOnClickListener(this);
			bt_minus.setOnClickListener(this);
			
			// A new photo helper is bound to this popup's thumbnail, so onClick and
			// onActivityResult always work with the popup opened last.
			mTakePhotoUtil = new TakePhotoUtilFHYS(this, img_dialog_photos);

			final FhysMarkerPoint markerPoint = mView.markerPonits.get(pointID);
			
			// A non-empty list from the marker is edited in place. Otherwise a new list is used,
			// and it is attached to the marker only on save.
			listPhotos = markerPoint.getPhotos();
			
			if (listPhotos != null && listPhotos.size() > 0) {
				img_dialog_photos.setVisibility(View.VISIBLE);
				mTakePhotoUtil.setPhotoNumber(img_dialog_photos, listPhotos.size());
			} else {
				listPhotos = new ArrayList<PhotoFHYS>();
				img_dialog_photos.setVisibility(View.GONE);
			}

			// Shows the point's earlier input with the caret at the end, so keypad digits append
			// to it.
			et_result.setText(markerPoint.getYs_input());
			et_result.setSelection(et_result.getText().length());

			// With bSaveData false the dialog is read-only: save, photo adding, delete and every
			// keypad button are disabled.
			if (bSaveData) {
				et_result.setEnabled(true);
				saveBtn.setEnabled(true);
				img_dialog_add_photo.setEnabled(true);
				ib_dialog_delete.setEnabled(true);
				bt_point.setEnabled(true);
				bt_minus.setEnabled(true);
				bt_0.setEnabled(true);
				bt_1.setEnabled(true);
				bt_2.setEnabled(true);
				bt_3.setEnabled(true);
				bt_4.setEnabled(true);
				bt_5.setEnabled(true);
				bt_6.setEnabled(true);
				bt_7.setEnabled(true);
				bt_8.setEnabled(true);
				bt_9.setEnabled(true);
				bt_point.setEnabled(true);
				bt_minus.setEnabled(true);
			} else {
				et_result.setEnabled(false);
				saveBtn.setEnabled(false);
				img_dialog_add_photo.setEnabled(false);
				ib_dialog_delete.setEnabled(false);
				bt_point.setEnabled(false);
				bt_minus.setEnabled(false);
				bt_0.setEnabled(false);
				bt_1.setEnabled(false);
				bt_2.setEnabled(false);
				bt_3.setEnabled(false);
				bt_4.setEnabled(false);
				bt_5.setEnabled(false);
				bt_6.setEnabled(false);
				bt_7.setEnabled(false);
				bt_8.setEnabled(false);
				bt_9.setEnabled(false);
				bt_point.setEnabled(false);
				bt_minus.setEnabled(false);
			}

			img_dialog_add_photo.setOnClickListener(this);
			img_dialog_photos.setOnClickListener(this);

			saveBtn.setOnClickListener(this);

			// 输入填点数据
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerPoint != null) {
						// Validation runs before anything is queued. Invalid text shows a toast
						// and leaves the popup open for correction.
						if (isNumeric(et_result.getText().toString().trim())) {
							final String inputText = et_result.getText().toString().trim();
							final List<PhotoFHYS> photos = listPhotos;
							mView.queueEvent(new Runnable() {

								@Override
								public void run() {
									// The text is read before the runnable is queued, ahead of
									// popupWindow.dismiss().
									int pointResult = getPointResult(inputText);

									markerPoint.setYs_input(inputText);
									markerPoint.setYs_point_result(pointResult);

									markerPoint.setPhotos(photos);

									// The numeric path passes 0 as the third argument and the
									// number of photos as the fourth.
									mView.verifyPoint(markerPoint, pointID, 0, photos.size());
								}
							});

							popupWindow.dismiss();
						} else {
							ToastUtil.showToast(getApplicationContext(), "数字输入有误");
						}
					}
				}
			});
		}else {
			final PopupWindow popupWindow = showButtonPopWindow(R.layout.fhys_input_dialog_new, pointID);

			View popupWindow_view = popupWindow.getContentView();

			img_dialog_add_photo = (ImageView) popupWindow_view.findViewById(R.id.img_dialog_add_photo);
			img_dialog_photos = (ImageView) popupWindow_view.findViewById(R.id.img_dialog_photos);
			RadioGroup radioGroup = (RadioGroup) popupWindow_view.findViewById(R.id.radioGroup1);
			Button saveBtn = (Button) popupWindow_view.findViewById(R.id.dialog_btn_save);

			img_dialog_add_photo.setOnClickListener(this);
			img_dialog_photos.setOnClickListener(this);
			// Checking radio0 here fires no listener yet, so passOrNot keeps the 1 set at the top
			// of this method.
			radioGroup.check(R.id.radio0);
			
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radio0) {
						passOrNot = 1;
					} else if (checkedId == R.id.radio1) {
						passOrNot = 2;
					}
				}
			});
			
			mTakePhotoUtil = new TakePhotoUtilFHYS(this, img_dialog_photos);

			final FhysMarkerPoint markerPoint = mView.markerPonits.get(pointID);
			listPhotos = markerPoint.getPhotos();
			
			if (listPhotos != null && listPhotos.size() > 0) {
				img_dialog_photos.setVisibility(View.VISIBLE);
				mTakePhotoUtil.setPhotoNumber(img_dialog_photos, listPhotos.size());
			} else {
				listPhotos = new ArrayList<PhotoFHYS>();
				img_dialog_photos.setVisibility(View.GONE);
			}

			if (bSaveData) {
				saveBtn.setEnabled(true);
				radioGroup.setEnabled(true);
			} else {
				saveBtn.setEnabled(false);
				radioGroup.setEnabled(false);
			}

			// 点击保存
			saveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (markerPoint != null) {
						// Copies passOrNot and listPhotos before queueing, so the task uses the
						// values current at the click even if another popup rebinds the fields
						// before it runs.
						final int pass = passOrNot;
						final List<PhotoFHYS> photos = listPhotos;
						mView.queueEvent(new Runnable() {

							@Override
							public void run() {
								// Stores a text label for the choice and keeps pass itself as the
								// point result, the same 1/2 codes the numeric path gets from
								// getPointResult.
								if (pass == 1) {
									markerPoint.setYs_input("符合");
								} else if (pass == 2) {
									markerPoint.setYs_input("不符合");
								}
								markerPoint.setYs_point_result(pass);
								markerPoint.setPhotos(photos);
								
								mView.verifyPoint(markerPoint, pointID, pass, photos.size());
							}
						});
						popupWindow.dismiss();
					}
				}
			});
		}
	}

	@Override
	public Class<?> getChildClass() {
		return FhysMarkerPoint.class;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The 101/200 pair goes to setNewPhotos and every other result goes to afterPhoto, both
		// working on the shared listPhotos. The thumbnail is then shown only if the list is
		// non-empty.
		if (requestCode == 101 && resultCode == 200) {
			mTakePhotoUtil.setNewPhotos(data, listPhotos);
		} else {
			mTakePhotoUtil.afterPhoto(requestCode, resultCode, data, listPhotos);
		}
		if (listPhotos != null && listPhotos.size() > 0) {
			img_dialog_photos.setVisibility(View.VISIBLE);
		} else {
			img_dialog_photos.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据录入数据得到抽样结果
	 * 
	 * @return 返回值为1，结果为符合；返回值为2，结果为不符合。
	 */
	private int getPointResult(String input) {
		// Starts as fail (2). Only a value with min < value <= max passes. With min 10 and max 20,
		// "20" and "15.5" give 1, and "10" or "" give 2. Callers check the text with isNumeric
		// before passing it here.
		int result = 2;
		double max = currentRecord.getMax();
		double min = currentRecord.getMin();

		if (input == null || input.equals("")) {
			return result;
		} else {
			double dInput = Double.parseDouble(input);
			if (dInput <= max && dInput > min) {
				result = 1;
			}
		}

		return result;

	}

	@Override
	public void onBackPressed() {
		// Like the back icon in onClick, it closes the screen and then posts UPDATE_RESULT from a
		// separate thread.
		super.onBackPressed();
		finish();
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppObserverUtils.notifyDataChange(FhysApplication.UPDATE_RESULT, null, null);
			}
		}).start();
	}
}
