/*
 * Draws and stores concrete-curing marker points on the drawing view by supplying FhysMarkerPoint
 * objects to the generic TeighaDwgViewFHYS base. saveMarkerPoints walks the shared markerPonits
 * map and stamps each point with time, id, pid, project and user. It inserts each point with its
 * photos and derives the pass/fail result of the parent check record, which it then inserts into
 * the normal or recheck table. loadLastTimePoints queries points by pid off the UI thread and
 * redraws them, and getAllCreateTime lists the distinct create times stored for mCheckID.
 */
package com.ixvivel.mobilefhys.views;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.MarkerPoint;
import com.ixvivel.mobilefhys.bean.PhotoFHYS;
import com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 标记点绘制控件-混凝土养护
 *
 */
public class FhysTeighaDwgViewTemp extends TeighaDwgViewFHYS<FhysMarkerPoint> {

    public FhysTeighaDwgViewTemp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public FhysTeighaDwgViewTemp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FhysTeighaDwgViewTemp(Context context) {
        super(context);
    }

    @Override
    public FhysMarkerPoint newMarkerPoint(float x, float y) {
        return new FhysMarkerPoint(x, y);
    }

    @Override
    public boolean saveMarkerPoints(String pid, int recheck) {

        String saveTime = TimeUtil.getCurDateStr();

        FhysCheckRecord checkrecord;

        if (recheck != 1) {
            checkrecord = new DBbean<FhysCheckRecord>(dwgViewCtx,
                    FhysCheckRecord.class).selectByID(pid);
        } else {
            checkrecord = (FhysCheckRecord) new DBbean<RecheckFhysCheckRecord>(dwgViewCtx,
                    RecheckFhysCheckRecord.class).selectByID(pid);
        }

        FhysMarkerPoint current_mp = null;

        // flag stays true until a point with result 2 is seen, so a single 2 makes the record
        // result 2 and later points with result 1 cannot lower it; e.g. point results 1, 2, 1 set
        // 1, then 2, and the third is skipped, ending at 2.
        boolean flag = true;

        Iterator<Map.Entry<Integer, FhysMarkerPoint>> iter = markerPonits
                .entrySet().iterator();
        // 遍历标记点MAP
        while (iter.hasNext()) {
            Map.Entry<Integer, FhysMarkerPoint> entry = iter.next();
            current_mp = entry.getValue();
            if (current_mp.getYs_point_result() == 2) {
                checkrecord.setResult(2);
                flag = false;

            } else if (current_mp.getYs_point_result() == 1) {
                if (flag) {
                    checkrecord.setResult(1);
                }
            }

            // Points that already carry a create time or id keep them, so points loaded earlier
            // are not restamped on a later save; only new points get this call's saveTime and a
            // fresh UUID.
            if (current_mp.getCreateTime() == null) {
                current_mp.setCreateTime(saveTime);
            }

            if (current_mp.get_id() == null) {
                current_mp.set_id(UUID.randomUUID().toString()); // 生成主键
            }

            current_mp.setPid(pid);
            current_mp.project_id = Constants.PROJECT_ID;
            current_mp.user_id = Constants.USER_ID;

            // 保存标记点基本信息
            new DBbean<FhysMarkerPoint>(dwgViewCtx, FhysMarkerPoint.class)
                    .insert(current_mp);

            // 保存点验收的照片
            List<PhotoFHYS> photos = current_mp.getPhotos();
            if (null != photos) {
                for (PhotoFHYS photo : photos) {
                    photo.isUpload = "0";
                    // A photo with no parent is tied to the current point before insert, and every
                    // photo is marked with isUpload "0" on each save.
                    if (photo.parent == null) {
                        photo.parent = current_mp;
                    }

                    new DBbean<PhotoFHYS>(getContext(), PhotoFHYS.class).insert(photo);
                }
            }

        }

        // Any result other than 2 becomes 1 here, which also covers an empty map where no point
        // touched the record.
        if (checkrecord.getResult() != 2) {
            checkrecord.setResult(1);
        }
        if (recheck != 1) {
            new DBbean<FhysCheckRecord>(getContext(), FhysCheckRecord.class)
                    .insert(checkrecord);
        } else {
            new DBbean<RecheckFhysCheckRecord>(getContext(), RecheckFhysCheckRecord.class)
                    .insert((RecheckFhysCheckRecord) checkrecord);
        }

        return true;
    }

    @Override
    public void loadLastTimePoints(String pid) {

        new LoadTagAsyncTask(pid).execute();

    }

    // 按pid加载标记点并绘制
    class LoadTagAsyncTask extends
            AsyncTask<Void, Void, List<FhysMarkerPoint>> {

        private String mPid;

        public LoadTagAsyncTask(String pid) {
            mPid = pid;
        }

        @Override
        protected List<FhysMarkerPoint> doInBackground(Void... params) {
            List<FhysMarkerPoint> sList = new DBbean<FhysMarkerPoint>(
                    dwgViewCtx, FhysMarkerPoint.class)
                    .select("pid", "=", mPid);
            return sList;
        }

        @Override
        protected void onPostExecute(List<FhysMarkerPoint> sList) {

            // onPostExecute runs on the UI thread, so marker_mode is cleared and drawing happens
            // there; a null or empty result clears the mode but draws nothing.
            marker_mode = false;

            if (sList != null && sList.size() > 0) {
                drawPoints(sList);
            }
        }
    }

    @Override
    public List<String> getAllCreateTime() {
        // Yields an empty list when no row matches; String.valueOf turns a null mCheckID into the
        // text "null" for the match, and the cursor is closed once reading ends.
        List<String> times = new ArrayList<String>();
        // 转义单引号，防止SQL注入
        Cursor c = new DBbean<MarkerPoint>(dwgViewCtx, MarkerPoint.class)
                .execQuery("SELECT DISTINCT create_time FROM sgjl_concreteCuring_temp_big_markerPoint Where pid='"
                        + String.valueOf(mCheckID).replace("'", "''") + "'");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String holdTime = c.getString(c.getColumnIndex("create_time"));
                times.add(holdTime);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return times;
    }
}
