/*
 * Shows a paged list of applications fetched from a network service in a pull-to-refresh list, and
 * opens a web page for the tapped entry. findView runs once per inflated view: it builds the list
 * and adapter and requests page 1. The refresh listener either restarts at page 1 or asks for the
 * next page. Both paths end in the shared listener, which replaces the rows for page 1 and appends
 * them for later pages. The page field is shared by all three, and onFailed rolls it back so a
 * failed page can be asked for again.
 */
package com.ixvivel.zlys.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.activity.WebActivity;
import com.ixvivel.zlys.bean.AppMarketInfos;
import com.ixvivel.zlys.net.MobileEduService;
import com.ixvivel.zlys.net.RequestListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class AppMarketFragment extends BaseFragment{
	private Context context;
	private RequestQueue requestQueue;
	private ListView lv_app;
	private View view;
	private AppAdapter appAdapter;
	private ArrayList<AppMarketInfos.APPMarketInfo> appLists;// 条数据源
	private PullToRefreshListView list_refresh_view;
	/**
	 * Number of entries asked for per page, also used to decide whether the last page was full.
	 */
	private final int PAGE_COUNT = 4; 
	/**
	 * 1-based number of the most recently requested page; it rises on pull-up and returns to 1 on
	 * pull-down.
	 */
	private int page = 1;

	// 创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 布局
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across calls so the list and its data are not rebuilt; a view
		// can have only one parent, so it is detached from the old container before being returned
		// again.
		if (null != view) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (null != parent) {
				parent.removeView(view);
			}

		}else{
			view = inflater.inflate(R.layout.fragment_appmarket, container, false);
			findView();
		}
		return view;
	}
	
	// activity相关
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void findView() {
		
		context = getActivity();
		requestQueue = Volley.newRequestQueue(getActivity());
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		appLists = new ArrayList<AppMarketInfos.APPMarketInfo>();
		list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.lv_app);
		// Enables both pulling down and pulling up; onRefresh tells the two apart by the view's
		// mode.
		list_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
		list_refresh_view.setOnRefreshListener(refreshListener);
		
		lv_app = list_refresh_view.getRefreshableView();
		
		appAdapter = new AppAdapter();
		lv_app.setAdapter(appAdapter);
		
		// Loads the first page; the response is handled by listener, which fills appLists.
		MobileEduService.getInstance(getActivity()).getApplications(page,PAGE_COUNT, "getApplications", listener);
		
		lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getActivity() ,WebActivity.class);
				// The list's position counts the pull-to-refresh header, appLists does not.
				position -= lv_app.getHeaderViewsCount();
				intent.putExtra("url", appLists.get(position).detailUrl);
				intent.putExtra("appName", appLists.get(position).name);
				intent.putExtra("tag", 3);
				startActivity(intent);
				
			}
		});
	}
	
	class AppAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return appLists.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem, null);	
				holder.iv_appicon = (ImageView) convertView.findViewById(R.id.iv_appicon);
				holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
				holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
				holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions map straight onto appLists because getCount returns its size.
			AppMarketInfos.APPMarketInfo aInfo = appLists.get(position);
			holder.tv_appname.setText(aInfo.name);
			holder.tv_brief.setText(aInfo.description);
			imageLoader.displayImage(aInfo.iconUrl, holder.iv_appicon, optionsDraw,animateFirstListener);
			holder.btn_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv_appicon;
			TextView tv_appname;
			TextView tv_brief;
			Button btn_download;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		requestQueue.cancelAll("AppMarketFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Stops the queue's dispatcher threads once the fragment is destroyed.
			requestQueue.stop();
		}
	}
	
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Pull-down restarts at page 1; every other mode is treated as a request for the next
			// page.
			if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
				page = 1;
				MobileEduService.getInstance(getActivity()).getApplications(page,PAGE_COUNT, "getApplications", listener);
			} else {
				// With PAGE_COUNT 4 and page 2, 7 rows (less than 8) means the last page was
				// short, so nothing is requested. With 8 rows, page becomes 3 and the next request
				// goes out.
				if (appLists != null && appLists.size() < page*PAGE_COUNT) {
					showShortToast("已加载全部");
					list_refresh_view.onRefreshComplete();
				} else {
					page++;
					MobileEduService.getInstance(getActivity()).getApplications(page,PAGE_COUNT, "getApplications", listener);
				}
			}
		}
	}; 

	RequestListener listener = new RequestListener() {

		@Override
		public void onSuccess(String result, String tag) {
			closeConnectionProgress();
			AppMarketInfos myappInfos = JsonParse.toObject(result,AppMarketInfos.class);
			if (myappInfos != null && myappInfos.softwares != null) {
				// On page 1, a non-empty result replaces the list. An empty result on any page
				// falls through to the "no more" toast and leaves the current rows in place.
				if (page == 1 && myappInfos.softwares.size() > 0) {
					if (appLists.size() >= 0) {
						appLists.clear();
					}
					appLists.addAll(myappInfos.softwares);
					appAdapter.notifyDataSetChanged();
				} else if (myappInfos.softwares.size() > 0) {
					appLists.addAll(myappInfos.softwares);
					appAdapter.notifyDataSetChanged();
				} else {
					showShortToast("无更多内容");
				}
			}
			// Ends the refresh animation whether or not the response parsed, so the list never
			// stays in its loading state.
			list_refresh_view.onRefreshComplete();
		}

		@Override
		public void onFailed(VolleyError error) {
			closeConnectionProgress();
			// Undoes the increment made on pull-up, so the next pull-up asks for the same page
			// again; for example, a failed page 3 leaves page at 2.
			if (page > 1) {
				page--;
			}
			Toast.makeText(getActivity(), "请求失败，请重试！", Toast.LENGTH_SHORT).show();
			list_refresh_view.onRefreshComplete();
		}
	};
}
