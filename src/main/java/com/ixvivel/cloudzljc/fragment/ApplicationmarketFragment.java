/*
 * Shows a pull-to-refresh list of applications fetched from a server and opens a web page for the
 * one tapped. The root view is inflated once and kept in a field, and findView sets up the image
 * loader, adapter and listeners and starts the first load. connToNet shows a progress dialog,
 * blocks pulling and asks MobileEduService for one page of PAGE_COUNT items. The callback parses
 * the JSON into appLists and posts a message to handler, which closes the dialog, re-enables
 * pulling and either redraws the list or shows the error. appLists is the one list shared by the
 * adapter, the click listener and the callback.
 */
package com.ixvivel.cloudzljc.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudzljc.activity.WebActivity;
import com.ixvivel.cloudzljc.entity.Bean_MyAPPlocationInfos;
import com.ixvivel.cloudzljc.entity.Bean_MyAPPlocationInfos.APPlocationInfo;
import com.ixvivel.cloudzljc.net.MobileEduService;
import com.ixvivel.cloudzljc.net.MobileEduService.RequestCallBack;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ApplicationmarketFragment extends Fragment {
	private View view;
	private ListView lv_app;
	private ArrayList<APPlocationInfo> appLists;
	private AppAdapter appAdapter;
	private PullToRefreshListView list_refresh_view;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions optionsDraw;
	public ImageLoadingListener animateFirstListener;
	
	private final int PAGE_COUNT = 10;// 每页数据量
	/**
	 * Only passed to the request; nothing in this class advances it, so each load asks for page 1.
	 */
	private int page = 1;// 当前页码
	/**
	 * Created anew by each load that reaches the network and dismissed in handler on both success
	 * and failure.
	 */
	private ProgressDialog pDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so returning it again needs it
		// detached from its previous parent first; Android throws if a view that already has a
		// parent is added to another.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			// Only the first call inflates and wires the view, so findView, and the first network
			// load it starts, run once per fragment instance rather than each time the view is
			// recreated.
			view = inflater.inflate(R.layout.fragment_applocationmarket, container, false);
			findView();
		}
		
		return view;
	}

	private void findView() {
		// Built from the activity context with the default configuration; this runs before the
		// adapter makes any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// One placeholder covers loading, an empty URL and failure; a corner radius of 0 gives
		// square icons, and loaded images are also cached on disk.
		optionsDraw = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo_icon)
				.showImageForEmptyUri(R.drawable.photo_icon)
				.showImageOnFail(R.drawable.photo_icon)
				.displayer(new RoundedBitmapDisplayer(0)).cacheOnDisk(true)
				.considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();
		
		LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
		// Pads the title by the status bar height so its content is not drawn under the status
		// bar.
		title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
		
		appLists = new ArrayList<APPlocationInfo>();
		appAdapter = new AppAdapter();
		
		list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.lv_app);
		list_refresh_view.setMode(Mode.BOTH);
		list_refresh_view.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull reloads only when nothing has been loaded yet; with data present it just
				// ends the refresh animation.
				if(appLists.size() == 0 || appLists == null) {
					connToNet();
				}
				
				// Called at once so the indicator does not hang; when a load did start, handler
				// calls it again once the reply arrives.
				list_refresh_view.onRefreshComplete();
			}
		});
		lv_app = list_refresh_view.getRefreshableView();
		lv_app.setAdapter(appAdapter);
		// The first load starts only after the adapter is attached, so the later
		// notifyDataSetChanged reaches this list.
		connToNet();
		
		lv_app.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// The list's position counts the pull-to-refresh header, appLists does not.
				position -= lv_app.getHeaderViewsCount();
				// For example, with one header view, tapping list position 1 opens
				// appLists.get(0).
				intent.putExtra("url", appLists.get(position).detailUrl);
				intent.putExtra("appName", appLists.get(position).name);
				intent.putExtra("tag", 3);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * Reads appLists directly, so its count and rows follow whatever the list holds, and the
	 * ListView learns of changes through notifyDataSetChanged in handler.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the app entry, so getItem hands back an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
			// only when no convertView is offered; otherwise the holder stored as its tag is
			// reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_appitem, parent,false);
				holder.iv_appicon = (ImageView) convertView
						.findViewById(R.id.iv_appicon);
				holder.tv_appname = (TextView) convertView
						.findViewById(R.id.tv_appname);
				holder.tv_brief = (TextView) convertView
						.findViewById(R.id.tv_brief);
				holder.btn_download = (Button) convertView
						.findViewById(R.id.btn_download);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			APPlocationInfo aInfo = appLists.get(position);

			holder.tv_appname.setText(aInfo.name);
			holder.tv_brief.setText(aInfo.description);
			// Requested on every bind so a recycled ImageView shows this row's icon rather than
			// the previous row's; the listener fades it in only the first time a URL is shown.
			imageLoader.displayImage(
					aInfo.iconUrl, holder.iv_appicon,
					optionsDraw, animateFirstListener);
			
			// A new listener is attached on each bind, replacing the one a recycled row carried.
			holder.btn_download.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//TODO: 下载APP,还没有实现
				}
				
			});

			return convertView;
		}
		class ViewHolder {
			ImageView iv_appicon;
			TextView tv_appname;
			TextView tv_brief;
			Button btn_download;

		}
	}
		private void connToNet() {
			// Without a network no request is made, and pulling stays enabled so the user can try
			// again after the toast.
			if (NetUtil.isNetWorkEnable(getActivity())) {
				// Pulling is blocked while a request is pending, and handler enables it again for
				// both outcomes.
				list_refresh_view.setPullToRefreshEnabled(false);
				pDialog = new ProgressDialog(this.getActivity());
				pDialog.setMessage("正在加载，请稍后...");
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.show();
				
				// The string tag comes back in onSuccess, which acts only on replies carrying this
				// tag.
				MobileEduService.getInstance(getActivity())
					.getApplications(page,
							PAGE_COUNT, callback, "getApplications");
			} else {
				list_refresh_view.setPullToRefreshEnabled(true);
				Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT)
						.show();
			}
		}
		
	/**
	 * 网络访问回调
	 */
	private RequestCallBack callback = new RequestCallBack() {
		@Override
		public void onSuccess(String value, String tag) {
			if("getApplications".equals(tag)) {
				Bean_MyAPPlocationInfos myappInfos = JsonParse
						.toObject(value, Bean_MyAPPlocationInfos.class);
				// A null parse result or an empty software list still sends 0x111, so the dialog
				// closes and appLists keeps its previous contents.
				if(myappInfos == null || myappInfos.softwares == null
						|| myappInfos.softwares.size() <= 0) {
					handler.sendEmptyMessage(0x111);
					return;
				} else {
					// Replaces rather than appends: old entries are cleared before the new page is
					// added.
					if(appLists.size() >= 0) {
						appLists.clear();
					}
	
						appLists.addAll(myappInfos.softwares);
						//过滤掉质量检查一栏
						for(int i = 0; i < appLists.size(); i++) {
							String name = appLists.get(i).name;
							if("质量检查".equals(name)) {
								appLists.remove(i);
								break;
							}
						}
						
						/**
						 * 发送数据到ui线程
						 */
						handler.sendEmptyMessage(0x111);
					}
			}
		}

		@Override
		public void onFailed(String errorInfo) {
			// The error text travels in msg.obj under code 0x666 so handler can show it.
			Message msg = handler.obtainMessage();
			msg.what = 0x666;
			msg.obj = errorInfo;
			handler.sendMessage(msg);
		}
	};
	/*
	 * 更新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both codes end the loading state the same way: dialog closed, pulling enabled,
			// refresh ended; only 0x111 redraws the list and only 0x666 shows a toast.
			if(msg.what == 0x111) {
				pDialog.dismiss();
				list_refresh_view.setPullToRefreshEnabled(true);
				list_refresh_view.onRefreshComplete();
				appAdapter.notifyDataSetChanged();
			} else if(msg.what == 0x666) {
				pDialog.dismiss();
				list_refresh_view.setPullToRefreshEnabled(true);
				list_refresh_view.onRefreshComplete();
				// String.valueOf turns a null error into the text "null" instead of throwing.
				Toast.makeText(getActivity(), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Fades an image in the first time a given URL finishes loading and shows later loads of the
	 * same URL without animation.
	 */
	private static class AnimateFirstDisplayListener extends
		SimpleImageLoadingListener {

	/**
	 * Static, so the record of shown URLs is shared by every listener instance and outlives the
	 * fragment; the synchronized wrapper makes each contains and add call lock the list.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// A null bitmap is neither animated nor recorded, so a later successful load of that URL
		// still fades in.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// Fades over 500 milliseconds before the URL is recorded as shown.
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
		}
}
