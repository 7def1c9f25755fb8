/*
 * A screen that lists the goods acceptance records of the current project from the local user
 * database, shows that project's name in the title, and lets the user switch project, start a
 * scan, open a record or upload one. Project-change and logout notifications post a message to
 * mHandler, which reloads the title and the list. An upload runs in uploadedYsRecord. It sends the
 * record as JSON, then sends each of its stored pictures. The shared listener counts the replies
 * and marks the record as uploaded only when every request has answered.
 */
package com.ixvivel.mobilewzys.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.activity.CaptureActivity;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity;
import com.ixvivel.mobilewzys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.net.MobileEduService;
import com.ixvivel.mobilewzys.net.RequestCallBackModel;
import com.ixvivel.mobilewzys.net.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.mobilewzys.WZYSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields from itemGoods down to listener hold the state of the upload in progress, so one
 * upload is meant to run at a time.
 */
public class XmxtGoodsYsFragment extends BaseFragment {
    private View view;
    private TextView title_name;
    private ImageView sel_project;
    private Button btn_start_ys;
    private ListView lv_record;
    private RecordAdapter adapter;
    private List<GoodsList> goodsLists;
    private ProgressDialog dialog;
    private ObserverListener mChangeProjectListener, mLogoutListener;


    private UserDBOperation udb;
    //更换项目
    private String mProJectId = "";
    private Handler handler = new Handler();
    /**
     * Both the CHANGE_PROJECT and LOGOUT observers post message 529 here, so
     * the title and list are refreshed on the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both observers send what 529, so the project title is re-read before the list is
            // reloaded and redrawn.
            if (msg.what == 529) {
                setMainProject();
                goodsLists = getGoodsList();
                adapter.notifyDataSetChanged();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_goodsys, container, false);
        // initView must run first: it finds title_name, which setMainProject in initEvent writes
        // to, and it creates the adapter that the handler later notifies.
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the listeners initView registered, so a closed list is no longer told. Only this
        // fragment's: other screens listen under the same ids.
        AppObserverUtils.unRegisterObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener);
        AppObserverUtils.unRegisterObserver(WZYSApplication.LOGOUT, mLogoutListener);
        super.onDestroyView();
    }

    private void initView() {
        title_name = (TextView) view.findViewById(R.id.title_name);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);
        btn_start_ys = (Button) view.findViewById(R.id.btn_start_ys);
        lv_record = (ListView) view.findViewById(R.id.lv_record);
        goodsLists = new ArrayList<>();

        // udb must be set before getGoodsList runs, because getGoodsList reads from it.
        udb = UserDBOperation.getInstance();
        goodsLists = getGoodsList();
        adapter = new RecordAdapter();
        lv_record.setAdapter(adapter);

        // 监听更新表
        AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mChangeProjectListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle b, Object data) {
                System.out.println("GoosYs监听生效");
                mHandler.sendEmptyMessage(529);
            }
        });

        //项目切换
        AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutListener = new ObserverListener() {
            @Override
            public void notifyChange(Bundle b, Object data) {
                mHandler.sendEmptyMessage(529);
            }
        });
    }

    /**
     * 获取当前项目的物资验收记录
     */
    private List<GoodsList> getGoodsList() {
        //用户不为空，项目id也不为空
        if (!TextUtils.isEmpty(Constants.USER_ID)) {// 有用户登录
            if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
                goodsLists = udb.getGoodsList(Constants.PROJECT_ID);
            }

        } else {// 无用户登录
            goodsLists = new ArrayList<>();
        }
        return goodsLists;
    }

    private void initEvent() {

        sel_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转更换项目
                Intent intent = new Intent(getActivity(), SwapProjectActivityNew.class);
                startActivity(intent);
            }
        });
        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫码填报
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);
            }
        });
        // This is called at the end of initEvent, so the title is filled in, or the no-project
        // dialog raised, as soon as the view is built.
        setMainProject();
    }

    private void setMainProject() {
        String key;
        // key is the preference entry that gets cleared below when the stored project can no
        // longer be found. Without a logged-in user it falls back to "default_user".
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }

        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(Constants.USER_ID, null);
        // Constants.PROJECT_ID decides which project is shown, whatever was read from preferences
        // on the line above.
        mProJectId = Constants.PROJECT_ID;
        // The "cancle" flag is set once the no-project dialog has been answered either way, so the
        // dialog stops appearing.
        boolean cancled = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);
        if (TextUtils.isEmpty(mProJectId)) {
            if (!cancled) {
                showNoPorjectDialog();
            }
            title_name.setText(getResources().getString(R.string.choose_check_project));
        } else {
            Project project = UserDBOperation.getInstance().getProjectById(mProJectId);
            // The id points at a project that is not in the local database. The title falls back
            // to the prompt, and the saved project under key is erased.
            if (project == null) {
                title_name.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, null).commit();
            } else {
                // The id in Constants.PROJECT_ID is kept as the global one here, so getGoodsList
                // queries the same project the title shows.
                Constants.PROJECT_ID = mProJectId;
                title_name.setText(project.getProjecName());
            }

        }
    }

    private void showNoPorjectDialog() {
        new SimpleDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_check_project), "取消", "确定", false
        ).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // Confirm and cancel both only record that the prompt was answered; neither opens
                // the project picker.
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }

            @Override
            public void onMyCancle() {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }
        });
    }

    /**
     * These are the pictures of the record being uploaded, read in doInBackground. The success
     * listener sends them once the record itself is accepted.
     */
    private List<GoodsPicture> pictures;

    class uploadedYsRecord extends AsyncTask<GoodsList, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
            // The count starts at 1 for the record request itself. Each picture request adds one
            // later, and the upload is done when resultCount catches up.
            requestCount = 1;
            resultCount = 0;
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(GoodsList... params) {
            itemGoods = params[0];
            // Null JzMan values on the details become empty strings before the record is
            // serialised.
            for (int i = 0; itemGoods.getGoodsDetails() != null && i < itemGoods.getGoodsDetails().size(); i++) {
                if (itemGoods.getGoodsDetails().get(i).getJzMan() == null) {
                    itemGoods.getGoodsDetails().get(i).setJzMan("");
                }
            }
            pictures = null;
            // The department id and pictures are attached only when the record has at least one
            // detail. Otherwise pictures stays null, and success follows straight after the record
            // reply.
            if (itemGoods != null && itemGoods.getGoodsDetails() != null && itemGoods.getGoodsDetails().size() > 0) {
                String departmentID;
                try {
                    departmentID = UserDBOperationXMXTCommom.getInstance().getDepProjectId(Constants.MONOMER_ID);
                } catch (Exception e) {
                    // If the department lookup throws, an empty id is sent rather than aborting
                    // the upload.
                    departmentID = "";
                    e.printStackTrace();
                }
                itemGoods.setDepartmentID(departmentID);
                pictures = udb.getUploadedPictures(itemGoods.getGoodsDetails());
            }
            Gson gson = new Gson();
            goodJson = gson.toJson(itemGoods);
            // The tag "uploadGoodsRecord" is how the listener tells this reply apart from the
            // picture replies.
            MobileEduService.getInstance(getActivity()).uploadGoodsRecord(Constants.USER_ID, goodJson, listener,
                    "uploadGoodsRecord");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private GoodsList itemGoods;
    private String goodJson = "";
    // 已发出与已返回的请求数，全部返回后才算上传完成
    private int requestCount = 0;
    private int resultCount = 0;
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            // Any reply whose code is not 0 ends the upload with a failure toast, and the record's
            // state is left as it was.
            if (code == 0) {
                resultCount++;
                if ("uploadGoodsRecord".equals(tag)) {
                    // The picture uploads are only started after the server has accepted the
                    // record. Each one is sent with the tag "uploadPicture".
                    if (pictures != null && pictures.size() > 0) {
                        for (int i = 0; i < pictures.size(); i++) {
                            GoodsPicture pic = pictures.get(i);
                            String picId = pic.getId();
                            String goodDetailId = pic.getGoods_detail_id();
                            String userId = Constants.USER_ID;
                            String picType = pic.getPicture_type() + "";
                            String photoString = BitmapUtils.getPhotoString(pic.getPath());
                            // requestCount is raised just before each send, so it counts every
                            // request sent so far.
                            requestCount++;
                            MobileEduService.getInstance(getActivity()).uploadPicture(picId, goodDetailId,
                                    userId, picType, photoString, listener, "uploadPicture");
                        }
                    } else {
                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                } else if ("uploadPicture".equals(tag)) {
                    // Worked example with 2 pictures: requestCount goes 1, 2, 3. The record reply
                    // makes resultCount 1, and the picture replies make it 2 and then 3. Only the
                    // last one matches, so success fires once.
                    if (resultCount == requestCount) {
                        closeConnectionProgress();
                        uploadedSuccess();
                    }
                }
            } else {
                closeConnectionProgress();
                showShortToast("部分数据上传失败，请重试！");
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            // Any transport error, whether for the record or for a picture, closes the dialog and
            // reports a partial failure.
            closeConnectionProgress();
            showShortToast("部分数据上传失败，请重试！");
        }
    };

    protected void uploadedSuccess() {
        // State 2 is the value the adapter treats as already uploaded. Reloading the list then
        // redraws this row with the uploaded_new icon.
        udb.changeGoodsState(itemGoods.getId(), 2);
        showShortToast("上传成功");
        goodsLists = getGoodsList();
        adapter.notifyDataSetChanged();
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // A null or empty list both give zero rows.
            if (goodsLists != null && goodsLists.size() > 0) {
                count = goodsLists.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            GoodsList goods;
            // A null entry is replaced by an empty GoodsList so getView can still read its fields.
            if (goodsLists.get(position) != null) {
                goods = goodsLists.get(position);
            } else {
                goods = new GoodsList();
            }
            return goods;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ys_record, parent, false);
                holder = new ViewHolder();
                holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.img_upload = (ImageView) convertView.findViewById(R.id.img_upload);
                holder.tv_continue = (TextView) convertView.findViewById(R.id.tv_continue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the first row is forced to show its date header here. Rows after it decide by
            // comparing with the row above.
            if (position == 0) {
                holder.ll_date.setVisibility(View.VISIBLE);
            }
            final GoodsList goods = (GoodsList) getItem(position);
            holder.tv_date.setText(goods.getDate());
            holder.tv_time.setText(goods.getTime());
            holder.tv_name.setText(goods.getMaterial_name());

            // The date header appears only when this row's date differs from the previous row's.
            // Recycled views need both branches, or an old visibility would carry over.
            if (position > 0) {
                String time1 = ((GoodsList) getItem(position - 1)).getDate();
                String time2 = goods.getDate();
                if (TextUtils.equals(time1, time2)) {
                    holder.ll_date.setVisibility(View.GONE);
                } else {
                    holder.ll_date.setVisibility(View.VISIBLE);
                }
            }

            final int state = goods.getState();
            // State 0 shows the "continue" text instead of the upload icon. State 1 shows the
            // view_uploaded image, and any other state shows uploaded_new.
            if (state == 0) {
                holder.tv_continue.setVisibility(View.VISIBLE);
                holder.img_upload.setVisibility(View.GONE);
            } else {
                holder.tv_continue.setVisibility(View.GONE);
                holder.img_upload.setVisibility(View.VISIBLE);
                if (state == 1) {
                    holder.img_upload.setImageResource(R.drawable.view_uploaded);
                } else {
                    holder.img_upload.setImageResource(R.drawable.uploaded_new);
                }
            }

            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsMessageActivity.class);
                    intent.putExtra("goodsId", goods.getId());
                    // flag 1 opens a record that is not yet finished (state 0), and flag 2 opens
                    // every other state.
                    if (state == 0)
                        intent.putExtra("flag", 1);
                    else
                        intent.putExtra("flag", 2);
                    startActivity(intent);
                }
            });
            holder.img_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again at click time. A record already marked 2 is not sent
                    // again, while states 0 and 1 start an upload.
                    if (goods.getState() == 2) {
                        showShortToast("该记录已上传！");
                        return;
                    }
                    new uploadedYsRecord().execute(goods);
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_date;
            TextView tv_date;
            LinearLayout ll_detail;
            TextView tv_time;
            TextView tv_name;
            ImageView img_upload;
            TextView tv_continue;
        }
    }
}
