/*
 * Shows the photos stored for one check record: a gallery strip of thumbnails and a large image
 * with a multi-point touch listener attached. onCreate reads the record's id and a flag from the
 * intent and loads the picture rows from the database. It keeps only those rows whose files still
 * exist in imagePaths, which backs both the gallery and every lookup by position. Selecting or
 * tapping a thumbnail decodes that file at full size into the large view. A long press offers to
 * delete a picture that has not been uploaded; this removes its file, its row and its list entry,
 * then rebuilds the gallery and notifies observers.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {
    private Bitmap mBitmap;
    private MulitPointTouchListener mulitPointTouchListener;
    private Gallery gal_Images;
    private ImageView iv_curImage;
    private UserDBHelperZLJC udb;
    /**
     * Every row the database returns for check_id, including rows whose files are gone.
     */
    List<Bean_CheckPicture> pictures;
    private String check_id;
    /**
     * Only the pictures whose files existed at start; gallery positions index into this list.
     */
    private ArrayList<Bean_CheckPicture> imagePaths;
    /**
     * A value of 1 means view-only, so a long press refuses deletion. It defaults to 0 when the
     * intent has no "flag" extra.
     */
    private int mFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.show_pictures_zljc);
        udb = UserDBHelperZLJC.getInstance();
        setTitle("查看照片");
        check_id = getIntent().getStringExtra("check_id");
        mFlag = getIntent().getIntExtra("flag", 0);
        pictures = udb.getCheckPictures(check_id);
        mulitPointTouchListener = new MulitPointTouchListener();
        iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
        gal_Images = (Gallery) findViewById(R.id.gal_Images);
        iv_curImage.setOnTouchListener(mulitPointTouchListener);
        // Decodes the first row's file into mBitmap. The large view only gets a bitmap from the
        // gallery listeners or after a deletion.
        if (pictures != null && pictures.size() > 0) {
            mBitmap = BitmapFactory.decodeFile(pictures.get(0).getPicturePath());
        }
        imagePaths = new ArrayList<Bean_CheckPicture>();
        // Each missing file is skipped with its own toast, so positions here can differ from
        // positions in pictures.
        for (Bean_CheckPicture pic : pictures) {
            String path = pic.getPicturePath();
            File file = new File(path);
            if (file.exists()) {
                imagePaths.add(pic);
            }else {
                Toast.makeText(this, "图片被删除了", Toast.LENGTH_SHORT).show();
            }
        }
        gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
        gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Decodes the full file each time, with no sampling, and ends in the MATRIX scale
                // type, so the image is drawn through the view's image matrix.
                mBitmap = null;
                iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
                mBitmap = BitmapFactory.decodeFile(imagePaths.get(position).getPicturePath());
                iv_curImage.setImageBitmap(mBitmap);
                iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
                iv_curImage.setOnTouchListener(mulitPointTouchListener);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same steps as selection, so tapping the thumbnail that is already selected
                // reloads it.
                mBitmap = null;
                iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
                mBitmap = BitmapFactory.decodeFile(imagePaths.get(position).getPicturePath());
                iv_curImage.setImageBitmap(mBitmap);
                iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
                iv_curImage.setOnTouchListener(mulitPointTouchListener);
            }
        });
        gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning true consumes the long press, both here and on the popup path below.
                if (mFlag == 1) {
                    ToastUtil.showToast(PictureActivity.this, "查看记录不能删除");
                    return true;
                }
                // A bottom popup with a single item, so itemPosition 0 is the delete choice.
                MyPopBottom myPopBottom = new MyPopBottom(PictureActivity.this, "取消", new String[]{"删除图片"}, true);
                myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
                        if (itemPosition == 0) {
                            // Only pictures marked 0 can be deleted. A value of 1 gets a refusal
                            // toast, and any other value does nothing.
                            if (imagePaths.get(position).getUploaded()==0) {
                                File file = new File(imagePaths.get(position).getPicturePath());
                                if (file.exists()) {
                                    // If the file cannot be deleted, the row and the list entry
                                    // stay and no observers are told.
                                    if (!file.delete()) {
                                        ToastUtil.showToast(PictureActivity.this, "删除图片失败！");
                                        return;
                                    }
                                    // The row is removed only after the file is gone. position
                                    // still points at the chosen entry because the list is changed
                                    // after this line.
                                    udb.deleteCheckPicture(imagePaths.get(position).getPictureID());
                                    imagePaths.remove(position);
                                    if (imagePaths.size() != 0) {
                                        // The large view moves to the first remaining picture,
                                        // loaded through BitmapUtils.scaleBitmap rather than a
                                        // full decode.
                                        mBitmap = BitmapUtils.scaleBitmap(imagePaths.get(0).getPicturePath());
                                        iv_curImage.setImageBitmap(mBitmap);
                                    } else {
                                        mBitmap = null;
                                        iv_curImage.setImageBitmap(null);
                                    }
                                    // A new adapter over the shortened list, so gallery positions
                                    // match imagePaths again.
                                    gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));
                                } else {
                                    Toast.makeText(PictureActivity.this, "删除的图片 不存在！", Toast.LENGTH_SHORT).show();
                                }
                                // Reached after a successful delete or when the file was already
                                // missing. It is not reached when file.delete fails.
                                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_CHECKDETAIL,null,null);
                            }else if (imagePaths.get(position).getUploaded()==1) {
                                Toast.makeText(PictureActivity.this, "已上传的照片不能做删除修改", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void myCancleClick(String cancleContent) {
                    }
                });
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home finishes the activity, but for home and every other item the result still comes
        // from the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds gallery thumbnails from the same list object the activity holds as imagePaths.
     */
    class ImageAdapter extends BaseAdapter {
        private ArrayList<Bean_CheckPicture> mlist;
        private int mGalleryItemBackground;

        private Context mContext;

        public ImageAdapter(Context c, ArrayList<Bean_CheckPicture> mlist) {
            mContext = c;
            this.mlist = mlist;
            // Reads galleryItemBackground from the mGallery styleable, using 0 if it is absent,
            // and recycles the TypedArray at once.
            TypedArray typedArray = mContext.obtainStyledAttributes(R.styleable.mGallery);
            mGalleryItemBackground = typedArray.getResourceId(R.styleable.mGallery_android_galleryItemBackground,
                    0);
            typedArray.recycle();
        }

        public int getCount() {
            return mlist.size();
        }

        /**
         * No item object is exposed; the listeners work with positions into the list instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates a new ImageView and decodes anew on every call; convertView is never reused.
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Decodes at 1/16 of the width and height. For example, a 3200x2400 photo comes in at
            // 200x150 and is then stretched to a fixed 180x120 thumbnail.
            option.inSampleSize = 16;
            // A 5 MiB scratch buffer for the decoder, allocated anew for each thumbnail.
            option.inTempStorage = new byte[5 * 1024 * 1024];
            Bitmap bm = BitmapFactory.decodeFile(mlist.get(position).getPicturePath(), option);
            if (bm != null && bm.isRecycled())
                bm.recycle();
            // A file that fails to decode gives a null bitmap, so the thumbnail is empty but still
            // shows the background.
            Bitmap smallBiamap = bm == null ? null : Bitmap.createScaledBitmap(bm, 180, 120, true);
            if (smallBiamap != null && smallBiamap.isRecycled())
                smallBiamap.recycle();
            iv.setImageBitmap(smallBiamap);
            iv.setBackgroundResource(mGalleryItemBackground);
            iv.setTag(null);
            return iv;
        }

    }

}
