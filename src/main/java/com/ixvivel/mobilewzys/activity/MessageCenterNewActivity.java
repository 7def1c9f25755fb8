/*
 * Shows the signed-in user's stored messages in a pull-up list, ten per page, and lets a tapped
 * message be forwarded to staff. initView reads the user id, the flag extra and the project's
 * staff list from the local database, and getData then loads page 1 in the background. The pull-up
 * listener loads further pages on the main thread and appends them to the same messages list.
 * Tapping a row opens a dialog whose SendMessageAdapter records choices in checkedId, and the
 * confirm button joins those ids and uploads them through MobileEduService, with the reply
 * arriving in listener. Both adapters read the activity's fields directly, so messages, sendStaffs
 * and checkedId are shared state.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterNewActivity extends BaseActivity {

    //pulltorefrshlistview，消息内容listview
    private PullToRefreshListView pullrefresh;
    private ListView listview;

    //数据库操作
    private UserDBOperation udb;
    /**
     * Read from shared preferences, with an empty string when no user id is stored, and passed
     * unchanged to every message query.
     */
    private String userId;

    //每页条数
    private final int PAGE_COUNT = 10;
    //当前页数
    private int page = 1;

    //允许转发的人
    private ArrayList<SendStaff> sendStaffs;

    //选中的人
    private Map<String, String> checkedId = new HashMap<String, String>();

    //消息内容
    private List<Message> messages;

    //适配器
    private MyAdapter adapter;

    //0：只显示今天的消息，其他：显示全部消息
    private int flag = 0;

    //无数据提示
    private TextView mTvNoData;
    private View mNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_new);
        initView();
        initEvent();
    }

    private void initView() {

        setTitle("消息中心");
        //数据库实例
        udb = UserDBOperation.getInstance();
        userId = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "");
        pullrefresh = (PullToRefreshListView) findViewById(R.id.plv_pulltorefresh);
        flag = getIntent().getIntExtra("flag", 0);

        //只支持上拉加载更多
        pullrefresh.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullrefresh.setOnRefreshListener(refreshListener);
        listview = pullrefresh.getRefreshableView();


        //获取消息内容
        messages = new ArrayList<>();
        //获取转发到的人
        sendStaffs = udb.getSendStaffsByProjectId(Constants.PROJECT_ID);

        //无数据提示
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_message));

        //获取数据
        getData();

        // Creating the adapter after getData has started still works: onPostExecute is delivered
        // on the main thread only after initView returns, so adapter is assigned by the time it is
        // used.
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

    }

    /**
     * Loads page 1 off the main thread and replaces messages. Then, on the main thread, it marks
     * those rows read, notifies UPDATE_MESSAGE_NUMBER_READ observers and toggles the empty view.
     */
    private void getData() {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Other flag values pass an empty date string instead of today's date. Both
                // branches ask for the current page with PAGE_COUNT rows, and page is 1 when this
                // runs from initView.
                if (flag == 0)
                    messages = udb.getTodayMessages(TimeUtil.getStringDateShort(), userId, page, PAGE_COUNT);
                else
                    messages = udb.getTodayMessages("", userId, page, PAGE_COUNT);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // changeMessageRead receives exactly the page just loaded, and observers are
                // notified only after that, on the main thread.
                udb.changeMessageRead(messages);
                AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ, null, null);

                if (messages.size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                //列表有头部，位置减一
                final int clickPosition = position - 1;
                //转发对话框
                View sendMessageView = LayoutInflater.from(context).inflate(R.layout.dialog_send_message, null);
                // A new dialog and adapter are built on every tap. checkedId is a field, so
                // it is cleared here and each dialog starts with no selection.
                checkedId.clear();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                TextView tv_confirm = (TextView) sendMessageView.findViewById(R.id.tv_confirm);
                ListView lv_send_to = (ListView) sendMessageView.findViewById(R.id.lv_send_to);

                //无数据提示
                final View mNoDataView = sendMessageView.findViewById(R.id.no_data_view);
                TextView mTvNoData = (TextView) sendMessageView.findViewById(R.id.no_data_tv);
                mTvNoData.setText(getResources().getText(R.string.no_data_wzyswqttsr));

                // A fresh adapter is built for each dialog; its checkboxes take their state from
                // checkedId, which was cleared just above.
                SendMessageAdapter adapter = new SendMessageAdapter();

                lv_send_to.setAdapter(adapter);

                // The dialog's empty hint shows when the staff list is null or has no entries.
                if (sendStaffs != null && sendStaffs.size() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }

                builder.setView(sendMessageView);
                final Dialog sendMessageDialog = builder.create();

                //确认转发按钮监听事件
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //上传选中的人
                        if (checkedId != null && checkedId.size() > 0) {
                            // Joins the checked staff ids with commas. The values come in HashMap
                            // iteration order, not in row order.
                            StringBuilder tempStaffId = new StringBuilder();
                            Iterator<Map.Entry<String, String>> it = checkedId.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, String> entry = it.next();
                                tempStaffId.append(entry.getValue()).append(",");
                            }
                            // Drops the trailing comma. For example, checked ids "s1" and "s2"
                            // build "s1,s2," and become "s1,s2". The outer size check guarantees
                            // at least one id, so the string is never empty here.
                            String staffId = tempStaffId.toString().substring(0, tempStaffId.toString().length() - 1);

                            Log.d("要上传的staffid", staffId);
                            Log.d("消息id", messages.get(clickPosition).getId());
                            // clickPosition, which already has the header offset removed, picks
                            // the message. The tag "uploadSendStaff" is what listener.onSuccess
                            // matches on, so the two must change together.
                            MobileEduService.getInstance(MessageCenterNewActivity.this).uploadSendStaff(messages.get(clickPosition).getId(), staffId, listener, "uploadSendStaff");

                        }
                        // The dialog is dismissed and checkedId is cleared whether or not anything
                        // was checked or uploaded.
                        sendMessageDialog.dismiss();
                        checkedId.clear();
                    }
                });

                sendMessageDialog.show();


            }
        });

    }

    //上拉加载监听
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {


            // A short page means the end has been reached. For example, 7 rows on page 1 gives 7 <
            // 10, so nothing more is fetched. With 10 rows, page 2 is requested. If it returns 4,
            // the list holds 14 rows and page becomes 2, and the next pull finds 14 < 20 and
            // stops.
            if (messages != null && messages.size() < PAGE_COUNT * page) {
                showShortToast("已加载全部");
                pullrefresh.onRefreshComplete();
            } else {
                List<Message> tempList = new ArrayList<>();
                if (flag == 0) {
                    tempList = udb.getTodayMessages(TimeUtil.getStringDateShort(), userId, page + 1, PAGE_COUNT);
                    // Only today-mode marks further pages read and notifies UPDATE_MESSAGE_NUMBER_NEW.
                    // All-messages mode leaves them unchanged.
                    udb.changeMessageRead(tempList);
                    AppObserverUtils.notifyDataChange(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, null, null);
                } else {
                    tempList = udb.getTodayMessages("", userId, page + 1, PAGE_COUNT);
                }
                // page advances only when rows come back, so an empty result leaves the next pull
                // asking for the same page again.
                if (tempList != null && tempList.size() > 0) {
                    messages.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    page++;
                } else {
                    showShortToast("无更多内容");
                }
                pullrefresh.onRefreshComplete();
            }
        }
    };


    /**
     * Renders each Message from the shared messages field. The expanded state is stored on the
     * Message objects, so it survives view recycling and the appending of more pages.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Reassigns the activity's messages field before redrawing. The expand toggle passes the
         * same list back in, so there it acts as a plain refresh.
         */
        public void frushData(List<Message> messageList) {
            messages = messageList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (messages == null || messages.size() <= 0) ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty Message when the list is empty, although getCount then reports no
            // rows.
            return (messages == null || messages.size() <= 0) ? new Message() : messages.get(position);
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
                convertView = LayoutInflater.from(MessageCenterNewActivity.this).inflate(R.layout.layout_message_item, parent, false);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
                holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                holder.tv_expend = (TextView) convertView.findViewById(R.id.tv_expend);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Detail rows are appended on every bind, so a recycled row must drop its old ones
                // first or they would pile up.
                holder.ll_detail.removeAllViews();
            }

            final Message message = (Message) getItem(position);

            holder.tv_date.setText(message.getDate());
            holder.tv_content.setText("您项目将有一批 " + message.getName() + " 进场，注意及时验收！ ");
            holder.tv_supplier.setText("供应厂商： " + message.getSupplier());
            List<Message.MessageDetail> detailList = message.getDetailList();
            if (detailList != null && detailList.size() > 0) {
                for (Message.MessageDetail messageDetail : detailList) {

                    // One detail view is inflated for each MessageDetail, and all of them are
                    // added to ll_detail even when the row is collapsed. The visibility set below
                    // decides whether they show.
                    View itemView = LayoutInflater.from(context).inflate(R.layout.layout_message_detail, null, false);

                    TextView clmc = (TextView) itemView.findViewById(R.id.clmc);
                    TextView ggxh = (TextView) itemView.findViewById(R.id.ggxh);
                    TextView jcsl = (TextView) itemView.findViewById(R.id.jcsl);
                    TextView sccj = (TextView) itemView.findViewById(R.id.sccj);
                    TextView ccbh = (TextView) itemView.findViewById(R.id.ccbh);
                    TextView hgzbh = (TextView) itemView.findViewById(R.id.hgzbh);

                    clmc.setText(messageDetail.getSuppliesName());
                    ggxh.setText(messageDetail.getSuppliesType());
                    // Quantity and unit are joined with no separator.
                    jcsl.setText(messageDetail.getNum() + messageDetail.getNumUnit());
                    sccj.setText(messageDetail.getProduceFactory());
                    ccbh.setText(messageDetail.getFactoryNum());
                    hgzbh.setText(messageDetail.getPassCode());

                    holder.ll_detail.addView(itemView);
                }

            }

            if (message.isExpend()) {
                holder.tv_expend.setText("点击收起详情");
                holder.tv_expend.setTextColor(getResources().getColor(R.color.common_blue));
                holder.ll_detail.setVisibility(View.VISIBLE);

            } else {
                holder.tv_expend.setText("点击展开详情");
                holder.tv_expend.setTextColor(getResources().getColor(R.color.red_text_color));
                holder.ll_detail.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind and captures this row's Message, so a
            // recycled view never toggles the message it showed before.
            holder.tv_expend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setExpend(!message.isExpend());//取反
                    frushData(messages);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_date;
            TextView tv_content;
            TextView tv_supplier;
            LinearLayout ll_detail;
            TextView tv_expend;
        }

    }

    //转发消息的适配器
    class SendMessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (sendStaffs == null || sendStaffs.size() <= 0) ? 0 : sendStaffs.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; getView reads sendStaffs directly by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(MessageCenterNewActivity.this).inflate(R.layout.item_send_message,
                        null);
                holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                holder.sendStaff = (TextView) view.findViewById(R.id.tv_send_staff);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = ((ViewHolder) view.getTag());
            }

            holder.sendStaff.setText(sendStaffs.get(position).getName());
            // The checkbox state is worked out again from checkedId on every bind, so a recycled
            // view shows the right state for its new position.
            holder.checkbox.setChecked(checkedId.containsKey(position + ""));
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener reads isChecked after the CheckBox has toggled itself. Checked
                    // adds the row's staff id, and unchecked removes it.
                    boolean isChecked = holder.checkbox.isChecked();
                    if (isChecked) {
                        checkedId.put(position + "", sendStaffs.get(position).getId());
                    } else {
                        checkedId.remove(position + "");
                    }
                }
            });

            return view;

        }

        class ViewHolder {
            CheckBox checkbox;
            TextView sendStaff;
        }

    }

    /**
     * Handles only responses tagged "uploadSendStaff". A success toast shows only for Code 0.
     * Other codes and JSON errors show nothing to the user, and network failures are only logged.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            if ("uploadSendStaff".equals(tag)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (!jsonObject.isNull("Code")) {
                        // When Code is absent, code keeps whatever value it held before this
                        // response.
                        code = jsonObject.getInt("Code");
                    }
                    if (!jsonObject.isNull("Msg")) {
                        msg = jsonObject.getString("Msg");
                    }
                    if (!jsonObject.isNull("Data")) {
                        data = jsonObject.getString("Data");
                    }

                    if (code == 0) {
                        Log.d("sample_dev", "转发消息成功");
                        ToastUtil.showToast(MessageCenterNewActivity.this.context, "消息转发成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            Log.e("错误信息", error.toString());
        }
    };


}
