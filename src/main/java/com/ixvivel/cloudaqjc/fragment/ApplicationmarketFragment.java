/*
 * Shows a list of applications fetched from MobileEduService, one request for page 1 of 10 entries
 * made when the view is first built. The network callback parses the JSON, drops the first entry
 * named "安全检查", and posts the new list to a Handler. The Handler replaces appLists and refreshes
 * AppAdapter. Tapping a row opens WebActivity with that entry's detail URL and name. The root view
 * is inflated once and reused when the fragment's view is recreated.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.WebActivity;
import com.ixvivel.cloudaqjc.bean.MyAPPlocationInfos;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 应用市场界面
 */

public class ApplicationmarketFragment extends BaseFragment {
    /**
     * Inflated on the first onCreateView and kept, so later calls return the same view with its
     * list and data.
     */
    private View view;

    private PullToRefreshListView list_refresh_view;

    private ListView lv_app;

    private AppAdapter appAdapter;

    private final int PAGE_COUNT = 10;

    /**
     * Never advanced here, so only the first page is ever requested.
     */
    private int page = 1;

    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On reuse, the cached view is removed from its old parent first, because a view can
        // belong to only one parent at a time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_applocationmarket_aqjc, container, false);
            findView();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    //找到view
    private void findView() {
    	//设置控件背景图层位置从状态栏减去
    	LinearLayout title_container = (LinearLayout)view.findViewById(R.id.title_container);
    	// Top padding equal to the status bar height keeps the title area below the status bar.
    	title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        appLists = new ArrayList<>();
        list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.lv_app);
        list_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);
        lv_app = list_refresh_view.getRefreshableView();
        // The mode allows both directions, but pulling is disabled, so the list loads only through
        // the request below.
        list_refresh_view.setPullToRefreshEnabled(false);
        appAdapter = new AppAdapter();
        lv_app.setAdapter(appAdapter);
        //判断网络连接，调接口获取数据
        if (NetUtil.isNetWorkEnable(getActivity())) {
            // The "getApplications" tag is what the callback checks before parsing the result.
            MobileEduService.getInstance().getApplications(page, PAGE_COUNT, callback, "getApplications");
        } else {
            Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
        
        lv_app.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	if (!NetUtil.isNetWorkEnable(getActivity())) {
	                showShortToast("请检查网络");
                } else {
	                Intent intent = new Intent(getActivity(), WebActivity.class);
	                // The list's position counts the pull-to-refresh header, appLists does not.
	                position -= lv_app.getHeaderViewsCount();
	                // After the header offset, position indexes appLists directly; url and appName
	                // are read by WebActivity, together with tag 3.
	                intent.putExtra("url", appLists.get(position).detailUrl);
	                intent.putExtra("appName", appLists.get(position).name);
	                intent.putExtra("tag", 3);
	                startActivity(intent);
                }
            }
        });
    }

    class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows appLists, which changes only in the Handler, right before
            // notifyDataSetChanged.
            return appLists.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position, not the info object; callers that need the data must index
            // appLists themselves.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its layout and caches its child views in a ViewHolder tag; a
            // recycled row reuses the holder and only rebinds the data.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem_aqjc, parent, false);
                holder.iv_appicon = (ImageView) convertView.findViewById(R.id.iv_appicon);
                holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
                holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyAPPlocationInfos.APPlocationInfo aInfo = appLists.get(position);
            holder.tv_appname.setText(aInfo.name);
            holder.tv_brief.setText(aInfo.description);
            // The icon loads asynchronously from iconUrl into the recycled ImageView.
            imageLoader.displayImage(aInfo.iconUrl, holder.iv_appicon, optionsDraw, animateFirstListener);
            holder.btn_download.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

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

    private MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String tag, String result) {
            System.out.println(result);
	            if ("getApplications".equals(tag)) {
	                MyAPPlocationInfos myappInfos = JsonParse.toObject(result, MyAPPlocationInfos.class);
	                // An empty or unparsable response keeps the current list. Otherwise the list
	                // is cleared and refilled on the list's own thread (in handleMessage), so a
	                // result replaces the old data instead of adding to it.
	                if(myappInfos != null && myappInfos.softwares != null && myappInfos.softwares.size() > 0){
	                    // Works on a copy, so appLists itself is changed only inside
	                    // handleMessage.
	                    ArrayList<MyAPPlocationInfos.APPlocationInfo> fresh = new ArrayList<>(myappInfos.softwares);
	                    //去除安全检查的数据项
	                    for(int i=0;i<fresh.size();i++){
	                        String name = fresh.get(i).name;
	                        if("安全检查".equals(name)){
	                            fresh.remove(i);
	                            break;
	                        }
	                    }
	                    // 273 equals 0x111, the case handled in handleMessage.
	                    handler.obtainMessage(273, fresh).sendToTarget();
	                }
	            }
	            // Runs on every success, whatever the tag, even when the list was left unchanged.
	            list_refresh_view.onRefreshComplete();
        }

        @Override
        public void onFailed(String errorInfo) {

        }
    };

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x111:
                    // Clearing before adding makes each delivered result replace the list, and the
                    // notify call makes the ListView redraw from the new count.
                    appLists.clear();
                    appLists.addAll((ArrayList<MyAPPlocationInfos.APPlocationInfo>) msg.obj);
                    appAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
