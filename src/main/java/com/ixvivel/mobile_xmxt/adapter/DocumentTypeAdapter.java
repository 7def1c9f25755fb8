/*
 * Lists document categories, each row showing an icon chosen from the category's type code, its
 * name and the number of documents it holds. Tapping a category with documents opens
 * DocumentListActivity, passing the category name as "title" and its document list as "list". An
 * empty category only shows a toast.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DocumentListActivity;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;

import java.io.Serializable;
import java.util.List;

public class DocumentTypeAdapter extends BaseAdapter {

	private Context mContext;
	private List<DocumentBean.DocumentArray> mTypeList;

	public DocumentTypeAdapter(Context context, List<DocumentBean.DocumentArray> typeList) {
		mContext = context;
		mTypeList = typeList;
	}

	public void setData(List<DocumentBean.DocumentArray> typeList) {
		mTypeList = typeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list comes straight from the constructor or setData with no null check, so it must
		// be non-null.
		return mTypeList.size();
	}

	@Override
	public Object getItem(int i) {
		return mTypeList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_doc_type, viewGroup, false);
			holder.typeImgIv = (ImageView) convertView.findViewById(R.id.iv_type_img);
			holder.typeNameTv = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.docCountTv = (TextView) convertView.findViewById(R.id.tv_doc_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DocumentBean.DocumentArray docType = (DocumentBean.DocumentArray) getItem(position);

		String type = docType.getType();
		// An empty or null type, or any code outside "11" to "16", gets the default icon.
		if (TextUtils.isEmpty(type)) {
			holder.typeImgIv.setImageResource(R.drawable.defelt_icon);
		} else {
			if (TextUtils.equals("11", type)) {
				holder.typeImgIv.setImageResource(R.drawable.doc_type_11);
			} else if (TextUtils.equals("12", type)) {
				holder.typeImgIv.setImageResource(R.drawable.doc_type_12);
			} else if (TextUtils.equals("13", type)) {
				holder.typeImgIv.setImageResource(R.drawable.doc_type_13);
			} else if (TextUtils.equals("14", type)) {
				holder.typeImgIv.setImageResource(R.drawable.doc_type_14);
			} else if (TextUtils.equals("15", type)) {
				holder.typeImgIv.setImageResource(R.drawable.doc_type_15);
			} else if (TextUtils.equals("16", type)) {
				holder.typeImgIv.setImageResource(R.drawable.doc_type_16);
			} else {
				holder.typeImgIv.setImageResource(R.drawable.defelt_icon);
			}
		}

		holder.typeNameTv.setText(docType.getName());

		final List<DocumentBean.ListBean> docList = docType.getList();
		// A null or empty document list counts as 0, so the label reads "(0篇)" and the click shows
		// the empty-category toast.
		int count = 0;
		if (docList != null && docList.size() > 0) {
			count = docList.size();
		}
		holder.docCountTv.setText("(" + count + "篇)");

		// Copied into a final local so the anonymous listener can capture it; docList and docType
		// are captured the same way.
		final int finalCount = count;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (finalCount == 0) {
					ToastUtil.showToast(mContext, "该分类下没有文档");
				} else {
					startListAct(docType.getName(), docList);
				}
			}
		});
		return convertView;
	}

	private void startListAct(String typeName, List<DocumentBean.ListBean> typeList) {
		Intent it = new Intent(mContext, DocumentListActivity.class);
		it.putExtra("title", typeName);
		// The cast throws ClassCastException at runtime unless the list implementation is
		// Serializable, and the extra can only be written if every ListBean in it is serializable
		// as well.
		it.putExtra("list", (Serializable) typeList);
		mContext.startActivity(it);
	}

	/**
	 * Caches the category row's icon, name and count views so findViewById runs only when a row is
	 * first inflated.
	 */
	class ViewHolder {
		ImageView typeImgIv;//类型图片
		TextView typeNameTv;//类型名称
		TextView docCountTv;//文档数量
	}
}
