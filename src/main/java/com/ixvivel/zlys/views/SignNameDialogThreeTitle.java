/*
 * Shows a dialog where up to three signatures (types 0, 1 and 2) are captured for one check
 * record, each on its own tab. Saved signatures are read from the database with getPhotos, and
 * each tab switch goes through the SignType holder, whose change listener calls setPaintOrImage to
 * show either the stored image or an empty drawing pad. Confirming saves the drawn bitmap as a
 * JPEG, inserts a row and moves to the next unsigned tab; once three rows exist the record's
 * upload flag is reset and the dialog closes. Clearing a saved tab deletes its row after the user
 * confirms.
 */
package com.ixvivel.zlys.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.zlys.bean.SignType;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The dialog is built and shown from the constructor, so callers get a visible dialog just by
 * creating an instance.
 */
public class SignNameDialogThreeTitle implements View.OnClickListener {

    private Context mContext;
    private AlertDialog mDialog;
    private SignatureView mSignView;
    /**
     * Told through onMyDismiss whenever the dialog is dismissed.
     */
    private OnMySignDialogListener mSignDialogistener;
    private MyImageView mSignShowIv;
    private UserDBOperation mUdb;
    private String mCheckRecordId;
    /**
     * Rows for mCheckRecordId; getPhotos replaces the whole list, so nothing else should keep a
     * reference to an older list.
     */
    private List<SignNamePhoto> mSignPhotos;
    private SignType mSignType;

    private TextView mTabZygzTv;
    private TextView mTabZjyTv;
    private TextView mTabZjlgcsTv;

    private View mMoveZygzView;
    private View mMoveZjyView;
    private View mMoveZjlgcsView;
    private View mTipView;
    private View mContentView;

    /**
     * Set by the pad's move listener and reset after each save, clear or tab change, so confirming
     * only saves strokes drawn on the current tab.
     */
    private boolean haveSign = false;//是否签名
    /**
     * A value of 1 together with three stored signatures hides the menu layout, leaving the
     * signatures view-only.
     */
    private int uploaded = 0;//是否已经上传
    /**
     * Set after a save so setShowSign keeps advancing past tabs that already hold an image, and
     * cleared as soon as an empty tab is reached.
     */
    private boolean toNext = false;

    public SignNameDialogThreeTitle(Context context, UserDBOperation db, String recordId, int upload) {
        mContext = context;
        mUdb = db;
        mCheckRecordId = recordId;
        uploaded = upload;
        mSignType = new SignType();
        createDialog();
    }

    private void createDialog() {
        //先查询是否有签名存在 有签名 则显示 否则显示  保存和清除
        getPhotos();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_signname_dialog_three_title, null);
        builder.setView(view);
        mSignShowIv =  (MyImageView) view.findViewById(R.id.iv_show_sign);
        mTabZygzTv =  (TextView) view.findViewById(R.id.tv_sign_zygz);
        mTabZjyTv =  (TextView) view.findViewById(R.id.tv_sign_zjy);
        mTabZjlgcsTv =  (TextView) view.findViewById(R.id.tv_sign_zjlgcs);
        mMoveZygzView = view.findViewById(R.id.move_view1);
        mMoveZjyView = view.findViewById(R.id.move_view2);
        mMoveZjlgcsView = view.findViewById(R.id.move_view3);
        mTipView = view.findViewById(R.id.tv_sign_tip);
        mSignView = (SignatureView) view.findViewById(R.id.sv_sign_view);
        mContentView = view.findViewById(R.id.content_view);

        mSignShowIv.setVisibility(View.GONE);

        if (uploaded == 1 && mSignPhotos != null && mSignPhotos.size() == 3) {
            //已经上传 则不显示
            view.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
        }

        mSignView.requestFocus();
        view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        mTabZygzTv.setOnClickListener(this);
        mTabZjyTv.setOnClickListener(this);
        mTabZjlgcsTv.setOnClickListener(this);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        // Passes the content view so its height can be set once the dialog window exists.
        showMySignDialog(mContentView);

        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
            @Override
            public void onMyMove() {
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSignDialogistener != null) {
                    mSignDialogistener.onMyDismiss();
                }
            }
        });

        // The listener is attached before setmSignType(0), so a change notification from that call
        // reaches setPaintOrImage and draws the first tab.
        mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {
            @Override
            public void onSignTypeChange(int mSignType) {
                //把绘画 或者 图片显示
                setPaintOrImage(mSignType);
            }
        });
        mSignType.setmSignType(0);

    }

    /**
     * Highlights the tab for type in blue, shows only its indicator view, clears the pad, then
     * shows the first stored row whose type matches, or an empty pad if there is none.
     */
    private void setPaintOrImage(int type) {
        //绘画 或者 图片显示
        if (type == 0) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.VISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.VISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (type == 2) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.VISIBLE);
        }
        // Strokes from the previous tab are removed even when a stored image will replace the pad.
        mSignView.clear();
        boolean have = false;
        if (mSignPhotos != null && mSignPhotos.size() > 0) {
            //说明有数据 判断是否有相对应的数据
            for (int i = 0; i < mSignPhotos.size(); i++) {
                if (type == mSignPhotos.get(i).getType()) {
                    //说明存在 有数据
                    String signPath = mSignPhotos.get(i).getPath();
                    setShowSign(signPath);
                    have = true;
                    break;
                }
            }
        } else {
            //说明是空的
            setShowSign("");
        }
        if (!have) {
            setShowSign("");
        }
    }

    /**
     * Width is 95% of the screen width and the content area is 30% of its height; on a 1080x1920
     * screen that gives a 1026 px wide window and a 576 px high signing area.
     */
    private void showMySignDialog(View mContentView) {
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHehght = dm.heightPixels;
            layoutParams.width = (int) (screenWidth * 0.95);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHehght * 0.3)));
            mDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Saves the current tab's drawing unless that tab already has a stored path or nothing was
     * drawn.
     */
    private void sureClick() {
        int signType = mSignType.getmSignType();
        for (SignNamePhoto sign : mSignPhotos) {
            if (signType == sign.getType() && !TextUtils.isEmpty(sign.getPath())) {
                //说明存在该path
                ToastUtil.showToast(mContext, "当前已签名");
                return;
            }
        }
        if (!haveSign) {
            ToastUtil.showToast(mContext, "没有输入任何内容");
        } else {
            // Returns null from saveFile on a write failure, and that is reported instead of
            // inserting a row.
            Bitmap bitmap = mSignView.getCachebBitmap();
            String path = saveFile(bitmap);
            if (path == null) {
                ToastUtil.showToast(mContext, "签名保存失败");
                return;
            }
            Log.i("SignDebug", path);
            setShowSign(path);
            insertSignPhoto(path);

            //插入后重新查询签名
            getPhotos();
            if (mSignPhotos != null && mSignPhotos.size() == 3) {
                //说明需要更新上传
                mUdb.updateJypUpload(mCheckRecordId, 0);
            }
            if (mSignPhotos != null && mSignPhotos.size() == 3) {
                //已经签完名从 直接跳出
                disMissMySignDialog();
            } else {
                // Moves cyclically to the next type: 0 to 1, 1 to 2, 2 back to 0. For example,
                // after saving type 0, when type 1 already has an image and type 2 does not,
                // toNext makes setShowSign skip from 1 on to 2.
                signType += 1;
                if (signType == 3) {
                    signType = 0;
                }
                toNext = true;
                mSignType.setmSignType(signType);
                haveSign = false;
            }
        }
    }

    /**
     * Applies to the current tab only: an unsaved drawing is simply wiped, while a saved signature
     * needs confirmation in SimpleDialog before its row is deleted.
     */
    private void clearClick() {
        //如果当前的已经保存过  需要清除数据
        int type = mSignType.getmSignType();
        if (mSignPhotos != null && mSignPhotos.size() > 0) {
            //把当前的签名路径去掉
            for (SignNamePhoto sign : mSignPhotos) {
                if (type == sign.getType()) {
                    String path = sign.getPath();
                    if (TextUtils.isEmpty(path)) {
                        mSignView.clear();
                    } else {
                        SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false);
                        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                            @Override
                            public void onMySure() {
                                // After deleting, the list is re-read and the same type is set
                                // again so the tab redraws as an empty pad.
                                mUdb.deleteSignNamePhoto(mCheckRecordId, type);
                                getPhotos();
                                mSignType.setmSignType(type);
                            }

                            @Override
                            public void onMyCancle() {

                            }
                        });
                    }
                    // Stops at the first row with the current type, so that row alone decides the
                    // outcome.
                    break;
                }
                // Runs for each row checked before the match is found.
                mSignView.clear();
            }
        } else {
            //说明为空 直接清除即可
            mSignView.clear();
        }

        // Runs in every branch, even while the delete confirmation is still pending.
        haveSign = false;
        mTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Each row gets a random UUID as its id, the current tab's type and modeType 0, plus the user
     * from Constants and the current time.
     */
    private void insertSignPhoto(String path) {
        //insert
        SignNamePhoto photo = new SignNamePhoto();
        photo.setId(UUID.randomUUID().toString());
        photo.setRecordId(mCheckRecordId);
        photo.setPath(path);
        photo.setType(mSignType.getmSignType());
        photo.setModeType(0);
        photo.setUserId(Constants.USER_ID);
        photo.setUserName(Constants.USER_NAME);
        photo.setCreateDate(TimeUtil.getStringDate());
        mUdb.insertSignPhoto(photo);
    }

    /**
     * The list that is created or cleared here is replaced at once by the database result, which
     * the rest of the class treats as possibly null.
     */
    private void getPhotos() {
        if (mSignPhotos == null) {
            mSignPhotos = new ArrayList<>();
        } else {
            mSignPhotos.clear();
        }
        mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);

    }

    /**
     * A non-empty path shows the decoded image in place of the pad and tip. An empty path shows
     * the pad and tip again and ends any advance started by toNext.
     */
    private void setShowSign(String path) {
        if (!TextUtils.isEmpty(path)) {
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
            mSignShowIv.setVisibility(View.VISIBLE);
            mSignView.setVisibility(View.GONE);
            mTipView.setVisibility(View.GONE);
            mSignType.getmSignType();
            // Advancing here changes the type again, which redraws the next tab through the
            // listener and can repeat until a tab without an image is found.
            if(toNext){
                int type = mSignType.getmSignType();
                type += 1;
                if (type == 3) {
                    type = 0;
                }
                mSignType.setmSignType(type);
            }
        } else {
            mSignShowIv.setVisibility(View.GONE);
            mSignView.setVisibility(View.VISIBLE);
            mTipView.setVisibility(View.VISIBLE);
            toNext = false;
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a name stamped to the second, appended
     * straight to the drawing directory with no separator added, and returns that path, or null
     * after an IOException.
     */
    private String saveFile(Bitmap bm) {
        String _path = null;

        String sign_dir = FileUtil.getDrawingPath();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        Date date = new Date();
        String time = timeFormat.format(date);
        _path = sign_dir + "IMG_" + time + ".jpg";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                FileOutputStream fos = new FileOutputStream(new File(_path));
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            _path = null;
        } finally {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return _path;
    }

    /**
     * Switching tabs by hand drops the sign flag, so a drawing left on one tab cannot be saved on
     * another.
     */
    private void setSignType(int type) {
        haveSign = false;
        mSignType.setmSignType(type);
    }

    @Override
    public void onClick(View view) {
        // Maps the close icon to dismissal, the cancel button to clearing, the confirm button to
        // saving, and the three tab labels to types 0, 1 and 2.
        if (view.getId() == R.id.iv_dialog_dismis) {
            disMissMySignDialog();
        } else if (view.getId() == R.id.dialog_btn_cancle) {
            clearClick();
        } else if (view.getId() == R.id.dialog_btn_sure) {
            sureClick();
        } else if (view.getId() == R.id.tv_sign_zygz) {
            setSignType(0);
        } else if (view.getId() == R.id.tv_sign_zjy) {
            setSignType(1);
        } else if (view.getId() == R.id.tv_sign_zjlgcs) {
            setSignType(2);
        }
    }

    /**
     * Only a showing dialog is dismissed, and the dismiss listener set in createDialog then
     * forwards the event to mSignDialogistener.
     */
    public void disMissMySignDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            haveSign = false;
        }
    }


    public void SetOnMySignDialogListener(OnMySignDialogListener listener) {
        this.mSignDialogistener = listener;
    }

    public interface OnMySignDialogListener {
        void onMyDismiss();
    }


}
