/*
 * An Android screen for editing one custom check-side record, which holds four free-text results
 * (construction status, supervision status, on-site problems, handling opinion) plus a start and
 * an end time. The record id and the flags come from the launching Intent. setInitDate then loads
 * the record and its detail rows, fills the four fields by matching item names, and locks the
 * screen when the record is uploaded or opened in read-only mode. Saving rebuilds the detail list,
 * passes it to UserDBOperation, copies the problem and opinion text onto the parent record, and
 * closes the screen. Times picked in the dialog are written to the database straight away, apart
 * from the save button.
 */
package com.ixvivel.mobilejlpz;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejlpz.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CustomCheckSideActivity extends BaseActivity {
	private Context context;
	private CheckSide mCheckSide;
	private EditText et_one, et_two, et_three, et_four;
	private Button btn_ok;
	private TextView tv_start_time, tv_end_time;
	private UserDBOperation udb;
	/**
	 * Parent record id, taken from the "pid" extra. It is the key for every database read and
	 * write on this screen.
	 */
	private String checkSideRecord_id = "";
	private String sideId = "";
	private String sideName = "";
	/**
	 * Detail rows loaded in setInitDate. saveResult appends to this same list before it is
	 * persisted.
	 */
	private List<SideDetail> sideDetails;
	private int isNewFlag = 0;// 是否新增 0:否;1:是
	private int uploaded = 0;// 是否已经上传

	/**
	 * Voice-input helper. Each microphone button points it at one of the four fields.
	 */
	private VoiceToWord voice;
	private ImageButton ib_check_voice_one, ib_check_voice_two, ib_check_voice_three, ib_check_voice_four;
	private int mIsZlysIntent = 0;// 0否，1是；为1时页面不可编辑
	private boolean isSetEndTime;
	private TextView mEnableClickTipTv;//是否可点击提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_checkside);
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout. The listeners are registered on the activity itself and handled in onClick.
	 */
	private void initView() {
		context = this;
		voice = new VoiceToWord(context);
		udb = UserDBOperation.getInstance();
		sideDetails = new ArrayList<SideDetail>();
		et_one = (EditText) findViewById(R.id.et_one);
		et_two = (EditText) findViewById(R.id.et_two);
		et_three = (EditText) findViewById(R.id.et_three);
		et_four = (EditText) findViewById(R.id.et_four);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		mEnableClickTipTv=(TextView)findViewById(R.id.tv_clickable_tip);
		ib_check_voice_one = (ImageButton) findViewById(R.id.ib_check_voice_one);
		ib_check_voice_two = (ImageButton) findViewById(R.id.ib_check_voice_two);
		ib_check_voice_three = (ImageButton) findViewById(R.id.ib_check_voice_three);
		ib_check_voice_four = (ImageButton) findViewById(R.id.ib_check_voice_four);
		btn_ok.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		ib_check_voice_one.setOnClickListener(this);
		ib_check_voice_two.setOnClickListener(this);
		ib_check_voice_three.setOnClickListener(this);
		ib_check_voice_four.setOnClickListener(this);
		checkSideRecord_id = getIntent().getStringExtra("pid");
		sideId = getIntent().getStringExtra("side_id");
		sideName = getIntent().getStringExtra("name");
		isNewFlag = getIntent().getIntExtra("isNewFlag", 0);
		uploaded = getIntent().getIntExtra("uploaded", 0);
		mIsZlysIntent = getIntent().getIntExtra("isZlysIntent", 0);
		// mEditTitle is inherited from BaseActivity and shows the side name passed in the Intent.
		mEditTitle.setText(sideName);
		setInitDate();
	}

	/**
	 * Loads the parent record and its details, then applies times and edit locking. This order
	 * matters: initCheckTime reads mCheckSide, so the record must be loaded first.
	 */
	private void setInitDate() {
		mCheckSide = udb.getCheckSide(checkSideRecord_id);
		// For an existing record (0), the record's own details are loaded. For a new one (1),
		// getLastCheckSideDetails seeds the form from the side's previous entry. Any other flag
		// value keeps the empty list built in initView.
		if (isNewFlag == 0) {
			sideDetails = udb.getCheckSideDetailsBySide_id(checkSideRecord_id);
		} else if (isNewFlag == 1) {
			sideDetails = udb.getLastCheckSideDetails(checkSideRecord_id, sideId);
		}
		if (null != sideDetails && sideDetails.size() > 0) {
			// Each field is matched by its Chinese item name. A detail whose name matches none of
			// the four is ignored, and with duplicate names the last one wins.
			for (SideDetail detail : sideDetails) {
				String name = detail.getItemDetailsName();
				if (TextUtils.equals(name, "施工情况")) {
					et_one.setText(detail.getCheckResult());
				} else if (TextUtils.equals(name, "监理情况")) {
					et_two.setText(detail.getCheckResult());
				} else if (TextUtils.equals(name, "现场问题")) {
					et_three.setText(detail.getCheckResult());
				} else if (TextUtils.equals(name, "处理意见")) {
					et_four.setText(detail.getCheckResult());
				}
			}
		}
		initCheckTime();
		setClickAble(uploaded);
	}

	/**
	 * mIsZlysIntent为1时页面不可编辑；已上传时不可编辑
	 * 
	 * @param uploaded 0：未上传 ；1：已上传
	 */
	private void setClickAble(int uploaded){
		// The two branches cover uploaded values 0 and 1. For any other uploaded value with
		// mIsZlysIntent not 1, neither branch runs and the layout's default states remain.
		if(uploaded==0 && mIsZlysIntent !=1){
			et_one.setEnabled(true);
			et_two.setEnabled(true);
			et_three.setEnabled(true);
			et_four.setEnabled(true);
			btn_ok.setEnabled(true);
			tv_start_time.setEnabled(true);
			tv_end_time.setEnabled(true);
			btn_ok.setVisibility(View.VISIBLE);
			mEnableClickTipTv.setVisibility(View.GONE);
		}else if(uploaded==1 || mIsZlysIntent ==1){
			et_one.setEnabled(false);
			et_two.setEnabled(false);
			et_three.setEnabled(false);
			et_four.setEnabled(false);
			btn_ok.setEnabled(false);
			tv_start_time.setEnabled(false);
			tv_end_time.setEnabled(false);
			ib_check_voice_one.setVisibility(View.GONE);
			ib_check_voice_two.setVisibility(View.GONE);
			ib_check_voice_three.setVisibility(View.GONE);
			ib_check_voice_four.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			mEnableClickTipTv.setVisibility(View.VISIBLE);
			// Read-only mode takes precedence in the tip text when both conditions hold.
			if(mIsZlysIntent ==1){
				mEnableClickTipTv.setText("当前页面不可编辑");
			}else {
				mEnableClickTipTv.setText("当前记录已上传，不可编辑");
			}
		}
	}
	/**
	 * A missing start or end time is shown as the current time. That text is only saved if the
	 * time dialog's onSet fires.
	 */
	private void initCheckTime(){
		if (!TextUtils.isEmpty(mCheckSide.getStartTime())) {
			tv_start_time.setText(mCheckSide.getStartTime());
		}else{
			tv_start_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
		if (!TextUtils.isEmpty(mCheckSide.getEndTime())) {
			// A value containing ':' is taken as already formatted. Otherwise it is parsed as a
			// millisecond timestamp and formatted with longToDate3, so a non-numeric value without
			// ':' would throw NumberFormatException.
			if(mCheckSide.getEndTime().contains(":")){
				tv_end_time.setText(mCheckSide.getEndTime());
				isSetEndTime = true;
			}else {
				Long endTime = Long.parseLong(mCheckSide.getEndTime());
				tv_end_time.setText(TimeUtil.longToDate3(endTime));
			}
		}else {
			tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
		}
	}


	/**
	 * The uploaded check repeats the UI lock, because the button is only hidden in that state.
	 */
	private void saveResult() {
		if (uploaded == 1) {
			showShortToast("记录已经上传不可修改！");
		} else {
			String resultOne = et_one.getText().toString().trim();
			String resultTwo = et_two.getText().toString().trim();
			String resultThree = et_three.getText().toString().trim();
			String resultFour = et_four.getText().toString().trim();
			// In new mode, only non-empty fields produce rows, each with a fresh UUID. Blank
			// fields create nothing.
			if (isNewFlag == 1) {
				if (!TextUtils.isEmpty(resultOne)) {
					SideDetail detail = new SideDetail();
					detail.setId(UUID.randomUUID().toString());
					detail.setCheckSideId(checkSideRecord_id);
					detail.setItemDetailsName("施工情况");
					detail.setCheckResult(resultOne);
					sideDetails.add(detail);
				}
				if (!TextUtils.isEmpty(resultTwo)) {
					SideDetail detail = new SideDetail();
					detail.setId(UUID.randomUUID().toString());
					detail.setCheckSideId(checkSideRecord_id);
					detail.setItemDetailsName("监理情况");
					detail.setCheckResult(resultTwo);
					sideDetails.add(detail);
				}
				if (!TextUtils.isEmpty(resultThree)) {
					SideDetail detail = new SideDetail();
					detail.setId(UUID.randomUUID().toString());
					detail.setCheckSideId(checkSideRecord_id);
					detail.setItemDetailsName("现场问题");
					detail.setCheckResult(resultThree);
					sideDetails.add(detail);
				}
				if (!TextUtils.isEmpty(resultFour)) {
					SideDetail detail = new SideDetail();
					detail.setId(UUID.randomUUID().toString());
					detail.setCheckSideId(checkSideRecord_id);
					detail.setItemDetailsName("处理意见");
					detail.setCheckResult(resultFour);
					sideDetails.add(detail);
				}
			} else if (isNewFlag == 0) {
				String id = UUID.randomUUID().toString();
				SideDetail detail = new SideDetail();
				// The first match breaks the loop. The search covers rows appended earlier in this
				// call, but those carry other names, so they never match.
				for (SideDetail detailresult : sideDetails) {
					if (TextUtils.equals(detailresult.getItemDetailsName(), "施工情况")) {
						id = detailresult.getId();
						break;
					}
				}
				detail.setId(id);
				detail.setCheckSideId(checkSideRecord_id);
				detail.setItemDetailsName("施工情况");
				detail.setCheckResult(resultOne);
				sideDetails.add(detail);
				SideDetail detail1 = new SideDetail();
				id = UUID.randomUUID().toString();
				for (SideDetail detailresult : sideDetails) {
					if (TextUtils.equals(detailresult.getItemDetailsName(), "监理情况")) {
						id = detailresult.getId();
						break;
					}
				}
				detail1.setId(id);
				detail1.setCheckSideId(checkSideRecord_id);
				detail1.setItemDetailsName("监理情况");
				detail1.setCheckResult(resultTwo);
				sideDetails.add(detail1);
				SideDetail detail2 = new SideDetail();
				id = UUID.randomUUID().toString();
				for (SideDetail detailresult : sideDetails) {
					if (TextUtils.equals(detailresult.getItemDetailsName(), "现场问题")) {
						id = detailresult.getId();
						break;
					}
				}
				detail2.setId(id);
				detail2.setCheckSideId(checkSideRecord_id);
				detail2.setItemDetailsName("现场问题");
				detail2.setCheckResult(resultThree);
				sideDetails.add(detail2);
				SideDetail detail3 = new SideDetail();
				id = UUID.randomUUID().toString();
				for (SideDetail detailresult : sideDetails) {
					if (TextUtils.equals(detailresult.getItemDetailsName(), "处理意见")) {
						id = detailresult.getId();
						break;
					}
				}
				detail3.setId(id);
				detail3.setCheckSideId(checkSideRecord_id);
				detail3.setItemDetailsName("处理意见");
				detail3.setCheckResult(resultFour);
				sideDetails.add(detail3);
			}
			// Both branches add rows to the already loaded list, so that whole list is what gets
			// persisted.
			udb.insertOrUpdateCustomCheckSideDetail(sideDetails);
			ContentValues values = new ContentValues();
			values.put("problem", resultThree);
			udb.updateCheckSide(values, checkSideRecord_id);
			// values still holds "problem", so the second update writes problem and feedback
			// together.
			values.put("feedback", resultFour);
			udb.updateCheckSide(values, checkSideRecord_id);
			finish();
		}
	}

	/**
	 * Opens the date-time picker seeded with the tapped view's current text. The start and end
	 * times share this method.
	 */
	private void showStartTime(TextView tvInput) {
		DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(context, tvInput.getText().toString(),0);
		dDialogUtil.dateTimePicKDialog(tvInput);
		dDialogUtil.setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {
			@Override
			public void onSet() {
				ContentValues values = new ContentValues();
				values.put("start_time", tv_start_time.getText().toString());
				values.put("end_time", tv_end_time.getText().toString());
				isSetEndTime = true;
				udb.updateCheckSide(values, checkSideRecord_id);
			}

			@Override
			public void onDelete() {
			}

			@Override
			public void onCancle() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then the IDs for this screen are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			saveResult();
			break;
		case R.id.tv_start_time:
			showStartTime(tv_start_time);
			break;
		case R.id.tv_end_time:
			showStartTime(tv_end_time);
			break;
		case R.id.ib_check_voice_one:
			// This only points voice input at the field; the recognized text goes into et_one.
			voice.setEditView(et_one);
			break;
		case R.id.ib_check_voice_two:
			voice.setEditView(et_two);
			break;
		case R.id.ib_check_voice_three:
			voice.setEditView(et_three);
			break;
		case R.id.ib_check_voice_four:
			voice.setEditView(et_four);
			break;
		default:
			break;
		}
	}
}
