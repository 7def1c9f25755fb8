/*
 * Backs a photo picker grid that shows the chosen photos plus an "add" tile while fewer than three
 * are present. Each photo cell and the preview dialog load a scaled bitmap from the photo's path
 * in a GetBitmapTask, which reads the path from the ImageView tag. Tapping the add tile opens a
 * bottom menu that hands off to CreateBmpFactory for camera or gallery; tapping a photo opens a
 * preview dialog whose delete button removes it from the list and redraws. The list held is the
 * one given to the constructor or setData, so removals change that same list object.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the caller; getView, the click handlers and the delete action all
     * index into it.
     */
    private List<PushPhoto> pictures;
    /**
     * Performs the camera and gallery actions chosen from the add-tile menu.
     */
    private CreateBmpFactory mCreateBmpFactory;
    public PhotoAdapter(List<PushPhoto> pictures,CreateBmpFactory mCreateBmpFactory,Context context){
        this.pictures=pictures;
        this.mCreateBmpFactory=mCreateBmpFactory;
        this.context=context;
    }

    public void setData(List<PushPhoto> pictures){
        this.pictures=pictures;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count;
        // With fewer than three photos one extra cell is added for the add tile; e.g. 2 photos
        // give 3 cells, the last being the add tile, while 3 photos give exactly 3 cells and no
        // add tile.
        if(pictures.size()>=3){
            count = pictures.size();
        }else{
            count = pictures.size()+1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for photo positions; the add-tile position equals pictures.size() and has no
        // list entry.
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(converView==null){
            mViewHolder=new ViewHolder();

            converView = LayoutInflater.from(context).inflate(R.layout.layout_picture,parent,false);
            mViewHolder.iv_icon = (ImageView) converView.findViewById(R.id.iconImageView);
            mViewHolder.framelayout_add_pic = (FrameLayout) converView.findViewById(R.id.framelayout_add_pic);
            converView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder) converView.getTag();
        }
        // The add tile is the cell just past the last photo, which exists only when getCount added
        // the extra cell.
        if (position == pictures.size()) {
            mViewHolder.iv_icon.setVisibility(View.GONE);
            mViewHolder.framelayout_add_pic.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.iv_icon.setVisibility(View.VISIBLE);
            mViewHolder.framelayout_add_pic.setVisibility(View.GONE);
            // The path travels in the view's tag so the background task can find it from the
            // ImageView alone.
            mViewHolder.iv_icon.setTag(pictures.get(position).getPath());
            new GetBitmapTask().execute(mViewHolder.iv_icon);
        }
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as when binding, so the tap action matches what the cell shows.
                if (position == pictures.size()) {
                    // Menu index 0 is the first entry, taking a photo; any other index opens the
                    // gallery.
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"},true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int index, String content) {
                            if(index==0){
                                mCreateBmpFactory.OpenCamera();
                            }else{
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String content) {}
                    });
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
                    View imgView = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
                    ImageView bigPhoto = (ImageView) imgView.findViewById(R.id.bigPic);
                    // Decodes a scaled bitmap off the UI thread, as the grid does.
                    bigPhoto.setTag(pictures.get(position).getPath());
                    new GetBitmapTask().execute(bigPhoto);
                    builder.setView(imgView)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the one captured for this cell; after removal
                                    // notifyDataSetChanged rebuilds the grid, so the add tile
                                    // reappears once fewer than three photos remain.
                                    pictures.remove(position);
                                    PhotoAdapter.this.notifyDataSetChanged();
                                }
                            }).setNegativeButton("返回",null).create().show();
                }
            }
        });
        return converView;
    }

    class ViewHolder{
         ImageView iv_icon;
         FrameLayout framelayout_add_pic;
    }

    /**
     * Reads the path from the ImageView's tag, decodes a reduced bitmap with
     * BitmapHelp.getSmallBitmap on a background thread, then sets it on the same view back on the
     * UI thread.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {
            view = params[0];
            // The tag must be set before execute is called; a null tag would throw on toString
            // here.
            String imgPath = view.getTag().toString();
            bitmap = BitmapHelp.getSmallBitmap(imgPath);
            return view;
        }

        @Override
        protected void onPostExecute(ImageView view) {
            // onPostExecute runs on the UI thread, so the view can be updated here but not in
            // doInBackground.
            view.setImageBitmap(bitmap);
            super.onPostExecute(view);
        }
    }
}
