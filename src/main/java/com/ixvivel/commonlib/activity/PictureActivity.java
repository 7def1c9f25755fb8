/*
 * Lets the user browse, and optionally delete, image files passed in by path. The Gallery and the
 * large ImageView both work from imagePaths: selecting or tapping a thumbnail makes showImage
 * decode that file into the large view, whose touches go to MulitPointTouchListener. delete
 * removes the file, then its path, then rebuilds the adapter, and leaving by Back or the title's
 * back button hands the current list to the caller.
 */
package com.ixvivel.commonlib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images of the "paths" extra: a strip of thumbnails above one large, movable and
 * zoomable image. With "deleteAble" true a long press deletes a photo. Back returns the list,
 * possibly shortened, as "paths" with result code 200.
 */
public class PictureActivity extends BaseActivity {

    /**
     * The single list used by the adapter, showImage, delete and back; after deletions it is what
     * the caller receives.
     */
    private ArrayList<String> imagePaths;
    private ImageView iv_curImage;
    private Gallery gal_Images;
    private MulitPointTouchListener mulitPointTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_pictures);
        setTitle("查看照片");
        mulitPointTouchListener = new MulitPointTouchListener();
        iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
        gal_Images = (Gallery) findViewById(R.id.gal_Images);
        iv_curImage.setOnTouchListener(mulitPointTouchListener);

        imagePaths = getIntent().getStringArrayListExtra("paths");
        // A missing extra becomes an empty list so the adapter and back() still work.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        boolean deleteAble = getIntent().getBooleanExtra("deleteAble", false);
        // INVISIBLE rather than GONE keeps the tip's space, so the layout is the same whether or
        // not deleting is allowed.
        findViewById(R.id.tv_delete_tip).setVisibility(deleteAble ? View.VISIBLE : View.INVISIBLE);

        gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
        gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showImage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Tapping the thumbnail that is already selected fires no selection event, so clicks also
        // show the tapped image.
        gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showImage(position);
            }
        });
        if (deleteAble) {
            gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    new MyPopBottom(context, "取消", new String[]{"删除图片"}, true)
                            .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int itemPosition, String itemContent) {
                                    // The menu has one entry, so index 0 means delete; position is
                                    // the thumbnail's index when the long press happened.
                                    if (itemPosition == 0) {
                                        delete(position);
                                    }
                                }

                                @Override
                                public void myCancleClick(String cancleContent) {
                                }
                            });
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        }
    }

    private void showImage(int position) {
        iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
        // decodeFile loads the full-size image and returns null for an unreadable file, leaving
        // the view empty; MATRIX is set last because in that mode the view draws through its image
        // matrix, which moving and zooming change.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        iv_curImage.setImageBitmap(bitmap);
        iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void delete(int position) {
        File file = new File(imagePaths.get(position));
        if (!file.exists()) {
            showShortToast("删除的图片 不存在！");
            return;
        }
        // The path is removed only after the file is really gone, so a failed delete leaves the
        // list and Gallery unchanged.
        if (!file.delete()) {
            showShortToast("删除图片失败！");
            return;
        }
        // E.g. deleting index 1 of three paths leaves two and shows the new index 0; the fresh
        // adapter makes Gallery positions match the shortened list.
        imagePaths.remove(position);
        if (imagePaths.size() != 0) {
            showImage(0);
        } else {
            iv_curImage.setImageBitmap(null);
        }
        gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The starting intent is reused, so its other extras go back too; callers must test for
        // result code 200, not RESULT_OK.
        Intent intent = getIntent();
        intent.putStringArrayListExtra("paths", imagePaths);
        setResult(200, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            back();
        } else {
            super.onClick(v);
        }
    }
}
