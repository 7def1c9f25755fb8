/*
 * Shows the signed-in user's messages on two ViewPager pages: check messages grouped by key 0, 1
 * and 2 in an expandable list, and feedback messages in a flat list, both read from the user
 * database for Constants.USER_ID. A row of header tabs switches pages on click, and an underline
 * view slides under the selected tab. The push button on a check message first uploads that
 * message's feedback records as JSON. If that succeeds, it uploads each attached photo. The
 * request listener and the main-thread handler coordinate through the shared counters, success
 * flag, photo list and current message, and the message is marked complete once every photo
 * response succeeds.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 我的消息列表
 */
public class PushMessageActivity extends BaseActivity {

    /**
     * Header tab labels and their unread-count badges; the badges are filled by
     * setPushMessageNumber and setFeedBackMessageNum and are hidden when the count is zero.
     */
    private TextView             tv_check_info;
    private TextView             tv_feedback_info;
    private TextView             tv_check_num;
    private TextView             tv_feedback_num;

    /**
     * Underline indicator under the tabs; lastMoveX is the x it was last animated to and becomes
     * the start of the next TranslateAnimation, and moveViewWidth is half the screen width, set in
     * initView.
     */
    private View                 move_view;
    private float                lastMoveX = 0;
    private int                  moveViewWidth = 0;

    private ViewPager            viewPager;
    private ExpandableListView   elv_push_message;
    private ListView             lv_feed_message;

    /**
     * Placeholder views, one per page, made visible when the matching list is null or empty.
     */
    private View                 mCheckNoDataView;
    private View                 mFeedBackNoDataView;
    private TextView             mCheckNoDataTv;
    private TextView             mFeedBackNoDataTv;

    private UserDBOperationXMXTCommom udb;
    private PushMessageAdapter   pushAdapter;
    private FeedBackAdapter      feedBackAdapter;

    /**
     * Keys 0, 1 and 2 are the group positions of PushMessageAdapter, so the map's key set decides
     * the group count and order.
     */
    private Map<Integer,List<PushMessage>> pushMessageMap;//待推送的消息集合
    private List<PushMessage>    feedBackMessages;// 反馈消息集合
    /**
     * Set only when a push actually starts (the message has feedback records), and read by
     * pushSuccess to know which message to update.
     */
    private PushMessage          thePushPositionMessage;//当前准备推送的消息

    /**
     * Both lists are rebuilt on every push; pushPhotoList is read later by the handler to issue
     * photo uploads and by the listener to decide when all of them have answered.
     */
    List<FeedBackRecord>         feedBackList;//该条消息的整改情况集合
    List<PushPhoto>              pushPhotoList;//该条消息的整改图片集合

    /**
     * Tab containers in header order; a tab's index here equals its page index and the tag set in
     * loopAddLayout.
     */
    private List<RelativeLayout> rlLists = new ArrayList<>();

    /**
     * requestCount counts photo uploads issued, respondCount counts successful photo responses,
     * and success turns false on the first failure so the loop stops issuing uploads; all three
     * are reset at the start of each push.
     */
    private int                  requestCount = 0;
    private int                  respondCount = 0;
    private boolean              success = true;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessagelist);
        initView();
    }
    @Override
    protected void onResume() {
        updatePushMessage();
        updateFeedBackMessage();
        super.onResume();
    }
    /**
     * Order matters here: udb and the badge TextViews must be assigned before initPagerViews,
     * because building the pages calls the update methods that use them, and moveViewWidth must be
     * set before resetMoveViewW sizes the indicator.
     */
    private void initView() {
        setTitle("我的消息");
        udb = UserDBOperationXMXTCommom.getInstance();
        thePushPositionMessage = new PushMessage();
        tv_check_info = (TextView) findViewById(R.id.tv_check_info);
        tv_feedback_info = (TextView) findViewById(R.id.tv_feedback_info);
        move_view = findViewById(R.id.move_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_check_num = (TextView) findViewById(R.id.tv_check_num);
        tv_feedback_num = (TextView) findViewById(R.id.tv_feedback_num);
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);
        loopAddLayout();
        // For example, on a 1080 px wide screen moveViewWidth is 540, so resetMoveViewW makes the
        // indicator 360 px wide with a 90 px left margin, centred under the first tab.
        int screenW = CalcPixelValues.getScreenW(context);
        moveViewWidth = screenW / 2;
        resetMoveViewW();
    }
    // 初始化pager
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<>();
        views.add(getCheckMessageInfoView());
        views.add(getFeedBackMessageInfoView());
        return views;
    }
    // 获取检查消息View
    private View getCheckMessageInfoView() {
        // Inflated without a parent; the ViewPager attaches it in instantiateItem.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_check_message, null);
        elv_push_message = (ExpandableListView) view
                .findViewById(R.id.elv_push_message);
        mCheckNoDataView = view.findViewById(R.id.no_data_view);
        mCheckNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
        mCheckNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
        // elv_push_message and mCheckNoDataView must already be assigned, because
        // updatePushMessage uses them.
        updatePushMessage();
        return view;
    }
    // 获取反馈消息View
    private View getFeedBackMessageInfoView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_feedback_message, null);
        lv_feed_message = (ListView) view.findViewById(R.id.lv_feed_message);
        mFeedBackNoDataView = view.findViewById(R.id.no_data_view);
        mFeedBackNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
        mFeedBackNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
        updateFeedBackMessage();
        return view;
    }
    // 更新要推送的Message集合
    private void updatePushMessage() {
        if (pushMessageMap == null) {
            pushMessageMap = new HashMap<>();
        } else {
            pushMessageMap.clear();
        }
        // The map returned by udb replaces the field, so the earlier clear only empties the old
        // instance, which the adapter still holds until setData swaps in the new one.
        pushMessageMap = udb.getPushMessages(Constants.USER_ID);
        // Called before the null check because setPushMessageNumber handles a null or empty map
        // itself and then shows no badge.
        setPushMessageNumber(); // 设置消息的个数

        if (pushMessageMap != null) {
            // Adds the sizes of groups 0, 1 and 2; zero means nothing to list, so the placeholder
            // is shown.
            int size = pushMessageMap.get(0).size() + pushMessageMap.get(1).size() + pushMessageMap.get(2).size();
            if (size > 0) {
                mCheckNoDataView.setVisibility(View.GONE);
                // The adapter is created once and bound once; later refreshes only swap its data.
                if (pushAdapter == null) {
                    pushAdapter = new PushMessageAdapter(pushMessageMap);
                    elv_push_message.setAdapter(pushAdapter);
                } else
                    pushAdapter.setData(pushMessageMap);
                // Expands every group on each refresh so all messages stay visible.
                for (int i = 0; i < pushAdapter.getGroupCount(); i++) {
                    elv_push_message.expandGroup(i);
                }
                // Returning true consumes the group click, so tapping a header cannot collapse its
                // group.
                elv_push_message.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });
            } else {
                mCheckNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mCheckNoDataView.setVisibility(View.VISIBLE);
        }
    }
    // 添加消息的个数的显示
    private int setPushMessageNumber() {
        int number = 0;
        if(pushMessageMap != null && pushMessageMap.size() > 0) {
            for(int i = 0; i < 3; i++) {
                List<PushMessage> cMessages = pushMessageMap.get(i);
                if(cMessages != null && cMessages.size() > 0) {
                    for(PushMessage pushMessage : cMessages) {
                        if(pushMessage.getIsReaded() == 0) {
                            number = number + 1;
                        }
                    }
                }
            }
        }
        tv_check_num.setText(number+"");
        if(number>0) {
            tv_check_num.setVisibility(View.VISIBLE);
        }else {
            tv_check_num.setVisibility(View.GONE);
        }

        return number;
    }
    /**
     * Reloads the feedback list the same way: the list from udb replaces the field, the badge is
     * refreshed, and an empty or null result shows the placeholder instead of touching the
     * adapter.
     */
    private void updateFeedBackMessage() {
        if (feedBackMessages == null) {
            feedBackMessages = new ArrayList<>();
        } else {
            feedBackMessages.clear();
        }
        feedBackMessages = udb.getFeedBackMessages(Constants.USER_ID);
        setFeedBackMessageNum();
        if (feedBackMessages != null && feedBackMessages.size() > 0) {
            if (feedBackAdapter == null) {
                feedBackAdapter = new FeedBackAdapter(feedBackMessages);
                lv_feed_message.setAdapter(feedBackAdapter);
            } else {
                feedBackAdapter.setData(feedBackMessages);
            }
            mFeedBackNoDataView.setVisibility(View.GONE);
        } else {
            mFeedBackNoDataView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Counts feedback messages with isReaded == 0. For example, three messages with one unread
     * show "1", and zero hides the badge.
     */
    private int setFeedBackMessageNum() {
        int number = 0;
        if(feedBackMessages != null && feedBackMessages.size() > 0) {
            for(PushMessage message : feedBackMessages) {
                if(message.getIsReaded() == 0) {
                    number = number + 1;
                }
            }
        }
        tv_feedback_num.setText(number+"");
        if(number>0) {
            tv_feedback_num.setVisibility(View.VISIBLE);
        }else {
            tv_feedback_num.setVisibility(View.GONE);
        }
        return number;
    }

    /**
     * @Description 推送数据
     */
    public void upLoadFeedBackData(PushMessage yPositionMessage) {
        feedBackList = new ArrayList<>();
        pushPhotoList = new ArrayList<>();
        List<PushPhoto> tempPhotoList = new ArrayList<>();
        feedBackList = udb.getFeedRecordListByCKID(yPositionMessage.getID());
        // A message with no feedback records does nothing: no request, no progress dialog, no
        // toast.
        if(feedBackList != null && feedBackList.size() > 0) {
            thePushPositionMessage = yPositionMessage;
            // 每次推送重新计数
            requestCount = 0;
            respondCount = 0;
            success = true;
            String feedBackJsonDate;
            // Gathers the photos of each record into one flat list. Clearing tempPhotoList before
            // reassigning it does not affect pushPhotoList, because addAll has already copied the
            // elements.
            for(int i = 0; i < feedBackList.size(); i++){
                tempPhotoList.clear();
                tempPhotoList = udb.getPushPhotosByRCID(feedBackList.get(i).getID());
                pushPhotoList.addAll(tempPhotoList);
            }
            // Only the records are serialized here; the photos go out one request each after this
            // request succeeds.
            feedBackJsonDate = JsonTools.toJsonString(feedBackList);
            showConnectionProgress();
            // The tag "pushFeedBackInfoData" is how the listener tells this response apart from
            // photo responses.
            MobileEduServiceCommon.getInstance(this).pushFeedBackInfo(feedBackJsonDate,"pushFeedBackInfoData",listener);
        }
    }
    /**
     * Receives the codes posted by the listener: 273 means the record upload succeeded and 274
     * means it failed, and 274 is also posted for every transport failure. 275 means every photo
     * upload succeeded and 276 means a photo upload failed. Each success or failure branch closes
     * the progress dialog, either directly or through pushSuccess.
     */
    private Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {// 推送信息成功
                if(pushPhotoList != null && pushPhotoList.size() > 0) {
                    for (int i = 0; i < pushPhotoList.size(); i++) {
                        // success is checked on each iteration, so once it is false no further
                        // photo requests are issued in this loop.
                        if (success) {
                            String id = pushPhotoList.get(i).getId();
                            String checkId = pushPhotoList.get(i).getRecord_id();
                            String photoData;
                            // Converts the photo file at the stored path to a string; if that
                            // throws, the loop stops, the push reports failure, and any photos
                            // already issued are still in flight.
                            try {
                                photoData = BitmapUtils.getPhotoString(pushPhotoList.get(i).getPath());
                            } catch (Exception e) {
                                photoData = "照片转化失败，请联系app开发人员";
                                e.printStackTrace();
                                success = false;
                                showShortToast("推送失败,请重试！");
                                closeConnectionProgress();
                                break;
                            }
                            // Incremented just before each upload so the listener can compare its
                            // response count with the number actually issued.
                            requestCount = requestCount + 1;
                            MobileEduServiceCommon.getInstance(PushMessageActivity.this).pushFeedBackPhotos(id, checkId, photoData, "pushFeedBackPhotoData", listener);
                        } else {
                            showShortToast("推送失败,请重试！");
                            closeConnectionProgress();
                        }
                    }
                } else {
                    // With no photos attached, the record upload alone completes the push.
                    pushSuccess();
                }

            } else if (msg.what == 274) {// 推送信息失败
                // msg.obj carries the response text or the error string, but this branch only logs
                // a fixed text and reports failure.
                Log.e("PushMessageActivity","推送信息失败");
                String json = (String)msg.obj;
                showShortToast("推送失败,请重试！");
                closeConnectionProgress();
            } else if (msg.what == 275) { // 推送照片成功
                // Posted once by the listener when the last photo response arrives, so the message
                // is marked only after all photos succeeded.
                pushSuccess();
            } else if (msg.what == 276) {// 推送照片失败
                Log.e("PushMessageActivity","推送照片失败");
                String json = (String)msg.obj;
                showShortToast("推送失败,请重试！");
                closeConnectionProgress();
            }
        }
    };
    /**
     * One listener serves both request kinds and routes by tag. `code` comes from the
     * RequestCallBackModel base and is read after super.onSuccess; 0 is treated as success. It
     * only builds Messages and posts them, and the handler does the UI work.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            Message msg = new Message();
            if (TextUtils.equals("pushFeedBackInfoData", tag)) {
                if (code == 0) {
                    msg.what = 273;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                } else {
                    msg.what = 274;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                }
            } else if (TextUtils.equals("pushFeedBackPhotoData", tag)) {
                if (code == 0) {
                    // Worked example: with 3 photos the loop leaves requestCount at 3, and the
                    // third successful response makes respondCount 3, equal to both requestCount
                    // and the list size, so 275 is posted. If conversion failed at the second
                    // photo, requestCount stays 1 while the size is 3, so 275 is never posted.
                    success = true;
                    respondCount = respondCount + 1;
                    if ((respondCount == requestCount) && (respondCount == pushPhotoList.size())) {
                        msg.what = 275;
                        msg.obj = result.toString();
                        mHnadler.sendMessage(msg);
                    }
                } else {
                    // Every failing photo response posts its own 276, so several failures show
                    // several toasts.
                    success = false;
                    msg.what = 276;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Message msg = new Message();
            msg.what = 274;
            msg.obj = error.toString();
            mHnadler.sendMessage(msg);
        }
    };
    // 推送信息成功通知
    private void pushSuccess() {
        udb.updateMessageState(thePushPositionMessage.getID(),2);
        updatePushMessage();
        closeConnectionProgress();
        showShortToast("推送成功！");
    }

    /**
     * Only onPageSelected acts: it slides the indicator from lastMoveX to the selected tab's x and
     * recolours the two tab labels.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // getX is the tab's position inside the header row, and the TranslateAnimation offsets
            // the indicator from its laid-out spot. For example, with two equal tabs on a 1080 px
            // screen the second tab's x is 540, so the indicator shifts 540 px right.
            float toX = rlLists.get(position).getX();
            moveFrontBg(move_view, lastMoveX, toX, 0, 0);
            lastMoveX = toX;
            // Only two pages exist, so any other position leaves the colours unchanged.
            if(position == 0) {
                tv_check_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
                tv_feedback_info.setTextColor(context.getResources().getColor(R.color.black));
            } else if(position == 1) {
                tv_check_info.setTextColor(context.getResources().getColor(R.color.black));
                tv_feedback_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Reads the index that loopAddLayout stored as the tab's tag and turns to that page, which in
     * turn fires onPageSelected.
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewIndex = (Integer) v.getTag();
            viewPager.setCurrentItem(viewIndex);
        }
    };
    /**
     * Holds the fixed list of page views built once in initView; pages are attached and detached
     * rather than re-inflated, so their list views and adapters survive paging.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;
        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
        @Override
        public int getCount() {
            return views.size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only by identity, because instantiateItem returns the view
            // itself.
            return view == (object);
        }
    }
    /**
     * Registers each RelativeLayout child of the header row as a tab, numbering them 0, 1 and so
     * on in layout order; other child types are skipped and get no index. The first tab is
     * coloured as selected, matching the pager's starting page.
     */
    private void loopAddLayout() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rel_message_title);
        int counts = 0;
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            if (view instanceof RelativeLayout) {
                view.setOnClickListener(exchangeTextviewListener);
                view.setTag(counts);
                rlLists.add((RelativeLayout) view);
                counts++;
            }
        }
        if (rlLists.size() > 0) {
            tv_check_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
        }
    }
    /**
     * Runs a 150 ms translation from startX to toX. setFillAfter keeps the view at the end offset,
     * which is why lastMoveX can serve as the next start.
     */
    private void moveFrontBg(View v, float startX, float toX, float startY,
                             float toY) {
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(150);
        anim.setFillAfter(true);
        v.getLayoutParams();
        v.startAnimation(anim);
    }
    /**
     * Sizes the 2 dp indicator to two thirds of half the screen and indents it by one sixth, so it
     * is centred under a half-width tab. For example, 720 px gives 360, a width of 240 and a
     * margin of 60, so 60 + 240 + 60 = 360. This layout type assumes move_view's parent is a
     * RelativeLayout.
     */
    private void resetMoveViewW() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moveViewWidth * 2 / 3,
                CalcPixelValues.dip2px(context, 2));
        lp.leftMargin = moveViewWidth / 6;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        move_view.setLayoutParams(lp);
    }

    /**
     * Expandable adapter over the grouped map: group positions double as map keys, headers have
     * fixed labels and icons for 0 to 2, and children show a message with a push button only while
     * its state is 1.
     */
    private class PushMessageAdapter extends BaseExpandableListAdapter {
        private Map<Integer, List<PushMessage>> pMap = new HashMap<>();
        public PushMessageAdapter(Map<Integer, List<PushMessage>> pMap) {
            this.pMap = pMap;
        }
        public void setData(Map<Integer, List<PushMessage>> pushMessageMap) {
            this.pMap = pushMessageMap;
            notifyDataSetChanged();
        }
        @Override
        public int getGroupCount() {
            // The group count is the number of map keys, so it is 3 when keys 0, 1 and 2 are
            // present.
            return pMap.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            int cCount = 0;
            if(pMap != null && pMap.size() > 0) {
                List<PushMessage> cMessages = pMap.get(groupPosition);
                if(cMessages != null && cMessages.size() > 0) {
                    cCount = cMessages.size();
                }
            }
            return cCount;
        }
        @Override
        public Object getGroup(int groupPosition) {
            // Positions beyond 2 get an empty label.
            String gText = "";
            if(groupPosition == 0) {
                gText = "待处理";
            } else if(groupPosition == 1) {
                gText = "待反馈";
            } else if(groupPosition == 2) {
                gText = "已完成";
            }
            return gText;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // A missing or empty group yields a new empty PushMessage instead of null.
            PushMessage cMessage = new PushMessage();
            if(pMap != null && pMap.size() > 0) {
                List<PushMessage> cMessages = pMap.get(groupPosition);
                if(cMessages != null && cMessages.size() > 0) {
                    cMessage = cMessages.get(childPosition);
                }
            }
            return cMessage;
        }
        @Override
        public long getGroupId(int groupPosition) {
            // IDs are just positions; hasStableIds returns false to match, so the list cannot
            // track rows across data changes.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pushmessage_group, parent, false);
                holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_state.setText(getGroup(groupPosition).toString());

            if(groupPosition==0) {
                holder.iv_state.setImageResource(R.drawable.push_message_will_do);
            } else if(groupPosition == 1) {
                holder.iv_state.setImageResource(R.drawable.push_message_will_push);
            } else if(groupPosition == 2) {
                holder.iv_state.setImageResource(R.drawable.push_message_complete);
            }
            // Empty groups collapse their header to 1 px and GONE so they take no space. The cast
            // relies on inflating with the parent, which gives the view list layout params.
            AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams)convertView.getLayoutParams();
            if(0 == getChildrenCount(groupPosition)) {
                linearParams.height = 1;
                convertView.setVisibility(View.GONE);
            } else {
                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setLayoutParams(linearParams);
            return convertView;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pushmessage_child, parent, false);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                holder.iv_new_tip = (ImageView) convertView.findViewById(R.id.iv_new_tip);
                holder.tv_dep_username = (TextView) convertView.findViewById(R.id.tv_dep_username);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.btn_push = (Button) convertView.findViewById(R.id.btn_push);
                holder.view_split_line = convertView.findViewById(R.id.view_split_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The message is also stored as the tag of the row and of the push button, and the
            // click handlers read it back from the tag, so a recycled row always acts on the
            // message bound last.
            final PushMessage message = (PushMessage) getChild(groupPosition, childPosition);
            holder.ll_child.setTag(message);
            if(message.getIsReaded() == 0) {
                holder.iv_new_tip.setVisibility(View.VISIBLE);
            }else {
                holder.iv_new_tip.setVisibility(View.INVISIBLE);
            }
            // The split line shows only under the last child of each group.
            if(isLastChild) {
                holder.view_split_line.setVisibility(View.VISIBLE);
            }else {
                holder.view_split_line.setVisibility(View.GONE);
            }
            String depUserName = message.getDepName()+"——"+message.getPushManName();
            holder.tv_dep_username.setText(depUserName);
            String date = message.getDateTime();
            // Drops everything from the last ':' onward, so "10:20:45" shows "10:20"; the value
            // must contain a ':' or substring throws.
            holder.tv_date.setText(date.substring(0,date.lastIndexOf(":")));
            String content = "";
            String mode = "";
            // Module type must parse as an int or this throws; 1 and 2 get a label, and any other
            // value leaves the label empty.
            int ModuleType = Integer.parseInt(message.getModuleType());
            if(ModuleType == 1) {
                mode = "安全检查";
            } else if(ModuleType == 2) {
                mode = "质量检查";
            }
            // The state picks both the text and the button: state 0 asks the user to handle the
            // message, state 1 asks them to push it and shows the push button, and state 2 says it
            // is done. Other values leave the text empty and the button as last set.
            int state = message.getState();
            if(state == 0) {
                content = "给您推送一条" + mode + "信息，请及时处理！";
                holder.btn_push.setVisibility(View.GONE);
            } else if(state == 1) {
                content = "给您推送的" + mode + "信息已整改完毕，请及时推送！";
                holder.btn_push.setVisibility(View.VISIBLE);
            } else if(state == 2) {
                content = "给您推送的" + mode + "信息已处理完毕";
                holder.btn_push.setVisibility(View.GONE);
            }
            holder.tv_content.setText(content);

            holder.ll_child.setBackgroundResource(R.drawable.list_item_bg_selector);
            // Opens WebActivity with the tapped message serialized under "positionMessage" and a
            // fixed title.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMessage positionMessage = (PushMessage) v.getTag();
                    Intent intent = new Intent(PushMessageActivity.this,WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage",positionMessage);
                    bundle.putString("title", "详情信息");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            holder.btn_push.setTag(message);
            // Starts the upload chain for this row's message; a message with no feedback records
            // makes this a no-op.
            holder.btn_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMessage yPositionMessage = (PushMessage) v.getTag();
                    upLoadFeedBackData(yPositionMessage);
                }
            });
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        class ViewHolder{
            ImageView iv_state;
            TextView tv_state;
            LinearLayout ll_child;
            ImageView iv_new_tip;
            TextView tv_dep_username;
            TextView tv_content;
            TextView tv_date;
            Button btn_push;
            View view_split_line;
        }
    }
    /**
     * Flat adapter for feedback messages that reuses the check child layout, always hiding its
     * push button and split line and building a fixed feedback text.
     */
    private class FeedBackAdapter extends BaseAdapter {
        private List<PushMessage> list;
        public FeedBackAdapter(List<PushMessage> list) {
            this.list = list;
        }

        public void setData(List<PushMessage> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            int count = 0;
            if (list != null && list.size() > 0) {
                count = list.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // A null or empty list yields a new empty PushMessage.
            PushMessage message;
            if (list != null && list.size() > 0) {
                message = list.get(position);
            } else {
                message = new PushMessage();
            }
            return message;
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
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_pushmessage_child, parent, false);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                holder.iv_new_tip = (ImageView) convertView.findViewById(R.id.iv_new_tip);
                holder.tv_dep_username = (TextView) convertView.findViewById(R.id.tv_dep_username);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.btn_push = (Button) convertView.findViewById(R.id.btn_push);
                holder.view_split_line = convertView.findViewById(R.id.view_split_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PushMessage message = (PushMessage) getItem(position);
            holder.ll_child.setTag(message);
            if(message.getIsReaded() == 0) {
                holder.iv_new_tip.setVisibility(View.VISIBLE);
            }else {
                holder.iv_new_tip.setVisibility(View.INVISIBLE);
            }

            holder.view_split_line.setVisibility(View.GONE);
            holder.btn_push.setVisibility(View.GONE);
            String depUserName = message.getDepName()+"——"+message.getPushManName();
            holder.tv_dep_username.setText(depUserName);
            String date = message.getDateTime();
            // Same date trimming as the check list: text after the last ':' is dropped, and the
            // value must contain one.
            holder.tv_date.setText(date.substring(0,date.lastIndexOf(":")));

            // Builds the text in three parts; an unknown module type leaves the middle part out.
            String content = "给您反馈一条";
            int ModuleType = Integer.parseInt(message.getModuleType());
            if(ModuleType == 1) {
                content = content + "安全检查";
            } else if(ModuleType == 2) {
                content = content + "质量检查";
            }
            content = content + "整改信息，点击查看！";
            holder.tv_content.setText(content);

            holder.ll_child.setBackgroundResource(R.drawable.list_item_bg_selector);
            // Row click opens the same WebActivity detail screen as the check list, with the
            // message read back from the row's tag.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushMessage positionMessage = (PushMessage) v.getTag();
                    Intent intent = new Intent(PushMessageActivity.this,WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage",positionMessage);
                    bundle.putString("title", "详情信息");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Mirrors the check list's holder so both adapters can bind the shared child layout.
         */
        class ViewHolder{
            LinearLayout ll_child;
            ImageView iv_new_tip;
            TextView tv_dep_username;
            TextView tv_content;
            TextView tv_date;
            Button btn_push;
            View view_split_line;
        }
    }

}
