/*
 * Lists inspection items as rows with a group header, a status label and an upload state, and
 * attaches each row's tap, long-press and upload actions. Rows are grouped by formatted date or by
 * unit name. A tap opens CheckItemActivity with extras chosen from the item's save and result
 * codes. A long press deletes the item and its child records, marker points and photos from the
 * local database. The upload button first sends the current project if it is marked not uploaded.
 * It then sends every selected item, with its records and points, and sends the point photos that
 * are not yet uploaded. All of these share mResults: checkbox clicks write isCheck into its items,
 * the upload path reads isCheck, and a successful upload sets upload to 1 on the same objects
 * before the list refreshes.
 */
package com.ixvivel.mobilefhys.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.activity.CheckItemActivity;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.PhotoFHYS;
import com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord;
import com.ixvivel.mobilefhys.bean.UploadFhysCheckRecord;
import com.ixvivel.mobilefhys.bean.UploadFhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.UploadRecordBean;
import com.ixvivel.mobilefhys.net.MobileEduService;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.CreateJsonUtil;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TestRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held by reference, so the isCheck and upload writes made here land in
     * the caller's item objects. A null list is allowed because getCount then reports 0 rows.
     */
    private List<CheckItemInfo> mResults = null;
    /**
     * Only 0 takes the date-grouping branch in getView; any other value groups rows by unit name
     * and shows a short creation time on each row.
     */
    private int mTimeOrUnit = 0;// 0-时间，1-单体

    private AnimationLoadingDialog animationLoadingDialog;


    public TestRecordAdapter(Context context, List<CheckItemInfo> results, int timeOrUnit) {
        mContext = context;
        mResults = results;
        mTimeOrUnit = timeOrUnit;
    }

    /**
     * Swaps the list and the grouping mode together and then refreshes, because header visibility
     * depends on both the mode and each row's neighbour.
     */
    public void setNewDatas(List<CheckItemInfo> results, int timeOrUnit) {
        mResults = results;
        mTimeOrUnit = timeOrUnit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(final int position) {

        // The id is just the position, so it does not follow an item when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder recycling: the views are looked up once per inflated row and stored in
        // its tag, and a reused row gets every field reset below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fhys_layout_check_list_item, parent, false);
            holder.chk_upload = (CheckBox) convertView.findViewById(R.id.ckb_upload);
            holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
            holder.ys_iv_upload = (ImageView) convertView.findViewById(R.id.ys_iv_upload);
            holder.tv_Item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tv_house_info = (TextView) convertView.findViewById(R.id.tv_house_info);
            holder.title = convertView.findViewById(R.id.title);
            holder.ll_check_list = (LinearLayout) convertView.findViewById(R.id.ll_check_list);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ibtn_upload = (ImageView) convertView.findViewById(R.id.ibtn_upload);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A header appears on row 0 and wherever the grouping key differs from the previous row,
        // so only adjacent rows merge. For dates A, A, B, A the headers show at rows 0, 2 and 3.
        if (mTimeOrUnit == 0) {
            String time = TimeUtil.dateToDate2(mResults.get(position).time);
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                String lastTime = TimeUtil.dateToDate2(mResults.get(position - 1).time);
                if (!TextUtils.equals(time, lastTime)) {
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            }

            // The header text is written only when the header shows; a hidden header may keep text
            // from an earlier row, but it is GONE.
            if (holder.title.getVisibility() == View.VISIBLE) {
                holder.tv_date.setText(time);
            }

            holder.tv_house_info.setText(mResults.get(position).floor_name);
            holder.tv_create_time.setVisibility(View.GONE);
        } else {
            String unit_name = mResults.get(position).unit_name;
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
            } else {
                String lastUnit_name = mResults.get(position - 1).unit_name;
                if (!TextUtils.equals(unit_name, lastUnit_name)) {
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }
            }

            if (holder.title.getVisibility() == View.VISIBLE) {
                holder.tv_date.setText(unit_name);
            }

            // Every occurrence of the unit name is removed from the floor name. For example,
            // floor_name "U1-F3" with unit_name "U1" displays "-F3".
            holder.tv_house_info.setText(mResults.get(position).floor_name.replace(mResults.get(position).unit_name, ""));
            holder.tv_create_time.setVisibility(View.VISIBLE);
            // Shows the first ten characters of time; substring throws if time is shorter than ten
            // characters.
            holder.tv_create_time.setText(mResults.get(position).time.substring(0, 10));
        }
        // Any nonzero recheckResult replaces checkResult for the label. For example, checkResult 2
        // with recheckResult 5 selects the code-5 text, while recheckResult 0 leaves code 2 in
        // place.
        int isQualified = mResults.get(position).checkResult;
        int isRecheckQualified = mResults.get(position).recheckResult;
        if (isRecheckQualified != 0) {
            isQualified = isRecheckQualified;
        }

        if (isQualified == 1) {
            holder.tv_check_result.setText("合格");
        } else if (isQualified == 2) {
            holder.tv_check_result.setText("不合格");
        } else if (isQualified == 0) {
            holder.tv_check_result.setText("验收中");
        } else if (isQualified == 3) {
            holder.tv_check_result.setText("未复查");
        } else if (isQualified == 4) {
            holder.tv_check_result.setText("复查合格");
        } else if (isQualified == 5) {
            holder.tv_check_result.setText("复查不合格");
        } else if (isQualified == 6) {
            holder.tv_check_result.setText("复查中");
        }

        holder.tv_Item.setText(mResults.get(position).title);
        holder.chk_upload.setChecked(mResults.get(position).isCheck);
        // The checkbox is disabled only for upload == 1, but the next block hides it for any
        // nonzero upload value and shows the uploaded icon instead.
        holder.chk_upload.setEnabled(mResults.get(position).upload != 1 ? true : false);

        if (mResults.get(position).upload != 0) {
            holder.chk_upload.setVisibility(View.GONE);
            holder.ys_iv_upload.setVisibility(View.VISIBLE);
        } else {
            holder.chk_upload.setVisibility(View.VISIBLE);
            holder.ys_iv_upload.setVisibility(View.GONE);
        }

        // The row background mirrors the selection flag, so it has to be set on every bind, or a
        // recycled row would keep another item's highlight.
        if (!mResults.get(position).isCheck) {
            holder.ll_check_list.setBackgroundResource(R.color.white);
        } else {
            holder.ll_check_list.setBackgroundResource(R.drawable.list_group_bg_selector);
        }
        //设置左边的选择框
        holder.chk_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state goes into the item itself, which is where the upload path reads
                // it. The refresh repaints the background chosen from isCheck.
                boolean isChecked = ((CheckBox) v).isChecked();
                mResults.get(position).isCheck = isChecked;
                notifyDataSetChanged();
            }
        });

        holder.ll_check_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole item is passed as a Serializable extra next to separate copies of its
                // path, floor, title and type id.
                Intent intent = new Intent(mContext, CheckItemActivity.class);
                intent.putExtra("parent", (Serializable) mResults.get(position));
                intent.putExtra("drawingPath", mResults.get(position).drawing_path);
                intent.putExtra("floor_name", mResults.get(position).floor_name);
                intent.putExtra("checkTypeName", mResults.get(position).title);
                intent.putExtra("checkTypeId",mResults.get(position).checkTypeId);
                CheckItemInfo infos = mResults.get(position);
                // Saved items open in recheck mode unless checkResult is 1. Traced cases: isSave
                // 1, checkResult 2, recheckResult 4 gives recheck 1 and readOnly 1; isSave 1,
                // checkResult 1 gives recheck 0 and readOnly 1; isSave 1, checkResult 2,
                // recheckResult 5 gives recheck 1 and readOnly 0; isSave 0 gives recheck 0 and no
                // readOnly extra.
                if (infos.isSave != 0) {
                    intent.putExtra("recheck", 1);
                    if (infos.checkResult == 1 || infos.recheckResult == 4) {
                        intent.putExtra("readOnly", 1);
                        if (infos.checkResult == 1) {
                            intent.putExtra("recheck", 0);
                        }
                    } else {
                        intent.putExtra("readOnly", 0);
                    }
                } else {
                    intent.putExtra("recheck", 0);
                }
                mContext.startActivity(intent);
            }
        });

        holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showEditDialog(position);
                // Returning true consumes the long press, so the row's click handler does not also
                // open the detail screen.
                return true;
            }
        });

        holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否有网
                if (!UpUtils.checkNetInfo(mContext)) {
                    // The network check comes first, then the login check, because
                    // Constants.USER_ID is sent with every record upload.
                    Toast.makeText(mContext, "网络未连接", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(Constants.USER_ID)) {
                    Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // onPreExecute and onPostExecute run on the UI thread and show and close the
                    // loading dialog, while the database reads run in doInBackground. The dialog
                    // closes as soon as doInBackground returns.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The project is sent only while its uploaded flag is 0, with its unit
                            // projects attached. Code 0 marks it uploaded, so later taps skip this
                            // step. The record uploads below are issued without waiting for this
                            // result.
                            Project projectById = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                            if (projectById != null && projectById.getUploaded() == 0) {
                                List<Project> unitList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                                projectById.setUnitProject(unitList);
                                String uploadProjectJson_xmxt = CreateJsonUtil.getUploadProjectJson_XMXT(projectById);
                                MobileEduService mobileEduService = MobileEduService.getInstance(mContext);
                                mobileEduService.uploadProject_new(
                                        uploadProjectJson_xmxt,
                                        "uploadProjectNew",
                                        new RequestCallBackBase<GsonObjModel<?>>() {
                                            @Override
                                            public void onSuccess(String result, String tag) {
                                                super.onSuccess(result, tag);
                                                // super.onSuccess runs first; after it, the
                                                // inherited code field decides the outcome, and 0
                                                // counts as success.
                                                if (code == 0) {
                                                    UserDBOperationXMXTCommom.getInstance().updateProjectuploaded(Constants.PROJECT_ID);
                                                } else {
                                                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailed(VolleyError error) {
                                                super.onFailed(error);
                                                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                            //上传手动验收记录
                            uploadNormalCheck(mResults, FhysCheckRecord.class);
                            //	上传手动复查记录
                            uploadNormalCheck(mResults, RecheckFhysCheckRecord.class);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            AnimationLoadingDialog.CloseProgressDialog();
                        }
                    }.execute();
                }
            }

            // Collects the selected items. For each one it builds an upload bean whose result
            // comes from checkResult or recheckResult, chosen by type. It then loads that item's
            // records of the given type by parentId. An item is sent only when that query returns
            // at least one record; a null result skips the item.
            private void uploadNormalCheck(List<CheckItemInfo> mResults, Class<?> type) {
                List<CheckItemInfo> beans = new ArrayList<>();
                for (int i = 0; i < mResults.size(); i++) {
                    if (mResults.get(i).isCheck) {
                        beans.add(mResults.get(i));
                    }
                }

                if (beans.size() == 0) {
                    // This runs on the background thread, so the prompt is posted through the
                    // handler, which shows it on the thread that built the adapter.
                    Message msg = new Message();
                    msg.what = 273;
                    handler.sendEmptyMessage(msg.what);
                } else {
                    //上传服务器
                    for (int i = 0; i < beans.size(); i++) {
                        //先创建上传的对象
                        UploadRecordBean bean = new UploadRecordBean();
                        CheckItemInfo checkItemInfo = beans.get(i);
                        bean.setCheckPart(checkItemInfo.title);
                        bean.setFloor_id(checkItemInfo.floor_id);
                        if (type == FhysCheckRecord.class) {
                            bean.setRecheck(false);
                            bean.setResult(checkItemInfo.checkResult + "");
                        } else if (type == RecheckFhysCheckRecord.class) {
                            bean.setRecheck(true);
                            bean.setResult(checkItemInfo.recheckResult + "");
                        }

                        bean.setCheckTypeId(checkItemInfo.checkTypeId);
                        bean.setPid(checkItemInfo.pid);
                        bean.setTime(checkItemInfo.time);
                        bean.set_id(checkItemInfo._id);
                        DBbean<Object> checkRecordDbBean = new DBbean<Object>(mContext, type);
                        List<Object> checkRecords = checkRecordDbBean.select("parentId", "=", checkItemInfo._id);
                        if (checkRecords == null) {
                            continue;
                        }
                        if (checkRecords.size() > 0) {
                            for (int j = 0; j < checkRecords.size(); j++) {
                                // Records of both classes are read through FhysCheckRecord, so
                                // each row returned for either type must be an instance of it, or
                                // the cast throws ClassCastException.
                                FhysCheckRecord recordInfo = (FhysCheckRecord) checkRecords.get(j);
                                UploadFhysCheckRecord upRecord = new UploadFhysCheckRecord();
                                upRecord.set_id(recordInfo.get_id());
                                upRecord.setResult(recordInfo.getResult() + "");
                                upRecord.setName(recordInfo.getName());
                                upRecord.setType(recordInfo.getType() + "");
                                upRecord.setCurrentId(recordInfo.getCurrentId());
                                DBbean<Object> ysDBBean = new DBbean<Object>(mContext, FhysMarkerPoint.class);
                                // Marker points link to their record through pid equal to the
                                // record's _id. Each point becomes an upload entry nested under
                                // that record.
                                List<Object> markerPoints = ysDBBean.select("pid", "=", recordInfo.get_id());
                                if (markerPoints != null && markerPoints.size() > 0) {
                                    for (int k = 0; k < markerPoints.size(); k++) {
                                        UploadFhysMarkerPoint uploadMarkerPoint = new UploadFhysMarkerPoint();
                                        FhysMarkerPoint point = (FhysMarkerPoint) markerPoints.get(k);
                                        uploadMarkerPoint.setCheckResult(point.getYs_point_result() + "");
                                        uploadMarkerPoint.setInputValue(point.getYs_input());
                                        uploadMarkerPoint.set_id(point.get_id());
                                        uploadMarkerPoint.setPid(point.getPid());
                                        uploadMarkerPoint.setPoint_x(point.getxDocPoint() + "");
                                        uploadMarkerPoint.setPoint_y(point.getyDocPoint() + "");
                                        upRecord.getMarkerPoints().add(uploadMarkerPoint);

                                        // Only photos still flagged isUpload "0" are selected.
                                        // uploadPhoto sets the flag to "1" on success, so sent
                                        // photos are not picked up again.
                                        Selector selector = Selector.from(PhotoFHYS.class).where("parentId", "=", point.get_id()).and("isUpload", "=", "0");
                                        DBbean<PhotoFHYS> localTestBeanDBBean = new DBbean<PhotoFHYS>(mContext, PhotoFHYS.class);
                                        List<PhotoFHYS> photos = localTestBeanDBBean.select(selector);
                                        if (photos != null && photos.size() > 0) {
                                            // Photos go out in their own requests as soon as a
                                            // point is read, separate from the record request and
                                            // whatever result it gets.
                                            uploadPhoto(photos, point.get_id());
                                        }
                                    }
                                }
                                bean.getCheckRecords().add(upRecord);
                            }
                            List<UploadRecordBean> beanList = new ArrayList<>();
                            beanList.add(bean);
                            Gson gson = new Gson();
                            // The list always holds a single bean, so the body is a JSON array
                            // with one element and each item gets its own request.
                            String jsonStr = gson.toJson(beanList);
                            uploadRecord(jsonStr, checkItemInfo);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Looks only at the last value. An empty list gives 2, a last 0 gives 0, a last 1 gives 1, and
     * anything else gives 2. For example, [1, 0] gives 0 and [0, 3] gives 2.
     */
    private int recheckResultOk(List<Integer> integers) {
        if (integers.size() == 0)
            return 2;
        else if (integers.get(integers.size() - 1) == 0)
            return 0;
        else if (integers.get(integers.size() - 1) == 1)
            return 1;
        return 2;
    }

    /**
     * The bottom menu has a single entry, so index 0 is the delete choice, and it asks for
     * confirmation first. The cascade runs only if the item row was deleted. mResults is not
     * changed here; the change is broadcast under CHECK_ITEM_CHANGE instead.
     */
    private void showEditDialog(final int position) {
        new MyPopBottom(mContext, "取消", new String[]{"删除"},
                Boolean.valueOf(true)).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

            @Override
            public void myListItemClick(int positionValue, String btContent) {
                if (positionValue == 0) {
                    new SimpleDialog(mContext, "提示", "您确认要删除该条记录吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            DBbean<CheckItemInfo> dbBean = new DBbean<>(mContext, CheckItemInfo.class);
                            boolean result =
                                    dbBean.deleteRecordByID(mResults.get(position)._id);
                            if (result) {
                                DBbean<Object> dBbean1 = new DBbean<>(mContext, FhysCheckRecord.class);
                                List<Object> parentIds = dBbean1.select("parentId", "=", mResults.get(position)._id);
                                // Child rows are deleted before their own children are looked up.
                                // This works because the ids are read from the lists already held
                                // in memory, not from the database.
                                new DBbean<>(mContext, FhysCheckRecord.class).deleteRecord(parentIds);

                                DBbean<Object> dBbean2 = new DBbean<>(mContext, RecheckFhysCheckRecord.class);
                                List<Object> ObjectList = dBbean2.select("parentId", "=", mResults.get(position)._id);
                                new DBbean<>(mContext, RecheckFhysCheckRecord.class).deleteRecord(ObjectList);

                                //	删除点以及图片
                                for (int i = 0; i < ObjectList.size(); i++) {
                                    DBbean<Object> pointDB = new DBbean<>(mContext, FhysMarkerPoint.class);
                                    List<Object> pointList = pointDB.select("pid", "=", ((RecheckFhysCheckRecord) ObjectList.get(i)).get_id());
                                    new DBbean<>(mContext, FhysMarkerPoint.class).deleteRecord(pointList);
                                    //	删除点以及图片
                                    for (int j = 0; j < pointList.size(); j++) {
                                        DBbean<Object> pointDB2 = new DBbean<>(mContext, PhotoFHYS.class);
                                        List<Object> pointList2 = pointDB2.select("parentId", "=", ((FhysMarkerPoint) pointList.get(j)).get_id());
                                        new DBbean<>(mContext, PhotoFHYS.class).deleteRecord(pointList2);
                                    }
                                }
                                for (int i = 0; i < parentIds.size(); i++) {
                                    //	删除点以及图片
                                    DBbean<Object> pointDB = new DBbean<>(mContext, FhysMarkerPoint.class);
                                    List<Object> pointList = pointDB.select("pid", "=", ((FhysCheckRecord) parentIds.get(i)).get_id());
                                    new DBbean<>(mContext, FhysMarkerPoint.class).deleteRecord(pointList);
                                    //	删除点以及图片
                                    for (int j = 0; j < pointList.size(); j++) {
                                        DBbean<Object> pointDB2 = new DBbean<>(mContext, PhotoFHYS.class);
                                        List<Object> pointList2 = pointDB2.select("parentId", "=", ((FhysMarkerPoint) pointList.get(j)).get_id());
                                        new DBbean<>(mContext, PhotoFHYS.class).deleteRecord(pointList2);
                                    }
                                }
                                AppObserverUtils.notifyDataChange(FhysApplication.CHECK_ITEM_CHANGE, null, null);
                            }
                        }

                        @Override
                        public void onMyCancle() {
                        }
                    });
                }
            }

            @Override
            public void myCancleClick(String cancleStr) {
            }
        });
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckBox chk_upload;
        ImageView ys_iv_upload;
        TextView tv_Item, tv_check_result, tv_house_info, tv_create_time;
        View title;
        ImageView iv_state;
        LinearLayout ll_check_list;
        ImageView ibtn_upload;
        TextView tv_date;
    }

    //上传标注点的图片
    private void uploadPhoto(List<PhotoFHYS> photos, String pid) {
        // Photos with a null or empty path are skipped. Each remaining file is encoded by
        // BitmapUtils.getPhotoString and sent in its own request, with pid as the owning marker
        // point id and "jpg" as the type.
        for (int i = 0; i < photos.size(); i++) {
            final PhotoFHYS record = photos.get(i);
            if (record.path == null || record.path.equals("")) {
                continue;
            }
            String photoString = BitmapUtils.getPhotoString(record.path);
            MobileEduService mobileEduService = MobileEduService.getInstance(mContext);
            mobileEduService.uploadPhoto(record.ID,
                    photoString, record.takeTime,
                    pid, "jpg",
                    "UploadPhoto",
                    new RequestCallBackBase<GsonObjModel<?>>() {

                        @Override
                        public void onSuccess(String result, String tag) {
                            super.onSuccess(result, tag);
                            if (code == 0) {
                                Toast.makeText(mContext, "标注图片上传成功", Toast.LENGTH_SHORT).show();
                                // The record is written back with isUpload "1". The photo query in
                                // uploadNormalCheck matches only "0", so this photo is not sent
                                // again.
                                record.isUpload = "1";
                                new DBbean<>(mContext, PhotoFHYS.class).insert(record);
                            } else {
                                Toast.makeText(mContext, "标注图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            super.onFailed(error);
                            Toast.makeText(mContext, "标注图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    /**
     * Sends one item's JSON with the project, monomer and user ids read from Constants when the
     * request is made.
     */
    private void uploadRecord(String jsonStr, final CheckItemInfo itemInfos) {
        MobileEduService mobileEduService = MobileEduService.getInstance(mContext);
        mobileEduService.uploadRecord(
                Constants.PROJECT_ID,
                Constants.MONOMER_ID,
                Constants.USER_ID,
                jsonStr, "UPLOAD", new RequestCallBackBase<GsonObjModel<?>>() {

                    @Override
                    public void onSuccess(String result, String tag) {
                        super.onSuccess(result, tag);
                        if (code == 0) {
                            Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                            // itemInfos is the same object held in mResults, because the selection
                            // list copied references. Setting upload to 1 and refreshing therefore
                            // swaps the row's checkbox for the uploaded icon straight away. The
                            // item is also stored locally with that flag.
                            CheckItemInfo info = itemInfos;
                            info.upload = 1;
                            new DBbean<>(mContext, CheckItemInfo.class).insert(info);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        super.onFailed(error);
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * The no-arg Handler binds to the Looper of the thread that creates the adapter, so
     * construction needs a thread that has one. 273 is the only code handled, and it is sent when
     * nothing is selected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                ToastUtil.showToast(mContext, "请选择上传数据");
            }
        }
    };
}
