/*
 * Lists push messages for the home screen, each row naming the message's module category and how
 * long ago it arrived. Clicking any row opens AllMessageActivity rather than a detail page for
 * that message. The elapsed-time text is computed when the row is bound, from the date string
 * stored as the time view's tag, so it only changes when the list rebinds.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AllMessageActivity;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;

import java.util.List;

/**
 * 首页消息adapter
 */
public class HomeMessageAdapter extends BaseAdapter {
    private Context mContext;
    private List<PushMessage> mMessageList;

    public HomeMessageAdapter(Context context, List<PushMessage> list) {
        mContext = context;
        mMessageList = list;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Together with isEnabled returning false, this turns off the list's own item-click handling
     * for every row. Clicks reach the listener that getView sets on each row view instead.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call, and the recycled view passed in is not used.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_home_message, viewGroup, false);

        TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
        TextView tvTime = (TextView) v.findViewById(R.id.tv_time);

        PushMessage msg = (PushMessage) getItem(position);
        String type = msg.getModuleType();
        // Module types "1", "2" and "3" select the safety, quality and material acceptance labels.
        // Any other value, including null, keeps the project collaboration label.
        String typeName = "项目协同";
        if (TextUtils.equals("1", type)) {
            typeName = "安全检查";
        } else if (TextUtils.equals("2", type)) {
            typeName = "质量检查";
        } else if (TextUtils.equals("3", type)) {
            typeName = "物资验收";
        }

        tvContent.setText("收到一条" + typeName + "信息");
        // The date string is stored as the tag because setTime reads it from there, so the tag
        // must be set before setTime is called.
        tvTime.setTag(msg.getDateTime());

        setTime(tvTime);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips opening the activity when the list has become null or empty.
                if (mMessageList == null || mMessageList.size() <= 0) {
                    return;
                }

                Intent intentAllMsg = new Intent(mContext, AllMessageActivity.class);
                mContext.startActivity(intentAllMsg);
            }
        });
        return v;
    }

    /**
     * 设置显示时间
     */
    private void setTime(TextView tv) {
        String pushTime = tv.getTag().toString();
        long nowTime = System.currentTimeMillis();
        long lastTime = TimeUtil.dateToLong4(pushTime);

        long times = nowTime - lastTime;

        // Splits the elapsed milliseconds into whole days, then the remaining hours, then the
        // remaining minutes. For example, 5,400,000 ms gives 0 days, 1 hour and 30 minutes, which
        // is shown as one hour ago.
        long day = times / (1000 * 60 * 60 * 24);
        long hour = (times - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (times - day * (1000 * 60 * 60 * 24) - (1000 * 60 * 60) * hour) / (1000 * 60);

        // The order of checks matters: one day or more shows days, under one minute shows the
        // just-now text, under an hour shows minutes, and otherwise hours. For example, 45 seconds
        // gives 0 hours and 0 minutes, so the row shows the just-now text.
        if (day >= 1) {
            tv.setText(day + "天前");
        } else if (hour < 1 && minute < 1) {
            tv.setText("刚刚");
        } else if (hour < 1) {
            tv.setText(minute + "分钟之前");
        } else if (hour >= 1 && hour < 24) {
            tv.setText(hour + "小时之前");
        }
    }
}
