/*
 * Shows the scored items of one special check, read from the local user database, in a pull-down
 * list titled with the "name" extra. The items are loaded by pid and projectId in onCreate and
 * again in onResume, so changes made in the screens opened from here show up on return. Tapping a
 * row opens ScoreCheckActivity with that item's content, scores and ids. Rows whose check result
 * is 2 or 3 also show a recheck button that opens AssementRecheckActivity for the item's stored
 * check result. The adapter reads the shared mSpecialChecks field directly.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.SpecialCheck;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class SSCActivity extends BaseActivity implements OnClickListener{
	private ScoreAdapter mScoreAdapter;
	private ListView lvCheckItem;
	private AqjcUserDBOperation mDB;
	private List<SpecialCheck> mSpecialChecks;
	private String name;
	private PullToRefreshListView refreshview;
	private String projectId;
	private String pid;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssc_aqjc);
        name=getIntent().getStringExtra("name");
        mEditTitle.setText(name);
        mDB=AqjcUserDBOperation.getInstance();
        pid=getIntent().getStringExtra("pid");
        projectId=getIntent().getStringExtra("projectId");
        // The list must be loaded before the adapter is attached, since getCount and getView read
        // this field.
        mSpecialChecks = mDB.getScoreCheckList(pid,projectId);
        refreshview= (PullToRefreshListView) findViewById(R.id.refreshview);
        // Only pull-down is enabled.
        refreshview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        lvCheckItem=refreshview.getRefreshableView();
        mScoreAdapter=new ScoreAdapter();
        lvCheckItem.setAdapter(mScoreAdapter);
        lvCheckItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The click position counts one row ahead of the data list, so one is subtracted:
               // tapping the first data row arrives as position 1 and reads index 0.
               final SpecialCheck check =mSpecialChecks.get(position-1);
                Intent intent=new Intent(SSCActivity.this, ScoreCheckActivity.class);
                intent.putExtra("content", check.getContent());
                // Multiplying by 1.0f stores the scores as float extras, so the receiver must read
                // them as floats.
                intent.putExtra("should_score", check.getShouldScore()*1.0f);
                intent.putExtra("score", check.getScore()*1.0f);
                intent.putExtra("id", check.getId());
                intent.putExtra("part", check.getPart());
                intent.putExtra("specialFlag", true);
                intent.putExtra("projectId", projectId);
                intent.putExtra("special_check_id",check.getSpecial_check_id());
                startActivity(intent);
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the list reference and then notifies the adapter, so rows rebuilt afterwards
		// show values saved while this screen was hidden.
		mSpecialChecks = mDB.getScoreCheckList(pid,projectId);
		mScoreAdapter.notifyDataSetChanged();
	}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
        }
    }

    private class ScoreAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns zero while the list is null, so an empty adapter is safe before any load.
            return mSpecialChecks==null? 0 : mSpecialChecks.size();
        }

        @Override
        public Object getItem(int position) {
            return mSpecialChecks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, not the item's database id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SSCActivity.this).inflate(R.layout.item_special_check_aqjc, parent, false);
                holder = new ViewHolder();
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.tv_should_score = (TextView) convertView.findViewById(R.id.tv_should_score);
                holder.tv_score_according = (TextView) convertView.findViewById(R.id.tv_score_according);
                holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                holder.btn_recheck = (Button) convertView.findViewById(R.id.btn_recheck);
                // Saves the button's text from the layout when the row is first inflated. A
                // recycled row that last showed the fixed rechecked label can then get its
                // original text back when result 2 is bound.
                holder.recheckText = holder.btn_recheck.getText();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SpecialCheck check=mSpecialChecks.get(position);
            holder.tv_score.setText(""+check.getScore());
            holder.tv_should_score.setText(""+check.getShouldScore());
            holder.tv_score_according.setText(""+check.getScoreAccordingTo());
            if(check.isHasPhoto()){
                holder.iv_photo.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the photo's space so rows stay aligned, while the recheck button
                // below uses GONE and gives up its space.
                holder.iv_photo.setVisibility(View.INVISIBLE);
            }
            // Result 2 shows the original button text and result 3 the fixed label. Any other
            // value hides the button.
            if(check.getCheckResult()==2){
                holder.btn_recheck.setVisibility(View.VISIBLE);
                holder.btn_recheck.setText(holder.recheckText);
            }else if(check.getCheckResult()==3){
                holder.btn_recheck.setVisibility(View.VISIBLE);
                holder.btn_recheck.setText("已复查");
            }else{
                holder.btn_recheck.setVisibility(View.GONE);
            }
            // The listener is set again on every bind because rows are recycled. Each time it
            // captures the check for the current position.
            holder.btn_recheck.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the stored check result by the item's id. Only that result's id is
                    // passed on, with flag 1.
                    CheckResult checkResult=  mDB.getCheckResultByDetailid(check.getId());
                    Intent intent = new Intent(SSCActivity.this, AssementRecheckActivity.class);
                    intent.putExtra("checkResultId", checkResult.getId());
                    intent.putExtra("flag", 1);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("special_check_id",check.getSpecial_check_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches the row's child views in the row tag, so findViewById runs only once per inflated
         * row.
         */
        class ViewHolder {
            TextView tv_score,tv_should_score,tv_score_according;
            ImageView iv_photo;
            Button btn_recheck;
            CharSequence recheckText;
        }
    }
}
