/*
 * Shows a flat list of documents, capped at a visible count, where each row shows a type icon
 * chosen from the file extension, the name, the type name, a relative update time and a download
 * state icon. Tapping the download icon on a file that is not present starts a confirmed download
 * through one shared DownLoadUtil, and its success callback rebinds the list so the icon changes.
 * Tapping a row opens the file, and the share icon reports the row position to an optional
 * OnShareListener.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.UpdateTimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.DownLoadFile;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;
import java.util.List;

public class DocumentListAdapter extends BaseAdapter {

	/**
	 * Upper bound on the number of rows shown, whatever the list size.
	 */
	private int mVisibleCount = 0;

	/**
	 * One downloader is shared by every row; the listener is set on it again before each download
	 * starts.
	 */
	private DownLoadUtil mDownLoadUtil = new DownLoadUtil();
	private DownLoadUtil.OnDownLoadListerer mDownLoadListerer;

	private Context mContext;
	private List<DocumentBean.ListBean> mAllDocList;

	public DocumentListAdapter(Context context, List<DocumentBean.ListBean> list, int visibleCount) {
		mContext = context;
		mAllDocList = list;
		mVisibleCount = visibleCount;

		// A successful download rebinds the list so the icon changes to downloaded.
		mDownLoadListerer = new DownLoadUtil.OnDownLoadListerer() {
			@Override
			public void onFileExis() {
			}
			@Override
			public void onDownSuccess(File file) {
				notifyDataSetChanged();
			}
			@Override
			public void onDownFail(String failInfo) {
			}
		};
	}

	public void setData(List<DocumentBean.ListBean> list, int visibleCount) {
		mAllDocList = list;
		mVisibleCount = visibleCount;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mAllDocList != null) {
			// Shows the smaller of the list size and the cap. For example, 10 documents with a cap
			// of 3 give 3 rows, 2 documents give 2 rows, and a cap of 0 shows nothing.
			return mAllDocList.size() >= mVisibleCount ? mVisibleCount : mAllDocList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		// Positions below getCount map to the same index in the full list, so only the first
		// mVisibleCount documents are ever shown.
		return mAllDocList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_doc_item, viewGroup, false);
			holder.docTypeImgIv = (ImageView) convertView.findViewById(R.id.iv_doc_type_img);
			holder.downloadIv = (ImageView) convertView.findViewById(R.id.iv_doc_down);
			holder.shareIv = (ImageView) convertView.findViewById(R.id.iv_doc_share);
			holder.docNameTv = (TextView) convertView.findViewById(R.id.tv_doc_name);
			holder.typeNameTv = (TextView) convertView.findViewById(R.id.tv_doc_type_name);
			holder.updateTv = (TextView) convertView.findViewById(R.id.tv_doc_update);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DocumentBean.ListBean docChild = (DocumentBean.ListBean) getItem(position);

		String path = docChild.getLocalPath();
		File file = new File(path);
		try {
			// The icon is set in both branches and in the catch, because a recycled row may hold
			// the other state.
			if (file.exists() || FileUtil.fileAvailable(file)) {//已下载
				holder.downloadIv.setImageResource(R.drawable.doc_downloaded);
			} else {//下载
				holder.downloadIv.setImageResource(R.drawable.doc_download);
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.downloadIv.setImageResource(R.drawable.doc_download);
		}

		// Takes the text after the last dot. For example, "report.docx" gives "docx". An empty
		// path keeps "doc", and a path with no dot yields the whole path and falls to the final
		// branch.
		String docFormat = "doc";
		if (!TextUtils.isEmpty(path)) {
			docFormat = path.substring(path.lastIndexOf(".") + 1);
		}
		if (TextUtils.equals("doc", docFormat) || TextUtils.equals("docx", docFormat)) {
			holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
		} else if (TextUtils.equals("xls", docFormat) || TextUtils.equals("xlsx", docFormat)) {
			holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
		} else if (TextUtils.equals("zip", docFormat) || TextUtils.equals("rar", docFormat)) {
			holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
		} else if (TextUtils.equals("pdf", docFormat) || TextUtils.equals("PDF", docFormat)) {
			holder.docTypeImgIv.setImageResource(R.drawable.doc_pdf);
		} else {
			holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
		}

		holder.docNameTv.setText(docChild.getDocName());
		holder.typeNameTv.setText(docChild.getTypeName());

		// The build date string is converted to a long timestamp and then rendered as relative
		// update text.
		long lastUpTime = TimeUtil.dateToLong3(docChild.getBuildDate());
		holder.updateTv.setText(UpdateTimeUtil.setUpdateTimeToText(lastUpTime));

		holder.downloadIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					File file = new File(docChild.getLocalPath());
					// A file already on disk is left alone, so the click does nothing for
					// downloaded rows.
					if (file.exists() || FileUtil.fileAvailable(file)) {//已下载
						//Nothing
					} else {
						String httpUrl = ServerConst.getBackstageURL() + docChild.getDocPath();
						// Re-registers the shared listener so that a successful download triggers
						// notifyDataSetChanged.
						mDownLoadUtil.setOnDownLoadListerer(mDownLoadListerer);
						mDownLoadUtil.downLoadFile(mContext, "下载 " + docChild.getDocName() + " 吗？", httpUrl, docChild.getLocalPath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 打开文件
				DownLoadFile.openFile(docChild, mContext);
			}
		});
		holder.shareIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sharing is skipped when no listener is registered; the listener receives the
				// adapter position, not the document.
				if (mOnShareListener != null) {
					mOnShareListener.OnShare(position);
				}
			}
		});
		return convertView;
	}

	public interface OnShareListener {
		void OnShare(int position);
	}

	private OnShareListener mOnShareListener;
	public void setOnShareListener(OnShareListener listener) {
		mOnShareListener = listener;
	}

	class ViewHolder {
		ImageView docTypeImgIv;//文档类型图片
		ImageView downloadIv;//下载图片
		ImageView shareIv;//分享
		TextView docNameTv;//文档名称
		TextView typeNameTv;//文档类型名称
		TextView updateTv;//更新时间
	}
}
