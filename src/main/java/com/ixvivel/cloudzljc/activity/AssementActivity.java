/*
 * Shows the quality-assessment screen for one checklist item of a project. It finds or creates a
 * score record and lists the item's contents with their deductions. From the list the user can
 * toggle each content and open screens for rules, pictures, rechecks and scoring. Score records
 * are read and written through the UserDBHelperZLJC instance, while content and standard
 * definitions come from a ZljcSystemDBOperation chosen at start-up. onCreate must set uDB, sDB and
 * scoreCheckId before getScoreItem and initDatas, because ScoreAdapter reads mScoreItem for every
 * row it builds. A listener registered under observer id 9996 reloads the list on demand, and
 * onResume re-reads the score record.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.bean.B_T_ItemContent;
import com.ixvivel.cloudzljc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.bean.StandardItem;
import com.ixvivel.cloudzljc.db.DbDistinguish;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.util.CalculateScoreUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

public class AssementActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private String mItemID;

	private ListView scoreItem;
	private ScoreAdapter mScoreAdapter;
	/**
	 * Rows of the score list; null until the first background query finishes, and ScoreAdapter
	 * reports zero rows while it is null.
	 */
	private List<B_T_ItemContent> mItemContents;
	private ZljcSystemDBOperation sDB;
	private UserDBHelperZLJC uDB;
	private AlertDialog mDialog;
	/**
	 * Loaded once, on the first createDialog call, and then kept for later dialogs.
	 */
	private List<StandardItem> mStandards;
	private StandardAdapter mStandardAdapter;
	private ScoreItem mScoreItem; // 这是一个大项，会包含多个小项
	private ProgressDialog mProgressDialog;
	/**
	 * When the intent carries none, getScoreItem generates one, so later calls always take the
	 * lookup branch.
	 */
	private String scoreCheckId;
	private String projectId;
	/**
	 * Written by the recheck and deduction listeners with the detail id of the last row tapped.
	 */
	private String smallId;
	/**
	 * Set from the stored record's uploaded flag; when true, contents can't be toggled and blank
	 * deduction rows can't be scored.
	 */
	private boolean isUploaded;
	/**
	 * Kept so onDestroy can unregister this exact listener instance.
	 */
	private ObserverListener mRefreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_assement_aqjc);
		scoreItem = (ListView) findViewById(R.id.score_list);

		mContext = this;
		uDB = UserDBHelperZLJC.getInstance();

		mItemID = getIntent().getStringExtra("itemId");
		projectId = getIntent().getStringExtra("projectId");

		uDB.getAreaId(projectId);

		// A SCOREChECKDB value of 1 selects DB383; any other value selects DB592.
		if (DbDistinguish.SCOREChECKDB == 1) {
			sDB = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
		} else {
			sDB = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
		}

		scoreCheckId = getIntent().getStringExtra("scoreCheckId");

		// Must run before initDatas, because every row built by ScoreAdapter uses
		// mScoreItem.getId().
		getScoreItem();
		mEditTitle.setText("质量评价");
		initDatas();

		// Any notification under id 9996 reruns initDatas, which replaces the adapter with one
		// built from a fresh query.
		AppObserverUtils.registerObserver(9996, mRefreshListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle bundle, Object value) {
				initDatas();
			}
		});
	}

	/**
	 * Loads the score record for this item, or creates one. With a blank scoreCheckId, a new UUID
	 * is generated, a score check is inserted and a fresh ScoreItem with score "100", unchecked
	 * and not uploaded, is stored. An existing scoreCheckId with no matching record also gets a
	 * fresh ScoreItem under that id.
	 */
	private void getScoreItem() {
		boolean existItem = false;
		if (TextUtils.isEmpty(scoreCheckId)) { // 没有评分检查时新建一个

			scoreCheckId = UUID.randomUUID().toString();

			uDB.insertScoreCheck(scoreCheckId, projectId);

			existItem = false;
		} else {
			mScoreItem = uDB.getScoreItem(scoreCheckId, mItemID, Constants.USER_ID);
			if (mScoreItem != null) {
				existItem = true;
				// An uploaded flag of 1 locks the screen through isUploaded.
				isUploaded = mScoreItem.getUploaded() == 1;
			}
		}

		if (!existItem) {
			mScoreItem = new ScoreItem();
			mScoreItem.setId(UUID.randomUUID().toString());
			mScoreItem.setItemId(mItemID);
			mScoreItem.setScore("100");
			mScoreItem.setIscheck(0);
			mScoreItem.setUploaded(0);
			mScoreItem.setUserId(Constants.USER_ID);
			mScoreItem.setScoreCheckId(scoreCheckId);
			uDB.insertScoreItem(mScoreItem);
		}
		// An empty stored score shows as 100, the same starting score a new record gets.
		String score = mScoreItem.getScore();
		if (TextUtils.isEmpty(score)) {
			tv_total_score.setText("分数:" + 100);
		} else {
			tv_total_score.setText("分数:" + mScoreItem.getScore());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each getView reads its rows from uDB again, so redrawing picks up deductions saved by
		// other screens; getScoreItem then refreshes the header score.
		if (mScoreAdapter != null) {
			mScoreAdapter.notifyDataSetChanged();
		}

		getScoreItem();
	}

	@Override
	protected void onDestroy() {
		// Only this screen's listener: cloudaqjc's special-check pages listen under the same id.
		AppObserverUtils.unRegisterObserver(9996, mRefreshListener);
		super.onDestroy();
	}

	/**
	 * The query runs off the UI thread. The list, adapter and setAdapter must stay in
	 * onPostExecute, which runs on the UI thread.
	 */
	private void initDatas() {
		// Each call builds a new ScoreAdapter, while the progress dialog is created once and
		// reused.
		new AsyncTask<Void, Void, List<B_T_ItemContent>>() {

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(AssementActivity.this);
				}
				mProgressDialog.show();
			}

			@Override
			protected List<B_T_ItemContent> doInBackground(Void... params) {
				return sDB.getScoreCheckItems(mItemID);
			}

			@Override
			protected void onPostExecute(List<B_T_ItemContent> result) {
				mItemContents = result;
				mScoreAdapter = new ScoreAdapter();
				scoreItem.setAdapter(mScoreAdapter);
				mProgressDialog.dismiss();
			}
		}.execute();
	}

	/**
	 * Opens CheckBasisActivity_N for one content id, with flag set to true.
	 */
	private void checkReluer(String itemContentId) {
		Intent intent = new Intent(mContext, CheckBasisActivity_N.class);
		intent.putExtra("t_chapterId", itemContentId);
		intent.putExtra("flag", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	/**
	 * The dialog is built on first use and reused afterwards; it is shown only if it isn't already
	 * visible.
	 */
	private void viewStandard() {
		if (mDialog == null) {
			createDialog();
		}
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Tapping a standard opens StandardDetailActivity with that standard's id and name and closes
	 * the dialog. The tapped position indexes mStandards directly, because the list has no header
	 * rows.
	 */
	private void createDialog() {
		if (mStandards == null) {
			mStandards = sDB.getRelaStandard(mItemID);
		}
		Builder builder = new Builder(mContext);
		builder.setTitle("相关规范");
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_relative_standard_aqjc, null);
		ListView lv_standard = (ListView) v.findViewById(R.id.lv_standard);
		if (mStandardAdapter == null) {
			mStandardAdapter = new StandardAdapter();
		}
		lv_standard.setAdapter(mStandardAdapter);

		builder.setView(v);
		builder.setNegativeButton("确定", null);
		mDialog = builder.create();

		lv_standard.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mContext, StandardDetailActivity.class);
				intent.putExtra("standard_id", mStandards.get(arg2).getId());
				intent.putExtra("standard_name", mStandards.get(arg2).getName());
				startActivity(intent);
				mDialog.dismiss();

			}

		});

	}

	/**
	 * Each row shows the standard's name followed by its serial number in parentheses.
	 */
	class StandardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStandards == null ? 0 : mStandards.size();
		}

		@Override
		public Object getItem(int position) {
			return mStandards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_standard_aqjc, null);
				holder = new ViewHolder();
				holder.icon_develop = (ImageView) convertView.findViewById(R.id.icon_develop);
				holder.name = (TextView) convertView.findViewById(R.id.standard_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon_develop.setVisibility(View.VISIBLE);
			holder.icon_develop.setImageResource(R.drawable.book);

			StandardItem standard = mStandards.get(position);
			holder.name.setText(standard.getName() + "(" + standard.getSerialnumber() + ")");
			return convertView;
		}

		class ViewHolder {
			ImageView icon_develop;
			TextView name;
		}

	}

	/**
	 * Builds one row per content, with one sub-row per deduction detail. Building a row can also
	 * insert database records.
	 */
	class ScoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mItemContents == null ? 0 : mItemContents.size();
		}

		@Override
		public Object getItem(int position) {
			return mItemContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_assement_item_aqjc, null, false);

				holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_score_item);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_getscore = (TextView) convertView.findViewById(R.id.tv_getscore);
				holder.tv_should_score = (TextView) convertView.findViewById(R.id.tv_should_score);
				holder.rl_rule = (RelativeLayout) convertView.findViewById(R.id.rl_rule);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row still holds the previous content's detail views; clearing them
				// stops sub-rows from piling up.
				holder.ll_container.removeAllViews();
			}

			final B_T_ItemContent item = mItemContents.get(position);

			final float shouldScore = item.getShouldScore();

			// Contents whose isItemType is true are shown disabled.
			holder.tv_content.setEnabled(!item.isItemType());
			holder.tv_content.setText(item.getTitle());
			holder.tv_should_score.setText("" + shouldScore);

			final ScoreItemDetailBig big = uDB.getScoreItemDetailBig(mScoreItem.getId(), item.getId());

			boolean selected = true;
			// Example: should score 10 with a stored deduction of 3 gives 7; a deduction of 12
			// gives -2, which is clamped to 0.
			float actScore = item.getShouldScore(); // 实际得分默认等于应得分
			if (!TextUtils.isEmpty(big.getId())) {
				actScore = item.getShouldScore() - big.getConScore();
				if (actScore < 0) {
					actScore = 0;
				}
				int chose = big.getChosen();
				if (chose == 1) {
					selected = true;
				} else {
					selected = false;
				}
				holder.tv_content.setSelected(selected);
			} else {
				holder.tv_content.setSelected(true);
				big.setId(UUID.randomUUID().toString());
				big.setItemContentId(item.getId());
				big.setScoreItemId(mScoreItem.getId());
				big.setChosen(1);

				uDB.insertScoreItemDetailBig(big);
			}
			final String bigId = big.getId();

			holder.tv_getscore.setText("实得分:" + actScore);

			holder.rl_rule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkReluer(item.getId());
				}
			});

			holder.tv_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Once uploaded, taps do nothing. Otherwise chose flips through +1 mod 2 (1
					// becomes 2 % 2 = 0, and 0 becomes 1), and the selected state shown matches
					// the new value. The item total is then recomputed from sDB, saved to the
					// record and the score check, and shown in the header.
					if (!isUploaded) {
						int chose = big.getChosen();
						holder.tv_content.setSelected(chose == 1 ? false : true);

						chose += 1;
						chose %= 2;
						big.setChosen(chose);

						uDB.updateScoreItemDetailBigChosen(bigId, chose);

						String score = CalculateScoreUtil.calculateTotalScore(mScoreItem.getItemId(),
								mScoreItem.getId(), sDB);

						mScoreItem.setScore(score);
						uDB.updateScoreItemScore(mScoreItem.getId(), score);
						CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, sDB);
						tv_total_score.setText("分数:" + score);
					}
				}
			});

			// After each detail except the last, a divider 2 pixels high is added.
			List<B_T_ItemContent_Detail> details = item.getItemContentDetails();
			for (int i = 0; i < details.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.item_assement_aqjc, null, false);
				final TextView reduce_score = (TextView) v.findViewById(R.id.reduce_score);
				TextView rule = (TextView) v.findViewById(R.id.tv_rule);
				final B_T_ItemContent_Detail detail = details.get(i);

				// Score type 1 is a fixed deduction of maxScore, type 2 a range from minScore to
				// maxScore, and any other type maxScore for each occurrence.
				if (detail.getScoreType() == 1) { // 这个是固定的
					rule.setText(detail.getContentTitle() + ",扣减" + detail.getMaxScore() + "分");
				} else if (detail.getScoreType() == 2) {
					rule.setText(
							detail.getContentTitle() + ",扣减" + detail.getMinScore() + "~" + detail.getMaxScore() + "分");
				} else {
					rule.setText(detail.getContentTitle() + ",每处扣减" + detail.getMaxScore() + "分");
				}

				final ImageView image = (ImageView) v.findViewById(R.id.image);
				final Button recheck = (Button) v.findViewById(R.id.btn_recheck);
				// Both stay hidden unless the stored detail record says it has a picture or a
				// recheck.
				image.setVisibility(View.INVISIBLE);
				recheck.setVisibility(View.GONE);

				if (big != null) {

					// The detail record is looked up by score item id, the content's record id and
					// the detail id.
					final ScoreItemDetailSmall small = uDB.getScoreItemDetailSamll(mScoreItem.getId(), big.getId(),
							detail.getId());

					if (small != null) {

						// A deduction is shown only when positive, so zero leaves the text blank;
						// blank text matters in the click check below.
						if (small.getConScore() > 0) {
							reduce_score.setText(small.getConScore() + "");
						}
						// 如果有图片，就显示图片
						if (small.getHasPicture() == 1) {
							image.setVisibility(View.VISIBLE);
						} else {
							image.setVisibility(View.INVISIBLE);
						}

						image.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PictureActivity.class);
								intent.putExtra("check_id", small.getCheckResultId());
								intent.putExtra("flag", 0);
								startActivity(intent);
							}
						});
						if (small.getHasRecheck() == 1) {
							recheck.setVisibility(View.VISIBLE);
							// A result of 0 shows "复查符合", 1 shows "复查不符合", and any other value
							// shows "复查".
							int result = uDB.getCheckAgainResult(small.getId());
							if (result == 0)
								recheck.setText("复查符合");
							else if (result == 1)
								recheck.setText("复查不符合");
							else
								recheck.setText("复查");
						} else {
							recheck.setVisibility(View.GONE);
						}
					}

				}

				// Passes the detail id as smallId and the content id as bigId, with flag 0.
				recheck.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AssementRecheckActivity.class);
						smallId = detail.getId();
						intent.putExtra("smallId", detail.getId());
						intent.putExtra("bigId", item.getId());
						intent.putExtra("scoreItemId", mScoreItem.getId());
						intent.putExtra("flag", 0);
						startActivity(intent);
					}

				});

				reduce_score.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String txt = reduce_score.getText().toString().trim();

						// Scoring opens when the row already shows a deduction or the record isn't
						// uploaded. Only a blank row on an uploaded record gets the toast.
						if (!TextUtils.isEmpty(txt) || !isUploaded) {
							float maxScore = detail.getMaxScore();
							float minScore = detail.getMinScore();
							// Carries the detail's score limits and type, the ids of the record
							// chain and the current totals, so the scoring screen can save against
							// this record.
							Intent intent = new Intent(mContext, ScoreCheckActivity_new.class);
							intent.putExtra("from_assement", true);
							intent.putExtra("should_score", maxScore);
							intent.putExtra("minScore", minScore);
							intent.putExtra("content", "检查评分");
							smallId = detail.getId();
							intent.putExtra("smallId", detail.getId());
							intent.putExtra("bigId", bigId);
							intent.putExtra("scoreItemId", mScoreItem.getId());
							intent.putExtra("scoreCheckId", scoreCheckId);
							intent.putExtra("totalScore", mScoreItem.getScore());
							intent.putExtra("bigScore", shouldScore);
							intent.putExtra("itemId", mScoreItem.getItemId());
							intent.putExtra("pItemId", mItemID);
							intent.putExtra("projectId", projectId);
							intent.putExtra("conNote", detail.getConNote());
							intent.putExtra("ScoreType", detail.getScoreType());
							startActivity(intent);
						} else {
							Toast.makeText(mContext, "数据已上传，不可以继续评价", Toast.LENGTH_SHORT).show();
						}
					}
				});

				holder.ll_container.addView(v);
				if (i != (details.size() - 1)) {
					View line = new View(mContext);
					line.setBackgroundResource(R.color.pressed_color);
					LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
					line.setLayoutParams(param);
					holder.ll_container.addView(line);
				}
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_container;
			TextView tv_content;
			TextView tv_should_score;
			TextView tv_getscore;
			RelativeLayout rl_rule;
		}

	}

}
