/*
 * Lets the user pick a check item from a two-level list on the left, then a content detail from a
 * second list that slides in, and passes that detail on. In onCreate a system database instance is
 * chosen by area id, and GetSafetyItemTask loads the check items into SafetyItemAdapter. Tapping a
 * leaf check item records fbName, opens MyScrollView and runs GetItemContentAndDetailsTask, which
 * rebuilds ContentAndDetailAdapter. Tapping a detail builds an intent with ids, date, fbfxName and
 * the decoded article. With flag 1 that intent is returned to the caller as result 222; otherwise
 * a new-check activity is started. A CHANGE_ITEM notification also ends the screen with result
 * 222, carrying the notified intent.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SafetyItemSelectActivity extends BaseActivity {

    /**
     * Chosen in init from the project's area id; both loading tasks read through it, so it is set
     * before GetSafetyItemTask is started.
     */
    private AqjcSystemDBOperation sysdb;
    private Context context;

    /**
     * elv_safety_item holds the check items; elv_check_item holds the contents and details and
     * sits inside ll_container.
     */
    private ExpandableListView elv_safety_item, elv_check_item;//左边的expandableListView
    private SafetyItemAdapter safetyItemAdapter;
    /**
     * Replaced wholesale by GetSafetyItemTask's background step; the adapter is built afterwards
     * and holds this same list reference.
     */
    private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();//安检项目列表
    private LinearLayout ll_container;//扩展LinearLayout
    private int mScreenWidth;
    private MyScrollView myView;
    /**
     * Label of the last tapped leaf check item, either "group" or "group-child"; it becomes the
     * prefix of fbfxName.
     */
    private String fbName = "";
    /**
     * Built when a detail is tapped as fbName + "-" + content title, e.g. "A-B" and "C" give
     * "A-B-C"; sent as the "fbfxName" extra.
     */
    private String fbfxName = "";
    /**
     * Taken from the starting intent and forwarded unchanged to the new-check screen.
     */
    private String checkDate;
    /**
     * 0 (also the default when the extra is absent) starts a new check from a tapped detail; 1
     * returns the detail to the caller instead.
     */
    private int flag = 0;
    /**
     * Replaced by each GetItemContentAndDetailsTask run before its adapter is rebuilt.
     */
    private List<B_T_ItemContent> itemContents = new ArrayList<B_T_ItemContent>();//安检内容列表

    private ContentAndDetailAdapter contentAndDetailAdapter;

    private String projectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_select_aqjc);
        // init finds the views and starts loading; setListener then attaches handlers to those
        // same views, so this order is required.
        init();

        setListener();
    }

    private void init() {
        setTitle("新建检查");
        setClassImg(R.drawable.search);
        context = this;
        // The area id of the current project decides which system database instance supplies the
        // check data.
        String areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);

        // Only an exact "110000" match selects instance 3; any other value, including null,
        // selects instance 1.
        if (TextUtils.equals("110000", areaId)) {
            sysdb = AqjcSystemDBOperation.getInstance(3);
        } else {
            sysdb = AqjcSystemDBOperation.getInstance(1);
        }

        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        flag = getIntent().getIntExtra("flag", 0);

        // The screen width in pixels sizes MyScrollView and sets the left margin of the right-hand
        // panel.
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        elv_safety_item = (ExpandableListView) findViewById(R.id.elv_safety_item);
        myView = (MyScrollView) findViewById(R.id.myView);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        elv_check_item = (ExpandableListView) findViewById(R.id.elv_check_item);

        // The width is given to MyScrollView, and the container margin is set, before the
        // container is handed over with setView.
        myView.setScreenWidth(mScreenWidth);
        layoutLeftView();
        myView.setView(ll_container);

        // Runs off the UI thread; the left list gets its adapter only in onPostExecute.
        new GetSafetyItemTask().execute();

        // Both branches hide the random-check button; only the title changes with flag.
        if (flag == 0) {
            iv_random_check.setVisibility(View.GONE);
            setTitle("新建检查");
        } else {
            iv_random_check.setVisibility(View.GONE);
            setTitle("选择依据");
        }

        // When CHANGE_ITEM is posted, the payload is cast to Intent, so any other object type
        // throws ClassCastException here. The Intent is returned as result 222 and the screen
        // closes.
        AppObserverUtils.registerObserver(AqjcApplication.CHANGE_ITEM, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object object) {
                Intent data = (Intent) object;
                SafetyItemSelectActivity.this.setResult(222, data);
                SafetyItemSelectActivity.this.finish();
            }
        });
    }

    private void setListener() {
        // Accordion behaviour: expanding a group collapses every other open group, so at most one
        // stays expanded.
        elv_safety_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                //展开过的groupPosition跟groupPosition不一样，则合起之前展开的。
                for (int i = 0; i < safetyItemAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (elv_safety_item.isGroupExpanded(i))
                            elv_safety_item.collapseGroup(i);
                    }
                }
            }
        });

        // The same accordion rule applies to the right-hand content list, using the current
        // ContentAndDetailAdapter's group count.
        elv_check_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                //展开过的groupPosition跟groupPosition不一样，则合起之前展开的。
                for (int i = 0; i < contentAndDetailAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        if (elv_check_item.isGroupExpanded(i))
                            elv_check_item.collapseGroup(i);
                    }
                }
            }
        });

        // Opens a new-check screen with today's date, flag 1 and an empty fbfxName; the button is
        // set to GONE in init.
        iv_random_check.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = null;
	                // The target activity depends on the application's mVerEnum value.
	                if(VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum){
	                	intent = new Intent(context, NewCheckActivity_DanJiBan.class);     
	                }else if(VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum){
	                	intent = new Intent(context, NewCheckActivity.class);
	                }
	                intent.putExtra("projectId", Constants.PROJECT_ID);
	                String checkDate = TimeUtil.getStringDateShort();
	                intent.putExtra("checkDate", checkDate);
	                intent.putExtra("flag", 1);
	                intent.putExtra("fbfxName", "");
	                startActivity(intent);
	            }
	        }
        );

        // Opens NormalItemSearchActivity and passes on the current flag.
        mIvClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SafetyItemSelectActivity.this, NormalItemSearchActivity.class);
                intent.putExtra("flag",flag);
                startActivity(intent);
            }
        });
    }

    private void layoutLeftView() {
        // The cast requires ll_container's parent to be a LinearLayout. A 1080 px screen gives a
        // 360 px left margin, keeping the left third free for the check list.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams(); //取控件当前的布局参数
        linearParams.leftMargin = mScreenWidth / 3;// 左边距设为屏幕宽度的三分之一
        ll_container.setLayoutParams(linearParams);
    }

    /**
     * 安检项目适配器
     */
    class SafetyItemAdapter extends BaseExpandableListAdapter {

        /**
         * Replaced by setData, which also triggers a redraw.
         */
        private List<B_T_CheckItem> checkItems;
        /**
         * Selection state: -1 means no group selected. A leaf group is stored as (g, -1), a sub
         * item as (g, c).
         */
        private int groupPosition;
        private int childPosition;

        public SafetyItemAdapter(List<B_T_CheckItem> checkItems, int groupPosition, int childPosition) {
            this.checkItems = checkItems;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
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
            // A null or empty sub list counts as zero children, which makes the group a leaf.
            List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition).getSubCheckItems();
            return (subCheckItems == null || subCheckItems.size() <= 0) ? 0 : subCheckItems.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return checkItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<B_T_CheckItem> subCheckItems = checkItems.get(groupPosition).getSubCheckItems();
            // Gives null for leaf groups instead of indexing an empty or null list.
            return (subCheckItems == null || subCheckItems.size() <= 0) ? null : subCheckItems.get(childPosition);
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
            // Ids are plain positions, so they are reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child selection through the list is off; taps are handled by click listeners set on
            // each row view.
            return false;
        }

        public void setSelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item_aqjc, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final B_T_CheckItem checkItem = checkItems.get(groupPosition);
            holder.text.setText(checkItem.getItemName());

            List<B_T_CheckItem> subCheckItems = checkItem.getSubCheckItems();
            // A group without sub items acts as a leaf. It gets no arrow, is highlighted when it
            // is the selected group, and consumes its own taps.
            if (subCheckItems == null || subCheckItems.size() == 0) {

                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // Selecting a sub item also stores its parent in groupPosition, but that parent
                // has children and takes the other branch, so only true leaf groups get the group
                // highlight.
                if (this.groupPosition != -1) {
                    if (this.groupPosition == groupPosition) {
                        convertView.setBackgroundResource(R.color.common_blue);
                    } else {
                        convertView.setBackgroundResource(android.R.color.transparent);
                    }
                } else {
                    convertView.setBackgroundResource(android.R.color.transparent);
                }
                // Making the row clickable with its own listener takes the tap away from the list,
                // so leaf groups load content instead of toggling.
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Child -1 marks the group itself as chosen. The redraw moves the
                        // highlight, open slides in the right panel, and the task loads contents
                        // for this item's id.
                        setSelectedPosition(groupPosition, -1);
                        notifyDataSetChanged();
                        myView.open();
                        fbName = checkItem.getItemName();
                        new GetItemContentAndDetailsTask(checkItem.getId()).execute();
                    }
                });
            } else {
                // Parent groups stay non-clickable so the ExpandableListView handles the tap and
                // expands or collapses them; the arrow shows the current state.
                convertView.setClickable(false);
                Drawable drawable;
                if (isExpanded) {
                    drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Safe to index here because this view is requested only for groups whose child count
            // is above zero.
            final B_T_CheckItem subCheckItem = checkItems.get(groupPosition).getSubCheckItems().get(childPosition);
            holder.text.setText(subCheckItem.getItemName());
            // Only the exact (group, child) pair is highlighted. After a leaf group is chosen,
            // childPosition is -1, so every child stays white.
            if (this.groupPosition != -1 && this.childPosition != -1) {
                if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
                    convertView.setBackgroundResource(R.color.common_blue);
                } else {
                    convertView.setBackgroundResource(R.color.white);
                }
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelectedPosition(groupPosition, childPosition);
                    notifyDataSetChanged();
                    myView.open();
                    // Combines parent and child names, e.g. "Parent" and "Child" give
                    // "Parent-Child".
                    fbName = checkItems.get(groupPosition).getItemName() + "-" + subCheckItem.getItemName();
                    new GetItemContentAndDetailsTask(subCheckItem.getId()).execute();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }

    /**
     * 安检内容或者子安检内容
     */
    class ContentAndDetailAdapter extends BaseExpandableListAdapter {

        /**
         * Replaced when setData is called.
         */
        private List<B_T_ItemContent> itemContents;
        /**
         * Selection inside the right list; a fresh adapter is built for each load with -1, -1, so
         * nothing starts highlighted.
         */
        private int groupPosition;
        private int childPosition;

        public ContentAndDetailAdapter(List<B_T_ItemContent> itemContents, int groupPosition, int childPosition) {
            this.itemContents = itemContents;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        public void setSelectedPosition(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }


        public void setData(List<B_T_ItemContent> itemContents) {
            this.itemContents = itemContents;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return itemContents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<B_T_ItemContent_Detail> contentDetails = itemContents.get(groupPosition).getItemContentDetails();
            return (contentDetails == null || contentDetails.size() <= 0) ? 0 : contentDetails.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemContents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<B_T_ItemContent_Detail> contentDetails = itemContents.get(groupPosition).getItemContentDetails();
            return (contentDetails == null || contentDetails.size() <= 0) ? null : contentDetails.get(childPosition);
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

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_group_item_aqjc, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            B_T_ItemContent itemContent = itemContents.get(groupPosition);
            holder.text.setText(itemContent.getTitle());

            // Content groups carry no click listener, so the list expands them on tap; the arrow
            // reflects isExpanded.
            if (isExpanded) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
                holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_safety_child_item_aqjc, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Indexed directly because children are drawn only when getChildrenCount is above
            // zero.
            final B_T_ItemContent_Detail detail = itemContents.get(groupPosition).getItemContentDetails().get(childPosition);
            holder.text.setText(detail.getCheckName());
            if (this.groupPosition != -1 && this.childPosition != -1) {
                if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
                    convertView.setBackgroundResource(R.color.common_blue);
                } else {
                    convertView.setBackgroundResource(R.color.white);
                }
            } else {
                convertView.setBackgroundResource(R.color.white);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses fbName from the most recent left-side tap, so the label follows
                    // whichever check item loaded this list.
                    fbfxName = fbName + "-" + itemContents.get(groupPosition).getTitle();

                    setSelectedPosition(groupPosition, childPosition);
                    notifyDataSetChanged();
                    myView.open();
                    // The new-check activity is chosen from mVerEnum, as with the random-check
                    // button.
                    Intent intent = null;
                    if(VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum){
	                	intent = new Intent(context, NewCheckActivity_DanJiBan.class);     
	                }else if(VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum){
	                	intent = new Intent(context, NewCheckActivity.class);
	                }
                    intent.putExtra("flag", 0);
                    intent.putExtra("checkDate", checkDate);
                    // Passes the detail's own id and its pid as the content id.
                    intent.putExtra("itemContentDetailId", detail.getId());
                    intent.putExtra("itemContentId", detail.getPid());
                    intent.putExtra("fbfxName", fbfxName);
                    Log.e("fbfxName",fbfxName.toString().trim());
                    try {
                        // The article bytes are decoded as GBK. If that charset is rejected, the
                        // stack trace is printed and the intent goes on without an "article"
                        // extra.
                        String article = new String(detail.getArticle(), "GBK");
                        intent.putExtra("article", article);
                        Log.i("article", article);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // With flag 1 the selection returns to the caller under the same code 222 used
                    // for CHANGE_ITEM; otherwise the new-check screen opens and this screen stays.
                    if (flag == 1) {
                        setResult(222, intent);
                        finish();
                    } else {
                        startActivity(intent);
                    }

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }

    /**
     * 获取系统数据库中安检项数据
     */
    class GetSafetyItemTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Written on the worker thread and read only in onPostExecute, which runs after
            // doInBackground returns.
            checkItems = sysdb.getCheckItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();

            // Built with -1, -1 so nothing is highlighted at first.
            safetyItemAdapter = new SafetyItemAdapter(checkItems, -1, -1);
            elv_safety_item.setAdapter(safetyItemAdapter);
        }
    }

    /**
     * Started by each tap on a leaf check item or sub item; it loads that item's contents and
     * replaces the right-hand adapter.
     */
    class GetItemContentAndDetailsTask extends AsyncTask<Void, Void, Void> {

        private String checkItemId;

        public GetItemContentAndDetailsTask(String checkItemId) {
            this.checkItemId = checkItemId;
        }

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // checkItemId is either a leaf group's id or a sub item's id, depending on which row
            // was tapped.
            itemContents = sysdb.getItemContentsByCheckItemId(checkItemId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // A new adapter with -1, -1 drops the previous highlight, and the list starts over
            // with the new contents.
            contentAndDetailAdapter = new ContentAndDetailAdapter(itemContents, -1, -1);
            elv_check_item.setAdapter(contentAndDetailAdapter);
        }
    }

}
