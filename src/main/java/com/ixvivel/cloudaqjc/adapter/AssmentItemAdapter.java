/*
 * Lists the check items of one score item in a risk assessment and shows each item's score and
 * check state. For every row bound, getView queries the database for the saved ScoreItemDetailBig
 * matching the score item ID and the item ID. It shows the formatted saved score when a record
 * exists, or the item's full score otherwise, and maps the state code to a label and colour.
 * Tapping a row opens AssementCheckDetailsActivity with the item's IDs, full score, and the
 * month/season and record IDs given to the constructor.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AssementCheckDetailsActivity;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理系统-风险评估-评估子列表
 */
public class AssmentItemAdapter extends BaseAdapter {

    private  List<B_T_ItemContent> mList = new ArrayList<B_T_ItemContent>();
    private AqjcUserDBOperation uDB;
    private ScoreItem mScoreItem;
    private Context mContext;
    private String monthOrSeasonId;
    private String recordID;

    /**
     * monthOrSeasonId and recordID are not shown in the rows; they are only forwarded to the
     * detail screen on a tap.
     */
    public AssmentItemAdapter(AqjcUserDBOperation udb, ScoreItem scoreItem, Context mContext, List<B_T_ItemContent> list, String monthOrSeasonId, String recordID) {
        uDB = udb;
        mScoreItem = scoreItem;
        this.mContext = mContext;
        this.mList = list;
        this.monthOrSeasonId = monthOrSeasonId;
        this.recordID = recordID;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The new list replaces the old reference, and the view is redrawn from it.
     */
    public void setData(List<B_T_ItemContent> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are reused: a new view gets its holder as a tag, and a recycled view gets its
        // holder back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assment_item, parent, false);
            holder.check_item_tv = (TextView) convertView.findViewById(R.id.check_item_tv);
            holder.point_tv = (TextView) convertView.findViewById(R.id.point_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.not_involve = (ImageView) convertView.findViewById(R.id.not_involve);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }


        final B_T_ItemContent item = mList.get(position);
        // This runs a database query on every bind. The result must be non-null, since its ID and
        // state are read directly; an empty ID means no saved result exists.
        ScoreItemDetailBig big = uDB.getScoreItemDetailBig(mScoreItem.getId(),item.getId());
        float score = item.getShouldScore();
        // With a saved result, "12.50" is shown as "12.5"; without one, a full score of 5.0 is
        // shown as "5.0".
        if(!TextUtils.isEmpty(big.getId())){
            holder.point_tv.setText(getScoreStr(big.getConScore()));
        } else {
            holder.point_tv.setText(""+score);
        }
        holder.check_item_tv.setText(item.getTitle());
    /*
     * 状态：0 优良 1 较好 2 合格 3,4,5 待复查 6 不涉及 7 复查合格 空或其他 待检查
     */
        if (TextUtils.isEmpty(big.getState())) {//待检查

            holder.status_tv.setText("待检查");
            holder.status_tv.setTextColor(mContext.getResources()
                    .getColor(R.color.color_check_yellow));
            holder.point_tv.setVisibility(View.INVISIBLE);
            holder.not_involve.setVisibility(View.GONE);
        } else {
            // Visibility is reset on every bind because a recycled row may still carry the state-6
            // layout.
            holder.point_tv.setVisibility(View.VISIBLE);
            holder.not_involve.setVisibility(View.GONE);
            if (big.getState().equals("0")) {//优良

                holder.status_tv.setText("优良");
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_green));
            } else if (big.getState().equals("1")) {

                holder.status_tv.setText("较好");
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_green));
            } else if (big.getState().equals("2")) {

                holder.status_tv.setText("合格");
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_green));
            } else if (big.getState().equals("3")||big.getState().equals("4")||big.getState().equals("5")) {

                holder.status_tv.setText("待复查");
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_red));
            } else if (big.getState().equals("6")) {

                holder.status_tv.setText("不涉及");
                // Only state 6 removes the score and shows the not-involved icon instead.
                holder.point_tv.setVisibility(View.GONE);
                holder.not_involve.setVisibility(View.VISIBLE);
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_gray));
            } else if (big.getState().equals("7")) {

                holder.status_tv.setText("复查合格");
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_green));
            }
            else {
                // Unknown codes are shown as not yet checked, but unlike the empty case the score
                // stays visible.
                holder.status_tv.setText("待检查");
                holder.status_tv.setTextColor(mContext.getResources()
                        .getColor(R.color.color_check_yellow));
            }
        }
        // The listener is replaced on each bind, so a recycled row opens the item now at that
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i2 = new Intent(mContext, AssementCheckDetailsActivity.class);
                i2.putExtra("title", item.getTitle());//检查项标题
                i2.putExtra("score", item.getShouldScore());//该项满分
                i2.putExtra("itemID", item.getItemId());//内容ID
                i2.putExtra("itemContentID", item.getId());//检查项ID
                i2.putExtra("itemRecordID", mScoreItem.getId());
                i2.putExtra("monthOrSeasonId",monthOrSeasonId);//月/季度检查ID
                i2.putExtra("recordID",recordID);//安全检查记录ID
                mContext.startActivity(i2);
            }
        });
        return convertView;
    }

    /**
     * Trailing zeros are stripped only when a dot appears after the first character: "8.00"
     * becomes "8." and then "8", and "10" is returned as is. actScore must not be null.
     */
    private String getScoreStr(String actScore) {
        String score ="";
        if(actScore.indexOf(".")>0){
            score = actScore.replaceAll("0+?$", "");//去掉多余的0
            score=score.replaceAll("[.]$", "");//如最后一位是.则去掉
        }else{
            score = actScore;
        }
        return score;
    }

    static class ViewHolder{
        TextView check_item_tv;//评估项标题
        TextView point_tv; //分数
        TextView status_tv; //评估项状态
        ImageView not_involve;//不涉及图标
    }

}
