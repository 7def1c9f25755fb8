/*
 * Shows a signature dialog with four tabs, numbered 0 to 3, for one record. Each tab shows either
 * a stored signature image or a drawing pad. Signatures are read and written through
 * UserDBOperation. The database stores a different type number for tabs 1 to 3: stored 3, 1 and 2
 * appear as tabs 1, 2 and 3, and insertSignPhoto reverses that mapping. Every tab change goes
 * through SignType's change listener into setPaintOrImage, which redraws the tab strip and picks
 * image or pad. After a save, setShowSign moves forward past tabs that are already signed, and the
 * dialog closes once the record has four rows.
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

public class SignNameDialogFourTitle implements View.OnClickListener {
	private OnMySignDialogListener mSignDialogistener = null;
	private Context mContext;
	private AlertDialog mDialog;
	private MyImageView mSignShowIv;
	private TextView mTabZygzTv;
	private TextView mTabSgbzzTv;
	private TextView mTabZjyTv;
	private TextView mTabZjlgcsTv;
	private View mMoveZygzView;
	private View mMoveSgbzzView;
	private View mMoveZjyView;
	private View mMoveZjlgcsView;
	private View mTipView;
	private SignatureView mSignView;
	/**
	 * Set by the pad's move listener once the user draws a stroke; cleared on tab switch, clear
	 * and dismiss, so sureClick saves only ink drawn since then.
	 */
	private boolean haveSign = false;
	private View mContentView;
	private UserDBOperation mUdb;
	private String mCheckRecordId;
	private List<SignNamePhoto> mSignPhotos;// 签名图片列表
	/**
	 * While true, each setShowSign call that displays a stored image advances to the next tab. A
	 * call with an empty path resets it, so the chain stops on the first unsigned tab.
	 */
	private boolean toNext = false;
	/**
	 * A field rather than a local so the anonymous confirm listener in clearClick can assign it.
	 * In the loop it holds the tab index after mapping; in the listener it holds the raw stored
	 * type.
	 */
	int saveType = 0;
	private SignType mSignType;
	/**
	 * When this is 1 and four signatures exist, createDialog hides the menu layout with the
	 * confirm, clear and tab controls.
	 */
	private int uploaded;
	/**
	 * Builds and shows the dialog at once, so the record id and database helper must be usable
	 * before construction.
	 */
	public SignNameDialogFourTitle(Context context,UserDBOperation mdb,String recordId, int uploaded) {
		mContext = context;
		mUdb = mdb;
		mCheckRecordId = recordId;
		this.uploaded = uploaded;
		mSignType = new SignType();
		createDialog();
	}

	/**
	 * Loads the stored photos first, because the menu-hiding check and the first tab render both
	 * read mSignPhotos.
	 */
	private void createDialog() {
		getPhotos();
		// init dialog
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_signname_dialog_four_title, null);
		mSignShowIv = (MyImageView) view.findViewById(R.id.iv_show_sign);
		mTabZygzTv = (TextView) view.findViewById(R.id.tv_sign_zygz);
		mTabSgbzzTv = (TextView) view.findViewById(R.id.tv_sign_sgbzz);
		mTabZjyTv = (TextView) view.findViewById(R.id.tv_sign_zjy);
		mTabZjlgcsTv = (TextView) view.findViewById(R.id.tv_sign_zjlgcs);
		mMoveZygzView = view.findViewById(R.id.move_view1);
		mMoveSgbzzView = view.findViewById(R.id.move_view2);
		mMoveZjyView = view.findViewById(R.id.move_view3);
		mMoveZjlgcsView = view.findViewById(R.id.move_view4);
		mTipView = view.findViewById(R.id.tv_sign_tip);
		mSignView = (SignatureView) view.findViewById(R.id.sv_sign_view);
		mContentView = view.findViewById(R.id.content_view);

		mSignShowIv.setVisibility(View.GONE);

		// The size check counts rows, not distinct types, so four rows of any types hide the menu.
		if (uploaded == 1 && mSignPhotos != null && mSignPhotos.size() == 4) {
			view.findViewById(R.id.ll_menu_layout).setVisibility(View.GONE);
		}

		mSignView.requestFocus();

		view.findViewById(R.id.iv_dialog_dismis).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_cancle).setOnClickListener(this);
		view.findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
		mTabZygzTv.setOnClickListener(this);
		mTabSgbzzTv.setOnClickListener(this);
		mTabZjyTv.setOnClickListener(this);
		mTabZjlgcsTv.setOnClickListener(this);
		mBuilder.setView(view);
		mDialog = mBuilder.create();
		mDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before the listeners below are attached, then the tab is set to 0 at
		// the end to render its content.
		showMySignDialog(mContentView);
		// 用户签名状态判断，如果有签名，隐藏签名提示;
		mSignView.setOnMyMoveListener(new SignatureView.OnMyMoveListener() {

			// The first stroke marks the pad as used and hides the tip text.
			@Override
			public void onMyMove() {
				haveSign = true;
				mTipView.setVisibility(View.GONE);
			}
		});
		// Any dismiss, including disMissMySignDialog after the fourth save, reaches the outside
		// listener if one is set.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (null != mSignDialogistener) {
					mSignDialogistener.onMyDismiss();
				}
			}
		});
		// 工种改变监听,有签名设置签名,无签名隐藏签名
		mSignType.SetOnMySignTypeChangeListener(new SignType.OnMySignTypeChangeListener() {
			@Override
			public void onSignTypeChange(int mSignType) {
				// The listener receives the new tab index, which shadows the field name here.
				setPaintOrImage(mSignType);

			}
		});
		// Selects tab 0; the listener above is what turns this into setPaintOrImage(0).
		mSignType.setmSignType(0);
	}

	/**
	 * 根据数据库中是否有图片设置显示图片或是画笔
	 * 
	 * @param type
	 */
	private void setPaintOrImage(int type) {
		// Highlights the chosen tab in blue and shows only its underline view; an index outside 0
		// to 3 changes neither.
		if (type == 0) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));

			mMoveZygzView.setVisibility(View.VISIBLE);
			mMoveSgbzzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if (type == 1) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));

			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveSgbzzView.setVisibility(View.VISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if (type == 2) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.black));

			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveSgbzzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.VISIBLE);
			mMoveZjlgcsView.setVisibility(View.INVISIBLE);
		} else if (type == 3) {
			mTabZygzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabSgbzzTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjyTv.setTextColor(mContext.getResources().getColor(R.color.black));
			mTabZjlgcsTv.setTextColor(mContext.getResources().getColor(R.color.common_blue));

			mMoveZygzView.setVisibility(View.INVISIBLE);
			mMoveSgbzzView.setVisibility(View.INVISIBLE);
			mMoveZjyView.setVisibility(View.INVISIBLE);
			mMoveZjlgcsView.setVisibility(View.VISIBLE);
		}
		// The pad is wiped on every tab change, so unsaved strokes on the previous tab are lost.
		mSignView.clear();
		boolean have = false;
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (int i = 0; i < mSignPhotos.size(); i++) {
				// Maps a stored type to a tab index: 3 becomes 1, 1 becomes 2, 2 becomes 3, and 0
				// stays 0. For example, a row with stored type 1 belongs to tab 2.
				int s = mSignPhotos.get(i).getType();
				if (s == 3) {
					s = 1;
				} else if (s == 1) {
					s = 2;
				} else if (s == 2) {
					s = 3;
				}
				if (type == s) {
					String signPath = mSignPhotos.get(i).getPath();
					setShowSign(signPath);
					have = true;
					break;
				}
			}
		} else {
			// With no rows at all, the pad is shown; the !have check below does the same when rows
			// exist but none match this tab.
			setShowSign("");
		}
		if (!have) {
			setShowSign("");
		}
	}

	/**
	 * show signname Dialog
	 * 
	 * @param mContentView
	 */
	private void showMySignDialog(View mContentView) {
		// Does nothing if the dialog is already visible.
		if (!mDialog.isShowing()) {
			mDialog.show();
			WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int screenHehght = dm.heightPixels;
			// The window takes 95% of the screen width, and the content area 30% of the screen
			// height. On a 1080×1920 screen that is 1026 px wide with a 576 px tall signing area.
			lp.width = (int) (screenWidth * 0.95);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHehght * 0.3)));
			mDialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * sureClick
	 */
	private void sureClick() {
		int type = mSignType.getmSignType();
		// A tab that already has a stored path refuses a new save; the user must delete it through
		// clearClick first.
		for (SignNamePhoto signPhoto : mSignPhotos) {
			int si = signPhoto.getType();
			if (si == 3) {
				si = 1;
			} else if (si == 1) {
				si = 2;
			} else if (si == 2) {
				si = 3;
			}
			if (type == si) {
				if (!TextUtils.isEmpty(signPhoto.getPath())) {
					ToastUtil.showToast(mContext, "当前已签名");
					return;
				}
			}
		}
		if (!haveSign) {
			ToastUtil.showToast(mContext, "没有输入任何内容");
		} else {
			Bitmap imageBitmap = mSignView.getCachebBitmap();
			// Writes the pad bitmap to a JPEG file; null means the write failed, and nothing is
			// shown or stored.
			String path = saveFile(imageBitmap);
			if (path == null) {
				ToastUtil.showToast(mContext, "签名保存失败");
				return;
			}
			Log.i("zhaoliu", path);
			// Runs while toNext is still false, so it only shows the new image and does not move
			// to another tab.
			setShowSign(path);
			insertSignPhoto(path);
			// 重新取一下现有的图片
			getPhotos();
			// 保存完4类后修改数据库的上传状态
			if (mSignPhotos != null && mSignPhotos.size() == 4) {
				mUdb.updateJypUpload(mCheckRecordId, 0);
			}
			// 已经获取了四类签名，关闭对话框
			if (mSignPhotos != null && mSignPhotos.size() == 4) {
				disMissMySignDialog();
			}else{
				// Moves to the next tab, wrapping from 3 to 0. With toNext set, already-signed
				// tabs are skipped: after saving on tab 0 with tabs 1 and 2 signed, the chain goes
				// 1, 2, then stops on 3.
				int next = type + 1;
				if (next == 4) {
					next = 0;
				}
				toNext = true;
				mSignType.setmSignType(next);
				haveSign = false;
			}
		}
	}

	/**
	 * 清空点击
	 */
	private void clearClick() {
		// Captured as final so the confirm listener can restore the same tab after deleting.
		final int type = mSignType.getmSignType();
		saveType = 0;
		if (mSignPhotos != null && mSignPhotos.size() > 0) {
			for (final SignNamePhoto signPhoto : mSignPhotos) {
				// Finds the row for the current tab using the same stored-to-tab mapping as
				// setPaintOrImage.
				saveType = signPhoto.getType();
				if (saveType == 3) {
					saveType = 1;
				} else if (saveType == 1) {
					saveType = 2;
				} else if (saveType == 2) {
					saveType = 3;
				}
				if (type == saveType) {
					String path = signPhoto.getPath();
					if (!TextUtils.isEmpty(path)) {
						// A saved signature asks for confirmation before deletion rather than
						// being cleared directly.
						SimpleDialog sDialog = new SimpleDialog(mContext, "温馨提示", "该签名已保存，是否删除？", "取消", "删除", false);
						sDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

							@Override
							public void onMySure() {
								// Re-reads the raw stored type, because saveType held the mapped
								// tab index during the loop and the delete call needs the database
								// value.
								saveType = signPhoto.getType();
								mUdb.deleteSignNamePhoto(mCheckRecordId, saveType);
								getPhotos();
								// Setting the same tab again redraws it from the reloaded list, so
								// the pad returns in place of the deleted image.
								mSignType.setmSignType(type);
							}

							@Override
							public void onMyCancle() {

							} 
						});
					} else {
						mSignView.clear();
					}
					break;
				} else {
					// Rows for other tabs clear the pad on each pass until the matching row is
					// found.
					mSignView.clear();
				}
			}
		} else {
			mSignView.clear();
		}
		// Runs in every branch, so the tip is made visible even while the confirm prompt is
		// pending.
		haveSign = false;
		mTipView.setVisibility(View.VISIBLE);
	}

	/**
	 * 插入一条签名
	 * 
	 * @param path
	 */
	private void insertSignPhoto(String path) {
		SignNamePhoto signPhoto = new SignNamePhoto();
		signPhoto.setId(UUID.randomUUID().toString());
		signPhoto.setRecordId(mCheckRecordId);
		signPhoto.setPath(path);
		// Converts the tab index back to the stored type: tab 1 becomes 3, tab 2 becomes 1, tab 3
		// becomes 2, and 0 stays 0.
		int st = mSignType.getmSignType();
		if (st == 1) {
			st = 3;
		} else if (st == 2) {
			st = 1;
		} else if (st == 3) {
			st = 2;
		}
		signPhoto.setType(st);
		signPhoto.setModeType(0);
		signPhoto.setUserId(Constants.USER_ID);
		signPhoto.setUserName(Constants.USER_NAME);
		signPhoto.setCreateDate(TimeUtil.getStringDate());
		// Each insert gets a fresh random UUID, and it stores the logged-in user from Constants
		// and the current time.
		mUdb.insertSignPhoto(signPhoto);
	}

	/**
	 * getPhotos
	 */
	private void getPhotos() {
		// The list is cleared or created, but the field is then replaced by whatever object the
		// database call returns.
		if (mSignPhotos == null) {
			mSignPhotos = new ArrayList<SignNamePhoto>();
		} else {
			mSignPhotos.clear();
		}
		mSignPhotos = mUdb.getSignNamePhotos(mCheckRecordId);
	}

	/**
	 * 显示图片，隐藏签名提示
	 * 
	 * @param path
	 */
	private void setShowSign(String path) {
		// A non-empty path decodes the file into the image view and hides the pad and tip.
		if (!TextUtils.isEmpty(path)) {
			mSignShowIv.setImageBitmap(BitmapFactory.decodeFile(path));
			mSignShowIv.setVisibility(View.VISIBLE);
			mSignView.setVisibility(View.GONE);
			mTipView.setVisibility(View.GONE);
			mSignType.getmSignType();
			// Continues the skip chain started by sureClick. Each stored image found on the next
			// tab triggers another tab change, which calls back into this method.
			if (toNext) {
				int next = (mSignType.getmSignType() + 1);
				if (next == 4) {
					next = 0;
				}
				mSignType.setmSignType(next);
			}
		} else {
			// An empty path shows the pad again and ends any skip chain.
			mSignShowIv.setVisibility(View.GONE);
			mSignView.setVisibility(View.VISIBLE);
			mTipView.setVisibility(View.VISIBLE);
			toNext = false;
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bm
	 */
	private String saveFile(Bitmap bm) {
		String path = null;
		ByteArrayOutputStream baos = null;
		try {
			// The directory string is joined directly to the file name, so it must already end
			// with a separator.
			String sign_dir = FileUtil.getDrawingPath();
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.CHINA).format(new Date());
			// The name has second precision, so two saves in the same second map to the same file
			// path.
			String picName = sign_dir + "IMG_" + timeStamp + ".jpg";
			path = picName;
			baos = new ByteArrayOutputStream();
			// Encoded at quality 100 into memory first, then written to disk in one call.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();

			if (bitmapByte != null) {
				FileOutputStream fos = new FileOutputStream(new File(picName));
				try {
					fos.write(bitmapByte);
				} finally {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure returns null, and sureClick reports that to the user.
			path = null;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	/**
	 * 设置工种
	 * 
	 * @param type
	 */
	private void setSignType(int type) {
		// Tab clicks drop the drawn-stroke flag before the change listener redraws the tab.
		haveSign = false;
		mSignType.setmSignType(type);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: close, clear, confirm, or one of the four tabs, which map to 0 to
		// 3 in layout order.
		if (v.getId() == R.id.iv_dialog_dismis) {
			disMissMySignDialog();
		} else if (v.getId() == R.id.dialog_btn_cancle) {
			clearClick();
		} else if (v.getId() == R.id.dialog_btn_sure) {
			sureClick();
		} else if (v.getId() == R.id.tv_sign_zygz) {
			setSignType(0);
		} else if (v.getId() == R.id.tv_sign_sgbzz) {
			setSignType(1);
		} else if (v.getId() == R.id.tv_sign_zjy) {
			setSignType(2);
		} else if (v.getId() == R.id.tv_sign_zjlgcs) {
			setSignType(3);
		}
	}

	/**
	 * dismiss dialog
	 */
	public void disMissMySignDialog() {
		// Only a showing dialog is dismissed, so repeated calls are harmless and the dismiss
		// listener fires once.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
			haveSign = false;
		}
	}

	public void SetOnMySignDialogListener(OnMySignDialogListener listener) {
		mSignDialogistener = listener;
	}

	public interface OnMySignDialogListener {
		void onMyDismiss();
	}
}
