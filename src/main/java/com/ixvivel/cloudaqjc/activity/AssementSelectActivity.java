/*
 * Shows the safety check items as an expandable list, along with the total score and grade for the
 * current score-check record, and opens a scoring screen for the item the user picks. Each time
 * the screen resumes, and each time the item screen returns data, a background task reloads the
 * items from the system database, recalculates the total score and rebuilds the adapter. The
 * expand listener and the adapter's row click listener share `checkItems`, `position`,
 * `scoreCheckId` and `mCurrentCliecked`. A group with no sub-items and a child row both mark the
 * chosen id as highlighted and start `AssementItemActivity` with request code 1002.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AssementSelectActivity extends BaseActivity {
    private Context context;
    private ExpandableListView elv_safety_item;
    private TextView mTotalScoreTv;
    private SafetyItemAdapter safetyItemAdapter;
    private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
    private AqjcUserDBOperation udb;
    private AqjcSystemDBOperation sysdb;
    /**
     * Index of the group the user last expanded, or -1 before any group has expanded; the reload
     * uses it to open that group again.
     */
    private int position = -1;
    /**
     * Null when there is no score-check id, in which case the grade and score labels are shown
     * with no value.
     */
    private Double totalScore;
    private TextView mScoreLevelTv;
    private String projectId;
    /**
     * Comes from the intent, or else is looked up in `init`; it is replaced by the id that the
     * item screen returns.
     */
    private String scoreCheckId;

    /**
     * Id of the item the user last opened; group rows and child rows compare their own id with it
     * to decide whether to draw themselves highlighted.
     */
    private String mCurrentCliecked;
    private String mType;
    /**
     * Read from the "ID" extra and passed on unchanged as "monthOrSeasonId".
     */
    private String mMonthOrSeasonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_assment_aqjc);
        // `init` must run before `setListener`, because the listener is attached to the list view
        // that `init` looks up.
        init();
        setListener();
    }

    private void init() {
        setTitle("安全分项");
        context = this;

        udb = AqjcUserDBOperation.getInstance();
        elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);
        mTotalScoreTv = (TextView) findViewById(R.id.aqjc_tv_total_score);
        mScoreLevelTv = (TextView) findViewById(R.id.aqjc_tv_score_level);
        projectId = getIntent().getStringExtra("projectId");
        scoreCheckId = getIntent().getStringExtra("scoreCheckId");
        mMonthOrSeasonId = getIntent().getStringExtra("ID");
        mType = getIntent().getStringExtra("type");
        // With no id in the intent, the record is looked up by today's date, the project and the
        // current user; the lookup may still give an empty id, which makes the task skip scoring.
        if (TextUtils.isEmpty(scoreCheckId)) {
            String longToDate = TimeUtil.longToDate2(System.currentTimeMillis());
            scoreCheckId = udb.getScoreCheckID(longToDate, projectId, Constants.USER_ID);
        }
        // Assigned here so that it is ready before `onResume` starts the first load.
        sysdb = AqjcSystemDBOperation.getInstance(2);
    }

    private void setListener() {
        elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Remembered so that `onPostExecute` can expand this group again after the adapter
                // is replaced.
                position = groupPosition;
                // Collapses every other group so that at most one group is open at a time;
                // `safetyItemAdapter` is already set, because groups can only expand after a load
                // has finished.
                for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (elv_safety_item.isGroupExpanded(i)) {
                            elv_safety_item.collapseGroup(i);
                        }
                    }
                }

                B_T_CheckItem checkItem = checkItems.get(groupPosition);
                List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
                boolean hasSubItems = subCheckItems != null && subCheckItems.size() > 0;

                // A group with no sub-items is itself a scoreable item, so expanding it opens the
                // item screen directly instead of showing children.
                if (!hasSubItems) {
                    String id = checkItem.getId();
                    String name = checkItem.getItemName();
                    mCurrentCliecked = id;
                    // Redraws the list so that the highlight moves to the row just chosen.
                    safetyItemAdapter.notifyDataSetChanged();
                    startNextActivity(id, name);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so scores entered in the item screen show up
        // here.
        new GetSafetyItemTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data, for example when the user backs out, the current score-check id is
        // kept.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1002:
                // The item screen can create or change the score-check record, so its id is
                // adopted for later scoring and navigation.
                scoreCheckId = data.getStringExtra("scoreCheckId");
                new GetSafetyItemTask().execute();
                break;
            default:
                break;
        }
    }

    class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The field is replaced off the main thread; the existing adapter keeps its own
            // reference to the old list until `onPostExecute` installs a new adapter.
            checkItems = sysdb.getCheckItems();
            if (!TextUtils.isEmpty(scoreCheckId)) {
                totalScore = CalculateScoreUtil.getScoreCheckScore(scoreCheckId, checkItems, 1);
            } else {
                totalScore = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            if (totalScore == null) {
                mScoreLevelTv.setText("评定等级：");
                mTotalScoreTv.setText("分数:");
            } else {
                //计算安全检查评定等级
                if (totalScore >= 95) {
                    mScoreLevelTv.setText("评定等级：优秀");
                } else if (totalScore >= 85) {
                    mScoreLevelTv.setText("评定等级：优良");
                } else if (totalScore >= 70) {
                    mScoreLevelTv.setText("评定等级：合格");
                } else {
                    mScoreLevelTv.setText("评定等级：不合格");
                }
                // The double is converted to its exact decimal value and then rounded half-up to
                // two places, so 87.456 becomes 87.46 before `StrUtil.getScoreStr` formats it.
                BigDecimal newTotalScore = new BigDecimal(totalScore);
                newTotalScore = newTotalScore.setScale(2, BigDecimal.ROUND_HALF_UP);
                mTotalScoreTv.setText("分数:" + StrUtil.getScoreStr("" + newTotalScore));
            }

            // Setting a new adapter collapses every group. Only a group that has sub-items is
            // expanded again, because `expandGroup` fires the expand listener, and for a leaf
            // group that would open the item screen again.
            safetyItemAdapter = new SafetyItemAdapter(checkItems);
            elv_safety_item.setAdapter(safetyItemAdapter);
            if (position >= 0) {
                List<B_T_CheckItem> subCheckItems = checkItems.get(position).getSubCheckItems();
                if (subCheckItems != null && subCheckItems.size() > 0) {
                    elv_safety_item.expandGroup(position);
                }
            }
        }
    }

    /**
     * Passes everything the item screen needs; the request code 1002 is the one `onActivityResult`
     * handles.
     */
    private void startNextActivity(String id, String name) {
        Intent intent = new Intent(AssementSelectActivity.this, AssementItemActivity.class);
        intent.putExtra("itemId", id);
        intent.putExtra("itemName", name);
        intent.putExtra("type", mType);
        intent.putExtra("projectId", projectId);
        intent.putExtra("monthOrSeasonId", mMonthOrSeasonId);
        intent.putExtra("scoreCheckId", scoreCheckId);
        startActivityForResult(intent, 1002);
    }

    class SafetyItemAdapter extends BaseExpandableListAdapter {
        private List<B_T_CheckItem> checkItems;

        public SafetyItemAdapter(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
        }

        public void setData(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return checkItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null sub-item list and an empty one both count as zero children.
            List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition).getSubCheckItems();
            return subCheckItems != null && subCheckItems.size() > 0 ? subCheckItems.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return checkItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition).getSubCheckItems();
            return subCheckItems != null && subCheckItems.size() > 0 ? subCheckItems.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why `hasStableIds` returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows use the same row layout as child rows, and the view holder is cached in
            // the view's tag so that recycled rows skip the lookups.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.score = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            B_T_CheckItem checkItem = checkItems.get(groupPosition);
            holder.text.setText(checkItem.getItemName());

            // A score of -1 shows a blank; any other value is formatted to two decimals, so 7.5
            // becomes "7.50".
            double smallScore = checkItem.getSmallScore();
            if (smallScore != -1) {
                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                holder.score.setText(StrUtil.getScoreStr(df.format(smallScore)));
            } else {
                holder.score.setText("");
            }

            List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
            boolean hasSubItems = subCheckItems != null && subCheckItems.size() > 0;
            // Only groups that have children show an arrow, which switches between the expanded
            // and collapsed images; leaf rows clear any drawable left over from a recycled view.
            if (!hasSubItems) {
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                if (isExpanded) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }

            // Both the colour and the background are set in both branches, because a recycled view
            // may still carry the highlight from another item.
            if (TextUtils.equals(checkItem.getId(), mCurrentCliecked)) {
                convertView.setBackgroundResource(R.color.common_blue);
                holder.text.setTextColor(Color.WHITE);
            } else {
                holder.text.setTextColor(Color.BLACK);
                convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows be selectable, although clicks are handled by the
            // listener set in `getChildView`.
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.score = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            B_T_CheckItem subCheckItem = checkItems.get(groupPosition).getSubCheckItems().get(childPosition);
            holder.text.setText(subCheckItem.getItemName());
            // Child rows use 14sp text and a 20dp left margin converted to pixels with the display
            // density, so a density of 2.0 gives 40px.
            holder.text.setTextSize((float) 14.0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
            params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            holder.text.setLayoutParams(params);

            holder.score.setTextSize((float) 14.0);
            double smallScore = subCheckItem.getSmallScore();
            if (smallScore != -1) {
                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
                // Child scores are formatted to two decimals directly, without passing through
                // `StrUtil.getScoreStr` as group scores do.
                holder.score.setText(df.format(smallScore));
            } else {
                holder.score.setText("");
            }

            final String id = subCheckItem.getId();
            final String title = subCheckItem.getItemName();
            if (TextUtils.equals(id, mCurrentCliecked)) {
                convertView.setBackgroundResource(R.color.common_blue);
                holder.text.setTextColor(Color.WHITE);
            } else {
                holder.text.setTextColor(Color.BLACK);
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            }

            // A new listener is attached on each bind, so the captured id and title always belong
            // to the child currently shown in this recycled view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the highlight and redraws before opening the item screen, so the chosen
                    // row stays marked when the user returns.
                    mCurrentCliecked = id;
                    notifyDataSetChanged();
                    startNextActivity(id, title);
                }
            });
            return convertView;

        }

        class ViewHolder {
            TextView text;
            TextView score;
        }
    }
}
