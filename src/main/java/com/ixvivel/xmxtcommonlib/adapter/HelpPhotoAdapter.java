/*
 * Shows photos to be sent, with one extra cell after them for adding another. In that extra cell
 * getView hides the image and shows the add layout while fewer than three photos exist. Every
 * photo cell starts a GetBitmapTask that decodes a reduced bitmap from the path held in the
 * ImageView tag. setData replaces the list and redraws.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.List;

public class HelpPhotoAdapter extends BaseAdapter {

    private List<PushPhoto> pictures;
    private CreateBmpFactory mCreateBmpFactory;
    private Context context;

    public HelpPhotoAdapter(List<PushPhoto> data,
                              CreateBmpFactory createBmpFactory, Context context) {
        this.pictures = data;
        this.mCreateBmpFactory = createBmpFactory;
        this.context = context;
    }

    /**
     * 设置数据更新界面
     *
     * @param data
     */
    public void setData(List<PushPhoto> data) {
        this.pictures = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // 图片数量加上最后的添加项
        int size = pictures.size() + 1;
        return size;
    }

    @Override
    public Object getItem(int position) {

        // Valid only for photo positions; index pictures.size() is the add cell and has no entry.
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获得用于缓冲的View
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_help_picture, parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.ly_add_pic = (LinearLayout) convertView.findViewById(R.id.ly_add_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Index pictures.size() is the cell right after the last photo.
        if (position == pictures.size()){
            // 后一个Item是添加操作
            holder.iv_icon.setVisibility(View.GONE);
            // 图片达到3张后不可以再添加
            if (pictures.size() >= 3)
                holder.ly_add_pic.setVisibility(View.GONE);
            else
                holder.ly_add_pic.setVisibility(View.VISIBLE);
        } else {
            // 之前的Item都是加载图片
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.ly_add_pic.setVisibility(View.GONE);
            // The tag is how the path reaches GetBitmapTask, which takes only the ImageView as its
            // parameter.
            holder.iv_icon.setTag(pictures.get(position).getPath());
            new GetBitmapTask().execute(holder.iv_icon);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
        LinearLayout ly_add_pic;
    }

    /**
     * Decodes in the background, then sets the bitmap on the UI thread in onPostExecute.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {

        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {
            view = params[0];
            // The path is read when background work starts, so a view rebound before that moment
            // loads its newer path.
            String path = view.getTag().toString();
            bitmap = BitmapHelp.getSmallBitmap(path);
            return view;
        }

        @Override
        protected void onPostExecute(ImageView result) {
            // The bitmap is applied with no tag check, so on a recycled view the last task to
            // finish sets the image.
            result.setImageBitmap(bitmap);
            super.onPostExecute(result);
        }

    }

}
