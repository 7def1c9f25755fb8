/*
 * Shows a list of applications fetched from the server and opens a tapped entry's detail URL in
 * WebActivity. onCreateView inflates the layout and calls initView. initView binds an AppAdapter
 * backed by appLists and, when NetUtil reports the network enabled, requests one page through
 * MobileEduService_new with listener as the callback. On success the listener refills appLists and
 * posts message 273 to handler, which makes the adapter redraw. The adapter, the click handler and
 * the listener all read or write the same appLists field.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvivel.PZApplication;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.WebActivity;
import com.ixvivel.mobilejlpz.bean.MyAPPlocationInfos;
import com.ixvivel.mobilejlpz.net.MobileEduService_new;
import com.ixvivel.mobilejlpz.net.RequestCallBackModel;
import com.ixvivel.mobilejlpz.net.RequestListener;
import com.ixvivel.mobilejlpz.util.BitmapCache;
import com.ixvivel.mobilejlpz.util.NetUtil;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;

public class ApplicationFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView finds every child inside it, so it has to be
     * assigned before initView runs.
     */
    private View view;
    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;
    private ListView lv_app;
    private AppAdapter appAdapter;
    /**
     * Paging arguments for the one request: page 1 with 20 items. Neither value is changed in this
     * class, so only that first page is ever requested.
     */
    private int pageNum = 1;
    private int pageCount = 20;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_application, container, false);
        initView();

        return view;
    }

    private void initView() {
        LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
        // Pads the title bar down by the status bar height so the title is not drawn underneath
        // the status bar.
        title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
        // The list must exist before the adapter is attached, because getCount reads
        // appLists.size() as soon as the ListView queries the adapter.
        appLists = new ArrayList<>();
        lv_app = (ListView) view.findViewById(R.id.lv_app);
        appAdapter = new AppAdapter();
        lv_app.setAdapter(appAdapter);
        if (NetUtil.isNetWorkEnable(getActivity())) {
            // The request is sent only here, once per view creation; when the network is off only
            // the toast appears and the list stays empty until the view is created again.
            MobileEduService_new.getInstance(getActivity()).getApplications(pageNum, pageCount, listener, "getApplications");
        } else {
            Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Without a network the tap shows the toast and opens nothing.
                if (!NetUtil.isNetWorkEnable(getActivity())){
                    Toast.makeText(getActivity(), "请检查网络连接！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(getActivity(),WebActivity.class);
                // The tapped position indexes appLists directly, which matches the rows because
                // getCount and getView use the same list and index.
                intent.putExtra("url", appLists.get(position).detailUrl);
                intent.putExtra("appName",appLists.get(position).name);
                intent.putExtra("tag", 3);
                startActivity(intent);
            }
        });
    }

    /**
     * Created with no explicit Looper, so it runs on the thread that constructs the fragment;
     * notifyDataSetChanged is therefore called there and not from inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                appAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Assigned as a field initializer, so it already exists when initView passes it to
     * getApplications.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            MyAPPlocationInfos myappInfos = JsonParse.toObject(result, MyAPPlocationInfos.class);
            // A null parse result, a missing softwares list or an empty one leaves the current
            // rows untouched; for example, an empty softwares array keeps whatever was shown
            // before.
            if (myappInfos != null && myappInfos.softwares != null && myappInfos.softwares.size() > 0) {
                if (appLists.size() >= 0) {
                    appLists.clear();
                }
                appLists.addAll(myappInfos.softwares);
                // The refresh goes through handler instead of calling the adapter directly.
                handler.sendEmptyMessage(273);
            }
        }// 获取app数据成功

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // A failure is only logged; the list keeps its previous contents, which is empty on
            // the first load.
            Log.e("getApplications", error.toString());
        }// 获取app数据失败
    };

    class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return appLists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's data; code that needs the entry reads
            // appLists at that index.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row inflates the layout and caches its child views in a ViewHolder stored as
            // the tag; a recycled row reuses the cached holder without calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                //加载布局并配置ViewHolder
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_appitem, parent, false);
                holder.iv_appicon = (NetworkImageView) convertView.findViewById(R.id.network_image_view);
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
            //设置默认图片  这里可以根据需要来设置
            holder.iv_appicon.setDefaultImageResId(R.drawable.defelt_icon);
            //设置加载出错的显示的图片
            holder.iv_appicon.setErrorImageResId(R.drawable.defelt_icon);

            // Builds a loader over the application's shared request queue with a new BitmapCache;
            // setImageUrl then fetches the icon through it.
            ImageLoader imageLoader = new ImageLoader(PZApplication.getRequestQueues(), new BitmapCache());
            //加载网络图片
            holder.iv_appicon.setImageUrl(aInfo.iconUrl, imageLoader);
            holder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        class ViewHolder {
            NetworkImageView iv_appicon;
            TextView tv_appname;
            TextView tv_brief;
            Button btn_download;
        }
    }
}
