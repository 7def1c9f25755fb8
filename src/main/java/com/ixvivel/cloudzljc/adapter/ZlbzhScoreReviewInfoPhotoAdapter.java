/*
 * Shows check pictures in a list adapter, loads each picture file on a background task, and opens
 * a dialog with the same picture when a cell is tapped. getView fills a recycled cell through
 * ViewHolder and puts the picture path in the image view's tag, which GetBitmapTask reads back.
 * furshData swaps the whole list and redraws.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

public class ZlbzhScoreReviewInfoPhotoAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount, getView and the click handler all read it, so it
     * must not be null.
     */
    private List<Bean_CheckPicture> mPhotos;
    private Context mContext;

    public ZlbzhScoreReviewInfoPhotoAdapter(List<Bean_CheckPicture> photos, Context context) {
        mPhotos = photos;
        mContext = context;
    }

    public void furshData(List<Bean_CheckPicture> photos) {
        mPhotos = photos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // With no view to recycle, the layout is inflated and its two children are cached in a
        // ViewHolder stored as the view's tag.
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.layout_add_zb_photo, parent, false);
            holder.itemPhotoIv = (ImageView) view.findViewById(R.id.iconImageView);
            holder.iteAaddPhotoView = view.findViewById(R.id.framelayout_add_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A position equal to the list size shows the add-picture frame, and any other position
        // shows the photo. Both branches set both visibilities, so a recycled cell keeps neither
        // old state.
        if (position == mPhotos.size()) {
            holder.itemPhotoIv.setVisibility(View.GONE);
            holder.iteAaddPhotoView.setVisibility(View.VISIBLE);
        } else {
            holder.itemPhotoIv.setVisibility(View.VISIBLE);
            holder.iteAaddPhotoView.setVisibility(View.GONE);

            // This must come before execute, because doInBackground reads the path from this tag.
            holder.itemPhotoIv.setTag(mPhotos.get(position).getPicturePath());
            new GetBitmapTask().execute(holder.itemPhotoIv);
        }

        // A new listener is set on each bind and replaces the one from the cell's previous
        // position; the picture is looked up only when the cell is tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("查看大图");

                View imgEntryView = LayoutInflater.from(mContext).inflate(R.layout.layout_img_dialog, null);
                ImageView bigPhoto = (ImageView) imgEntryView.findViewById(R.id.bigPic);
                // Decodes a scaled bitmap off the UI thread, as the thumbnails do.
                bigPhoto.setTag(mPhotos.get(position).getPicturePath());
                new GetBitmapTask().execute(bigPhoto);

                builder.setView(imgEntryView).setNegativeButton("返回", null).create().show();
            }
        });

        return view;
    }

    static class ViewHolder {
        ImageView itemPhotoIv;
        View iteAaddPhotoView;
    }

    // Loads a thumbnail for the image view whose tag holds the picture path
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        /**
         * Each execute call uses a new task, so these fields hold a single load: doInBackground
         * fills them and onPostExecute reads them on the UI thread.
         */
        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... imageViews) {
            view = imageViews[0];
            String path = view.getTag().toString();
            bitmap = BitmapHelp.getSmallBitmap(path);
            return view;
        }

        @Override
        protected void onPostExecute(ImageView view) {
            ImageView iv = view;
            iv.setImageBitmap(bitmap);
            super.onPostExecute(view);
        }
    }
}
