/*
 * Shows a RecyclerView list of scoring items (ZLBZH_zb) and, when a row is tapped, opens a dialog
 * for that item. In the dialog the item is marked involved or not, scored from its allowed score
 * list, described and photographed, then saved to the local database. Each dialog edits mTempZb, a
 * fresh entity filled from the tapped item. The many view fields hold the views of the dialog that
 * is currently open, so only one dialog's state is tracked at a time. The adapter itself is the
 * click listener for the dialog's buttons, and onClick routes them to reduceOrPlusScore, the date
 * picker or saveData. New photos arrive through an app-wide observer registered while the dialog
 * is open, and a successful save is announced through two other observer keys.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.ZlbzhSwitchData;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;
import java.util.UUID;

public class ZLBZH_ZbAdapter extends RecyclerView.Adapter<ZLBZH_ZbAdapter.MzbViewHolder> implements View.OnClickListener {
	private List<ZLBZH_zb> mZbShowList;//评分标准展示逻辑控制后的总集合
	private Context mContext;
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * When true, the dialog's editing views are made unclickable and the confirm button only
	 * closes the dialog without saving.
	 */
	private boolean mRecordIsUploaded;
	private UserDBHelperZLJC mUserDb;

	private TextView mStandardTv;
	private RadioGroup mInvolveRg;
	private EditText mScoreEt;
	private View mReduceIv;
	private View mPlusIv;
	private MyGridView mShowPhotosMgv;
	private ZlbzhScorePhotoAdapter mZbPhotoAdapter;
	private AlertDialog mDialog;
	/**
	 * Working entity for the open dialog; every edit goes here, and it is what saveData writes and
	 * broadcasts.
	 */
	private ZLBZH_zb mTempZb;
	private View mInvolvedView;
	private View  mReduceScoreView;
	private RadioButton mInvolvedRb;
	private RadioButton mNoInvolvedRb;
	private EditText mProblemDescriptionEt;
	private TextView mRecheckTimeTv;
	private TextView mRecheckActualTimeTv;
	private TextView mRecheckDescriptionTv;
	private MyGridView mRecheckPhotosMgv;
	private View mRecheckInfoView;

	public ZLBZH_ZbAdapter(List<ZLBZH_zb> zbShowList, Context context, boolean recordIsUploaded, CreateBmpFactory createBmpFactory) {
		mZbShowList = zbShowList;
		mContext = context;
		mCreateBmpFactory = createBmpFactory;
		mRecordIsUploaded = recordIsUploaded;
		// Database helper obtained once from its singleton accessor and used by saveData.
		mUserDb = UserDBHelperZLJC.getInstance();
	}

	/**
	 * Swaps in the new list reference as given and rebinds every row.
	 */
	public void frushData(List<ZLBZH_zb> newList) {
		mZbShowList = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mZbShowList.size();
	}

	private ZLBZH_zb getItem(int i) {
		return mZbShowList.get(i);
	}

	@Override
	public MzbViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		MzbViewHolder mzbViewHolder = new MzbViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_zb, viewGroup, false));
		return mzbViewHolder;
	}

	@Override
	public void onBindViewHolder(MzbViewHolder mHolder, int i) {
		final ZLBZH_zb zb = getItem(i);
		mHolder.itemTitleTv.setText(zb.getIndexTitle());
		// Involve "0" means not involved, so the row shows the not-involved icon and hides the
		// score. Otherwise the result picks the icon: "0" shows no score, while "1" (full marks,
		// as saveData sets it) and "2" (a score below the mark) show the stored score. Any other
		// result leaves the icon and score text from whatever row this holder showed before.
		if(TextUtils.equals("0",zb.getInvolve())) {
			mHolder.itemResultIv.setImageResource(R.drawable.zb_bsj);
			mHolder.itemNoInvolveIv.setVisibility(View.VISIBLE);
			mHolder.itemScoreTv.setVisibility(View.GONE);
			mHolder.itemScoreTv.setText("");
		} else {
			mHolder.itemNoInvolveIv.setVisibility(View.GONE);
			mHolder.itemScoreTv.setVisibility(View.VISIBLE);
			if (TextUtils.equals("0", zb.getResult())) {
				mHolder.itemResultIv.setImageResource(R.drawable.zb_djc);
				mHolder.itemScoreTv.setText("");
			} else if(TextUtils.equals("1",zb.getResult())) {
				mHolder.itemResultIv.setImageResource(R.drawable.zb_wkf);
				mHolder.itemScoreTv.setText(zb.getScore());
			} else if(TextUtils.equals("2",zb.getResult())) {
				mHolder.itemResultIv.setImageResource(R.drawable.zb_ykf);
				mHolder.itemScoreTv.setText(zb.getScore());
			}
		}
		// The listener captures this row's item, so the dialog opens on the entity bound at this
		// moment.
		mHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScoreDialog(zb);
			}
		});
	}

	/**
	 * 展示评分Dialog
	 */
	private void showScoreDialog(final ZLBZH_zb itemZb) {
		// Edits go to a fresh entity filled from the tapped item by ZlbzhSwitchData, not to the
		// item itself.
		mTempZb = new ZLBZH_zb();
		ZlbzhSwitchData.switchZbData(mTempZb, itemZb);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_zb_score, null);
		mStandardTv = (TextView) view.findViewById(R.id.tv_index_standard);
		mInvolveRg = (RadioGroup) view.findViewById(R.id.rg_involve);
		mScoreEt = (EditText) view.findViewById(R.id.et_score);
		mReduceIv = view.findViewById(R.id.iv_reduce);
		mPlusIv = view.findViewById(R.id.iv_plus);
		mProblemDescriptionEt = (EditText) view.findViewById(R.id.et_problem_description);
		mProblemDescriptionEt.setText(mTempZb.getProblemDescription());
		mRecheckTimeTv = (TextView) view.findViewById(R.id.tv_recheck_time);
		mInvolvedView = view.findViewById(R.id.ll_involved);
		mReduceScoreView = view.findViewById(R.id.ll_reduce_score);
		mInvolvedRb = (RadioButton) view.findViewById(R.id.rb_involve);
		mNoInvolvedRb = (RadioButton) view.findViewById(R.id.rb_no_involve);
		mShowPhotosMgv = (MyGridView) view.findViewById(R.id.gv_photos);
		mRecheckActualTimeTv = (TextView) view.findViewById(R.id.tv_recheck_actual_time);
		mRecheckDescriptionTv = (TextView) view.findViewById(R.id.tv_recheck_description);
		mRecheckPhotosMgv = (MyGridView) view.findViewById(R.id.gv_recheck_photos);
		mRecheckInfoView = view.findViewById(R.id.ll_recheck_info);
		mZbPhotoAdapter = new ZlbzhScorePhotoAdapter(view, mTempZb.getPhotos(), mContext, mCreateBmpFactory, mRecordIsUploaded, 3);
		mShowPhotosMgv.setAdapter(mZbPhotoAdapter);
		mReduceIv.setOnClickListener(this);
		mPlusIv.setOnClickListener(this);
		view.findViewById(R.id.btn_cancle).setOnClickListener(this);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		mRecheckTimeTv.setOnClickListener(this);

		builder.setView(view);
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		// These views are passed with !mRecordIsUploaded, so they are only made clickable when the
		// record has not been uploaded yet.
		View[] needLocationViews = {mInvolvedRb, mNoInvolvedRb,  mReduceIv,mPlusIv, mProblemDescriptionEt, mRecheckTimeTv};
		ViewClickAbleUtil.setClickAble(!mRecordIsUploaded, needLocationViews);
		mDialog.show();
		// The width is set after show() so the window attributes exist. It is 90% of the screen
		// width, e.g. 1080 px gives 972 px, and the height wraps its content.
		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
		new DisplayMetrics();
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = (int) (screenWidth * 0.9);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(layoutParams);
		mStandardTv.setText(itemZb.getIndexStandard());
		((TextView) view.findViewById(R.id.tv_shoud_score)).setText("应得分：" + itemZb.getIndexMark());
		// An empty stored score starts the dialog at full marks, so both the entity and the field
		// get the index mark.
		String getScore = itemZb.getScore();
		if(TextUtils.isEmpty(getScore)) {
			mTempZb.setScore(itemZb.getIndexMark());
			mScoreEt.setText(itemZb.getIndexMark());
		} else {
			mScoreEt.setText(getScore);
		}
		// This runs before the listeners below are attached, so neither the radio buttons it
		// checks nor the score text set above fires them.
		setVisibile();

		mInvolveRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if(i == R.id.rb_involve) {
					mTempZb.setInvolve("1");
					setVisibile();
				} else if(i == R.id.rb_no_involve) {
					mTempZb.setInvolve("0");
					setVisibile();
				}
			}
		});

		mScoreEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Every text change, including those made by the minus and plus buttons,
				// recomputes the result. Text equal to the index mark gives "1"; anything else,
				// empty text included, gives "2". The section visibility is then refreshed.
				if(TextUtils.equals(charSequence.toString(), itemZb.getIndexMark())) {
					mTempZb.setResult("1");
				} else {
					mTempZb.setResult("2");
				}
				mTempZb.setScore(charSequence.toString());
				setVisibile();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		// Registered under a fixed key for the dialog's lifetime. Each image name received becomes
		// a new photo record with a random id, linked to this record and item and marked not
		// uploaded (0). It is appended to the working entity and shown in the grid.
		AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_ZB_PHOTO, new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object newValue) {
				String imageName = newValue.toString();
				Bean_CheckPicture zbPhoto = new Bean_CheckPicture();
				zbPhoto.setPictureID(String.valueOf(UUID.randomUUID()));
				zbPhoto.setCheckID(mTempZb.getRecordId());
				zbPhoto.setZbID(mTempZb.getID());
				zbPhoto.setPicturePath(imageName);
				zbPhoto.setTakeTime(TimeUtil.getStringDate());
				zbPhoto.setUploaded(0);
				mTempZb.getPhotos().add(zbPhoto);
				mZbPhotoAdapter.furshData(mTempZb.getPhotos());
			}
		});
		// Unregistering on every dismissal, whether cancel or save, stops later photos from going
		// to a closed dialog's entity.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_ZB_PHOTO);
			}
		});
	}

	/**
	 * Shows the involved section only when involve is not "0", and within it the deduction section
	 * only when the score differs from the index mark. The recheck time text is only overwritten
	 * when a time is stored, so a time picked in this dialog stays. The recheck info block shows
	 * only when the recheck result is "1", and its photo grid gets an adapter only when there is
	 * at least one photo.
	 */
	private void setVisibile() {
		if(TextUtils.equals("0",mTempZb.getInvolve())) {
			mInvolvedView.setVisibility(View.GONE);
			mInvolvedRb.setChecked(false);
			mNoInvolvedRb.setChecked(true);
		} else {
			mInvolvedView.setVisibility(View.VISIBLE);
			mInvolvedRb.setChecked(true);
			mNoInvolvedRb.setChecked(false);
			if(TextUtils.equals(mTempZb.getScore(), mTempZb.getIndexMark())) {
				mReduceScoreView.setVisibility(View.GONE);
			} else {
				mReduceScoreView.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mTempZb.getRecheckTime())) {
					mRecheckTimeTv.setText(mTempZb.getRecheckTime());
				}
				if(TextUtils.equals("1",mTempZb.getReCheckResult())) {
					mRecheckInfoView.setVisibility(View.VISIBLE);
				} else {
					mRecheckInfoView.setVisibility(View.GONE);
				}
				Bean_CheckAgain checkAgain = mTempZb.getCheckAgain();
				mRecheckActualTimeTv.setText(checkAgain.getCheckTimeActual());
				mRecheckDescriptionTv.setText(checkAgain.getResultDescription());
				List<Bean_CheckPicture> photos = checkAgain.getPhotos();
				if(null != photos && photos.size() > 0) {
					mRecheckPhotosMgv.setAdapter(new ZlbzhScoreReviewInfoPhotoAdapter(photos, mContext));
				}
			}
		}
	}

	/**
	 * 保存修改后的数据
	 */
	private void saveData() {
		// The checked radio button, not the stored involve flag, decides what is saved; a
		// non-involved item is saved without any score checks.
		if(mInvolvedRb.isChecked()) {
			mTempZb.setInvolve("1");
			String score = mScoreEt.getText().toString();
			mTempZb.setScore(score);
			//计分情况
			if(TextUtils.equals(score,mTempZb.getIndexMark())) {
				mTempZb.setResult("1");
			} else {
				mTempZb.setResult("2");
				// A deduction needs a recheck time and at least one of a description or a photo.
				// Each failed check shows a toast and returns, leaving the dialog open and nothing
				// written, though fields already set on the entity stay set.
				String recheckTime = mRecheckTimeTv.getText().toString();
				if(TextUtils.isEmpty(recheckTime)) {
					ToastUtil.showToast(mContext, "请设置复查时间");
					return;
				}
				mTempZb.setRecheckTime(recheckTime);
				String problemDes = mProblemDescriptionEt.getText().toString();
				mTempZb.setProblemDescription(problemDes);
				if(TextUtils.isEmpty(problemDes) && mTempZb.getPhotos().size() == 0) {
					ToastUtil.showToast(mContext, "现场照片和问题描述至少选一项");
					return;
				}
			}
		} else {
			mTempZb.setInvolve("0");
		}
		// Only a successful database write notifies the two observer keys and closes the dialog;
		// on failure the dialog stays open for a retry.
		if(mUserDb.insertOrUpdateZbDetail(mTempZb)) {
			AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_SWItCH_ZB_DATA, null, mTempZb);
			AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM, null, null);
			mDialog.dismiss();
		} else {
			ToastUtil.showToast(mContext, "数据保存失败，请重试！");
		}
	}

	/**
	 * 减分、加分操作
	 * @param reduceOrPlus 0表示减分，1表示加分
	 */
	private void reduceOrPlusScore(int reduceOrPlus) {
		// Steps through the comma-separated score list, which the code treats as ordered from
		// highest at index 0: minus moves to the next index, plus to the previous. For "10,8,5,0"
		// with current "8" (index 1), minus gives "5" and plus gives "10"; at "0", minus stops
		// with a toast. A score missing from the list leaves the position at 0, so minus gives the
		// second entry and plus stops.
		int nowPosition = 0;
		String getScore = mScoreEt.getText().toString().trim();
		String scoreStr = mTempZb.getScoreList();
		String tempScore = "0";
		if(TextUtils.isEmpty(scoreStr) || TextUtils.isEmpty(getScore)) {
			ToastUtil.showToast(mContext, "分数数据库有误，请联系开发人员");
		} else {
			String[] scores = scoreStr.split(",");
			if(null == scores || scores.length <= 0) {
				ToastUtil.showToast(mContext, "分数数据库有误，请联系开发人员");
			} else {
				// If a score appears more than once, the last match wins.
				for (int i = 0; i < scores.length; i++) {
					if (TextUtils.equals(getScore, scores[i])) {
						nowPosition = i;
					}
				}
				if (reduceOrPlus == 0) {
					if (nowPosition == (scores.length - 1)) {
						ToastUtil.showToast(mContext, "不能再减啦");
						return;
					} else {
						tempScore = scores[nowPosition + 1];
					}
				} else if (reduceOrPlus == 1) {
					if (nowPosition == 0) {
						ToastUtil.showToast(mContext, "不能再加啦");
						return;
					} else {
						tempScore = scores[nowPosition - 1];
					}
				}
				// Setting the text triggers the score watcher, which updates the entity's score,
				// result and visible sections.
				mScoreEt.setText(tempScore);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if(R.id.iv_reduce == view.getId()) {//减分
			reduceOrPlusScore(0);
		} else if(R.id.iv_plus == view.getId()) {//加分
			reduceOrPlusScore(1);
		} else if(R.id.tv_recheck_time == view.getId()) {//可复查时间
			// Casts the context to Activity, so the adapter must be built with an Activity context
			// for the recheck time picker. The picker writes into the recheck time view, which
			// saveData reads.
			DateTimePickDialogUtil_Review dateTimePickDialogUtil = new DateTimePickDialogUtil_Review((Activity) mContext, null);
			dateTimePickDialogUtil.dateTimePicKDialog(mRecheckTimeTv);
		} else if(R.id.btn_cancle == view.getId()) {
			mDialog.dismiss();
		} else if(R.id.btn_confirm == view.getId()) {
			// An uploaded record is view-only, so confirm just closes the dialog.
			if(mRecordIsUploaded) {
				mDialog.dismiss();
			} else {
				saveData();
			}
		}
	}

	/**
	 * Holds one row's title, score and two icons, looked up once when the row view is created.
	 */
	class MzbViewHolder extends RecyclerView.ViewHolder {
		TextView itemTitleTv;
		TextView itemScoreTv;
		ImageView itemNoInvolveIv;
		ImageView itemResultIv;

		public MzbViewHolder(View view) {
			super(view);
			itemTitleTv = (TextView) view.findViewById(R.id.tv_zb_title);
			itemScoreTv = (TextView) view.findViewById(R.id.tv_score);
			itemNoInvolveIv = (ImageView) view.findViewById(R.id.iv_no_involve);
			itemResultIv = (ImageView) view.findViewById(R.id.iv_result);
		}
	}
}
