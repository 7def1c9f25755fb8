/*
 * Binds one RecyclerView row per building unit, letting the user pick its construction stage from
 * a spinner and view or take stage photos. Each pick is checked against the unit's old stage
 * values and, when allowed, written into that unit's stage object in the shared list; switching to
 * a different stage also empties its photo list. Photo viewing, photo taking and stage changes are
 * not handled here but announced through AppObserverUtils, with the row index in a Bundle where
 * needed, so a listener elsewhere must act on them. When upload is 1 the row controls are
 * disabled.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.ConstructionStage;
import com.ixvivel.cloudzljc.bean.Stage;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单体施工阶段
 *
 */
public class ConstructionStageAdapter extends RecyclerView.Adapter<ConstructionStageAdapter.MyViewHolder> {
    private Context mContext;
    private List<ConstructionStage> mMonomers;
    /**
     * Shared by all rows and recomputed in each spinner callback; holds the index to restore after
     * a refused pick.
     */
    private int selectPosition;
    /**
     * 1 disables the spinner and take-photo control in every row; any other value enables them.
     */
    private int upload;

    public ConstructionStageAdapter(Context mContext, List<ConstructionStage> mMonomers, int upload) {
        this.mContext = mContext;
        this.mMonomers = mMonomers;
        this.upload = upload;
    }

    /**
     * Replaces the list reference and redraws every row; no per-item change is computed.
     */
    public void frushData(List<ConstructionStage> mMonomers) {
        this.mMonomers = mMonomers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMonomers.size();
    }

    public ConstructionStage getItem(int position) {
        return mMonomers.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_construction_stage, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        final int itemPosition = position;
        final ConstructionStage constructionStage = getItem(position);
        myViewHolder.itemMonomerNameTv.setText(constructionStage.getMonomerStage().getMonomerName() + "：");
        final List<StagePhoto> photos = constructionStage.getMonomerStage().getMonomerPhotos();
        // Rows without photos hide the icon; setPhotoIcon also makes the take-photo control
        // visible.
        if (photos != null && photos.size() > 0) {
            myViewHolder.itemPhotoIv.setVisibility(View.VISIBLE);
            setPhotoIcon(myViewHolder.itemPhotoIv, photos.size(), myViewHolder.itemTakePhotoTv);
        } else {
            myViewHolder.itemPhotoIv.setVisibility(View.GONE);
        }
        if (upload == 1) {
            myViewHolder.itemStateSp.setEnabled(false);
            myViewHolder.itemTakePhotoTv.setEnabled(false);
        } else {
            myViewHolder.itemStateSp.setEnabled(true);
            myViewHolder.itemTakePhotoTv.setEnabled(true);
        }
        final List<Stage> itemStages = constructionStage.getMonomerStage().getStages();
        // A fresh StageAdapter is built on each bind, and setData also receives the unit's old
        // stage values.
        final StageAdapter itemStageAdapter = new StageAdapter(mContext, itemStages);
        myViewHolder.itemStateSp.setAdapter(itemStageAdapter);
        itemStageAdapter.setData(itemStages, constructionStage.getMonomerStage().getOldStageValues());
        int storedIndex = -1;
        // There is no break, so if several stages share the stored value the last one is selected;
        // storedIndex stays -1 when none matches.
        for (int i = 0; i < itemStages.size(); i++) {
            String stageValue = constructionStage.getMonomerStage().getStageValue();
            if (TextUtils.equals(stageValue, itemStages.get(i).getStageValue())) {
                myViewHolder.itemStateSp.setSelection(i);
                storedIndex = i;
            }
        }
        // Captured for the listener so it can tell a real stored selection from the spinner's
        // default item.
        final boolean storedFound = storedIndex >= 0;
        // 设置单体阶段spinner选中操作
        myViewHolder.itemStateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Per-bind flag, since a new listener is created on each bind.
            private boolean firstSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's default first item reported after binding is not a user choice.
                if (firstSelection) {
                    firstSelection = false;
                    // Example: with the stored stage at index 2, the first callback for 2 runs the
                    // normal path, finds clickValue equal to the stored value and only rewrites
                    // the same fields.
                    if (!storedFound && position == 0) {
                        return;
                    }
                }
                // selectPosition becomes the index of the row's stored stage, or the first item
                // when none matches, used to undo a refused pick.
                String stageValue = constructionStage.getMonomerStage().getStageValue();
                selectPosition = 0;
                for (int i = 0; i < itemStages.size(); i++) {
                    if (TextUtils.equals(stageValue, itemStages.get(i).getStageValue())) {
                        selectPosition = i;
                    }
                }
                String oldStageValue = constructionStage.getMonomerStage().getOldStageValues();
                String clickValue = itemStages.get(position).getStageValue();
                // 旧阶段值中已包含所选阶段时不允许选取
                if (oldStageValue.contains(clickValue)) {
                    ToastUtil.showToast(mContext, "无法选取该施工阶段");
                    myViewHolder.itemStateSp.setSelection(selectPosition);
                } else {
                    // Only a change of stage empties the photo list and notifies
                    // UPDATE_CONSTRUCTION_STAGE_2; reselecting the current stage keeps its photos.
                    if(!clickValue.equals(stageValue)){
                        List<StagePhoto> stagePhotos = new ArrayList<>();
                        mMonomers.get(itemPosition).getMonomerStage().setMonomerPhotos(stagePhotos);
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_CONSTRUCTION_STAGE_2, null, null);
                    }
                    try {
                        // Id, name and value are copied from the picked stage into the unit's
                        // object in mMonomers; an IndexOutOfBoundsException is only printed, and
                        // any fields already set stay set.
                        mMonomers.get(itemPosition).getMonomerStage().setStageId(itemStages.get(position).getID());
                        mMonomers.get(itemPosition).getMonomerStage().setStageName(itemStages.get(position).getStageName());
                        mMonomers.get(itemPosition).getMonomerStage().setStageValue(itemStages.get(position).getStageValue());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 查看施工图片
        myViewHolder.itemPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the photos list captured at bind time, so a list replaced after a stage
                // change is seen only once the row binds again.
                ArrayList<String> photoPaths = new ArrayList<>();
                for (StagePhoto photo : photos) {
                    photoPaths.add(photo.getPath());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("path", photoPaths);
                // position and itemPosition hold the same bind-time index, so both observers
                // receive the row that was bound.
                bundle.putInt("itemPosition", position);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_MOMOMER_PHOTO, bundle, null);
            }
        });
        // 拍照
        myViewHolder.itemTakePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("itemPosition", itemPosition);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_POSITION, bundle, null);
            }
        });
    }

    // 根据照片数量设置图标
    private void setPhotoIcon(ImageView iv, int num, ImageView takePhoto) {
        // Counts of 1 to 2 and of 3 or more take identical steps, drawing the count onto the photo
        // icon; zero hides the icon, and in every branch the take-photo control is shown when
        // present.
        if (num > 0 && num < 3) {
            iv.setVisibility(View.VISIBLE);
            if (takePhoto != null) {
                takePhoto.setVisibility(View.VISIBLE);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_icon);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + num, 15, 15);
            iv.setImageBitmap(bitmap);
        } else if (num == 0) {
            if (takePhoto != null) {
                takePhoto.setVisibility(View.VISIBLE);
            }
            iv.setVisibility(View.GONE);
        } else if (num >= 3) {
            iv.setVisibility(View.VISIBLE);
            if (takePhoto != null) {
                takePhoto.setVisibility(View.VISIBLE);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_icon);
            bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + num, 15, 15);
            iv.setImageBitmap(bitmap);
        }
    }

    /**
     * Finds the row's four views once per created holder, so onBindViewHolder only fills them.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemMonomerNameTv;
        Spinner itemStateSp;
        ImageView itemTakePhotoTv;
        ImageView itemPhotoIv;

        public MyViewHolder(View view) {
            super(view);
            itemMonomerNameTv = (TextView) view.findViewById(R.id.tv_monomer_name);
            itemStateSp = (Spinner) view.findViewById(R.id.sp_state);
            itemTakePhotoTv = (ImageView) view.findViewById(R.id.tv_monomer_take_photo);
            itemPhotoIv = (ImageView) view.findViewById(R.id.iv_monomer_photo);
        }
    }
}
