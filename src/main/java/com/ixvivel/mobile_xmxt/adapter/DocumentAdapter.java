/*
 * Backs an expandable list in which each group is a document category and each child is one
 * document, showing whether the file is on disk, whether it is in the user's list, and whether its
 * ID is marked as new. Tapping a child row opens the file. The download icon asks for confirmation
 * and then fetches the file in an AsyncTask. The add icon inserts the document into, or deletes it
 * from, the local user database. Add, delete and successful download all fire the
 * NOTIFY_SGJL_DOCUMENT observer event, and download outcomes reach the UI as message codes 1 to 5
 * handled by mHandler.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.DownLoadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends BaseExpandableListAdapter {

	/**
	 * Replaced outright by the constructor and by setData; getGroupCount and the view methods
	 * index it without a null check, so callers must pass a non-null list.
	 */
	private List<DocumentBean.DocumentArray> mList = new ArrayList<>();
	/**
	 * IDs of documents flagged as new. The constructor leaves this empty, so no "new" marker
	 * appears until setData has been called at least once.
	 */
	private List<String> mNewDocList = new ArrayList<>();
	private Context mContext;

	public DocumentAdapter(List<DocumentBean.DocumentArray> list, Context context) {
		mList = list;
		mContext = context;
	}

	/**
	 * Re-reads the new-document ID list from DocumentBean on every call, so the markers match that
	 * list as it stood when the data was set.
	 */
	public void setData(List<DocumentBean.DocumentArray> list) {
		mList = list;
		mNewDocList = DocumentBean.getNewDocList();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null reports zero children instead of throwing.
		return mList != null && mList.get(groupPosition).getList() != null ? mList.get(groupPosition).getList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getChildView reads child beans straight from mList, so this method is not on the
		// rendering path.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, so they do not follow an item when the list is replaced.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolderView holder;
		// Inflates and caches the views only for a fresh row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_group, parent, false);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.row = (ImageView) convertView.findViewById(R.id.row);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolderView) convertView.getTag();
		}

		// The arrow is set on every bind because a recycled row still carries the previous group's
		// arrow state.
		if (isExpanded) {
			holder.row.setImageResource(R.drawable.bottom_arrow_expend);
		} else {
			holder.row.setImageResource(R.drawable.bottom_arrow_default);
		}

		DocumentBean.DocumentArray dataBean = mList.get(groupPosition);
		String name = dataBean.getName();
		holder.title_tv.setText(name);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final DocumentBean.DocumentArray groupArr = mList.get(groupPosition);

		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_child, parent, false);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
			holder.add_iv = (ImageView) convertView.findViewById(R.id.add_iv);
			holder.newTipView = convertView.findViewById(R.id.iv_new_tip);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		List<DocumentBean.ListBean> childList = groupArr.getList();
		final DocumentBean.ListBean childBean = childList.get(childPosition);
		holder.title_tv.setText(childBean.getDocName());

		// Captured as final so the add-icon listener sees the value from bind time; 1 means the
		// document is already in the user's list.
		final int isAdd = childBean.getIsAdd();
		// new File(null) throws NullPointerException when a document has no local path, and the
		// catch then shows the row as not downloaded.
		try {
			String path = childBean.getLocalPath();
			File file = new File(path);
			// There are three outcomes: downloaded and added shows the delete icon, downloaded and
			// not added shows the add icon, and not downloaded shows the added icon whatever isAdd
			// holds.
			if (file.exists() || FileUtil.fileAvailable(file)) {
				holder.download_iv.setImageResource(R.drawable.icon_downloaded);
				if (isAdd == 1) {
					holder.add_iv.setImageResource(R.drawable.icon_document_delete);
				} else {
					holder.add_iv.setImageResource(R.drawable.icon_document_add);
				}
			} else {
				holder.download_iv.setImageResource(R.drawable.icon_download);
				holder.add_iv.setImageResource(R.drawable.icon_document_added);
			}
		} catch (Exception e) {
			holder.download_iv.setImageResource(R.drawable.icon_download);
			holder.add_iv.setImageResource(R.drawable.icon_document_added);
			e.printStackTrace();
		}

		// Linear scan of the new IDs. Visibility is set in every branch because a recycled row may
		// still show the marker from another document.
		if (mNewDocList != null && mNewDocList.size() > 0) {//有新文档
			boolean isNew = false;
			for (String newDocId : mNewDocList) {
				if (TextUtils.equals(newDocId, childBean.getID())) {
					isNew = true;
					break;
				}
			}

			if (isNew) {//是新文档
				holder.newTipView.setVisibility(View.VISIBLE);
			} else {//不是新文档
				holder.newTipView.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.newTipView.setVisibility(View.INVISIBLE);
		}

		// Listeners are re-attached on every bind so that they capture this row's childBean rather
		// than that of the row the view was recycled from.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开文件
				DownLoadFile.openFile(childBean, mContext);
			}
		});
		//下载
		holder.download_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoadFile(childBean);
			}
		});

		//添加
		holder.add_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooses delete or add from the isAdd captured at bind; the icon itself only
				// changes after the data is rebound.
				if (isAdd == 1) {
					deleteDocument(childBean.getID());
				} else {
					addDocument(childBean);
				}
			}
		});

		return convertView;
	}

	/**
	 * Offers to add only documents whose file is present; otherwise it asks the user to download
	 * first. An exception from a missing path produces the retry toast.
	 */
	protected void addDocument(final DocumentBean.ListBean childBean) {
		try {
			String path = childBean.getLocalPath();
			final File file = new File(path);
			if (file.exists() || FileUtil.fileAvailable(file)) {
				// 添加到常看列表
				SimpleDialog dia = new SimpleDialog(mContext, "温馨提示", "将 " + childBean.getDocName() + " 添加到列表？", "取消", "确定", false);
				dia.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						// The database insert happens before the notification, so observers that
						// reload see the new entry.
						GdjtUserDataDBOperation.getInstance().insertDocument(childBean);
						AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
						ToastUtil.showToast(mContext, "已添加该文档到列表");
					}

					@Override
					public void onMyCancle() {

					}
				});
			} else {
				ToastUtil.showToast(mContext, "请先下载文件");
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "添加失败 请重试");
			e.printStackTrace();
		}

	}

	/**
	 * Deletes by ID after confirmation, with no check on the local file, so a document can be
	 * removed from the list whether or not it was downloaded.
	 */
	protected void deleteDocument(final String ID) {
		SimpleDialog dia = new SimpleDialog(mContext, "温馨提示", "将该文档从列表删除？", "取消", "确定", false);
		dia.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				GdjtUserDataDBOperation.getInstance().deleteDocument(ID);
				AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
				ToastUtil.showToast(mContext, "已从列表移除该文档");
			}

			@Override
			public void onMyCancle() {

			}
		});

	}

	/**
	 * Refuses a second download when the file is already present; otherwise it confirms and hands
	 * off to httpDownLoadFile. A null local path is only logged, with no toast.
	 */
	protected void downLoadFile(final DocumentBean.ListBean childBean) {
		try {
			String path = childBean.getLocalPath();
			File file = new File(path);

			if (file.exists() || FileUtil.fileAvailable(file)) {
				ToastUtil.showToast(mContext, "文件已下载，请勿重复下载");
			} else {

				SimpleDialog dia = new SimpleDialog(mContext, "温馨提示", "下载 " + childBean.getDocName() + " 吗？", "取消", "确定", false);
				dia.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						httpDownLoadFile(childBean);
					}

					@Override
					public void onMyCancle() {

					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 检查网络和存储卡后从服务器下载文件
	 */
	private void httpDownLoadFile(DocumentBean.ListBean childBean) {
		// The remote URL is the backstage base URL concatenated with the document's relative path.
		String httpUrl = ServerConst.getBackstageURL() + childBean.getDocPath();
		final String localPath = childBean.getLocalPath();
		// Splits the local path at its last slash. For example, "/sdcard/docs/a.pdf" gives the
		// directory "/sdcard/docs/" and the name "a.pdf". With no slash, lastIndexOf returns -1,
		// so the directory is "" and the name is the whole path.
		final String savePaht = localPath.substring(0, localPath.lastIndexOf("/") + 1);
		final String fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
		// Runs before the network and storage checks, so any old copy is removed even when the
		// download does not start.
		FileUtil.delete(localPath);

		// Checks run in order, network first and then external storage; each failure posts its own
		// code to mHandler instead of downloading.
		if (!PhoneUtil.checkNetInfo(mContext)) {
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
		} else {
			if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {// 检测内存卡是否装载
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			} else {// 检测内存空间大小
				final long memSize = 0l;
				if (memSize > PhoneUtil.sdcardSize()) {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				} else {
					// 打开进度条
					new AsyncTask<Void, Void, Void>() {

						// Shared across the task's phases: pd is created on the UI thread in
						// onPreExecute, used by the worker thread, and dismissed in onPostExecute.
						// file is written by the worker and read back on the UI thread.
						ProgressDialog pd;
						File file;

						@Override
						protected void onPreExecute() {
							pd = new ProgressDialog(mContext);
							pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pd.setMessage("正在下载...");
							pd.setCancelable(false);
							pd.show();
						}

						@Override
						protected Void doInBackground(Void... params) {

							try {
								// The progress dialog is handed to the downloader. Any exception
								// is swallowed here and leaves file null, which onPostExecute
								// reports as a failure.
								file = DownLoadFile.getFileFromServer(httpUrl, pd, savePaht, fileName);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							pd.dismiss();
							// A null or zero-length result counts as failure (code 4); anything
							// else counts as success (code 5).
							if (file == null || file.length() == 0) {
								Message msg = new Message();
								msg.what = 4;
								mHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 5;
								mHandler.sendMessage(msg);
							}
						}

					}.execute();
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
	 * the adapter must be built on a looper thread such as the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Codes map to outcomes: 1 storage not mounted, 2 insufficient space, 3 no network, 4
			// download failed, 5 download succeeded.
			switch (msg.what) {
			case 1:
				ToastUtil.showToast(mContext, "SD卡不可用");
				break;
			case 2:
				ToastUtil.showToast(mContext, "Sdcard内存不足");
				break;
			case 3:
				ToastUtil.showToast(mContext, "网络连接不可用！卡不可用");
				break;
			case 4:
				ToastUtil.showToast(mContext, "下载失败，请重试");
				break;
			case 5:
				ToastUtil.showToast(mContext, "下载成功");
				// Success fires the same observer event as add and delete, so listeners can reload
				// and show the new download state.
				AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
				break;
			}
		};
	};

	/**
	 * Caches the group row's title and arrow views so findViewById runs once per inflated row.
	 */
	class GroupHolderView {
		TextView title_tv;
		ImageView row;
	}

	/**
	 * Caches the child row's views; newTipView is the "new document" marker.
	 */
	class ChildViewHolder {
		TextView title_tv;
		ImageView download_iv;
		ImageView add_iv;
		View newTipView;
	}
}
