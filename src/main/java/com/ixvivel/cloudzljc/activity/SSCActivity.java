/*
 * Lists the scored check items for one pid/projectId pair, read from the local database. Tapping a
 * row opens ScoreCheckActivity_new with that item's data, and a row's recheck button opens
 * AssementRecheckActivity. onResume reloads the list, so results changed on those screens show on
 * return. ScoreAdapter reads the outer mSpecialChecks field on every call, so replacing the field
 * and calling notifyDataSetChanged refreshes the rows.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * 根据pid和projectId将评分检查项展示给用户，并且可以让用户对上次的检查结果重新复查
 */
public class SSCActivity extends BaseActivity implements View.OnClickListener{
	private String projectId;
	private String pid;
	private String name;
	private ListView lvCheckItem;
	private ScoreAdapter mScoreAdapter;
	private List<SpecialCheck> mSpecialChecks;
	private UserDBHelperZLJC mDB;
	private PullToRefreshListView refreshview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sscheck);
		name = getIntent().getStringExtra("name");
		mIvBack.setOnClickListener(this);
		mEditTitle.setText(name);
		mDB = UserDBHelperZLJC.getInstance();
		pid = getIntent().getStringExtra("pid");
		projectId = getIntent().getStringExtra("projectId");
		// The first load happens here so the adapter has rows for the first layout. onResume then
		// reloads the list.
		mSpecialChecks = mDB.getScoreCheckList(pid, projectId);
		refreshview = (PullToRefreshListView) findViewById(R.id.refreshview);
		// 下拉刷新
		refreshview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// A pull-down only shows a toast and ends the refresh at once. The data is not reloaded.
		refreshview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Toast.makeText(SSCActivity.this,"下拉刷新",Toast.LENGTH_SHORT).show();
				refreshview.onRefreshComplete();
			}
		});


		lvCheckItem = refreshview.getRefreshableView();
		mScoreAdapter = new ScoreAdapter();
		lvCheckItem.setAdapter(mScoreAdapter);
		lvCheckItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions here run one ahead of mSpecialChecks, so position 1 maps to item
				// 0.
				final SpecialCheck check = mSpecialChecks.get(position-1);
				Intent i = new Intent(SSCActivity.this, ScoreCheckActivity_new.class);
				i.putExtra("content", check.getContent());
				// Multiplying by 1.0f sends both scores as float extras.
				i.putExtra("should_score", 1.0f * check.getShouldScore());
				i.putExtra("score", 1.0f * check.getScore());
				i.putExtra("id",check.getId());
				i.putExtra("part",check.getPart());
				i.putExtra("specialFlag",true);
				i.putExtra("projectId", projectId);
				i.putExtra("special_check_id",check.getSpecial_check_id());
				startActivity(i);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the list with a fresh query. Notifying is enough because ScoreAdapter reads
		// mSpecialChecks directly.
		mSpecialChecks = mDB.getScoreCheckList(pid, projectId);
		mScoreAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.title_back:
				finish();
				break;
		}
	}

	private class ScoreAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing.
			return mSpecialChecks == null?0:mSpecialChecks.size();
		}

		@Override
		public Object getItem(int position) {
			return mSpecialChecks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(SSCActivity.this).inflate(R.layout.item_special_check,parent,false);
				holder = new ViewHolder();
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_should_score = (TextView) convertView.findViewById(R.id.tv_should_score);
				holder.tv_score_according = (TextView) convertView.findViewById(R.id.tv_score_according);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.btn_recheck = (Button) convertView.findViewById(R.id.btn_recheck);
				// Captures the button's layout label once per inflated row, so a recycled row last
				// showing "已复查" can be restored to the original label.
				holder.recheckText = holder.btn_recheck.getText();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SpecialCheck check = mSpecialChecks.get(position);
			holder.tv_score.setText(""+check.getScore());
			holder.tv_should_score.setText(""+check.getShouldScore());
			holder.tv_score_according.setText(""+check.getScoreAccordingTo());
			if(check.isHasPhoto()){
				holder.iv_photo.setVisibility(View.VISIBLE);
			} else {
				holder.iv_photo.setVisibility(View.INVISIBLE);
			}
			// A check result of 2 shows the button with its original label, and 3 shows it as
			// already rechecked. Any other value hides it, though a click listener is still
			// attached.
			if(check.getCheckResult() == 2){
				holder.btn_recheck.setVisibility(View.VISIBLE);
				holder.btn_recheck.setText(holder.recheckText);
			} else if(check.getCheckResult() == 3){
				holder.btn_recheck.setVisibility(View.VISIBLE);
				holder.btn_recheck.setText("已复查");
			} else {
				holder.btn_recheck.setVisibility(View.GONE);
			}
			// A new listener is bound on every call and captures this row's check, so a recycled
			// row never opens the item it showed before.
			holder.btn_recheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks up the stored check result by this item's detail id and passes its id,
					// with flag 1, to the recheck screen.
					Bean_CheckResult checkResult = mDB.getCheckResultByCheckDetailId(check.getId());
					Intent intent = new Intent(SSCActivity.this,AssementRecheckActivity.class);
					intent.putExtra("checkResultId",checkResult.getCheckResultID());
					intent.putExtra("flag",1);
					intent.putExtra("projectId",projectId);
					intent.putExtra("special_check_id",check.getSpecial_check_id());
					SSCActivity.this.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder{
			TextView tv_score,tv_should_score,tv_score_according;
			ImageView iv_photo;
			Button btn_recheck;
			CharSequence recheckText;
		}
	}
}
