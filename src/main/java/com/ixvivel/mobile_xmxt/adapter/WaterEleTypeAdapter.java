/*
 * Lists water and electricity meters by name and highlights the row whose meter id matches the
 * selected id. freshData replaces the list and the selected id together and redraws. A click
 * stores the tapped meter's id as selected, redraws the list, and passes the meter to the
 * listener.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.WaterElectricity;

import java.util.List;

/**
 * 用水用电类型适配器
 */
public class WaterEleTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<WaterElectricity.Meter> mWaterEleTypeList;
    private OnMyClickListener listener;
    /**
     * Selection is kept as a meter id, not a position, so the highlight follows the meter with
     * that id whenever rows are redrawn.
     */
    private String mSelectId = "";


    public WaterEleTypeAdapter(Context mContext, List<WaterElectricity.Meter> mWaterEleTypeList, String firstId){
        this.mContext=mContext;
        this.mWaterEleTypeList=mWaterEleTypeList;
        mSelectId = firstId;
    }

    public void freshData(List<WaterElectricity.Meter> mWaterEleTypeList, String firstId){
        this.mWaterEleTypeList= mWaterEleTypeList;
        mSelectId = firstId;
        notifyDataSetChanged();
    }

    private void setSecectId(String id){
        mSelectId = id;
        // Redraws every visible row so the old highlight is cleared and the new one drawn.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mWaterEleTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWaterEleTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_water_ele_type, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.typeTv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the Meter at this position, so the cast holds.
        final WaterElectricity.Meter type = (WaterElectricity.Meter) getItem(position);
        viewHolder.typeTv.setText(type.getMeterName());

        // TextUtils.equals treats two nulls as equal, so a null selected id also highlights any
        // meter whose id is null.
        if (TextUtils.equals(mSelectId,type.getMeterId())) {
            // A background is set in both branches because a recycled view would otherwise keep an
            // earlier row's highlight.
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection changes only when a listener is set; with none, taps neither move the
                // highlight nor notify anyone.
                if (listener != null) {
                    setSecectId(type.getMeterId());
                    listener.onMyClick(type);
                }
            }
        });
        return convertView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView typeTv;
    }


}
