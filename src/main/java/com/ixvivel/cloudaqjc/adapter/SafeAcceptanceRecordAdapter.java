/*
 * Backs a list of locally stored safety acceptance records, drawing one row per record with a day
 * header, a status label taken from its marked code, and an upload checkbox. Tapping a row
 * publishes the record's fields through AppObserverUtils and opens SafeAcceptanceItemActivity, and
 * long-pressing offers edit or delete. The upload button needs at least one checked row. It then
 * uploads the current project first when that project's uploaded flag is 0, and chains the record
 * upload from requestListener's success callback. Outcomes reach mHnadler as 273 or 274; 273
 * reloads the list from the database, and both close the progress dialog. Each SafeRecode's
 * isCheck flag is the selection state shared by row drawing, the upload button and the success
 * handler.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemActivity;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.List;

public class SafeAcceptanceRecordAdapter extends BaseAdapter {

    /**
     * With the one-argument constructor mResults stays null, so setNewDatas must run before the
     * list asks for getCount, which reads its size.
     */
    private Context mContext;
    private List<SafeRecode> mResults = null;
    private AqjcUserDBOperation udb;
    private String mPid;

    /**
     * Holds the JSON most recently built by getYsRecordJson; it is rebuilt on every upload.
     */
    String ysUpoadInfos = "";
    /**
     * recordId, flag, content and marked are only written by the row click handler, which copies
     * them into the observer bundle; flag is always set to 1 there.
     */
    private String recordId;
    private int flag;
    private String content;
    private int marked;

    public SafeAcceptanceRecordAdapter(Context context) {
        mContext = context;
        udb = AqjcUserDBOperation.getInstance();
    }

    public SafeAcceptanceRecordAdapter(Context context, List<SafeRecode> items) {
        mContext = context;
        mResults = items;
        udb = AqjcUserDBOperation.getInstance();
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes to that list show
     * on the next redraw.
     */
    public void setNewDatas(List<SafeRecode> list) {
        mResults = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public SafeRecode getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById; title and
     * iv_state are never assigned.
     */
    class ViewHolder {
        TextView tv_check_des;
        TextView tv_check_time;
        TextView tv_date;
        TextView tv_dates;
        CheckBox chk_upload;
        LinearLayout ll_check_list;
        View title;
        ImageView iv_upload_done;
        ImageView ibtn_upload;
        RelativeLayout ll_date;
        TextView whether_review;
        ImageView iv_state;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when there is no row to recycle; otherwise the holder stored in the tag is
        // reused with whatever state the previous row left.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.aqjc_layout_check_list_item, parent, false);
            holder.chk_upload = (CheckBox) convertView.findViewById(R.id.ckb_upload);
            holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.iv_upload_done = (ImageView) convertView.findViewById(R.id.iv_upload);
            holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
            holder.title = convertView.findViewById(R.id.title);
            holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ibtn_upload = (ImageView) convertView.findViewById(R.id.ibtn_upload);

            holder.ll_date = (RelativeLayout) convertView.findViewById(R.id.ll_date);
            holder.tv_dates = (TextView) convertView.findViewById(R.id.tv_dates);
            holder.whether_review = (TextView) convertView.findViewById(R.id.whether_review);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 always shows its header; every later row decides below by comparing with the row
        // above.
        if (position == 0) {
            holder.ll_date.setVisibility(View.VISIBLE);
        }

        final SafeRecode goods = getItem(position);

        // Keeps the first ten characters of the date string as the header's day, so a date shorter
        // than ten characters throws here.
        holder.tv_dates.setText(goods.getDate().substring(0, 10));
        holder.tv_check_time.setText(goods.getRecode_date());
        holder.tv_check_des.setText(goods.getRecode_name());


        // Maps marked codes to labels: 0 unchecked, 1 accepted, 2 not rechecked, 3 rechecking, 4
        // recheck passed, 5 recheck failed, 6 acceptance failed, 7 accepting. Any other code
        // leaves the label and colour of the recycled row unchanged.
        if (goods.getMarked() == 1) {
            holder.whether_review.setText("验收合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state2));
        } else if (goods.getMarked() == 0) {
            holder.whether_review.setText("未检查");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        } else if (goods.getMarked() == 2) {
            holder.whether_review.setText("未复查");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        } else if (goods.getMarked() == 3) {
            holder.whether_review.setText("复查中");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state1));
        } else if (goods.getMarked() == 4) {
            holder.whether_review.setText("复查合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state2));
        } else if (goods.getMarked() == 5) {
            holder.whether_review.setText("复查不合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        }else if(goods.getMarked()==6){
            holder.whether_review.setText("验收不合格");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state3));
        }else if(goods.getMarked()==7){
            holder.whether_review.setText("验收中");
            holder.whether_review.setTextColor(mContext.getResources().getColor(R.color.check_state1));
        }

        // Only show the date header when the date differs from the previous row
        if (position > 0) {
            // Headers group only adjacent rows: with days A, A, B, A the fourth row gets a second
            // header for A.
            String time1 = getItem(position - 1).getDate().substring(0, 10);
            String time2 = goods.getDate().substring(0, 10);

            if (TextUtils.equals(time1, time2)) {
                holder.ll_date.setVisibility(View.GONE);
            } else {
                // The cast requires ll_date to sit in a LinearLayout; the 15dp top margin
                // separates a new day's header from the group above it.
                LinearLayout.LayoutParams parama = (LinearLayout.LayoutParams) holder.ll_date.getLayoutParams();
                parama.topMargin = DensityUtils.dip2px(mContext, 15);
                holder.ll_date.setLayoutParams(parama);
                holder.ll_date.setVisibility(View.VISIBLE);
            }
        }

        // Uploaded records (uploaded == 1) show the done icon in place of the checkbox, so they
        // cannot be ticked from this row.
        if (mResults.get(position).getUploaded() == 1) {
            holder.iv_upload_done.setVisibility(View.VISIBLE);
            holder.chk_upload.setVisibility(View.GONE);
        } else {
            holder.iv_upload_done.setVisibility(View.GONE);
            holder.chk_upload.setVisibility(View.VISIBLE);
        }

        // Restores the tick from the model on every bind, because the CheckBox may belong to a
        // recycled row.
        holder.chk_upload.setChecked(mResults.get(position).isCheck);
        holder.chk_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores the tick on the record and redraws so the row background below follows
                // the new selection.
                mResults.get(position).isCheck = ((CheckBox) v).isChecked();
                notifyDataSetChanged();

            }
        });

        if (!mResults.get(position).isCheck) {
            holder.ll_check_list.setBackgroundResource(R.color.white);
        } else {
            holder.ll_check_list.setBackgroundResource(R.drawable.list_group_bg_selector);
        }

        holder.ll_check_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fills the shared fields and a bundle, then notifies observers under
                // INTENT_ENTER_AQYS_DATA before the detail screen is started.
                mPid = goods.getPid();
                recordId = goods.getId();
                content = goods.getRecode_name();
                flag = 1;
                marked = goods.getMarked();
                Bundle bundle = new Bundle();
                bundle.putString("mPid",mPid);
                bundle.putString("recordId",recordId);
                bundle.putString("content",content);
                bundle.putInt("flag",flag);
                bundle.putInt("marked",marked);
                AppObserverUtils.notifyDataChange(AqjcApplication.INTENT_ENTER_AQYS_DATA,bundle,null);

                // select_click and interFlag are fixed at 1; unlike the edit path there is no
                // isEdit extra, and marked is passed unchanged.
                Intent intent = new Intent(mContext, SafeAcceptanceItemActivity.class);
                intent.putExtra("pid", goods.getPid());
                intent.putExtra("uploaded", goods.getUploaded());
                intent.putExtra("_id", goods.getId());
                intent.putExtra("select_click", 1);
                intent.putExtra("marked", goods.getMarked());
                intent.putExtra("content", goods.getRecode_name());
                intent.putExtra("interFlag", 1);
                mContext.startActivity(intent);
            }
        });

        holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so the row's click handler does not also
                // open the detail screen.
                showEditDialog(position);
                return true;
            }
        });

        // Each row's upload button acts on the whole list, not on its own row.
        holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isx = false;
                // Stops at the first ticked record; only the presence of a selection matters here.
                for (int i = 0; i < mResults.size(); i++) {
                    if (mResults.get(i).isCheck) {
                        isx = true;
                        break;
                    }
                }
                if (isx) {
                    uploadYSRecord();
                } else {
                    ToastUtil.showToast(mContext, "请选择要上传的数据");
                }

            }
        });

        return convertView;
    }

    private String getYsRecordJson() {
        // The database helper receives the whole list and builds the upload JSON from it; which
        // records it includes is decided there.
        ysUpoadInfos = udb.getYsUploadJson(mResults);
        Log.e("----getYsRecordJson----", ysUpoadInfos.toString());

        return ysUpoadInfos;
    }

    private void uploadYSRecord() {
        // Checks run in order: no USER_ID sends the user to login, no network only shows a toast,
        // and only then does the dialog open and the upload start.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        } else if (!NetUtil.isNetWorkEnable(mContext)) {
            Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
        } else {
            AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
            // Database reads, JSON building and the request call run on a new thread; the response
            // comes back through requestListener.
            new Thread() {

                @Override
                public void run() {

                    String xuploadProjectInfos = "";

                    Project project = udb.getProjectById(Constants.PROJECT_ID);

                    // Upload the project first if it has not been uploaded yet
                    if (project != null && project.getUploaded() == 0) {
                        // The project JSON is built from the project plus the projects listed
                        // under it by PROJECT_ID.
                        List<Project> projects = udb.getProjectsByPid(Constants.PROJECT_ID);
                        xuploadProjectInfos = CreateJsonUtil.getUploadProjectJson(project, projects);
                        MobileEduServiceNew.getInstance(mContext).uploadProject_new(xuploadProjectInfos, "uploadProjectNew", requestListener);
                    } else
                        MobileEduServiceNew.getInstance(mContext).uploadAQYSRecord(getYsRecordJson(), "uploadAQYSRecord", requestListener);
                }
            }.start();
        }
    }

    /**
     * Handles both requests by tag; code is the inherited field read after super.onSuccess has
     * run.
     */
    private RequestListener requestListener = new RequestCallBackModel() {
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if (tag.equals("uploadProjectNew")) {
                // On code 0 the project is marked uploaded locally and the record upload is
                // chained with this same listener, so its reply returns under the uploadAQYSRecord
                // tag.
                if (code == 0) {
                    udb.updateProjectState(Constants.PROJECT_ID);
                    MobileEduServiceNew.getInstance(mContext).uploadAQYSRecord(getYsRecordJson(), "uploadAQYSRecord", requestListener);
                } else {
                    Message msg = new Message();
                    msg.what = 274;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                }
            } else if (tag.equals("uploadAQYSRecord")) {

                if (code == 0) {
                    // Marks each ticked record and its items as uploaded (state 1) in the database
                    // before the success message is posted.
                    for (int i = 0; i < mResults.size(); i++) {
                        if (mResults.get(i).isCheck) {
                            udb.updateAqysRecordState(mResults.get(i).getId(), 1);
                            udb.updateAqysItemState(mResults.get(i).getId(), 1);
                        }
                    }

                    Message msg = new Message();
                    msg.what = 273;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 274;
                    msg.obj = result.toString();
                    mHnadler.sendMessage(msg);
                }
            }
        }

        // A network failure on either request ends in the same 274 message, so the dialog always
        // closes.
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Log.e("uploadProjectNew", error.toString());
            Message msg = new Message();
            msg.what = 274;
            msg.obj = "上传失败，请重试！";
            mHnadler.sendMessage(msg);
        };
    };

    // 273: upload succeeded, 274: upload failed
    private Handler mHnadler = new Handler() {
        // Runs on the Looper of the thread that created the adapter, which lets the callbacks
        // reach the list and dialog from elsewhere.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 273) {
                // Replaces the list with a fresh database read for PROJECT_ID so the uploaded
                // flags written in onSuccess show up.
                mResults = AqjcUserDBOperation.getInstance().getSafeRecodesList(Constants.PROJECT_ID);
                setNewDatas(mResults);
                AnimationLoadingDialog.CloseProgressDialog();
                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 274) {
                String str = (String) msg.obj;
                Toast.makeText(mContext, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
                AnimationLoadingDialog.CloseProgressDialog();
            }
        }
    };

    /**
     * Offers two options: index 0 opens the record for editing, index 1 asks to confirm deletion.
     */
    private void showEditDialog(final int position) {

        new MyPopBottom(mContext, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

            @Override
            public void myListItemClick(int postion1, String content1) {
                if (postion1 == 0) {
                    Intent intent = new Intent(mContext, SafeAcceptanceItemActivity.class);
                    intent.putExtra("pid", mResults.get(position).getPid());
                    intent.putExtra("uploaded", mResults.get(position).getUploaded());
                    intent.putExtra("_id", mResults.get(position).getId());
                    intent.putExtra("select_click", 1);
                    int mark=mResults.get(position).getMarked();
                    // Codes 0, 1, 2, 6 and 7 pass through; 3, 4, 5 and any other code become 5.
                    // For example, a record marked 4 opens with marked 5.
                    if(mark==0||mark==1||mark==2||mark==6||mark==7){
                        intent.putExtra("marked", mark);
                    }else {
                        intent.putExtra("marked", 5);
                    }
                    intent.putExtra("content", mResults.get(position).getRecode_name());
                    intent.putExtra("interFlag", 1);
                    intent.putExtra("isEdit", 1);
                    mContext.startActivity(intent);

                } else if (postion1 == 1) {
                    SimpleDialog dialog = new SimpleDialog(mContext, "提示", "您确认要删除该条施工记录吗？", "取消", "确定", false);
                    dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMyCancle() {
                        }

                        @Override
                        public void onMySure() {

                            // Deletes the record and its related rows from seven tables by record
                            // id. mResults is not changed here, so the visible list updates only
                            // through whatever listens for FLUSH_AQYS.
                            udb.deleteSafeRecodes(mResults.get(position).getId());
                            udb.deleteSafeRecodesCheck(mResults.get(position).getId());
                            udb.deleteSafeRecodesItemRecheck(mResults.get(position).getId());
                            udb.deleteSafeAqysRecheck(mResults.get(position).getId());
                            udb.deleteSafeAqysItem(mResults.get(position).getId());
                            udb.deleteSafePhoto(mResults.get(position).getId());
                            udb.deleteSafeOther(mResults.get(position).getId());
                            AppObserverUtils.notifyDataChange(AqjcApplication.FLUSH_AQYS,null,null);
                        }
                    });
                }
            }

            @Override
            public void myCancleClick(String cancleContent) {
            }
        });
    }

    /**
     * Reads only the last result: 0 gives 0 and 1 gives 1, while an empty list or any other value
     * gives 2. For example, [1, 0] gives 0.
     */
    private int recheckResultOk(List<Integer> results) {
        int retult = 2;
        if (results.size() == 0) {
            retult = 2;
        } else if (results.get(results.size() - 1) == 0) {
            retult = 0;
        } else if (results.get(results.size() - 1) == 1) {
            retult = 1;
        }
        return retult;
    }
}
