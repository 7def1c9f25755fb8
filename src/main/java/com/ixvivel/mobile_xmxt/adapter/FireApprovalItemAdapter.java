/*
 * Shows hot-work approval records as rows with a creation date, a unit name and a level label.
 * setData swaps the list and refreshes the rows. getItem returns the position, so callers read
 * entries from their own list rather than from the adapter.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.FireApprovalBean;

import java.util.ArrayList;
import java.util.List;

public class FireApprovalItemAdapter extends BaseAdapter {

    /**
     * This empty list is replaced by whatever the constructor receives, so the constructor's list
     * decides the row count.
     */
    private List<FireApprovalBean.DataBean> mDataList=new ArrayList<>();

    private Context mContext;

    public FireApprovalItemAdapter(Context mContext, List<FireApprovalBean.DataBean> mList) {
        this.mContext = mContext;
        this.mDataList=mList;
    }

    public void setData(List<FireApprovalBean.DataBean> mList) {
        this.mDataList=mList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mDataList.size();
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fire_approval, viewGroup, false);
            vh.date_tv = (TextView) view.findViewById(R.id.date_tv);
            vh.unit_name_tv = (TextView) view.findViewById(R.id.unit_name_tv);
            vh.fire_level_tv = (TextView) view.findViewById(R.id.fire_level_tv);


            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        FireApprovalBean.DataBean bean=mDataList.get(i);
        vh.date_tv.setText(bean.getCreateDate());
        vh.unit_name_tv.setText(bean.getUnitName());
        // Levels 1 and 2 get their own labels. Any other value, such as 0 or 4, falls through to
        // the third-level label.
        if(bean.getLevel()==1){
            vh.fire_level_tv.setText("一级动火");
        }else if(bean.getLevel()==2){
            vh.fire_level_tv.setText("二级动火");
        }else{
            vh.fire_level_tv.setText("三级动火");
        }
        return view;
    }

    /**
     * Holds the row's views once they are found. It is stored in the row tag, so recycled rows
     * skip findViewById.
     */
    class ViewHolder {

        TextView date_tv;
        TextView unit_name_tv;
        TextView fire_level_tv;
    }
}
