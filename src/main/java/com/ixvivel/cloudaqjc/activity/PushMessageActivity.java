/*
 * Shows the signed-in user's push messages on two swipeable pages: an expandable list grouped by
 * state under keys 0, 1 and 2, and a flat list of feedback messages, both read from the local user
 * database and reloaded on every resume. Title tabs and swipes switch pages, and an underline
 * indicator slides between tabs. Unread counts drive two badge text views. A child's push button
 * uploads its feedback records as JSON, then one request per linked photo. Listener callbacks are
 * relayed through a Handler, and the message is set to state 2 once every photo response succeeds.
 */
package com.ixvivel.cloudaqjc.activity;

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
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.commonlib.util.JsonTools;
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

public class PushMessageActivity extends BaseActivity {
	private ExpandableListView elv_push_message;
	private ListView lv_feed_message;
	private TextView tv_check_info;
	private TextView tv_feedback_info;
	private View     move_view;
	private ViewPager viewPager;
	private TextView tv_check_num;
	private TextView tv_feedback_num;
	private View mCheckNoDataView;
	private View mFeedBackNoDataView;
	private TextView mCheckNoDataTv;
	private TextView mFeedBackNoDataTv;
	/**
	 * X position where the underline animation last ended; the next TranslateAnimation starts from
	 * here.
	 */
	private float lastMoveX=0;
	/**
	 * Width of one tab slot, set to half the screen width in initView.
	 */
	private int  moveViewWidth=0;
	/**
	 * Tab RelativeLayouts in layout order; a tab's index here equals its view tag and its page
	 * index.
	 */
	private List<RelativeLayout> rlLists=new ArrayList<RelativeLayout>();
	/**
	 * Keys 0, 1 and 2 match the group positions of PushMessageAdapter; each reload replaces the
	 * whole map.
	 */
	private Map<Integer,List<PushMessage>> pushMessageMap;
	private PushMessageAdapter pushAdapter;
	private FeedBackAdapter feedBackAdapter;
	private List<PushMessage> feedBackMessages;
	private UserDBOperationXMXTCommom udb;
	/**
	 * Message whose feedback is being uploaded; pushSuccess marks this one's ID as done.
	 */
	private PushMessage thePushPositionMessage;
	private int requestCount = 0;//请求的图片条数
	private int respondCount = 0;//成功发送的图片条数
	/**
	 * Set false on a photo conversion failure or a failed photo response; the Handler's photo loop
	 * sends no more requests while it is false.
	 */
	private boolean success = true;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by ID.
		setContentView(R.layout.activity_pushmessagelist);
		initView();
	}

	@Override
	protected void onResume() {
		// Both reloads read the database again, so badges and lists pick up changes made while the
		// activity was not in front.
		updatePushMessage();//获取待处理、待反馈、已完成信息
		updateFeedBackMessage();//获取反馈信息
		super.onResume();
	}
	
	
	/**
	 * init main view
	 */
	private void initView(){
		setTitle("我的消息");
		// Database accessor used by every load and by the upload flow below.
		udb = UserDBOperationXMXTCommom.getInstance();
		thePushPositionMessage = new PushMessage();
		tv_check_info=(TextView) findViewById(R.id.tv_check_info);
		tv_feedback_info=(TextView) findViewById(R.id.tv_feedback_info);
		move_view=findViewById(R.id.move_view);
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		tv_check_num=(TextView) findViewById(R.id.tv_check_num);
		tv_feedback_num=(TextView) findViewById(R.id.tv_feedback_num);
		// Building the pages runs both update methods, which write to the badge views, so
		// tv_check_num and tv_feedback_num must already be found above.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		loopAddLayout();
		int screenW= CalcPixelValues.getScreenW(context);
		// For example, a 1080 px screen gives 540 px per tab slot, which resetMoveViewW turns into
		// a 360 px indicator with a 90 px left margin.
		moveViewWidth=screenW/2;
		resetMoveViewW();
	}
	
	/**
	 * get Pager Views
	 * @return
	 */
	private List<View> initPagerViews(){
		List<View> views=new ArrayList<View>();
		views.add(getCheckMessageInfoView());
		views.add(getFeedBackMessageInfoView());
		return views;
	}
	
	
	/**
	 * Detect information
	 */
	private View getCheckMessageInfoView( ) {
		// Inflated without a parent; the ViewPager attaches it later in instantiateItem.
		View view=LayoutInflater.from(context).inflate(R.layout.layout_check_message, null);
		elv_push_message=(ExpandableListView) view.findViewById(R.id.elv_push_message);
		mCheckNoDataView = view.findViewById(R.id.no_data_view);
		mCheckNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mCheckNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
		// Fills the list at once. onResume loads it again when the activity comes to the front.
		updatePushMessage();
		return view;
	}
	
	/**
	 * Feedback Message
	 */
	private View getFeedBackMessageInfoView( ){
		View view=LayoutInflater.from(context).inflate(R.layout.layout_feedback_message, null);
		lv_feed_message=(ListView) view.findViewById(R.id.lv_feed_message);
		mFeedBackNoDataView = view.findViewById(R.id.no_data_view);
		mFeedBackNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mFeedBackNoDataTv.setText(getResources().getText(R.string.no_data_wdxx));
		 updateFeedBackMessage();
		return view;
	}
	
	/**
	 * update and implement the Push Message 
	 */
	private void updatePushMessage(){
		if(pushMessageMap==null){
			pushMessageMap=new HashMap<Integer, List<PushMessage>>();
		}else{
			pushMessageMap.clear();
		}
		// The database result replaces the map and may be null, which the branch below handles.
		pushMessageMap=udb.getPushMessages(Constants.USER_ID);
		// Runs before the null check; setPushMessageNumber tolerates a null or empty map and then
		// hides the badge.
		setPushMessageNumber();
		if(pushMessageMap!=null){
			// Requires a non-null map to hold lists under keys 0, 1 and 2, because each is
			// dereferenced directly.
			int size=pushMessageMap.get(0).size()+
					pushMessageMap.get(1).size()+
					pushMessageMap.get(2).size();
			if(size>0){
				mCheckNoDataView.setVisibility(View.GONE);
				// The adapter is created once and attached to the list; later reloads pass it the
				// new map instead of replacing it.
				if(pushAdapter==null){
					pushAdapter=new PushMessageAdapter(pushMessageMap);
					elv_push_message.setAdapter(pushAdapter);
				}else{
					pushAdapter.setData(pushMessageMap);
				}
				// Every group is expanded so all children show without a tap.
				for(int i=0;i<pushAdapter.getGroupCount();i++)
					elv_push_message.expandGroup(i);
				elv_push_message.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group clicks, so the expanded groups cannot be
						// collapsed.
						return true;
					}
				});
			}else{
				mCheckNoDataView.setVisibility(View.VISIBLE);
			}
		}else{
			mCheckNoDataView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * get and set The number of push Message 
	 */
	private int setPushMessageNumber(){
		// Counts messages with isReaded 0 across keys 0 to 2 and skips null lists. For example,
		// unread counts of 2, 0 and 1 show "3"; a total of 0 hides the badge.
		int number=0;
		if(pushMessageMap!=null&&pushMessageMap.size()>0){
			List<PushMessage> cMessages;
			for(int i=0;i<3;i++){
				cMessages=pushMessageMap.get(i);
				if(cMessages!=null&&cMessages.size()>0){
					for(PushMessage pushMessage:cMessages){
						if(pushMessage.getIsReaded()==0){
							number++;
						}
					}
				}
			}
		}
		tv_check_num.setText(""+number);
		if(number>0){
			tv_check_num.setVisibility(View.VISIBLE);
		}else{
			tv_check_num.setVisibility(View.GONE);
		}
		return number;
	}
	
	
	/**
	 * Update Feedback Message</br>
	 * feedBackMessages
	 */
	private void updateFeedBackMessage(){
		if(feedBackMessages==null){
			feedBackMessages=new ArrayList<PushMessage>();
		}else{
			feedBackMessages.clear();
		}
		// May return null; the branch below treats null like an empty list and shows the no-data
		// view.
		feedBackMessages=udb.getFeedBackMessages(Constants.USER_ID);
		setFeedBackMessageNum();
		if(feedBackMessages!=null&&feedBackMessages.size()>0){
			// Same reuse pattern as the push list: create the adapter once, then hand it new data.
			if(feedBackAdapter==null){
				feedBackAdapter=new FeedBackAdapter(feedBackMessages);
				lv_feed_message.setAdapter(feedBackAdapter);
			}else{
				feedBackAdapter.setData(feedBackMessages);
			}
			mFeedBackNoDataView.setVisibility(View.GONE);
		}else{
			mFeedBackNoDataView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * get and set the feedback Message Number
	 */
	private int setFeedBackMessageNum(){
		// Same unread rule as setPushMessageNumber, over the single feedback list.
		int number=0;
		if(feedBackMessages!=null&&feedBackMessages.size()>0){
			for(PushMessage message:feedBackMessages){
				if(message.getIsReaded()==0){
					number++;
				}
			}
		}
		tv_feedback_num.setText(""+number);
		if(number>0){
			tv_feedback_num.setVisibility(View.VISIBLE);
		}else{
			tv_feedback_num.setVisibility(View.GONE);
		}
		return number;
	}
	

	/**
	 * upLoad FeedBack Data(the pushMessage )
	 * @param positionMessage
	 */
	public void upLoadFeedBackData(PushMessage positionMessage) {
		// If the message has no stored feedback records, the method stops here: no progress dialog
		// and no request.
		feedBackList = new ArrayList<FeedBackRecord>();
		pushPhotoList = new ArrayList<PushPhoto>();
		List<PushPhoto> tempPhotoList = new ArrayList<PushPhoto>();
		feedBackList = udb.getFeedRecordListByCKID(positionMessage.getID());
		if (feedBackList != null && feedBackList.size() > 0) {
			// Kept for pushSuccess, which runs later from a callback and needs to know which
			// message to mark.
			thePushPositionMessage = positionMessage;
			// each push counts its own photo requests and responses
			requestCount = 0;
			respondCount = 0;
			success = true;
			// Gathers the photos of every record into pushPhotoList, which the Handler walks after
			// the records are accepted.
			for (int i = 0; i < feedBackList.size(); i++) {
				tempPhotoList.clear();
				tempPhotoList = udb.getPushPhotosByRCID(feedBackList.get(i).getID());
				pushPhotoList.addAll(tempPhotoList);
			}
			// Only the records go in this first request; photos are sent only after the server
			// answers it with code 0.
			String feedBackJsonDate = JsonTools.toJsonString(feedBackList);
			showConnectionProgress();
			// The tag string is how the listener tells this response apart from photo responses.
			MobileEduServiceCommon.getInstance(this).pushFeedBackInfo(feedBackJsonDate,
					"pushFeedBackInfoData", listener);
		}
	}
	
	/**
	 * Shared by upLoadFeedBackData, the Handler and the listener across the asynchronous steps of
	 * one push.
	 */
	List<FeedBackRecord> feedBackList;
	List<PushPhoto> pushPhotoList;
	/**
	 * Created on the main thread, so every branch below runs there and may touch views and show
	 * toasts.
	 */
	private  Handler mHnadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0x111 is posted by the listener when the records request returns code 0.
			if (msg.what == 0x111) {// 推送信息成功，开始推送图片
				if (pushPhotoList != null && pushPhotoList.size() > 0) {

					String id = null;
					String checkId = null;
					String photoData = null;
					// Issues one photo request per stored photo without waiting for earlier
					// responses, and counts each in requestCount before sending.
					for (int i = 0; i < pushPhotoList.size(); i++) {
						if(success){
							id = pushPhotoList.get(i).getId();
							checkId = pushPhotoList.get(i).getRecord_id();
							try {
								photoData = BitmapUtils.getPhotoString(pushPhotoList.get(i).getPath());
							} catch (Exception e) {
								// A failed conversion stops the push, so no text is sent as photo
								// data and the message is not marked done.
								photoData = "照片转化失败，请联系app开发人员";
								e.printStackTrace();
								success = false;
								showShortToast("推送失败,请重试！");
								closeConnectionProgress();
								break;
							}
							// Counted before sending so the listener can compare responses against
							// requests made so far.
							requestCount++;
							MobileEduServiceCommon.getInstance(PushMessageActivity.this).pushFeedBackPhotos(
									id,checkId,photoData,
									"pushFeedBackPhotoData", listener);
						}else{
							showShortToast("推送失败,请重试！");
							closeConnectionProgress();
						}
						
					}
				} else {
					// With no photos, the records upload alone completes the push.
					pushSuccess();
				}
				
			} else if (msg.what == 0x112) {// 推送信息失败
				Log.e("pushdebug", "推送信息失败");
				String data = (String) msg.obj;
				showShortToast("推送失败,请重试！");
				closeConnectionProgress();
				
			} else if(msg.what == 0x113){//推送图片成功
				pushSuccess();
			}else if(msg.what == 0x114){
				Log.e("pushdebug", "推送照片失败");
				String data = (String) msg.obj;
				showShortToast("推送失败,请重试！");
				closeConnectionProgress();
			}
		}
	};

	/**
	 * Sent by the server in response callback information
	 */
	private RequestListener listener=new RequestCallBackModel(){
		// The inherited code field is read after super.onSuccess runs, and 0 is taken as success.
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			Message msg=new Message();
			if(TextUtils.equals("pushFeedBackInfoData", tag)){
				if (code==0) {// Success
					msg.what = 0x111;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				} else {
					msg.what = 0x112;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
			}else if(TextUtils.equals("pushFeedBackPhotoData", tag)){
				if(code==0){
					success = true;
					respondCount++;
					// For example, with 3 photos and 3 requests, the third successful response
					// makes both counters 3, equal to the list size, so 0x113 is posted once. If
					// conversion broke the loop after the first photo, the counters reach 1 but
					// not the size of 3, so no success is posted.
					if(respondCount ==requestCount){//当请求条数和响应条数和照片数目相等时候，就是发送成功
						if(respondCount==pushPhotoList.size()){
							msg.what = 0x113;
							msg.obj = result.toString();
							mHnadler.sendMessage(msg);
						}
					}
				}else{
					success = false;
					msg.what = 0x114;
					msg.obj = result.toString();
					mHnadler.sendMessage(msg);
				}
				
			}
		}
		// Any transport failure, for either tag, is reported as a records failure (0x112).
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			Message msg=new Message();
			msg.what = 0x112;
			msg.obj = error.toString();
			mHnadler.sendMessage(msg);
		};
	};
	
	
	/**
	 * PushSuccess
	 */
	private void pushSuccess(){//推送信息和图片成功
		// State 2 is what getChildView renders as handled and without a push button; the reload
		// below shows the change.
		udb.updateMessageState(thePushPositionMessage.getID(), 2);// update message
		updatePushMessage();
		closeConnectionProgress();
		showShortToast("推送成功！");
	}
	
	/**
	 * loop add Layout To Views
	 */
	private void loopAddLayout(){
		// Only RelativeLayout children are numbered, so other children in the title bar do not
		// shift the tab indexes used as page positions.
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.rel_message_title);
		int counts=0;
		for(int i=0;i<linearLayout.getChildCount();i++){
			View view=linearLayout.getChildAt(i);
			if(view instanceof RelativeLayout){
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(counts);
				rlLists.add((RelativeLayout) view);
				counts++;
			}
		}
		// Highlights the first tab to match the pager's starting page.
		if(rlLists.size()>0){
			tv_check_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
		}
	}
	
	/**
	 * exchange Text view listener
	 */
	private View.OnClickListener exchangeTextviewListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setCurrentItem triggers onPageSelected, which moves the indicator and recolours the
			// tabs.
			int position=(Integer) v.getTag();
			viewPager.setCurrentItem(position);
		}
	};
	
	/**
	 * viewPager Change Listener
	 * <br>
	 * OnPageChangeListener
	 */
	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Animates from the last end point to the selected tab's X. For example, with tabs at
			// 0 and 540 px, moving to page 1 slides from 0 to 540.
			float toX=rlLists.get(position).getX();
			moveFrontBg(move_view, lastMoveX, toX, 0, 0);
			lastMoveX=toX;
			// Only two pages exist, so only positions 0 and 1 change the tab colours.
			if(position==0){
				tv_check_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
				tv_feedback_info.setTextColor(context.getResources().getColor(R.color.black));
			}else if(position==1){
				tv_check_info.setTextColor(context.getResources().getColor(R.color.black));
				tv_feedback_info.setTextColor(context.getResources().getColor(R.color.text_sel_color));
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	
	
	
	/**
	 * 
	 * @param v
	 * @param startX
	 * @param toX
	 * @param startY
	 * @param toY
	 */
	private void moveFrontBg(View v,float startX, float toX, float startY, float toY) {
		// The start and end values are offsets from the view's laid-out position; fillAfter keeps
		// the view at the end offset, because the animation does not change its layout.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,toY);
		anim.setDuration(150);
		anim.setFillAfter(true); 
		v.getLayoutParams();
		v.startAnimation(anim);
	}
	/**
	 * Reset  update move View W
	 */
	@SuppressWarnings("deprecation")
	private void resetMoveViewW(){
		// The indicator takes two thirds of a tab slot, 2 dp tall. The one-sixth left margin
		// centres it, since 1/6 + 2/3 + 1/6 fills the slot.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(moveViewWidth*2/3,
				CalcPixelValues.dip2px(context, 2));
		lp.leftMargin=moveViewWidth/6;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		move_view.setLayoutParams(lp);
	}
	
	

	

	/**
	 * Pages over a fixed list of views built once in initPagerViews; each position's view is also
	 * its key object.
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
			return view == object;
		}

	}
	
	
	
	
	
	/**
	 * Group positions 0, 1 and 2 are looked up as keys of the message map, so the group count is
	 * the map's size.
	 */
	private class PushMessageAdapter extends BaseExpandableListAdapter{
		
	    private Map<Integer,List<PushMessage>> pMap=new HashMap<Integer, List<PushMessage>>();

		public PushMessageAdapter(Map<Integer, List<PushMessage>> pMap) {
			this.pMap = pMap;
		}
		
		
		public void setData(Map<Integer, List<PushMessage>> pushMessageMap){
			this.pMap=pushMessageMap;
			notifyDataSetChanged();
		}
		
		
		@Override
		public int getGroupCount() {
			return pMap.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 for a missing or null list, which getGroupView uses to hide the header of
			// an empty group.
			int cCount=0;
			if(pMap!=null&&pMap.size()>0){
				List<PushMessage> cMessages=pMap.get(groupPosition);
				if(cMessages!=null&&cMessages.size()>0){
					cCount=cMessages.size();
				}
			}
			return cCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Labels for positions 0 to 2 read as pending, awaiting feedback and completed; any
			// other position gets an empty label.
			String gText="";
			if(groupPosition==0){
				gText="待处理";
			}else if(groupPosition==1){
				gText="待反馈";
			}else if(groupPosition==2){
				gText="已完成";
			}
			return gText;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Falls back to a blank PushMessage when the group has no list, so callers never get
			// null.
			PushMessage cMessage=new PushMessage();
			if(pMap!=null&&pMap.size()>0){
				List<PushMessage> cMessages=pMap.get(groupPosition);
				if(cMessages!=null&&cMessages.size()>0){
					cMessage=cMessages.get(childPosition);
				}
			}
			return cMessage;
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

		@SuppressLint("ViewHolder")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
		        convertView = LayoutInflater.from(context).inflate(
		            R.layout.layout_pushmessage_group, parent, false);
                holder.iv_state=(ImageView) convertView.findViewById(R.id.iv_state);
                holder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
		        convertView.setTag(holder);
		    } else {
		    	holder = (ViewHolder) convertView.getTag();
		    }
			holder.tv_state.setText(getGroup(groupPosition).toString());
			if(groupPosition==0){
				holder.iv_state.setImageResource(R.drawable.push_message_will_do);
			}else if(groupPosition==1){
				holder.iv_state.setImageResource(R.drawable.push_message_will_push);
			}if(groupPosition==2){
				holder.iv_state.setImageResource(R.drawable.push_message_complete);
			}
			AbsListView.LayoutParams linearParams = (AbsListView.LayoutParams)convertView.getLayoutParams(); //取控件当前的布局参数
			// An empty group keeps its slot but is squeezed to 1 px and hidden, which keeps group
			// positions aligned with the map keys.
			if(getChildrenCount(groupPosition)==0){
                linearParams.height = 1;// 当控件的高强制设为1
                convertView.setVisibility(View.GONE);
            }else{
            	linearParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            	convertView.setVisibility(View.VISIBLE);
            }
			convertView.setLayoutParams(linearParams);
		    return convertView;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
		        convertView = LayoutInflater.from(context).inflate(
		            R.layout.layout_pushmessage_child, parent, false);
				holder.ll_child=(LinearLayout) convertView.findViewById(R.id.ll_child);
		        holder.iv_new_tip=(ImageView) convertView.findViewById(R.id.iv_new_tip);
                holder.tv_dep_username=(TextView) convertView.findViewById(R.id.tv_dep_username);
                holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
                holder.btn_push=(Button) convertView.findViewById(R.id.btn_push);
                holder.view_split_line=convertView.findViewById(R.id.view_split_line);
		        convertView.setTag(holder);
		    } else {
		    	holder = (ViewHolder) convertView.getTag();
		    }
			//childView
			PushMessage message=(PushMessage) getChild(groupPosition, childPosition);
			// Rows are recycled, so both click handlers read the message from the view tag instead
			// of holding on to a stale one.
			holder.ll_child.setTag(message);
			if(message.getIsReaded()==0){
				holder.iv_new_tip.setVisibility(View.VISIBLE);
			}else{
				holder.iv_new_tip.setVisibility(View.INVISIBLE);
			}
			// The split line shows only under the last child of each group.
			if(isLastChild){
				holder.view_split_line.setVisibility(View.VISIBLE);
			}else{
				holder.view_split_line.setVisibility(View.GONE);
			}
			holder.tv_dep_username.setText(message.getDepName()+"——"+message.getPushManName());
			String date=message.getDateTime();
			// Requires dateTime to contain a colon and cuts it at the last one, so a value ending
			// "10:05:30" shows as "10:05".
			holder.tv_date.setText(date.substring(0, date.lastIndexOf(":")));
			String content = "";
			String mode="";
			// Requires the module type to be an integer string: 1 and 2 pick a label, and any
			// other value leaves it empty.
			int ModuleType=Integer.parseInt(message.getModuleType());
			if(ModuleType==1){
				mode="安全检查";
			}else if(ModuleType==2){
				mode="质量检查";
			}
			// Only state 1 shows the push button; states 0 and 2 hide it, and other states leave
			// the content empty.
			int state=message.getState();
			if(state==0){
				content = "给您推送一条"+mode+"信息，请及时处理！";
				holder.btn_push.setVisibility(View.GONE);
			}else if(state==1){
				content =  "给您推送的"+mode+"信息已整改完毕，请及时推送！";
				holder.btn_push.setVisibility(View.VISIBLE);
			}else if(state==2){
				content = "给您推送的"+mode+"信息已处理完毕";
				holder.btn_push.setVisibility(View.GONE);
			}
			holder.tv_content.setText(content);
			holder.ll_child.setBackgroundResource(R.drawable.list_item_bg_selector);
			// Tapping the row opens WebActivity with the row's message and a fixed title.
			holder.ll_child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PushMessage  positionMessage=(PushMessage) v.getTag();
					Intent intent=new Intent(PushMessageActivity.this,WebActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("positionMessage", positionMessage);
					bundle.putString("title", "详情信息");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			holder.btn_push.setTag(message);
			// The button starts the record and photo upload for the row's message.
			holder.btn_push.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 PushMessage  positionMessage=(PushMessage) v.getTag();
					 upLoadFeedBackData(positionMessage);
				}
			});
		    return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		
		class ViewHolder{
			LinearLayout ll_child;
			ImageView iv_new_tip;
			ImageView iv_state;
			TextView tv_state;
			TextView tv_dep_username;
			TextView tv_content;
			TextView tv_date;
			Button btn_push;
			View view_split_line;
		}
		
	}
	
	
	/**
	 * Lists feedback messages using the same child row layout as the push list, with the push-only
	 * parts hidden.
	 */
	private class FeedBackAdapter extends BaseAdapter{

		private List<PushMessage> list;
		
		public FeedBackAdapter(List<PushMessage> list) {
			this.list = list;
		}

		public void setData(List<PushMessage> list){
			this.list=list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Reports 0 rows for a null or empty list, so getItem's blank fallback is not reached
			// through the list view.
			int count=0;
			if(list!=null&&list.size()>0){
				count=list.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			PushMessage message;
			if(list!=null&&list.size()>0){
				message=list.get(position);
			}else{
				message=new PushMessage();
			}
			return message;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(
						R.layout.layout_pushmessage_child, parent, false);
				holder.ll_child=(LinearLayout) convertView.findViewById(R.id.ll_child);
				holder.iv_new_tip=(ImageView) convertView.findViewById(R.id.iv_new_tip);
				holder.tv_dep_username=(TextView) convertView.findViewById(R.id.tv_dep_username);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
				holder.btn_push=(Button) convertView.findViewById(R.id.btn_push);
				holder.view_split_line=convertView.findViewById(R.id.view_split_line);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			PushMessage message=(PushMessage) getItem(position);
			holder.ll_child.setTag(message);
			if(message.getIsReaded()==0){
				holder.iv_new_tip.setVisibility(View.VISIBLE);
			}else{
				holder.iv_new_tip.setVisibility(View.INVISIBLE);
			}
			// The shared child layout contains the split line and push button, which feedback rows
			// never show.
			holder.view_split_line.setVisibility(View.GONE);
			holder.btn_push.setVisibility(View.GONE);
			holder.tv_dep_username.setText(message.getDepName()+"——"+message.getPushManName());
			String date=message.getDateTime();
			// Same colon rule as the push list: the value must contain a colon.
			holder.tv_date.setText(date.substring(0, date.lastIndexOf(":")));
			// Built as prefix plus module label plus suffix; a module type other than 1 or 2
			// leaves the middle out.
			String content = "给您反馈一条";
			int ModuleType=Integer.parseInt(message.getModuleType());	
			if(ModuleType==1){
				content = content+"安全检查";
			}else if(ModuleType==2){
				content = content+"质量检查";
			}
			content = content+"整改信息，点击查看！";
			holder.tv_content.setText(content);
			
			
			holder.ll_child.setBackgroundResource(R.drawable.list_item_bg_selector);
			// Opens the same detail screen as a push-list row, with the tapped row's message taken
			// from its tag.
			holder.ll_child.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PushMessage  positionMessage=(PushMessage) v.getTag();
					Intent intent=new Intent(PushMessageActivity.this,WebActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("positionMessage", positionMessage);
					bundle.putString("title", "详情信息");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			
			
			return convertView;
		}
		
		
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
