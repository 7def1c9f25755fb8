/*
 * Shows a modal dialog where up to three signatures, one per tab (types 0, 1 and 2), are drawn on
 * a PaintView, saved as JPEG files and stored as SignNamePhoto rows for one check record. Every
 * tab change goes through SignType, whose listener runs setPaintOrImage to recolor the tabs and
 * show either the stored image for that type or an empty canvas. Confirming saves the drawing,
 * inserts a row and reloads mSignPhotos. At three rows it calls updateJypUpload with 0 and closes;
 * otherwise it moves to the next tab, using toNext to skip tabs that already have an image.
 * Clearing a saved tab deletes its row after a confirmation dialog, and dismissing notifies an
 * optional OnMySignDialogListener.
 */
package com.ixvivel.zlys.views;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyImageView;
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

public class SignNameDialog implements View.OnClickListener {
	private Context mContext;
	private AlertDialog mDialog;
	private PaintView mSignView;
	private MyImageView mSignShowIv;
	private View mTipView;
	/**
	 * True once the canvas reports a stroke through its move listener; sureClick refuses to save
	 * while it is false, and it is reset on tab change, clear, save and dismiss.
	 */
	private boolean haveSign = false;
	/**
	 * Set after a successful save so that, while tabs are advancing, a tab that already has a
	 * stored image passes on to the next one; setShowSign clears it when an empty canvas is shown.
	 */
	private boolean toNext = false;
	private UserDBOperation mUdb;
	/**
	 * Rows for mCheckRecordId, replaced by getPhotos after every insert or delete; a size of 3 is
	 * treated as all signatures done.
	 */
	private List<SignNamePhoto> mSignPhotos;
	private String mCheckRecordId;
	/**
	 * When 1 and exactly three rows exist, ll_menu_layout is hidden when the dialog is created.
	 */
	private int uploaded;
	/**
	 * Holds the selected tab, 0, 1 or 2, compared against SignNamePhoto.getType; changing it fires
	 * the listener set in createDialog.
	 */
	private SignType mSignType;
	private TextView mTabZygzTv, mTabZjyTv, mTabZjlgcsTv;
	private View mMoveZygzView, mMoveZjyView, mMoveZjlgcsView;
	/**
	 * 监听
	 */
	private OnMySignDialogListener mSignDialogistener;

	/**
	 * Builds and immediately shows the dialog, reading the photos for checkRecordId before any
	 * view is set up.
	 */
	@SuppressLint("InflateParams")
	public SignNameDialog(Context mContext, UserDBOperation udb,
			String checkRecordId, int uploaded) {
		super();
		this.mContext = mContext;
		this.mUdb = udb;
		this.mCheckRecordId = checkRecordId;
		this.uploaded = uploaded;
		mSignType = new SignType();
		createDialog();
	}

	/**
	 * 创建Dialog
	 */
	private void createDialog() {
		// Photos are loaded first because the uploaded check below and the first setPaintOrImage
		// both read mSignPhotos.
		getPhotos();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mSignView = new PaintView(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_signname_dialog, null);
		mSignShowIv = (MyImageView) view.findViewById(R.id.iv_show_sign);
		mTabZygzTv = (TextView) view.findViewById(R.id.tv_sign_zygz);
		mTabZjyTv = (TextView) view.findViewById(R.id.tv_sign_zjy);
		mTabZjlgcsTv = (TextView) view.findViewById(R.id.tv_sign_zjlgcs);
		mMoveZygzView = view.findViewById(R.id.move_view1);
		mMoveZjyView = view.findViewById(R.id.move_view2);
		mMoveZjlgcsView = view.findViewById(R.id.move_view3);
		mTipView = view.findViewById(R.id.tv_sign_tip);
		mSignShowIv.setVisibility(View.GONE);
		if (uploaded == 1) {
			if (mSignPhotos != null && mSignPhotos.size() == 3)
				view.findViewById(R.id.ll_menu_layout).setVisibility(
						View.GONE);
		}
		FrameLayout tablet = (FrameLayout) view.findViewById(R.id.tablet_view);
		// Index 0 places the drawing canvas beneath the frame's other children.
		tablet.addView(mSignView, 0);
		mSignView.requestFocus();
		view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
		mTabZygzTv.setOnClickListener(this);
		mTabZjyTv.setOnClickListener(this);
		mTabZjlgcsTv.setOnClickListener(this);
		
		builder.setView(view);
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		showMySignDialog();
		mSignView.setOnMyMoveListener(new PaintView.OnMyMoveListener() {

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
		
		mSignType.SetOnMySignTypeChangeListener(new
				SignType.OnMySignTypeChangeListener() {
					
					@Override
					public void onSignTypeChange(int sign_Type) {
						setPaintOrImage(sign_Type);
					}
				});
		// The type listener is registered before this call, so selecting type 0 highlights the
		// first tab and loads its stored image, if any, through setPaintOrImage.
		mSignType.setmSignType(0);
	}

	private void setPaintOrImage(int sign_Type) {
		if(sign_Type == 0) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mMoveZygzView.setVisibility(View.VISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if(sign_Type == 1) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.VISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if(sign_Type == 2) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.VISIBLE);
		}
		// Switching tabs always discards unsaved strokes.
		mSignView.clear();
		this.haveSign = false;
		// This local flag only records whether a stored photo matched this type; the field of the
		// same name is reset above.
		boolean haveSign = false;
		// The first row whose type matches is shown; with no match or no rows the empty canvas is
		// shown. While toNext is set, showing a stored image advances the type again, so one call
		// can chain through several tabs.
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (int i = 0; i < mSignPhotos.size(); i++) {
				if (sign_Type == mSignPhotos.get(i).getType()) {
					String path = mSignPhotos.get(i).getPath();
					setShowSign(path);
					haveSign= true;
					break;
				}
			}
		} else {
			setShowSign("");
		}
		if(!haveSign) {
			setShowSign("");
		}
	}

	/**
	 * 显示Dialog
	 */
	private void showMySignDialog() {
		if (!mDialog.isShowing()) {
			mDialog.show();
			// Attributes are changed after show(), sizing the window to 95% of screen width and
			// 70% of height; a 1080 x 1920 display gives 1026 x 1344 pixels.
			WindowManager.LayoutParams params = mDialog.getWindow()
					.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int WidthPixels = dm.widthPixels;
			int HeightPixels = dm.heightPixels;
			params.width = (int) (WidthPixels * 0.95);
			params.height = (int) (HeightPixels * 0.7);
			mDialog.getWindow().setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		// The close icon dismisses, the cancle button clears the current tab, the sure button
		// saves, and the three tabs select types 0, 1 and 2.
		if (v.getId() == R.id.iv_dialog_dismis) {
			disMissMySignDialog();
		} else if (v.getId() == R.id.dialog_btn_cancle) {
			clearClick();
		} else if (v.getId() == R.id.dialog_btn_sure) {
			sureClick();
		} else if(v.getId() == R.id.tv_sign_zygz) {
			setSignType(0);
		} else if(v.getId() == R.id.tv_sign_zjy) {
			setSignType(1);
		} else if(v.getId() == R.id.tv_sign_zjlgcs) {
			setSignType(2);
		}
	}

	private void setSignType(int type) {
		mSignType.setmSignType(type);
	}

	/**
	 * 签名确定按钮逻辑
	 */
	private void sureClick() {
		// A tab whose row has a non-empty path is already signed, so saving is refused before the
		// canvas is checked.
		int currentSign_Type = mSignType.getmSignType();
		for (SignNamePhoto signNamePhoto : mSignPhotos) {
			if(currentSign_Type == signNamePhoto.getType()) {
					String path = signNamePhoto.getPath();
					if(TextUtils.isEmpty(path)) {
					} else {
						ToastUtil.showToast(mContext, "当前已签名");
						return;
					}
				}
			}
		if (!haveSign) {
			ToastUtil.showToast(mContext, "没有输入任何内容");
		} else {
			Bitmap cacheBitmap = mSignView.getCachebBitmap();
			// A null path means the JPEG could not be written, and nothing is inserted.
			String path = saveFile(cacheBitmap);
			if (path == null) {
				ToastUtil.showToast(mContext, "签名保存失败");
				return;
			}
			Log.i("sign_debug", path);
			setShowSign(path);
			// insertSignPhoto reads the current type, so it must run before the type is advanced
			// below.
			insertSignPhoto(path);
			getPhotos();
			// Three rows means every tab is signed: the record's upload flag is set to 0 and the
			// dialog closes.
			if (mSignPhotos != null && mSignPhotos.size() == 3) {
				mUdb.updateJypUpload(mCheckRecordId, 0);
			}
			if (mSignPhotos != null && mSignPhotos.size() == 3) {
				disMissMySignDialog();
			} else {
				// Otherwise the next tab is selected cyclically, 2 wrapping to 0; with toNext set,
				// saving type 0 while type 1 already has an image ends on type 2.
				if(++currentSign_Type == 3)
					currentSign_Type = 0;
				toNext = true;
				mSignType.setmSignType(currentSign_Type); // 再次设置更改mSignType 值即会回调setPaintOrImage方法，名称变色
				haveSign = false;
			}
		}
	}

	/**
	 * 清除按钮逻辑
	 */
	@SuppressLint("NewApi")
	private void clearClick() {
		// Only the current tab is affected: an unsaved drawing is wiped, while a stored signature
		// needs confirmation before its row is deleted.
		final int type = mSignType.getmSignType();
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (int i = 0; i < mSignPhotos.size(); i++) {
				// Rows of other types clear the canvas as the loop passes them; the first matching
				// row ends the loop.
				if (type == mSignPhotos.get(i).getType()) {
					String path = mSignPhotos.get(i).getPath();
					if (TextUtils.isEmpty(path)) {
						mSignView.clear();
						break;
					} else {
						SimpleDialog simpleDialog = new SimpleDialog(mContext,
								"温馨提示", "该签名已保存，是否删除？", "取消", "删除", false);
						simpleDialog
								.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

									@Override
									public void onMySure() {
										// After the delete, reloading the rows and re-setting the
										// same type reruns setPaintOrImage, which now finds no
										// image and shows the empty canvas.
										mUdb.deleteSignNamePhoto(mCheckRecordId, type);
										getPhotos();
										mSignType.setmSignType(type);
									}

									@Override
									public void onMyCancle() {

									}
								});
						break;
					}
				} else {
					mSignView.clear();
				}

			}
		} else {
			mSignView.clear();
		}
		// The flag and the tip are reset whichever branch ran.
		haveSign = false;
		mTipView.setVisibility(View.VISIBLE);
	}

	/**
	 * 插入签名图片到数据库
	 */
	private void insertSignPhoto(String path) {
		// Each save adds a new row with a random UUID id; modeType is always 0 and the user fields
		// come from Constants.
		SignNamePhoto signNamePhoto = new SignNamePhoto();
		signNamePhoto.setId(UUID.randomUUID().toString());
		signNamePhoto.setRecordId(mCheckRecordId);
		signNamePhoto.setPath(path);
		signNamePhoto.setType(mSignType.getmSignType());
		signNamePhoto.setModeType(0);
		signNamePhoto.setUserId(Constants.USER_ID);
		signNamePhoto.setUserName(Constants.USER_NAME);
		signNamePhoto.setCreateDate(TimeUtil.getStringDate());
		mUdb.insertSignPhoto(signNamePhoto);
	}

	private void getPhotos() {
		if (mSignPhotos == null)
			mSignPhotos = new ArrayList<SignNamePhoto>();
		else
			mSignPhotos.clear();
		// The clear or allocation above is replaced by the query result, so mSignPhotos is
		// whatever getSignNamePhotos returns; callers still test it for null.
		mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
	}

	private void setShowSign(String path) {
		// A non-empty path swaps the canvas for the decoded image and hides the tip; an empty path
		// restores the canvas and tip and clears toNext, ending any chain of advancing tabs.
		if (!TextUtils.isEmpty(path)) {
			mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
			mSignShowIv.setVisibility(View.VISIBLE);
			mSignView.setVisibility(View.GONE);
			mTipView.setVisibility(View.GONE);
			int currentSingType = mSignType.getmSignType();
			
			// Setting the next type re-enters setPaintOrImage through the SignType listener, so
			// consecutive tabs with images are skipped until one without an image is reached.
			if(toNext) {
				int index = currentSingType + 1;
				if (index == 3) {
					index = 0;
				}
				mSignType.setmSignType(index);
			}
		} else {
			mSignShowIv.setVisibility(View.GONE);
			mSignView.setVisibility(View.VISIBLE);
			mTipView.setVisibility(View.VISIBLE);
			toNext = false;
		}
	}

	/**
	 * 保存并返回文件路径
	 */
	private String saveFile(Bitmap bitmap) {
		// The bitmap is compressed to JPEG at quality 100 in memory, then written in one call; any
		// IOException makes the method return null.
		ByteArrayOutputStream bos = null;
		byte[] bs = null;
		// 获取签名目录，将系统时间作为照片的名字
		String sign_dir = FileUtil.getDrawingPath();
		String nowPhotoTime = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.CHINA).format(new Date());
		// The directory string is joined directly to the name, so it must end with a separator;
		// the name is IMG_ plus the time to the second.
		String path = sign_dir + "IMG_" + nowPhotoTime + ".jpg"; // 获取文件名称
		try {
			bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bs = bos.toByteArray();
			if (bs != null) {

				FileOutputStream fos = new FileOutputStream(new File(path));
				try {
					fos.write(bs);
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	public void disMissMySignDialog() {
		// Dismissing fires the dismiss listener set in createDialog, which forwards to
		// onMyDismiss.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			haveSign = false;
		}
	}

	public interface OnMySignDialogListener {
		public void onMyDismiss();
	}

	// 设置Dialog关闭监听
	public void SetOnMySignDialogListener(final OnMySignDialogListener signDialogistener) {
		mSignDialogistener = signDialogistener;
	}
}
