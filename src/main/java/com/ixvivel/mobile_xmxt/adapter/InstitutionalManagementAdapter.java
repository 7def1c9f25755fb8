/*
 * Lists institution documents by name and upload date, marking the first occurrence of the current
 * keyword in each name with a colored font. setData replaces the list and the keyword together
 * before refreshing, so the highlight matches the search that produced the rows.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.InstitutionaBean;

import java.util.ArrayList;
import java.util.List;

public class InstitutionalManagementAdapter extends BaseAdapter {
    private String mKeyWord;
    private Context mContext;
    private List<InstitutionaBean.DataBean> mList = new ArrayList<>();

    public InstitutionalManagementAdapter(String keyWord, Context mContext, List<InstitutionaBean.DataBean> mList) {
        this.mKeyWord = keyWord;
        this.mContext = mContext;
        this.mList = mList;
    }


    public void setData(String keyWord, List<InstitutionaBean.DataBean> mList) {
        this.mList = mList;
        this.mKeyWord = keyWord;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the DataBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.item_institutional_mangement, viewGroup, false);

            vh.file_name_tv = (TextView) view.findViewById(R.id.file_name_tv);
            vh.upload_date_tv = (TextView) view.findViewById(R.id.upload_date_tv);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        InstitutionaBean.DataBean dataBean = mList.get(i);
        String name =dataBean.getName();

        // 高亮显示名称中的关键字，名称本身按纯文本转义
        if(name!=null&&name.contains(mKeyWord)) {
            // For example, the name "site safety rules" with the keyword "safety" gives index 5
            // and length 6. The pieces are then "site ", "safety" and " rules", and only the
            // middle piece is wrapped in the font tag. Each piece is HTML-encoded before
            // Html.fromHtml, so characters such as angle brackets in the name show as text rather
            // than markup. Only the first match is marked, because indexOf finds just one.
            int index=name.indexOf(mKeyWord);
            int len=mKeyWord.length();
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(name.substring(0,index))+"<font color=#0f8ef2>"+TextUtils.htmlEncode(name.substring(index, index+len))+"</font>"+TextUtils.htmlEncode(name.substring(index+len, name.length())));
            vh.file_name_tv.setText(temp);
        }else{
            // Names that do not contain the keyword, and null names, are shown as plain text.
            vh.file_name_tv.setText(name);
        }

        vh.upload_date_tv.setText(dataBean.getUploadDate());

        return view;
    }

    /**
     * Keeps the two row text views in the row tag so recycled rows reuse them.
     */
    class ViewHolder {

        TextView file_name_tv;
        TextView upload_date_tv;
    }
}
