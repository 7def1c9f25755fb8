/*
 * Shows one safety-assessment item as a list of scoring contents, each with its deduction rules,
 * and keeps the per-user score records for it in the user database. On creation the screen loads
 * or creates a score check and a score item for the chosen item, then fills the list from the
 * system database on a background task. Each list row reads and, when missing, inserts its stored
 * content record during binding. Tapping a general content toggles whether it applies and
 * recomputes the item and check totals. Tapping a deduction opens the calculator, and resuming
 * refreshes both the list and the total label.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.bean.StandardItem;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;
import java.util.UUID;

public class AssementActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * System database: the source of check contents, related standards, and the score calculation.
	 */
	private AqjcSystemDBOperation sDB;
	/**
	 * User database: the score check, score item, detail records and photos are read from and
	 * written here.
	 */
	private AqjcUserDBOperation uDB;
	private String mItemID, mItemName;
	private ListView scoreItem;
	private Context mContext;
	private List<B_T_ItemContent> mItemContents;
	private List<StandardItem> mStandards;
	private StandardAdapter mStandardAdapter;
	private AlertDialog mDialog;
	private ScoreAdapter mScoreAdapter;
	private String projectId;
	private boolean isUploaded; // 表示分数是否被上传
	private ProgressDialog mProgressDialog;

	/**
	 * The score record for this item and user under the current score check; its ID is the parent
	 * key for every content record a row creates.
	 */
	private ScoreItem mScoreItem;
	/**
	 * Groups the score items of one check; it comes from the intent, or is generated in
	 * getScoreItem when the intent has none.
	 */
	private String scoreCheckId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety_assement_aqjc);
		scoreItem = (ListView) findViewById(R.id.score_list);
		mContext = this;
		uDB = AqjcUserDBOperation.getInstance();

		mItemID = getIntent().getStringExtra("itemId");
		mItemName = getIntent().getStringExtra("name");
		projectId = getIntent().getStringExtra("projectId");
		sDB = AqjcSystemDBOperation.getInstance(1);

		// getScoreItem must run after uDB, mItemID and projectId are set, because it uses all
		// three to look up or insert records.
		scoreCheckId = getIntent().getStringExtra("scoreCheckId");
		getScoreItem();

		mEditTitle.setText(mItemName);
		initDatas();
		
		// Reloads the list contents whenever this notification is posted, so changes made on other
		// screens reach this list.
		AppObserverUtils.registerObserver(AqjcApplication.FRUSH_SCORE_CHECK_LIST, new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle extraBundle, Object extraData) {
				initDatas();
			}
		});
	}

	/**
	 * Finds or creates the score record and shows its score in the total label. With no
	 * scoreCheckId, a new check is inserted and a fresh item always follows, because no lookup is
	 * made. With an ID, a stored item is reused and its upload flag decides whether rows can still
	 * be toggled.
	 */
	private void getScoreItem() {
		boolean hasScoreItem = false;
		if (TextUtils.isEmpty(scoreCheckId)) {
			scoreCheckId = UUID.randomUUID().toString();
			uDB.insertListScoreCheck(scoreCheckId, projectId);
		} else {
			mScoreItem = uDB.getScoreItem(scoreCheckId, mItemID, Constants.USER_ID);
			if (mScoreItem != null) {
				hasScoreItem = true;
				// True only when the stored upload flag equals exactly 1; any other value leaves
				// the scores editable.
				isUploaded = !(mScoreItem.getUploaded() != 1);
			}
		}

		if (!hasScoreItem) {
			// A new item starts at the full score of 100 and as not uploaded, and is stored at
			// once so later content records can point to its ID.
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

		String score = mScoreItem.getScore();
		// An empty stored score is shown as 100, the same start value a new item gets.
		if(TextUtils.isEmpty(score)){
			tv_total_score.setText("分数:100");
		}else{
			tv_total_score.setText("分数:" + mScoreItem.getScore());
		}
		tv_total_score.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetched on each resume; both the list binding and the score calculation read through
		// this handle.
		sDB = AqjcSystemDBOperation.getInstance(1);
		if (mScoreAdapter != null)
			mScoreAdapter.notifyDataSetChanged();
		
		// On first launch scoreCheckId is already set by onCreate, so this second call looks the
		// item up by ID instead of creating another check.
		getScoreItem();
	}

	/**
	 * Loads the contents of mItemID off the main thread and, on completion, replaces the list
	 * adapter; the observer calls it too, so each reload rebinds the whole list.
	 */
	private void initDatas() {
		new AsyncTask<Void, Void, List<B_T_ItemContent>>() {

			@Override
			protected void onPreExecute() {
				
			}
			
			@Override
			protected List<B_T_ItemContent> doInBackground(Void... params) {
				return sDB.getScoreCheckItems(mItemID);
			}

			protected void onPostExecute(List<B_T_ItemContent> result) {
				mItemContents = result;
				mScoreAdapter = new ScoreAdapter();
				scoreItem.setAdapter(mScoreAdapter);
			};
		}.execute();

	}

	/**
	 * Opens the check-basis screen for one content; it passes a flag and a database tag to that
	 * screen.
	 */
	private void checkReluer(String itemContentId) {
		Intent intent = new Intent(mContext, CheckBasisActivity.class);
		intent.putExtra("itemContentId", itemContentId);
		intent.putExtra("flag", true);
		intent.putExtra("DBFlag", "db59");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void viewStandard() {

		if (mDialog == null) {
			createDialog();
		}

		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * Builds the related-standards dialog once; the standards are read only when not yet loaded,
	 * and the adapter is reused.
	 */
	private void createDialog() {
		if (mStandards == null)
			mStandards = sDB.getRelaStandard(mItemID);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("相关规范");
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_relative_standard_aqjc, null);
		ListView lv_standard = (ListView) view.findViewById(R.id.lv_standard);
		if (mStandardAdapter == null) {
			mStandardAdapter = new StandardAdapter();
		}
		lv_standard.setAdapter(mStandardAdapter);
		builder.setView(view);
		builder.setNegativeButton("确定", null);
		mDialog = builder.create();
		// Picking a standard opens its detail screen with its ID and name, then closes the dialog.
		lv_standard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, StandardDetailActivity.class);
				intent.putExtra("standard_id", mStandards.get(position).getId());
				intent.putExtra("standard_name", mStandards.get(position)
						.getName());
				startActivity(intent);
				mDialog.dismiss();
			}
		});
	}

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
            // Each row shows the name with the serial number in brackets, for example "Name(No)".
            holder.name.setText(standard.getName() + "(" + standard.getSerialnumber() + ")");
            return convertView;
        }

        class ViewHolder {
            ImageView icon_develop;
            TextView name;
        }
    }

	/**
	 * Binds one row per content. Each row has a header with title and score, then one sub-row per
	 * deduction rule. Binding has side effects: a missing content record is inserted into the user
	 * database the first time its row is drawn.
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

		class ViewHolder {
			LinearLayout ll_container;
			TextView tv_content;
			TextView tv_getscore; // 实得分
			TextView tv_should_score; // 应得分
			RelativeLayout rl_rule;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.layout_assement_item_aqjc, null, false);
				holder.ll_container = (LinearLayout) convertView
						.findViewById(R.id.ll_score_item);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_getscore = (TextView) convertView
						.findViewById(R.id.tv_getscore);
				holder.tv_should_score = (TextView) convertView
						.findViewById(R.id.tv_should_score);
				holder.rl_rule = (RelativeLayout) convertView
						.findViewById(R.id.rl_rule);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// Detail sub-rows are appended on every bind, so a recycled row must be emptied
				// first or it would keep the rules of its earlier position.
				holder.ll_container.removeAllViews();
			}

			final B_T_ItemContent item = mItemContents.get(position);
			float shouldScore = item.getShouldScore();
			// Guaranteed contents get no check icon and a disabled title, so only general contents
			// can be switched between applicable and not applicable.
			if (item.isItemType()) {
				holder.tv_content.setText(item.getTitle() + "（保证）");
				holder.tv_content.setCompoundDrawables(null, null, null, null);
			} else {
				holder.tv_content.setText(item.getTitle() + "（一般）");
				Drawable checkDrawable = getResources().getDrawable(
						R.drawable.checkstate);
				checkDrawable.setBounds(0, 0,
						checkDrawable.getMinimumWidth(),
						checkDrawable.getMinimumHeight());
				holder.tv_content.setCompoundDrawables(checkDrawable, null,
						null, null);
			}
			holder.tv_content.setEnabled(!item.isItemType());
			holder.tv_should_score.setText(shouldScore + "");

			// The code treats the returned record as present; an empty ID is what marks that
			// nothing is stored yet for this score item and content.
			final ScoreItemDetailBig big = uDB.getScoreItemDetailBig(
					mScoreItem.getId(), item.getId());
			float score = item.getShouldScore();
			float actScore = score;
			String bigId;
			int chosen;
			if (!TextUtils.isEmpty(big.getId())) {  //如果已存在
				ScoreItemDetailBig fetchedBig = uDB.getScoreItemDetailBig(
						mScoreItem.getId(), item.getId());
				// Actual score is the due score minus the stored deduction, floored at zero: due
				// 10 and deducted 3 gives 7.0, deducted 12 gives 0.0. The stored deduction must
				// parse as a number.
				actScore = item.getShouldScore()
						- Float.parseFloat(fetchedBig.getConScore()); // 获得被减的分数
				if (actScore < 0) {
					actScore = 0.0f;
				}
				chosen = big.getChosen();
				holder.tv_content.setSelected(chosen == 1);
			}else{ //如果不存在
				// A first-seen content starts as applicable (chosen 1) with the full due score,
				// and is saved so later toggles and deductions have a record to update.
				holder.tv_content.setSelected(true);
				big.setId(UUID.randomUUID().toString());
				big.setItemContentId(item.getId());
				big.setScoreItemId(mScoreItem.getId());
				big.setChosen(1);
				uDB.insertScoreItemDetailBig_old(big);
			}
			bigId = big.getId();

			// 实得分
			holder.tv_getscore.setText("实得分:"
					+ String.format("%.1f", actScore));

			holder.rl_rule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkReluer(item.getId());
				}
			});

			final String bigId_final = bigId;
			final float score_final = score;
			final ViewHolder contentHolder = holder;
			holder.tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once the scores are uploaded, toggling does nothing.
					if (!isUploaded) {
						int chosen = big.getChosen();
						contentHolder.tv_content.setSelected(chosen == 1 ? false : true);
						// Flips between 1 and 0: a chosen value of 1 gives 0, and 0 gives 1.
						chosen = (chosen + 1) % 2;
						big.setChosen(chosen);

						uDB.updateScoreItemDetailBigChosen(bigId_final,
								chosen, big.getConScore());
						// After the chosen flag is saved, the item total is recomputed from the
						// database and stored. Then the whole check total is updated, so the
						// header and the stored scores agree.
						String score = CalculateScoreUtil
								.calculateTotalScore_old(
										mScoreItem.getItemId(),
										mScoreItem.getId(),
										sDB);
						mScoreItem.setScore(score);
						uDB.updateScoreItemScore(mScoreItem.getId(), score);
                        CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, sDB, 2);
						tv_total_score.setText("分数:" + score);
					}
				}
			});

			final List<B_T_ItemContent_Detail> details = item
					.getItemContentDetails();
			// Adds one sub-row per deduction rule; an empty list leaves the row with only its
			// header.
			for (int i = 0; i < details.size(); i++) {

				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_assement_aqjc, null, false);
				final TextView reduce_score = (TextView) view
						.findViewById(R.id.reduce_score);
				TextView rule = (TextView) view.findViewById(R.id.tv_rule);
				final B_T_ItemContent_Detail detail = details.get(i);
				rule.setText(detail.getContentRule() + "," + detail.getConNote());

				final ImageView image = (ImageView) view
						.findViewById(R.id.image);

				final Button recheck = (Button) view
						.findViewById(R.id.btn_recheck);

				image.setVisibility(View.INVISIBLE);

				recheck.setVisibility(View.GONE);

				final ScoreItemDetailBig final_big = big;
				if (final_big != null) {
					// The deduction record is keyed by score item, content record and rule; with
					// none stored, the sub-row keeps the layout's own text and no photo or recheck
					// controls.
					final ScoreItemDetailSmall small = uDB.getScoreItemDetailSamll(mScoreItem.getId(), final_big.getId(), detail.getId());
					if(small != null){
						// Non-positive deductions are shown as "0"; the stored text must parse as
						// a number.
						if (Float.parseFloat(small.getConScore()) > 0f) {
							reduce_score.setText("" + small.getConScore());
						} else {
							reduce_score.setText("0");
						}

						List<Bean_CheckPicture> mPhotos = uDB.getPhotos(small.getId());
						// The photo icon appears only when at least one photo is stored for this
						// deduction; tapping it opens the pictures of its check result.
						if ((mPhotos != null) && (mPhotos.size() > 0)) {
							image.setVisibility(View.VISIBLE);
						} else {
							image.setVisibility(View.INVISIBLE);
						}

						image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, PictureActivity.class);
								intent.putExtra("check_id", small.getCheckResultId());
								intent.putExtra("flag", 0);
								startActivity(intent);
							}
						});

						// The recheck button appears only for deductions flagged for recheck;
						// result 0 and 1 pick the two verdict labels, and any other value shows
						// the plain recheck label.
						if (small.getHasRecheck() == 1) {
							recheck.setVisibility(View.VISIBLE);
							int result = uDB.getCheckAgainResult(small.getId());
							if (result == 0) {
								recheck.setText("复查符合");
							} else if (result == 1) {
								recheck.setText("复查不符合");
							} else {
								recheck.setText("复查");
							}

						} else {
							recheck.setVisibility(View.GONE);
						}
					}
				}

				recheck.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the rule ID as smallId and the content ID as bigId, together with
						// the score item and check IDs.
						Intent intent = new Intent(mContext, AssementRecheckActivity.class);
						intent.putExtra("smallId", detail.getId());
						intent.putExtra("bigId", item.getId());
						intent.putExtra("scoreItemId", mScoreItem.getId());
						intent.putExtra("special_check_id", scoreCheckId);
						startActivity(intent);

					}
				});

				reduce_score.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deductions are refused while the content is marked not applicable.
						if (big.getChosen() == 0) {
							showShortToast("本项不涉及，请勿操作！");
						} else {
							reduce_score.getText().toString().trim();
							float should_score = detail.getMaxScore();
							float minScore = detail.getMinScore();

							// The calculator gets the rule's max and min scores as bounds, the
							// content record ID, the current item total, and the content's due
							// score. It also gets the IDs needed to save the result and update the
							// totals.
							Intent intent = new Intent(mContext,ScoreCalculateActivity.class);
							intent.putExtra("from_assement", true);
							intent.putExtra("should_score", should_score);
							intent.putExtra("minScore", minScore);
							intent.putExtra("content", item.getTitle());
							intent.putExtra("smallId", detail.getId());
							intent.putExtra("bigId", bigId_final);
							intent.putExtra("scoreItemId", mScoreItem.getId());
							intent.putExtra("scoreCheckId", scoreCheckId);
							intent.putExtra("totalScore",
									mScoreItem.getScore());
							intent.putExtra("bigScore", score_final);
							intent.putExtra("itemId", mScoreItem.getItemId());
							intent.putExtra("projectId", projectId);
							intent.putExtra("conNote", detail.getConNote());
							startActivity(intent);

						}
					}
				});

				holder.ll_container.addView(view);

				// A 2-pixel divider goes between sub-rows, never after the last one.
				if (i != details.size() - 1) {
					View line = new View(mContext);
					line.setBackgroundResource(R.color.pressed_color);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 2);
					line.setLayoutParams(param);
					holder.ll_container.addView(line);
				}
			}

			return convertView;
		}
	}
}
