/*
 * Shows push messages grouped under category headers. A header shows on the first row and on any
 * row whose classify differs from the row above it, so messages of the same category must be next
 * to each other in the list for each category to get a single header. The header's name and left
 * icon come from classify codes "0" to "3", and each row's module name comes from moduleType codes
 * "1" to "3"; unknown codes fall back to the first entry of each set. The row's message text is
 * built from the module name, and tapping the content area for module types "1" or "2" opens
 * PushMessageActivity.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;

import java.util.List;

public class AllMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<PushMessage> mMessageList;

    public AllMessageAdapter(Context context, List<PushMessage> list) {
        mMessageList = list;
        mContext = context;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_all_message, parent, false);
            holder.headView = convertView.findViewById(R.id.ll_title);
            holder.headLineView = convertView.findViewById(R.id.tv_line);
            holder.headTitleTv = (TextView) convertView.findViewById(R.id.tv_classify_title);
            holder.contentView = convertView.findViewById(R.id.ll_content);
            holder.moduleNameTv = (TextView) convertView.findViewById(R.id.tv_module_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PushMessage pushMessage = (PushMessage) getItem(position);
        final String theClassify = pushMessage.getClassify();
        final String theModuleType = pushMessage.getModuleType();
        // The first row always has a header and no divider line above it.
        if (position == 0) {
            holder.headLineView.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
        } else {
            holder.headLineView.setVisibility(View.VISIBLE);
            // Compares this row with the row above it. Classifies "0", "0", "1" give headers at
            // positions 0 and 2 only.
            PushMessage pushMessage1 = (PushMessage) getItem(position - 1);
            final String lastClassify = pushMessage1.getClassify();
            if (TextUtils.equals(lastClassify, theClassify)) {
                holder.headView.setVisibility(View.GONE);
            } else {
                holder.headView.setVisibility(View.VISIBLE);
            }
        }
        // Starts from the "0" entry, so a null or unknown classify still gets a name and an icon.
        String classifyName = "综合管理";
        Drawable classifyDrawable = mContext.getResources().getDrawable(R.drawable.classify_zhgl);
        if (TextUtils.equals("0", theClassify)) {
            classifyName = "综合管理";
            classifyDrawable = mContext.getResources().getDrawable(R.drawable.classify_zhgl);
        } else if (TextUtils.equals("1", theClassify)) {
            classifyName = "安全管理";
            classifyDrawable = mContext.getResources().getDrawable(R.drawable.classify_aqgl);
        } else if (TextUtils.equals("2", theClassify)) {
            classifyName = "质量管理";
            classifyDrawable = mContext.getResources().getDrawable(R.drawable.classify_zlgl);
        } else if (TextUtils.equals("3", theClassify)) {
            classifyName = "绿色节能";
            classifyDrawable = mContext.getResources().getDrawable(R.drawable.classify_lsjn);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are first
        // set to its minimum size; without them the icon would not appear.
        classifyDrawable.setBounds(0, 0, classifyDrawable.getMinimumWidth(), classifyDrawable.getMinimumHeight());
        holder.headTitleTv.setCompoundDrawables(classifyDrawable, null, null, null);
        holder.headTitleTv.setText(classifyName);

        // Same fallback as above: an unrecognised moduleType is shown as the "1" module.
        String moduleName = "安全检查";
        if (TextUtils.equals("1", theModuleType)) {
            moduleName = "安全检查";
        } else if (TextUtils.equals("2", theModuleType)) {
            moduleName = "质量检查";
        } else if (TextUtils.equals("3", theModuleType)) {
            moduleName = "物资验收";
        }

        holder.moduleNameTv.setText(moduleName);
        holder.timeTv.setText(pushMessage.getDateTime());
        // Messages carry no body text here; the line is built only from the module name.
        holder.contentTv.setText("收到一条" + moduleName + "信息。请及时处理！");
        // Only the content area is clickable, so tapping a header does nothing. The codes are
        // captured as final locals so the listener uses this row's values.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到推送消息界面
                if (TextUtils.equals("1",theModuleType) || TextUtils.equals("2",theModuleType)) {
                    Intent intent = new Intent(mContext, PushMessageActivity.class);
                    mContext.startActivity(intent);
                } else if (TextUtils.equals("3", theModuleType)) {
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the row's sub-views, looked up once when the row is inflated.
     */
    class ViewHolder {
        View headView;
        View headLineView;
        TextView headTitleTv;
        View contentView;
        TextView moduleNameTv;
        TextView timeTv;
        TextView contentTv;
    }

}
