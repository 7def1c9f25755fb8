/*
 * Fills a horizontal strip of days, each showing a short date, an air quality level label with its
 * icon, and a highlight when that day is marked selected. setDatas replaces the data and refreshes
 * the strip. Selection lives in each DateBean's isSelect flag, so code that changes the selection
 * must update those flags and then refresh the adapter.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.EnvironmentHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

    private List<EnvironmentHistoryBean.DataBean.DateBean> mDateList = new ArrayList<>();   //时间
    private LayoutInflater mInflater;
    private Context mContext;

    public HorizontalListViewAdapter(Context con, List<EnvironmentHistoryBean.DataBean.DateBean> date) {
        // The inflater is created once here and reused for every row.
        mInflater = LayoutInflater.from(con);
        mDateList = date;
        mContext = con;
    }
    /**
     * 给adapter重新赋值
     */
    public void setDatas(List<EnvironmentHistoryBean.DataBean.DateBean> date){
        mDateList = date;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDateList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the DateBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.horizontallistview_item, null);
            vh.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            vh.titleTv = (TextView) convertView.findViewById(R.id.tv_weather);
            vh.weatherQualityTv = (ImageView) convertView.findViewById(R.id.iv_weather_quality);
            vh.viewRl = convertView.findViewById(R.id.viewLl);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        EnvironmentHistoryBean.DataBean.DateBean dateBean = mDateList.get(position);

        //显示08-10这样的格式
        String dateStr = dateBean.getDate();
        if (TextUtils.isEmpty(dateStr)) {
            vh.dateTv.setText("");
        } else if (dateStr.contains("-")) {
            dateStr = dateStr.split("-")[1] + "-" + dateStr.split("-")[2];
        }
        vh.dateTv.setText(dateStr);

        String category = dateBean.getState();


        //选择效果
        if(dateBean.isSelect()){
            // A selected day gets the selected background. Otherwise the background is cleared,
            // which a recycled row needs so the highlight does not carry over from another day.
            vh.viewRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_item_selected));
        }else{
            vh.viewRl.setBackground(null);
        }
        // States "0" to "4" pick the excellent, good, mild, moderate and severe icons and labels,
        // in that order. Any other state string falls to the serious icon and label.
        if (category.equals("0")) {
            vh.weatherQualityTv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_aqi_excellent));
            vh.titleTv.setText("优");
        } else if (category.equals("1")) {
            vh.weatherQualityTv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_aqi_good));
            vh.titleTv.setText("良");
        } else if (category.equals("2")){
            vh.weatherQualityTv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_aqi_mild));
            vh.titleTv.setText("轻度");
        } else if (category.equals("3")){
            vh.weatherQualityTv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_aqi_moderate));
            vh.titleTv.setText("中度");
        } else if (category.equals("4")){
            vh.weatherQualityTv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_aqi_severe));
            vh.titleTv.setText("重度");
        } else {
            vh.weatherQualityTv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_aqi_serious));
            vh.titleTv.setText("严重");
        }

        return convertView;
    }

    /**
     * Holds the looked-up row views in the row tag. viewRl is the container whose background shows
     * the selection.
     */
    private class ViewHolder {
        private TextView dateTv;   //时间
        private TextView titleTv;  //空气质量等级
        private ImageView weatherQualityTv;  //空气质量对应的图片
        private View viewRl;
    }

}
