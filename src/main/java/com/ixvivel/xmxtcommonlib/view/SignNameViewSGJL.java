/*
 * Runs a modal dialog that collects one handwritten signature per entry in a check record's signer
 * list, moving through signers one at a time. A title grid selects the signer: its adapter posts
 * the tapped index under NOTIFY_SIGN_NAME, and the observer here shows that signer's saved image
 * or a blank pad. Confirming saves the pad as a JPEG file, stores the path on the signer bean and
 * in the database, and marks the record not uploaded. It then skips ahead to the next unsigned
 * signer, or closes once every signer has a path. mClickPosition, haveSign and toNext are shared
 * by the click handlers, the observer and setShowSign.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.SignNameTitleAdapter;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SignNameViewSGJL implements View.OnClickListener {
    private Context mContext;
    private OnMySignDialogListener mSignDialogistener;
    private AlertDialog mDialog;
    private SignatureView mSignView;
    /**
     * True only after the pad reports a stroke since the last clear. sureClick refuses to save
     * while it is false.
     */
    private boolean haveSign = false;
    private MyImageView mSignShowIv;
    private SignNameTitleAdapter mSignNameAdapter;
    private GridView mTitleGridView;
    /**
     * Index into mSignNameList of the signer being shown. It is changed by grid taps, by
     * auto-advance in setShowSign, and read by save and clear.
     */
    private int mClickPosition = 0;
    /**
     * Set after a save that leaves signers unsigned. It makes setShowSign keep stepping forward
     * until it reaches an empty path.
     */
    private boolean toNext = false;
    private View mTipView;
    private View mContentView;
    private CheckInfoDetail mCheckRecord;
    private List<SignNameSGJLXCSY> mSignNameList;
    private GdjtUserDataDBOperation mUdb = GdjtUserDataDBOperation.getInstance();

    /**
     * The signer list must be non-null and non-empty: createDialog reads its size and element 0
     * before any null check. The dialog is shown as part of construction.
     */
    public SignNameViewSGJL(Context context, CheckInfoDetail checkRecord) {
        mContext = context;
        mCheckRecord = checkRecord;
        mSignNameList = checkRecord.getSignNameList();
        createDialog();
    }

    @SuppressWarnings("deprecation")
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_dialog_sign_name_sgjl, null);
        mSignShowIv = (MyImageView) view.findViewById(R.id.iv_show_sign);
        mTitleGridView = (GridView) view.findViewById(R.id.gridview_title);
        mTipView = view.findViewById(R.id.tv_sign_tip);
        mSignView = (SignatureView) view.findViewById(R.id.sv_sign_view);
        mContentView = view.findViewById(R.id.content_view);
        mSignShowIv.setVisibility(View.GONE);
        int userSignNum = getUserSignNumber();
        // When the record is already uploaded and every signer has a path, the button bar is
        // hidden, so the dialog only displays the signatures.
        if (mCheckRecord.getIsUpload() == 1 && userSignNum == mSignNameList.size()) {
            view.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
        }

        mSignView.requestFocus();
        view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
        view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);

        if (mSignNameList != null && mSignNameList.size() > 0) {
            mSignNameAdapter = new SignNameTitleAdapter(mContext, mSignNameList, mTitleGridView);
            mTitleGridView.setNumColumns(mSignNameList.size());
            mTitleGridView.setAdapter(mSignNameAdapter);
        }

        builder.setView(view);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the listeners and observer are attached. Everything after
        // this line runs while it is on screen.
        showMySignDialog(mContentView);
        mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {
            @Override
            public void onMyMove() {
                haveSign = true;
                mTipView.setVisibility(View.GONE);
            }
        });

        // Cleanup lives in the dismiss listener, so it runs however the dialog closes, and the
        // caller's listener is told each time.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SIGN_NAME);
                if (mSignDialogistener != null) {
                    mSignDialogistener.onMyDismiss();
                }
            }
        });

        // The title adapter reports the tapped signer index under NOTIFY_SIGN_NAME. This stays registered
        // until disMissMySignDialog unregisters it.
        AppObserverUtils.registerObserver(Constants.NOTIFY_SIGN_NAME, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                mClickPosition = (int) object;
                // 循环签名，有一个签名过了，就只显示照片，不让编辑。
                if (mClickPosition + 1 <= mSignNameList.size()) {
                    setShowSign(mSignNameList.get(mClickPosition).getPath());
                } else {
                    ToastUtil.showToast(mContext, "签名异常，请退出重试");
                }
            }
        });

        // Initial display for signer 0: their saved image if a path exists, otherwise the blank
        // pad.
        setShowSign(mSignNameList.get(mClickPosition).getPath());
    }

    @SuppressWarnings("deprecation")
    private void showMySignDialog(View mContentView) {
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Width becomes 95% of the screen and the signing area 30% of its height. For example,
            // 1080x2340 pixels gives a 1026px-wide dialog with a 702px-high content area. These
            // are applied after show().
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHehght = dm.heightPixels;
            lp.width = (int) (screenWidth * 0.95);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenHehght * 0.3));
            mContentView.setLayoutParams(param);
            mDialog.getWindow().setAttributes(lp);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog_dismis) {
            disMissMySignDialog();
        } else if (v.getId() == R.id.dialog_btn_cancle) {
            clearClick();
        } else if (v.getId() == R.id.dialog_btn_sure) {
            sureClick();
        }
    }

    private void sureClick() {
        // Checks run in order: a signer who already has a path cannot re-sign until cleared, then
        // an untouched pad is rejected, and only then is the bitmap written.
        if (!TextUtils.isEmpty(mSignNameList.get(mClickPosition).getPath())) {
            ToastUtil.showToast(mContext, "当前已签名");
        } else if (!haveSign) {
            ToastUtil.showToast(mContext, "没有输入任何内容");
        } else {
            Bitmap signBitmap = mSignView.getCachebBitmap();
            String fileName = saveFile(signBitmap);
            if (fileName == null) {
                ToastUtil.showToast(mContext, "签名保存失败");
                return;
            }
            Log.i("SignNameTag", fileName);
            // insertSignPhoto must run before the count, so the new path is included in it.
            insertSignPhoto(fileName);
            int userSignNum = getUserSignNumber();
            if (userSignNum == mSignNameList.size()) {
                // 全部签名完成之后，改为未上传状态
                mUdb.updateUpLoadState(mCheckRecord.getuTableID(), 0);
                disMissMySignDialog();
            } else {
                // Marks the just-signed signer in the grid, then setShowSign shows the saved image
                // and, because toNext is set, advances.
                mSignNameAdapter.setClickPosition(mClickPosition);
                toNext = true;
                haveSign = false;
                setShowSign(fileName);
            }
        }
    }

    /**
     * Clears the pad and haveSign on every call. With a path, the saved image is shown instead of
     * the pad; otherwise the pad and tip are shown and toNext is reset.
     */
    private void setShowSign(String path) {
        mSignView.clear();
        haveSign = false;
        // 已有签名图片时只显示图片，需要时跳到下一位签名人
        if (!TextUtils.isEmpty(path)) {
            mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
            mSignShowIv.setVisibility(View.VISIBLE);
            mSignView.setVisibility(View.GONE);
            mTipView.setVisibility(View.GONE);
            // Auto-advance steps forward with wrap-around and recurses until it hits a signer with
            // an empty path. It ends because sureClick only sets toNext while at least one signer
            // is unsigned. For example, with 3 signers where only index 0 is signed, saving at
            // index 2 moves to 3, wraps to 0, finds it signed, and stops at 1.
            if (toNext) {
                mClickPosition++;
                if (mClickPosition == mSignNameList.size()) {
                    mClickPosition = 0;
                }
                mSignNameAdapter.setClickPosition(mClickPosition);
                setShowSign(mSignNameList.get(mClickPosition).getPath());
            }
        } else {
            mSignShowIv.setVisibility(View.GONE);
            mSignView.setVisibility(View.VISIBLE);
            mTipView.setVisibility(View.VISIBLE);
            toNext = false;
        }
    }

    /**
     * Reuses the signer's existing id when present, so a re-signed entry keeps its id. Only the
     * in-memory record's upload flag is reset here; the database upload state is changed in
     * sureClick once all signers are done.
     */
    private void insertSignPhoto(String path) {
        SignNameSGJLXCSY signNameTemp = mSignNameList.get(mClickPosition);
        if (TextUtils.isEmpty(signNameTemp.getId())) {
            signNameTemp.setId(UUID.randomUUID().toString());
        }
        signNameTemp.setPath(path);
        signNameTemp.setCreateDate(TimeUtil.getStringDate());

        mUdb.insertSignNamePhoto(signNameTemp);
        mCheckRecord.setIsUpload(0);
    }

    /**
     * Counts signers whose path is non-empty. This count drives both the read-only check on open
     * and the close-after-last-signature check.
     */
    private int getUserSignNumber() {
        int mSignNumber = 0;
        for (SignNameSGJLXCSY beanTemp : mSignNameList) {
            if (!TextUtils.isEmpty(beanTemp.getPath())) {
                mSignNumber++;
            }
        }
        return mSignNumber;
    }

    /**
     * Names have one-second resolution, so two saves within the same second share one path. Null
     * is returned if the write threw.
     */
    private String saveFile(Bitmap bm) {
        String _path = null;
        String sign_dir = FileUtil.getImgPath();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());

        _path = sign_dir + "IMG_" + name + ".jpg";
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            // Stored as a JPEG at quality 100 in FileUtil's image directory.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                // The file stream is closed in its own finally even if the write throws. The
                // IOException then reaches the outer catch, which nulls the path.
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
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return _path;
    }

    /**
     * A signer without a saved path just has the pad wiped. A saved signature needs confirmation,
     * then the bean's id, date and path are blanked, the row is deleted by the old id, and the
     * blank pad is shown.
     */
    private void clearClick() {
        String mName = mSignNameList.get(mClickPosition).getPath();
        if (TextUtils.isEmpty(mName)) {
            mSignView.clear();
        } else {
            final SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false);
            dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                @Override
                public void onMySure() {
                    String mID = mSignNameList.get(mClickPosition).getId();
                    mSignNameList.get(mClickPosition).setId("");
                    mSignNameList.get(mClickPosition).setCreateDate("");
                    mSignNameList.get(mClickPosition).setPath("");
                    mUdb.deleteFormSignName(mID);
                    setShowSign("");
                }

                @Override
                public void onMyCancle() {

                }
            });
        }
        // These run immediately, before any answer to the confirmation dialog.
        haveSign = false;
        mTipView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭
     */
    public void disMissMySignDialog() {
        // Unregistering the observer happens whether or not the dialog was showing. The dismiss
        // listener also unregisters it when the dialog actually closes.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            haveSign = false;
        }
        AppObserverUtils.unRegisterObserver(Constants.NOTIFY_SIGN_NAME);
    }

    /**
     * The listener is only called from the dialog's dismiss listener, once per close.
     */
    public void SetOnMySignDialogListener(OnMySignDialogListener listener) {
        mSignDialogistener = listener;
    }

    public interface OnMySignDialogListener {
        void onMyDismiss();
    }
}
