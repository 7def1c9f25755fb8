/*
 * Shows a two-level list of DepInfo groups and their sub-items, loads the JypInfo list for a
 * tapped sub-item, and lets the user toggle SubJypInfo children on or off before saving them as
 * the stored jyp set for Constants.MONOMER_ID. initview reads the previously saved ids from
 * UserDBOperation and the DepInfo tree from SystemDBOperation. Tapping a sub-item highlights it,
 * opens the sliding MyScrollView panel and starts GetJypTask, which fetches that sub-item's
 * JypInfo list off the main thread and installs a new JypAdapter. Both JypAdapter and
 * saveSelectJyp share one list of chosen ids, selectJypIds. The confirm button deletes the stored
 * rows, inserts one row per chosen id, notifies observers and closes the screen.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.DepInfo;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own back and confirm buttons through onClick, which is registered as their listener
 * in initview.
 */
public class CommonJypSelectActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_sure;
    /**
     * DepInfo groups read once in initview; DepAdapter reads from this same list.
     */
    private List<DepInfo> deplists;
    private SystemDBOperation sdb;

    private ExpandableListView elv_dep_item;
    private DepAdapter depAdapter;
    private ExpandableListView elv_jyp_item;
    private JypAdapter jypAdapter;
    // 存储检验批信息列表
    private List<JypInfo> jepLists;
    /**
     * Screen width in pixels, read in initview before layoutLeftView uses it and before it is
     * passed to MyScrollView.
     */
    private int mScreenWidth;
    private MyScrollView myView;
    private LinearLayout ll_container;
    private Context context;
    private UserDBOperation udb;
    /**
     * Ids of chosen SubJypInfo children, shared by JypAdapter (drawing and toggling check marks)
     * and saveSelectJyp (persisting); it outlives each new JypAdapter, so choices made under one
     * sub-item stay when another is opened.
     */
    private ArrayList<String> selectJypIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonjyp_select);
        initview();
    }

    private void initview() {
        this.context=this;
        hideHeadBar();
        sdb=SystemDBOperation.getInstance();
        udb = UserDBOperation.getInstance();
        iv_sure = (ImageView) findViewById(R.id.iv_sure);

        elv_dep_item=(ExpandableListView) findViewById(R.id.elv_dep_item);
        elv_jyp_item=(ExpandableListView) findViewById(R.id.elv_jyp_item);
        myView=(MyScrollView) findViewById(R.id.myView);
        ll_container=(LinearLayout) findViewById(R.id.ll_container);
        findViewById(R.id.title_back).setOnClickListener(this);
        iv_sure.setOnClickListener(this);

        // The width must be known before layoutLeftView, because the left margin is derived from
        // it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        myView.setScreenWidth(mScreenWidth);
        layoutLeftView();
        myView.setView(ll_container); // 动画的view

        deplists = new ArrayList<DepInfo>();
        jepLists = new ArrayList<JypInfo>();
        // 记录选择的检验批的集合
        selectJypIds = new ArrayList<>();
        // The empty list made on the previous line is replaced by the stored ids, so the screen
        // starts with the saved selection already checked.
        selectJypIds = udb.getSelectJypIds(Constants.MONOMER_ID);
        deplists= sdb.getDepInfos();
        // -1, -1 means no sub-item is highlighted yet.
        depAdapter = new DepAdapter(deplists, -1, -1);
        //部位list
        elv_dep_item.setAdapter(depAdapter);
        // Keeps at most one group open: when one expands, every other expanded group is collapsed.
        elv_dep_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //展开一个部位时，收缩其他已展开的部位
                for (int i = 0; i < depAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (elv_dep_item.isGroupExpanded(i)) {
                            elv_dep_item.collapseGroup(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * 使左侧菜单栏的宽度为屏幕的1/3
     */
    private void layoutLeftView() {
        // The cast needs ll_container's parent to be a LinearLayout, so that its params are
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
        // Integer division, so a 1080 px screen gives a 360 px margin and a 1081 px screen also
        // gives 360.
        linearParams.leftMargin = mScreenWidth / 3;
        ll_container.setLayoutParams(linearParams);
    }

    /**
     * Empties the selection and redraws so every check mark hides; jypAdapter is only assigned in
     * GetJypTask.onPostExecute, so a list must have been loaded first.
     */
    private void clearSelectJyps() {
        selectJypIds.clear();
        jypAdapter.reSetDate(jepLists);
    }

    /**
     * Saves by full replacement: the stored rows are deleted, then the current selection is
     * written back, so unchecked entries disappear from storage.
     */
    private void saveSelectJyp() {
        //先clear数据库中的已选数据
        udb.deletecommonJyp(Constants.MONOMER_ID);
        List<JypInfo.SubJypInfo> subjyps=new ArrayList<>();
        // Turns the chosen ids into SubJypInfo records; an empty selection leaves storage empty
        // after the delete above.
        subjyps= sdb.getSelectsubjypLists(selectJypIds);
        if(subjyps!=null&&subjyps.size()>0){
            Log.i("jypselect","subjyps:-----" + subjyps.toString());
            //向数据库中存储
            for(int i=0;i<subjyps.size();i++){
                JypInfo.SubJypInfo jyp=subjyps.get(i);
                // Each record is stored under both the project and monomer ids; a failed insert
                // shows a toast but the loop goes on with the remaining records.
                boolean issuccess = udb.insertCommonJyp(jyp,Constants.PROJECT_ID,Constants.MONOMER_ID);
                if(!issuccess){
                    showShortToast("保存常用检验批异常，请联系开发人员！");
                }
            }
        }
        // Sent even when nothing was inserted, so listeners also refresh after the user clears
        // every choice.
        AppObserverUtils.notifyDataChange(ZlysApplication.FRESH_COMMON_JYP,null,null);
        finish();
    }
    @Override
    public void onClick(View v) {
        // Back finishes without saving, so toggles made on this screen are dropped and the stored
        // set is unchanged.
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.iv_sure) {
            saveSelectJyp();
        }

    }
    // 部位适配器
    private class DepAdapter extends BaseExpandableListAdapter {
        /**
         * Highlighted child position; -1 in either field means no child is highlighted.
         */
        private List<DepInfo> deplist = null;
        private int groupPosition;
        private int childPosition;

        private DepAdapter(List<DepInfo> deplist,int groupPosition,int childPosition) {
            this.deplist = deplist;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        private void reSetDate(List<DepInfo> deplist) {
            this.deplist = deplist;

            notifyDataSetChanged();
        }

        public void setSelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public int getGroupCount() {
            return deplist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<DepInfo.SubdepInfo> subdeplist = this.deplist.get(groupPosition).getSubdepList();
            // A sub-item list that is null or empty counts as zero children.
            return subdeplist == null || subdeplist.size() <= 0 ? 0 : subdeplist.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return deplist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<DepInfo.SubdepInfo> subdeplist = this.deplist.get(groupPosition).getSubdepList();
            return subdeplist == null || subdeplist.size() <= 0 ? null : subdeplist.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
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

        class ViewHolder {
            TextView text;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the tag, so findViewById only runs when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                //create
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                //设置tag
                convertView.setTag(holder);
            } else {
                //get
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(deplist.get(groupPosition).getName());
            // A non-clickable row does not take the touch, so ExpandableListView still expands and
            // collapses the group on tap.
            convertView.setClickable(false);
            // The arrow drawable on the right follows the expanded state and is set on every bind,
            // because recycled rows carry the previous icon.
            if (isExpanded) {
                Drawable img = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            }else{
                Drawable img = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                //create
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                //设置tag
                convertView.setTag(holder);
            } else {
                //get
                holder = (ViewHolder) convertView.getTag();
            }
            // No null check here, since the list only asks for children when getChildrenCount
            // returned more than zero.
            final DepInfo.SubdepInfo subdep = this.deplist.get(groupPosition).getSubdepList().get(childPosition);
            holder.text.setText(subdep.getName());
            // A child gets the solid highlight only when both stored positions match it; every
            // other row, including recycled ones, is reset to the normal selector.
            if (this.groupPosition != -1 && this.childPosition != -1) {//设置子条目点击的背景颜色
                if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
                    convertView.setBackgroundResource(R.color.common_blue);
                } else {
                    convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
                }
            } else {
                convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            }
            // The listener is set again on each bind so that it captures this row's positions and
            // sub-item, not those of a row the view was last used for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subDepid=subdep.getId();
                    // Records and redraws the highlight before the panel opens and the lookup
                    // starts.
                    DepAdapter.this.setSelectedPosition(groupPosition, childPosition);
                    DepAdapter.this.notifyDataSetChanged();
                    myView.open();
                    // A new task runs on each tap; the last task to finish decides which list is
                    // shown.
                    new GetJypTask(subDepid).execute();

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false leaves child taps to the row's own click listener set above.
            return false;
        }
    }
    //获取检验批信息
    class GetJypTask extends AsyncTask<Void,Void,Void> {
        private String subDepid;

        public GetJypTask(String subPosition) {
            this.subDepid = subPosition;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress indicator appears
            // before the lookup begins.
            showConnectionProgress();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Writes the shared field from the worker thread; onPostExecute reads it back on the
            // main thread.
            jepLists = sdb.getJypInfos(subDepid);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // A fresh adapter resets the highlighted position to none, while check marks still
            // come from selectJypIds.
            jypAdapter = new JypAdapter(jepLists,-1,-1);
            elv_jyp_item.setAdapter(jypAdapter);
        }
    }
    // jyp检验批适配器
    private class JypAdapter extends BaseExpandableListAdapter {
        /**
         * Highlighted child position, with -1 meaning none; set on each tap but not used for
         * drawing.
         */
        private List<JypInfo> jyplist = null;
        private int groupPosition;
        private int childPosition;

        public JypAdapter(List<JypInfo> jyplist,int groupPosition,int childPosition) {
            this.jyplist = jyplist;
            this.groupPosition=groupPosition;
            this.childPosition=childPosition;
        }

        public void reSetDate(List<JypInfo> jyplist) {
            this.jyplist = jyplist;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        /**
         * Toggles one id: with ids [a], tapping a leaves [], and tapping b then gives [b]; an id
         * added here is never added twice.
         */
        public void setSetSelectJypId(String positionId){
            if(selectJypIds.contains(positionId)){//之前已经选取
                selectJypIds.remove(positionId);
            }else{
                selectJypIds.add(positionId);
            }
        }

        @Override
        public int getGroupCount() {
            return jyplist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<JypInfo.SubJypInfo> subjyplist = this.jyplist.get(groupPosition).getSubJypList();
            return subjyplist == null || subjyplist.size() <= 0 ? 0 : subjyplist.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return jyplist.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<JypInfo.SubJypInfo> subjyplist = this.jyplist.get(groupPosition).getSubJypList();
            JypInfo.SubJypInfo subjyp = null;
            // A null or empty sub-list yields null instead of throwing.
            if (subjyplist != null && subjyplist.size() > 0) {
                subjyp = subjyplist.get(childPosition);
                Log.i("jypselect1","subjyp : " + subjyp.toString());
            }
            return subjyp;
        }

        @Override
        public long getGroupId(int groupPosition) {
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

        class ViewHolder {
            TextView text;
            ImageView iv_select;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                //create
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                //设置tag
                convertView.setTag(holder);
            } else {
                //get
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(jyplist.get(groupPosition).getName());
            // Same reason as in DepAdapter: the row leaves group taps to ExpandableListView.
            convertView.setClickable(false);
            if (isExpanded) {
                Drawable img = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            }else{
                Drawable img = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                //create
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_jyp_child_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                //设置tag
                convertView.setTag(holder);
            } else {
                //get
                holder = (ViewHolder) convertView.getTag();
            }
            final JypInfo.SubJypInfo subjyp = this.jyplist.get(groupPosition).getSubJypList().get(childPosition);
            holder.text.setText(subjyp.getName());
            final String positionId = this.jyplist.get(groupPosition).getSubJypList().get(childPosition).getId();
            // Whether the check mark shows depends only on the shared id list, not on the row
            // view, so recycled rows show the right state.
            final boolean isselect=selectJypIds.contains(positionId);
            if(isselect){
                holder.iv_select.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the icon's space, so the text does not shift when an entry is
                // toggled.
                holder.iv_select.setVisibility(View.INVISIBLE);
            }
            // Reset on every bind because the row may have been recycled from another position.
            convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read again from jyplist when the tap happens, using the positions
                    // captured at bind time.
                    String positionId = jyplist.get(groupPosition).getSubJypList().get(childPosition).getId();
                    JypAdapter.this.setSetSelectJypId(positionId);
                    JypAdapter.this.setSelectedPosition(groupPosition, childPosition);
                    // Passing the same list back only serves to call notifyDataSetChanged, which
                    // redraws the check marks.
                    JypAdapter.this.reSetDate(jyplist);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child taps go to the row's own listener rather than to the list's child-click
            // handling.
            return false;
        }
    }
}
