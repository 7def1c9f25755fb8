/*
 * Lists the safe-acceptance items, each with a name and a picture read from the app's assets.
 * Tapping an item inserts a new record for it under a fresh UUID and notifies observers with
 * FLUSH_AQYS. It then reads the record back and opens CheckPartActivity_AQYS with its fields,
 * notifies IN_TO_NEW_AQYS, and finishes the hosting activity. Pictures are decoded on a background
 * thread by GetBitmapTask, one task per bind.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckPartActivity_AQYS;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * 项目管理系统-安全验收RecyclerAdapter
 */
public class ItemContentRecyclerAdapter extends RecyclerView.Adapter<ItemContentRecyclerAdapter.MyViewHolder> {


    private Context mContext;
    private List<SafeAcceptanceItemBean> mItemContents;
    private AssetManager assetManager = null;

    public ItemContentRecyclerAdapter(Context context, List<SafeAcceptanceItemBean> itemContents) {
        mContext = context;
        mItemContents = itemContents;
        assetManager = mContext.getAssets();
    }

    /**
     * The new list replaces the old reference, and every row is redrawn from it.
     */
    public void frushData(List<SafeAcceptanceItemBean> itemContents) {
        mItemContents = itemContents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemContents.size();
    }

    public Object getItem(int positon) {
        return mItemContents.get(positon);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder = new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.layout_itme_content, parent, false));
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SafeAcceptanceItemBean acceptanceItemBean = (SafeAcceptanceItemBean) getItem(position);
        holder.itemContentNameTv.setText(acceptanceItemBean.getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The random UUID serves as the new record's ID and is then used to read that same
                // record back.
                String id = UUID.randomUUID().toString();
                // The record stores the item's ID, the new ID, the item name and the current time
                // string, with the remaining numeric arguments all 0.
                AqjcUserDBOperation.getInstance().insetRecodes(
                       acceptanceItemBean.getID(), id, 0, acceptanceItemBean.getItemName(), 0, 0,TimeUtil.getStringDate());
                AppObserverUtils.notifyDataChange(AqjcApplication.FLUSH_AQYS, null, null);
                // The intent extras come from the stored record rather than from the item bean.
                SafeRecode safe = AqjcUserDBOperation.getInstance().getRecodes(id);
                Intent intent = new Intent(mContext, CheckPartActivity_AQYS.class);
                intent.putExtra("pid", safe.getPid());
                intent.putExtra("content", safe.getRecode_name());
                intent.putExtra("_id", safe.getId());
				intent.putExtra("marked",safe.getMarked());
				intent.putExtra("uploaded",safe.getUploaded());
				intent.putExtra("select_click",safe.getSelect_click());
                mContext.startActivity(intent);
                // After this notification the context is cast to Activity and finished, so the
                // adapter must be created with an Activity.
                AppObserverUtils.notifyDataChange(AqjcApplication.IN_TO_NEW_AQYS, null, null);
                ((Activity) mContext).finish();
            }
        });
        // The tag carries the item ID for the background task, so ID "12" reads
        // "aqys_item_picture/12.jpg".
        holder.itemContentPictureIv.setTag(acceptanceItemBean.getID());
        new GetBitmapTask().execute(holder.itemContentPictureIv);
    }

    //图标展示类
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView itemContentPictureIv;
        TextView itemContentNameTv;

        public MyViewHolder(View view) {
            super(view);
            itemContentPictureIv = (ImageView) view.findViewById(R.id.iv_item_content_picture);
            itemContentNameTv = (TextView) view.findViewById(R.id.tv_item_content_name);
        }
    }

    /**
     * The bitmap is held in a field so that onPostExecute on the UI thread sees what
     * doInBackground decoded. Each task instance handles one ImageView.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {

        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {

            view = params[0];
            String id = view.getTag().toString();
            try {
                InputStream in = assetManager.open("aqys_item_picture/" + id + ".jpg");
                // The inner finally closes the asset stream even if decoding throws.
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // Any failure, such as a missing asset, is logged and leaves bitmap null, so the
                // default icon is shown.
                LogUtils.e("图片" + id + "未找到");
            }
            return view;
        }

        @Override
        protected void onPostExecute(ImageView v) {

            if (bitmap != null) {
                v.setImageBitmap(bitmap);
            } else {
                v.setImageResource(R.drawable.defelt_icon);
            }
            super.onPostExecute(v);
        }

    }
}
