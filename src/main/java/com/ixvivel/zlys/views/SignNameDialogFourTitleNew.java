/*
 * Collects four handwritten signatures for one check record, one per tab, where each tab shows
 * either its saved image or a drawing pad. The constructor loads the saved rows through
 * UserDBOperation, builds and shows the dialog, and sizes it. Tab clicks and the SignType change
 * listener route to setPaintOrImage, which highlights the tab and picks image or pad. Confirm
 * writes the pad bitmap to a JPEG, inserts a row and reloads; with four rows it calls
 * updateJypUpload and closes, otherwise it moves to the next tab. Tab index and stored type differ
 * by a fixed mapping (stored 3 is tab 0, any other stored n is tab n+1), repeated in three methods
 * that must stay in step.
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
 * 签名dialog
 * 包括四个签名
 */
public class SignNameDialogFourTitleNew implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mDialog;
    private MyImageView mSignShowIv;//展示签名的imageview
    /**
     * @param mContentView 显示内容的布局,手动改变dialog的高度就是要改变这个的宽高
     */
    private View mContentView;
    /**
     * @param mTipView 提示View,当前未签名时显示,有签名时隐藏
     */
    private View mTipView;
    private SignatureView mSignView;
    private TextView mTabZygzTv;
    private TextView mTabSgbzzTv;
    private TextView mTabZjlgcsTv;
    private TextView mTabZjyTv;
    private View mMoveZygzView;
    private View mMoveSgbzzView;
    private View mMoveZjlgcsView;
    private View mMoveZjyView;
    /**
     * Receives onMyDismiss whenever the dialog is dismissed, whether from the close icon, after
     * the fourth signature, or by other means; may stay null.
     */
    private OnMySignDialogListener mSignDialogistener;
    /**
     * Holds the current tab index, 0 to 3; setPaintOrImage is attached to its change listener in
     * createDialog.
     */
    private SignType mSignType;
    /**
     * Signature rows for mCheckRecordId, replaced by getPhotos after every insert or delete; a
     * size of exactly four counts as fully signed.
     */
    private List<SignNamePhoto> mSignPhotos;
    private String mCheckRecordId;
    /**
     * When 1 and four rows already exist at construction, the ll_menu_layout view is hidden.
     */
    private int uploaded;
    /**
     * @param haveSign 当前是否有轨迹
     */
    private boolean haveSign = false;
    /**
     * Set after a successful confirm; while set, setShowSign advances the tab each time it shows a
     * saved image, and showing an empty tab clears it, so already-signed tabs are stepped over as
     * long as each type change redraws through setPaintOrImage.
     */
    private boolean toNext = false;
    /**
     * Scratch value shared by clearClick and its confirm callback: the mapped tab index while
     * scanning, then the raw stored type used for deletion.
     */
    int saveType = 0;
    private UserDBOperation mUdb;

    /**
     * Builds and shows the dialog at once; udb must be non-null because createDialog reads the
     * saved rows through it before any view exists.
     */
    public SignNameDialogFourTitleNew(Context context, UserDBOperation udb, String mRecordId, int uploaded) {
        this.mContext = context;
        this.mUdb = udb;
        this.mCheckRecordId = mRecordId;
        this.uploaded = uploaded;
        mSignType = new SignType();
        createDialog();
    }

    /**
     * getPhotos runs first because the uploaded check below needs the saved rows; after that the
     * views are looked up, the dialog is created, shown and sized, listeners are attached, and the
     * type is set to tab 0 last.
     */
    private void createDialog() {
        getPhotos();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View signNameDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_signname_dialog_four_title_new, null);
        mSignShowIv = (MyImageView) signNameDialogView.findViewById(R.id.iv_show_sign);
        mTabZygzTv = (TextView) signNameDialogView.findViewById(R.id.tv_sign_zygz);
        mTabSgbzzTv = (TextView) signNameDialogView.findViewById(R.id.tv_sign_sgbzz);
        mTabZjyTv = (TextView) signNameDialogView.findViewById(R.id.tv_sign_zjy);
        mTabZjlgcsTv = (TextView) signNameDialogView.findViewById(R.id.tv_sign_zjlgcs);
        mMoveZygzView = signNameDialogView.findViewById(R.id.move_view1);
        mMoveSgbzzView = signNameDialogView.findViewById(R.id.move_view2);
        mMoveZjyView = signNameDialogView.findViewById(R.id.move_view3);
        mMoveZjlgcsView = signNameDialogView.findViewById(R.id.move_view4);
        mTipView = signNameDialogView.findViewById(R.id.tv_sign_tip);
        mSignView = (SignatureView) signNameDialogView.findViewById(R.id.sv_sign_view);
        mContentView = signNameDialogView.findViewById(R.id.content_view);
        mSignShowIv.setVisibility(View.GONE);
        // With uploaded 1 but fewer than four rows, ll_menu_layout stays visible.
        if (uploaded == 1) {
            if (mSignPhotos != null && mSignPhotos.size() == 4) {
                signNameDialogView.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
            }
        }

        mSignView.requestFocus();
        signNameDialogView.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
        signNameDialogView.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
        signNameDialogView.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        mTabZygzTv.setOnClickListener(this);
        mTabSgbzzTv.setOnClickListener(this);
        mTabZjyTv.setOnClickListener(this);
        mTabZjlgcsTv.setOnClickListener(this);
        builder.setView(signNameDialogView);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        showMySignDialog(mContentView);
        // Any stroke on the pad marks that a drawing exists and hides the tip; sureClick refuses
        // to save until this has fired.
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
            @Override
            public void onMyMove() {
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });
        // Dismissal from any path reaches the outside listener here, not only dismissal through
        // disMissMySignDialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mSignDialogistener != null) {
                    mSignDialogistener.onMyDismiss();
                }
            }
        });
        // Registered before the initial setmSignType(0) below, so type changes made through
        // mSignType, including that first one, can route to setPaintOrImage.
        mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {
            @Override
            public void onSignTypeChange(int signType) {
                setPaintOrImage(signType);
            }
        });
        mSignType.setmSignType(0);
    }

    /**
     * Index 0 highlights the sgbzz tab and 1 the zygz tab, matching onClick; the chosen tab turns
     * common_blue with its underline visible, the others go black with INVISIBLE underlines so
     * they keep their space. The pad is then cleared and the rows scanned for one whose mapped
     * type equals signType: a match shows its image, otherwise the pad and tip return. A value
     * outside 0 to 3 leaves the styling as it was but still clears the pad.
     */
    private void setPaintOrImage(int signType) {
        if (signType == 0) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveSgbzzView.setVisibility(View.VISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (signType == 1) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.VISIBLE);
            mMoveSgbzzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (signType == 2) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveSgbzzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.VISIBLE);
            mMoveZjlgcsView.setVisibility(View.INVISIBLE);
        } else if (signType == 3) {
            mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
            mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
            mMoveZygzView.setVisibility(View.INVISIBLE);
            mMoveSgbzzView.setVisibility(View.INVISIBLE);
            mMoveZjyView.setVisibility(View.INVISIBLE);
            mMoveZjlgcsView.setVisibility(View.VISIBLE);
        }
        mSignView.clear();
        boolean have = false;
        if (mSignPhotos != null && mSignPhotos.size() > 0) {
            for (int i = 0; i < mSignPhotos.size(); i++) {
                // stored type -> tab index
                int curSignType = mSignPhotos.get(i).getType();
                // Example: stored type 0 becomes tab 1 and stored 3 becomes tab 0; this must stay
                // the inverse of the switch in insertSignPhoto.
                if (curSignType == 3) {
                    curSignType = 0;
                } else if (curSignType == 0) {
                    curSignType = 1;
                } else if (curSignType == 1) {
                    curSignType = 2;
                } else if (curSignType == 2) {
                    curSignType = 3;
                }
                if (signType == curSignType) {
                    String signPath = mSignPhotos.get(i).getPath();
                    setShowSign(signPath);
                    have = true;
                    break;
                }
            }
        } else {
            // With no rows at all the pad is shown here; the !have check below then repeats the
            // same idempotent call.
            setShowSign("");
        }
        // Covers rows that exist but none of them for this tab.
        if (!have) {
            setShowSign("");
        }
    }

    /**
     * showMySignDialog:(显示dialog)
     *
     * @param mContentView
     */
    private void showMySignDialog(View mContentView) {
        // Sizing happens only on the first show and after show(), once the window exists: on a
        // 1080 by 1920 screen the window is 1026 wide (0.95 of the width, truncated) and the
        // content view 576 high (0.3 of the height), with the window height wrapping that content.
        if (!mDialog.isShowing()) {
            mDialog.show();
            WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHehght = dm.heightPixels;
            mParams.width = (int) (0.95 * screenWidth);
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;//设置界面的高
            mContentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.3 * screenHehght)));
            mDialog.getWindow().setAttributes(mParams);
        }
    }

    /**
     * dialog点击确定
     */
    private void sureClick() {
        // Order matters: a saved path on the current tab blocks a second save, then an untouched
        // pad is rejected, and only then is the bitmap written. For example, on tab 1 with a
        // stored type 0 row that has a path, the toast shows and nothing is written.
        int curSignType = mSignType.getmSignType();
        for (SignNamePhoto photo : mSignPhotos) {
            int saveType = photo.getType();
            if (saveType == 3) {
                saveType = 0;
            } else if (saveType == 0) {
                saveType = 1;
            } else if (saveType == 1) {
                saveType = 2;
            } else if (saveType == 2) {
                saveType = 3;
            }
            if (curSignType == saveType) {
                if (!TextUtils.isEmpty(photo.getPath())) {
                    ToastUtil.showToast(mContext, "当前已签名");
                    return;
                }
            }
        }

        if (!haveSign) {
            ToastUtil.showToast(mContext, "没有输入任何内容");
        } else {
            Bitmap bitmap = mSignView.getCachebBitmap();
            // A null path means the JPEG write failed, and no row is inserted in that case.
            String path = saveFile(bitmap);
            if (path == null) {
                ToastUtil.showToast(mContext, "签名保存失败");
                return;
            }
            Log.i("SignNameDialog", path);
            setShowSign(path);
            insertSignPhoto(path);
            // Reloading makes the size check below count the row just inserted.
            getPhotos();
            // Exactly four rows marks the record with updateJypUpload(id, 0) and then closes the
            // dialog.
            if (mSignPhotos != null && mSignPhotos.size() == 4) {
                mUdb.updateJypUpload(mCheckRecordId, 0);
            }
            if (mSignPhotos != null && mSignPhotos.size() == 4) {
                disMissMySignDialog();
            } else {
                // Moves to the next tab, with 3 wrapping to 0; toNext lets setShowSign step on
                // again if that tab already holds an image.
                int signType = curSignType;
                signType++;
                if (signType == 4) {
                    signType = 0;
                }
                toNext = true;
                mSignType.setmSignType(signType);
                // Reset so the next tab cannot be saved without fresh strokes.
                haveSign = false;
            }

        }
    }

    /**
     * dialog点击清空
     */
    private void clearClick() {
        // For the current tab, a row with a path is deleted only after the user confirms;
        // otherwise the pad is just cleared, and rows for other tabs also clear it as the loop
        // passes them. Both paths end with haveSign false and the tip shown, even while the
        // confirmation is still open.
        final int signType = mSignType.getmSignType();
        saveType = 0;

        if (mSignPhotos != null && mSignPhotos.size() > 0) {
            for (final SignNamePhoto photo : mSignPhotos) {
                saveType = photo.getType();
                if (saveType == 3) {
                    saveType = 0;
                } else if (saveType == 0) {
                    saveType = 1;
                } else if (saveType == 1) {
                    saveType = 2;
                } else if (saveType == 2) {
                    saveType = 3;
                }
                if (signType == saveType) {
                    String path = photo.getPath();
                    // A row with an empty path counts as unsigned, so the pad is cleared without
                    // asking.
                    if (TextUtils.isEmpty(path)) {
                        mSignView.clear();
                        break;
                    }
                    new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false)
                            .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                                @Override
                                public void onMySure() {
                                    // Deletion uses the raw stored type, not the mapped tab index,
                                    // since the rows hold the stored value.
                                    saveType = photo.getType();
                                    mUdb.deleteSignNamePhoto(mCheckRecordId, saveType);
                                    getPhotos();
                                    // Setting the same tab again lets it be redrawn from the
                                    // reloaded rows, so the pad can return once the image row is
                                    // gone.
                                    mSignType.setmSignType(signType);
                                }

                                @Override
                                public void onMyCancle() {

                                }
                            });
                    break;
                } else {
                    mSignView.clear();
                }
            }
        } else {
            mSignView.clear();
        }
        haveSign = false;
        mTipView.setVisibility(View.VISIBLE);
    }

    /**
     * 插入数据库保存signNamePhoto
     *
     * @param path
     */
    private void insertSignPhoto(String path) {
        // Builds a row for the current tab with a random UUID id, the record id, the given path,
        // mode type 0 and the user id and name from Constants. The switch maps the tab index back
        // to the stored type, for example tab 0 gives 3 and tab 2 gives 1; an index outside 0 to 3
        // is stored unchanged.
        SignNamePhoto namePhoto = new SignNamePhoto();
        namePhoto.setId(UUID.randomUUID().toString());
        namePhoto.setRecordId(mCheckRecordId);
        namePhoto.setPath(path);
        int signType = mSignType.getmSignType();//签名的类型
        switch (signType) {
            case 0:
                signType = 3;
                break;
            case 1:
                signType = 0;
                break;
            case 2:
                signType = 1;
                break;
            case 3:
                signType = 2;
                break;
        }
        namePhoto.setType(signType);
        namePhoto.setModeType(0);
        namePhoto.setUserId(Constants.USER_ID);
        namePhoto.setUserName(Constants.USER_NAME);
        namePhoto.setCreateDate(TimeUtil.getStringDate());
        mUdb.insertSignPhoto(namePhoto);
    }

    /**
     * 读取图片
     */
    private void getPhotos() {
        // The list built or cleared here is replaced by the query result on the next line, so
        // mSignPhotos ends up as whatever getSignNamePhotos returns for the record.
        if (mSignPhotos == null) {
            mSignPhotos = new ArrayList<>();
        } else {
            mSignPhotos.clear();
        }
        mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
    }

    /**
     * 设置签名图片
     *
     * @param path
     */
    private void setShowSign(String path) {
        // A non-empty path decodes the file and shows it in place of the pad and tip; an empty or
        // null path brings back the pad and tip and ends any toNext run. While toNext is set,
        // showing an image moves the type one step, for example from 2 to 3, or from 3 back to 0.
        if (!TextUtils.isEmpty(path)) {
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
            mSignShowIv.setVisibility(View.VISIBLE);
            mSignView.setVisibility(View.GONE);
            mTipView.setVisibility(View.GONE);
            int type = mSignType.getmSignType();
            if (toNext) {
                type++;
                if (type == 4) {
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
     * 通过bitmap保存图片到SD卡
     *
     * @param bitmap
     * @return
     */
    private String saveFile(Bitmap bitmap) {
        // Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to a file
        // under FileUtil.getDrawingPath() named IMG_ plus the local time in yyyyMMdd_HHmmss form
        // and .jpg. Returns that path, or null after any IOException.
        String filename = null;
        ByteArrayOutputStream os = null;
        try {
            String sign_dir = FileUtil.getDrawingPath();
            String randomID = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.CHINA).format(new Date());
            filename = sign_dir + "IMG_" + randomID + ".jpg";

            os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] datum = os.toByteArray();
            if (datum != null) {
                FileOutputStream fos = new FileOutputStream(new File(filename));
                try {
                    fos.write(datum);
                } finally {
                    // The file stream is closed even if the write throws; the exception then
                    // reaches the outer catch and the method returns null.
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            filename = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filename;
    }

    /**
     * 设置要签字的类型
     *
     * @param curSignType
     */
    private void setSignType(int curSignType) {
        // Clearing haveSign first stops strokes drawn on the previous tab from being saved under
        // the new one.
        haveSign = false;
        mSignType.setmSignType(curSignType);
    }

    @Override
    public void onClick(View v) {
        // Tab mapping: zygz selects index 1, sgbzz 0, zjy 2 and zjlgcs 3; these must match the
        // highlighting order in setPaintOrImage.
        if (v.getId() == R.id.iv_dialog_dismis) {//关闭对话框
            disMissMySignDialog();
        } else if (v.getId() == R.id.dialog_btn_cancle) {//对话框点击清空图片
            clearClick();
        } else if (v.getId() == R.id.dialog_btn_sure) {//对话框点击确定图片
            sureClick();
        } else if (v.getId() == R.id.tv_sign_zygz) {
            setSignType(1);
        } else if (v.getId() == R.id.tv_sign_sgbzz) {
            setSignType(0);
        } else if (v.getId() == R.id.tv_sign_zjy) {
            setSignType(2);
        } else if (v.getId() == R.id.tv_sign_zjlgcs) {
            setSignType(3);
        }
    }

    /**
     * dismissMySignDialog
     * 销毁Dialog
     */
    public void disMissMySignDialog() {
        // Only a showing dialog is dismissed, so repeated calls do nothing; the dismiss listener
        // set in createDialog then notifies mSignDialogistener.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            haveSign = false;
        }
    }

    /**
     * The dialog is already showing when the constructor returns, so a dismissal before this call
     * reaches no listener.
     */
    public void SetOnMySignDialogListener(SignNameDialogFourTitleNew.OnMySignDialogListener listener) {
        this.mSignDialogistener = listener;
    }

    /**
     * Lets a caller learn that the dialog has closed, whatever the cause.
     */
    public interface OnMySignDialogListener {
        void onMyDismiss();
    }

}
