/*
 * Shows search results in a RecyclerView, each with its catalog and a name in which every
 * occurrence of the keyword is coloured. The selected result is identified by its SID and catalog
 * together. Clicking a row records that pair, rebinds all rows to move the highlight, and then
 * informs the optional OnSearchItemClicklistener. frushData replaces the results and the keyword
 * together, so highlighting follows the new query.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultAdapter extends
		RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {

	private List<SearchItem> mResultList;

	private Context mContext;

	private String mContent = "";

	/**
	 * A row counts as selected only when both its SID and its catalog equal this field and
	 * mCatalog.
	 */
	private String mSelectID = "";

	private String mCatalog = "";

	private OnSearchItemClicklistener mOnSearchItemClicklistener;

	public SearchResultAdapter(List<SearchItem> stockList, Context context,
							   String keyword) {
		mResultList = stockList;
		mContext = context;
		mContent = keyword;
	}

	public void frushData(List<SearchItem> results, String keyword) {
		this.mResultList = results;
		this.mContent = keyword;
		this.notifyDataSetChanged();
	}

	/**
	 * notifyDataSetChanged rebinds every row, which clears the old highlight and applies the new
	 * one.
	 */
	public void setSelectID(String id, String Catalog) {
		mSelectID = id;
		mCatalog = Catalog;
		this.notifyDataSetChanged();
	}

	private SearchItem getSearchItem(int position) {
		return mResultList.get(position);
	}

	@Override
	public int getItemCount() {
		return mResultList.size();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		// Every row inflates the same layout; the int argument does not change it.
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.layout_item_search, parent, false));

		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder mHolder, int position) {
		final SearchItem searchItem = getSearchItem(position);
		mHolder.itemCatalog.setText(searchItem.getCatalog());
		String content = searchItem.getName();
		SpannableString s = new SpannableString(content);
		// 关键字按字面匹配并高亮显示
		Pattern p = Pattern.compile(Pattern.quote(mContent));
		Matcher m = p.matcher(s);
		// Each match gets its own span object. For the name "abcab" and the keyword "ab", spans
		// cover 0 to 2 and 3 to 5.
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			s.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(
							R.color.common_blue)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mHolder.itemName.setText(s);

		// Both branches set a background because holders are reused across positions.
		if (TextUtils.equals(searchItem.getSID(), mSelectID) && TextUtils.equals(searchItem.getCatalog(), mCatalog)) {
			mHolder.itemView.setBackgroundResource(R.color.pop_press);
		} else {
			mHolder.itemView.setBackgroundResource(R.drawable.personal_item_bg);
		}

		mHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The selection changes even when no listener is set; the listener call is
				// optional.
				setSelectID(searchItem.getSID(), searchItem.getCatalog());
				if (mOnSearchItemClicklistener != null) {
					mOnSearchItemClicklistener.onItemClick(searchItem);
				}

			}
		});
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		TextView itemName;

		TextView itemCatalog;

		public MyViewHolder(View itemView) {
			super(itemView);
			itemCatalog = (TextView) itemView.findViewById(R.id.tv_catalog);
			itemName = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

	/**
	 * 监听item点击事件
	 */
	public interface OnSearchItemClicklistener {
		public void onItemClick(SearchItem searchItem);
	}

	public void setOnSearchItemClicklistener(
			OnSearchItemClicklistener onSearchItemClicklistener) {
		this.mOnSearchItemClicklistener = onSearchItemClicklistener;
	}

}
