/*
 * Shows contact search results. Each row has an avatar, a name, the first duty, a phone number and
 * an unread-message badge, and in the name, duty and phone the first match of the search keyword
 * is coloured. Tapping the phone starts a call to the shown number. Tapping the row stores that
 * contact in mClickUser and then goes getUserInfo, then JMessageClient.getUserInfo, then
 * getUserInfoCallback, then toChat. At each step the flow stops with a toast if the user or the
 * contact has no chat account, or if the contact is the user or a blocked account. Because the
 * callback reads the shared mClickUser, it always acts on the most recently clicked contact.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.ixvivel.commonlib.util.IntentDocumentView;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.ContactPersonBean;
import com.ixvivel.mobile_xmxt.jmessage.activity.ChatActivity;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索适配器
 */
public class ContactPersonAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The empty list is replaced by the constructor's argument.
     */
    private List<ContactPersonBean.DataBean> mStandards = new ArrayList<>();
    /**
     * Keyword used for highlighting. It must not be null, because each contains() check passes it
     * directly.
     */
    private String mKeyWord;
    /**
     * Contact of the last row click; the asynchronous user-info callback and toChat read it.
     */
    private ContactPersonBean.DataBean mClickUser;

    public ContactPersonAdapter(List<ContactPersonBean.DataBean> standards, Context context,
                                String keyword) {
        this.mStandards = standards;
        this.mContext = context;
        this.mKeyWord = keyword;
    }


    /**
     * Sets the keyword and the results together so the highlighting matches the new list.
     */
    public void setData(List<ContactPersonBean.DataBean> standards, String keyword) {
        this.mKeyWord = keyword;
        this.mStandards = standards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStandards.size();
    }

    @Override
    public Object getItem(int position) {
        return mStandards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_search_standard_title, parent, false);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
            holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
            holder.msgNumTv = (TextView) convertView.findViewById(R.id.tv_msg_num);
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContactPersonBean.DataBean dataBean = mStandards.get(position);
        PicassoUtil.displayImage(mContext, dataBean.getHeadUrl(), R.drawable.ic_head_default, holder.img_head);
        String name = dataBean.getRealName();
        String duty = dataBean.getUserDuty();
        // For a comma-separated duty, only the first item is shown and searched: "A,B" becomes
        // "A".
        if (!TextUtils.isEmpty(duty) && duty.contains(",")) {
            duty = duty.split(",")[0];
        }

        String phoneNum = dataBean.getTelNum();
        // Only the first match is coloured. With name "Li Ming" and keyword "Ming", index is 3 and
        // len is 4, giving "Li " + coloured "Ming" + "". Each piece goes through htmlEncode, so
        // characters such as < in the name show as text and are not read as markup.
        if (name != null && name.contains(mKeyWord)) {
            int index = name.indexOf(mKeyWord);
            int len = mKeyWord.length();
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index)) + "<font color=#0f8ef2>" + TextUtils.htmlEncode(name.substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(name.substring(index + len, name.length())));
            holder.name_tv.setText(temp);
        } else {
            holder.name_tv.setText(name);
        }
        // Same highlighting, applied to the duty after it was cut at the first comma.
        if (duty != null && duty.contains(mKeyWord)) {
            int index = duty.indexOf(mKeyWord);
            int len = mKeyWord.length();
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(duty.substring(0, index)) + "<font color=#0f8ef2>" + TextUtils.htmlEncode(duty.substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(duty.substring(index + len, duty.length())));
            holder.position_tv.setText(temp);
        } else {
            holder.position_tv.setText(duty);
        }
        // Same highlighting for the phone number.
        if (phoneNum != null && phoneNum.contains(mKeyWord)) {
            int index = phoneNum.indexOf(mKeyWord);
            int len = mKeyWord.length();
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(phoneNum.substring(0, index)) + "<font color=#0f8ef2>" + TextUtils.htmlEncode(phoneNum.substring(index, index + len)) + "</font>" + TextUtils.htmlEncode(phoneNum.substring(index + len, phoneNum.length())));
            holder.phone_tv.setText(temp);
        } else {
            holder.phone_tv.setText(phoneNum);
        }

        holder.phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the text the view shows now. toString() drops the colour markup, so the
                // plain number is used, trimmed.
                mContext.startActivity(IntentDocumentView.getCallIntent(((TextView) v).getText().toString().trim()));
            }
        });

        int msgNum = dataBean.getMsgNum();
        holder.msgNumTv.setText(msgNum + "");
        // The badge is hidden for zero or negative counts.
        holder.msgNumTv.setVisibility(msgNum > 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked contact is stored in a field because the chat flow continues in a
                // callback that has no access to this row.
                mClickUser = dataBean;
                getUserInfo();
            }
        });
        return convertView;
    }

    /**
     * 获取极光聊天的用户信息
     */
    private void getUserInfo() {
        // Runs before Constants.JMESSAGE_NAME is checked.
        MyApplication.getJMessageLoginInfo();
        if (TextUtils.isEmpty(Constants.JMESSAGE_NAME)) {//本地的极光聊天用户名为空
            ToastUtil.showToast(mContext, "您尚未注册通讯账号");
        } else {//不为空，则获取到之后再跳转到聊天界面
            // A contact without a chat user name is stopped here, before any request is made.
            if (TextUtils.isEmpty(mClickUser.getJmUserName())) {
                ToastUtil.showToast(mContext, "当前联系人尚未注册通讯账号");
                return;
            }
            // The lookup is asynchronous; its result arrives in getUserInfoCallback.
            JMessageClient.getUserInfo(mClickUser.getJmUserName(), getUserInfoCallback);
        }
    }

    /**
     * Only status 0 together with a non-null UserInfo counts as success; any other result shows
     * the not-registered toast.
     */
    GetUserInfoCallback getUserInfoCallback = new GetUserInfoCallback() {
        @Override
        public void gotResult(int i, String s, UserInfo userInfo) {
            if (i == 0 && userInfo != null) {//获取到联系人的极光账号才跳转
                toChat();
            } else {
                ToastUtil.showToast(mContext, "当前联系人尚未注册通讯账号");
            }
        }
    };

    /**
     * 跳转到聊天界面
     */
    private void toChat() {
        // Chatting with one's own account is refused.
        if (TextUtils.equals(mClickUser.getUserName(), Constants.USER_ACCOUNT)) {
            ToastUtil.showToast(mContext, "请不要用手机和自己聊天");
            return;
        }
        // This one fixed chat user name is refused by an exact match.
        if (TextUtils.equals("xmfzr", mClickUser.getJmUserName())) {
            ToastUtil.showToast(mContext, "此联系人为项目负责人不能聊天");
            return;
        }
        //获取targetId
        Conversation conv = Conversation.createSingleConversation(mClickUser.getJmUserName());
        if (conv != null) {
            Intent intent = new Intent();
            // targetId is read from the conversation's target info, cast to UserInfo, and not
            // taken from mClickUser.
            String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
            intent.putExtra("targetId", targetId);
            intent.putExtra("targetAppKey", conv.getTargetAppKey());
            intent.putExtra("conv_title", mClickUser.getRealName());
            // The chat screen opens with an empty draft.
            intent.putExtra("draft", "");
            intent.setClass(mContext, ChatActivity.class);
            mContext.startActivity(intent);
        } else {
            ToastUtil.showToast(mContext, "当前联系人尚未注册通讯账号");
        }
    }

    /**
     * Holds the row's sub-views, looked up once per inflated row.
     */
    class ViewHolder {
        TextView name_tv, position_tv, phone_tv, msgNumTv;
        ImageView img_head;
    }
}
