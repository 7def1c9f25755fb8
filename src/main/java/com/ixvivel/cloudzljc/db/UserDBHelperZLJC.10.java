package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the quality-inspection tables on mDB, calling openDB() before each access.
 */
public class UserDBHelperZLJC  {

    private static String PROJECT="project";
    private static String CHECK_PICTURE = "zljc_checkpicture";//照片表
    private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";//常规检查表
    private static String SCORE_CHECK = "zljc_score_check";//评分检查表
    private static String CONSTRUCTION_STAGE = "zljc_construction_stage";//建设阶段表
    private static String CONSTRUCTION_STAGE_PHOTO = "zljc_construction_stage_photo";//建设阶段照片表


    private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";//质量保证法质量标准指标列表
    public SQLiteDatabase mDB;

    /**
     * Looks up a project that is not deleted and is visible to the current user. Only the first
     * matching row is mapped; null means no match.
     */
    public Project getProjectById2(final String id) {
        openDB();
        Cursor c = null;
        Project project = null;
        // In personal mode, rows without an owner are visible, plus the current user's rows once a
        // user is set. Otherwise only rows owned by the current user match.
        if(Constants.IS_PERSONAL) {
            if(TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT+" where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
                c = mDB.rawQuery(sql, new String[]{id});
            }else{
                String sql = " select * from " + PROJECT+" where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
                c = mDB.rawQuery(sql, new String[]{id,Constants.USER_ID});
            }
        }else{
            String sql = " select * from " + PROJECT+" where _id = ? and user_id = ?   and is_delete = 0";
            c = mDB.rawQuery(sql, new String[]{id,Constants.USER_ID});
        }
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            project = new Project();
            project.setId(getString(c,"_id"));
            project.setParentId(getString(c, "parent_id"));
            project.setCompanyId(getString(c, "company_id"));
            project.setUserId(getString(c, "user_id"));
            project.setProjectName(getString(c, "project_name"));
            project.setProjectType(getInt(c, "project_type"));
            project.setStructureType(getString(c, "structure_type"));
            project.setUploaded(getInt(c,"uploaded"));
            project.setMyOrder(getInt(c,"my_order"));
            project.setAreaId(getInt(c,"area_id"));
            project.setMyVersion(getInt(c,"my_version"));
            project.setProjectState(getInt(c,"project_state"));
            project.setCurrentChecked(getInt(c,"current_checked"));
        }
        if (c != null) {
            c.close();
        }
        return project;
    }

    /**
     * Returns the checkpart of every row in the table, duplicates included, in query order.
     */
    public List<String> getCheckPart(){
        List<String> parts = new ArrayList<>();
        openDB();
        String sql=" select checkpart from "+NORMAL_CHECK_DETAIL;
        Cursor cur=mDB.rawQuery(sql, null);
        if(cur!=null&&cur.getCount()>0){
            if(cur.moveToFirst()){
                do{
                    parts.add(cur.getString(0));
                }while(cur.moveToNext());
            }
        }
        cur.close();
        return parts;
    }
    /**
     * A null stage photo is a no-op. The insert result is not checked.
     */
    public void insertMonomerStagePghoto(StagePhoto stagePhoto){
        openDB();
        if(stagePhoto!=null){
            ContentValues values = new ContentValues();

            values.put("_id", stagePhoto.getId());
            values.put("pid", stagePhoto.getPid());
            values.put("monomerId", stagePhoto.getMonomerId());
            values.put("userId", stagePhoto.getUserId());
            values.put("stageValue", stagePhoto.getStageValue());
            values.put("path", stagePhoto.getPath());
            values.put("upload", stagePhoto.getUpload());
            mDB.insert(CONSTRUCTION_STAGE_PHOTO, null, values);
        }
    }
    /**
     * Removes photos of the monomer for every stage, not just one.
     */
    public void deleteStagePghoto(String monomerId){
        openDB();
        mDB.delete(CONSTRUCTION_STAGE_PHOTO, " monomerId = ? ", new String[]{
                monomerId
        });
    }

    public void insertMonomerStage(MonomerStage monomerStage){
        openDB();
        if(monomerStage!=null){
            String sql="select * from "+CONSTRUCTION_STAGE+" where monomerId = ? ";
            ContentValues values = new ContentValues();
            values.put("_id", monomerStage.getId());
            values.put("scoreCheckId", monomerStage.getScoreCheckID());
            values.put("monomerId", monomerStage.getMonomerId());
            values.put("projectType", monomerStage.getProjectType());
            values.put("monomerType", monomerStage.getMonomerType());
            values.put("monomerName", monomerStage.getMonomerName());
            values.put("userId", monomerStage.getUserId());
            values.put("stageId", monomerStage.getStageId());
            values.put("stageValue", monomerStage.getStageValue());
            values.put("stageName", monomerStage.getStageName());
            // An empty stage value counts as 0. Any other non-numeric text makes parseInt throw
            // NumberFormatException before anything is written.
            int currentStageValue = TextUtils.isEmpty(monomerStage.getStageValue())?0:Integer.parseInt(monomerStage.getStageValue());
            // -1 leaves oldStageValues out of the values, so an update keeps whatever that column
            // already holds.
            if (currentStageValue!=-1){
                String oldStageValue = "";
                // Builds the stages before the current one as "0,1,...,n-1". For example, stage 3
                // gives "0,1,2"; stage 0 or any negative other than -1 gives "".
                for (int i=0;i<currentStageValue;i++) {
                    if(i==0){
                        oldStageValue = oldStageValue+i;
                    }else {
                        oldStageValue = oldStageValue+","+i;
                    }
                }
                monomerStage.setOldStageValues(oldStageValue);
                values.put("oldStageValues", monomerStage.getOldStageValues());
            }

            // Upsert keyed on monomerId alone. When rows exist, every row for that monomer is
            // overwritten, including its _id and scoreCheckId.
            Cursor cursor=mDB.rawQuery(sql, new String[]{monomerStage.getMonomerId()});
            if(cursor!=null&&cursor.getCount()>0){
                mDB.update(CONSTRUCTION_STAGE, values, " monomerId = ? ", new String[]{
                        monomerStage.getMonomerId()
                });
            }else{
                mDB.insert(CONSTRUCTION_STAGE, null, values);
            }
            closeCursor(cursor);
        }
    }
    /**
     * At most one stage is returned, taken from the first row for this score check.
     */
    public List<MonomerStage> getMonomerStageByPid(String scoreCheckID) {
        List<MonomerStage> list = new ArrayList<MonomerStage>();
        openDB();
        MonomerStage monomerStage=null;
        Cursor cursor = null;
        String sql = " select * from " + CONSTRUCTION_STAGE
                + " where scoreCheckId = ? ";
        cursor = mDB.rawQuery(sql, new String[]{
                scoreCheckID
        });
        if (cursor != null && cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                monomerStage = new MonomerStage();
                monomerStage.setId(getString(cursor, "_id"));
                monomerStage.setScoreCheckID(scoreCheckID);
                monomerStage.setMonomerId(getString(cursor, "monomerId"));
                monomerStage.setMonomerName(getString(cursor, "monomerName"));
                // Stage photos are linked to the stage through pid, which holds the stage _id.
                monomerStage.setMonomerPhotos(getStagePhotos(monomerStage.getId()));
                monomerStage.setMonomerType(getString(cursor, "monomerType"));
                monomerStage.setProjectType(getString(cursor, "projectType"));
                monomerStage.setStageId(getString(cursor, "stageId"));
                monomerStage.setStageName(getString(cursor, "stageName"));
                // Stage definitions come from the system database and are chosen by the row's own
                // projectType.
                monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(monomerStage.getProjectType()));
                monomerStage.setStageValue(getString(cursor,"stageValue"));
                monomerStage.setUserId(getString(cursor, "userId"));
                monomerStage.setOldStageValues(getString(cursor, "oldStageValues"));
                list.add(monomerStage);
            }
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Uses mDB without calling openDB(), so the database must already be open.
     */
    public List<StagePhoto> getMonomerStagePhotos(String monomerId,String monomerStageId){
        List<StagePhoto> stagePhotos = new ArrayList<>();
        String sql = "select * from "+CONSTRUCTION_STAGE_PHOTO + " where monomerId = ? and pid = ? ";
        Cursor cursor = mDB.rawQuery(sql,new String[]{monomerId,monomerStageId});
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                StagePhoto stagePhoto = new StagePhoto();
                stagePhoto.setId(getString(cursor,"_id"));
                stagePhoto.setPid(getString(cursor,"pid"));
                stagePhoto.setMonomerId(monomerId);
                // The pid read from the cursor is replaced by the argument, which the query
                // already required to be equal.
                stagePhoto.setPid(monomerStageId);
                stagePhoto.setPath(getString(cursor,"path"));
                stagePhoto.setStageValue(getString(cursor,"stageValue"));
                stagePhoto.setUserId(getString(cursor,"userId"));
                stagePhoto.setUpload(getString(cursor,"upload"));
                stagePhotos.add(stagePhoto);
            }while (cursor.moveToNext());
            closeCursor(cursor);
        }
        return stagePhotos;
    }

    /**
     * One query per monomer, limited to the current user. Monomers without a stage row are
     * skipped, so the result can be shorter than the input.
     */
    public List<MonomerStage> getMonomerStage(List<Project> monomers,String projectType) {
        List<MonomerStage> list = new ArrayList<MonomerStage>();
        openDB();
        MonomerStage st=null;
        Cursor cursor = null;
        String sql = " select * from " + CONSTRUCTION_STAGE
                + " where monomerId = ? and userId = ? ";
        for (int i = 0; i < monomers.size(); i++) {
            cursor = mDB.rawQuery(sql, new String[]{
                    monomers.get(i).getId(), Constants.USER_ID
            });
            if (cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()){
                    st = new MonomerStage();
                    st.setId(getString(cursor, "_id"));
                    st.setMonomerId(getString(cursor, "monomerId"));
                    st.setMonomerName(getString(cursor, "monomerName"));
                    st.setMonomerPhotos(getStagePhotos(st.getId()));
                    st.setMonomerType(getString(cursor, "monomerType"));
                    st.setProjectType(getString(cursor, "projectType"));
                    st.setStageId(getString(cursor, "stageId"));
                    st.setStageName(getString(cursor, "stageName"));
                    // Stage definitions here follow the projectType argument, not the row's value.
                    st.setStages(ZlbzhSystemDBOperation.getInstance().getStages(projectType));
                    String stageValue = getString(cursor,"stageValue");
                    // An empty stage value is reported as "-1", which insertMonomerStage treats as
                    // no stage.
                    if (TextUtils.isEmpty(stageValue))
                        stageValue = "-1";
                    st.setStageValue(stageValue);
                    st.setUserId(getString(cursor, "userId"));
                    // Replaces the photos set above with those matching both this monomer and this
                    // stage.
                    st.setMonomerPhotos(getMonomerStagePhotos(st.getMonomerId(),st.getId()));
                    String oldStageValue= getString(cursor,"oldStageValues");
                    if (TextUtils.isEmpty(oldStageValue))
                        oldStageValue = "";
                    st.setOldStageValues(oldStageValue);
                    list.add(st);
                }
                // Each cursor is closed inside the loop. Nulling it leaves nothing for the final
                // closeCursor to close again.
                cursor.close();
                cursor=null;
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Only the first photo row for the stage is returned, so the list holds zero or one element.
     */
    private List<StagePhoto> getStagePhotos(String monomerStageID){
        List<StagePhoto> l=new ArrayList<>();
        openDB();
        String sql=" select * from "+CONSTRUCTION_STAGE_PHOTO+" where pid = ? ";
        Cursor cur =mDB.rawQuery(sql, new String[]{
            monomerStageID
        });
        StagePhoto photo =null;
        if(cur!=null&&cur.getCount()>0){
            if(cur.moveToFirst()){
                photo = new StagePhoto();
                photo.setId(getString(cur, "_id"));
                photo.setPid(monomerStageID);
                photo.setMonomerId(getString(cur, "monomerId"));
                photo.setPath(getString(cur, "path"));
                photo.setStageValue(getString(cur, "stageValue"));
                photo.setUserId(getString(cur, "userId"));
                photo.setUpload(getString(cur, "upload"));
                l.add(photo);
            }
        }
        closeCursor(cur);
        return l;
    }

    public void insertScoreCheck_new(String pid,String project_id,String mMonthOrSeasonId, String type){
        openDB();
        ContentValues values=new ContentValues();
        values.put("_id", pid);
        values.put("project_id", project_id);
        String check_date="";
        // Any type other than "1" or "2" stores an empty check_date. A null type throws here.
        if(type.equals("1")) {//月
            check_date=TimeUtil.longToDate7(System.currentTimeMillis());
        }else if(type.equals("2")){//季
            int month=Calendar.getInstance().get(Calendar.MONTH)+1;
            // Quarter number 1 to 4 from the 1-based month, rounding up. For example, month 5
            // gives 5/3 = 1 plus 1 for the remainder, so "2"; month 6 gives 2 with no remainder,
            // so "2"; month 12 gives "4".
            check_date=month/3+(month%3>0?1:0)+"";
        }
        values.put("check_date",check_date);
        // user_id is only written when a user is set, although the lookup below always filters on
        // Constants.USER_ID.
        if(!TextUtils.isEmpty(Constants.USER_ID)) {
            values.put("user_id", Constants.USER_ID);
        }
        values.put("uploaded", 0);
        values.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));
        values.put("year",Calendar.getInstance().get(Calendar.YEAR)+"");
        values.put("pid",mMonthOrSeasonId);
        values.put("type",type);
        // The existing score check is found by period, year, project and user. The update below
        // also rewrites _id to the new pid, so ids held elsewhere for the old row no longer match.
        String scoreCheckID=getScoreCheckID(check_date,Calendar.getInstance().get(Calendar.YEAR)+"",project_id,Constants.USER_ID);
        if(TextUtils.isEmpty(scoreCheckID)){
            mDB.insert(SCORE_CHECK, null, values);
        }else{
            mDB.update(SCORE_CHECK,values," _id = ? ",new String[]{scoreCheckID});
        }
    }

    /**
     * Returns null when no score check matches.
     */
    public String getScoreCheckID(String month_season,String year,String project_id,String uid){
        openDB();
        String sql_getCheckID="select _id from "+SCORE_CHECK
                +" where check_date = ? and year = ? and project_id = ? and user_id = ?";
        Cursor cursor=mDB.rawQuery(sql_getCheckID,new String[]{month_season,year,project_id,uid});
        String checkID=null;
        if(cursor.moveToFirst()){
            checkID=cursor.getString(0);
            cursor.close();
        }
        return checkID;
    }

    /**
     * Returns 0 when no score check has this id.
     */
    public int getScoreCheckUpload(String check_id){
        int upload=0;
        openDB();
        String sql_getCheckID="select uploaded from "+SCORE_CHECK
                +" where _id = ?";
        Cursor cursor=mDB.rawQuery(sql_getCheckID,new String[]{check_id});
        if(cursor.moveToFirst()){
            upload=cursor.getInt(0);
            cursor.close();
        }
        return upload;
    }

    public boolean insertOrUpdateZbDetail(ZLBZH_zb zb) {
        openDB();
        boolean success=false;
        ContentValues values = new ContentValues();
        values.put("recordId",zb.getRecordId());
        values.put("user_id",zb.getUserId());
        values.put("involve",zb.getInvolve());
        values.put("problemDescription",zb.getProblemDescription());
        values.put("score",zb.getScore());
        values.put("recheckTime",zb.getRecheckTime());
        values.put("result",zb.getResult());
        values.put("ID",zb.getID());
        values.put("RoleID",zb.getRoleID());
        values.put("ITID",zb.getITID());
        values.put("IndexNum",zb.getIndexNum());
        values.put("IndexTitle",zb.getIndexTitle());
        values.put("IndexStandard",zb.getIndexStandard());
        values.put("IndexMark",zb.getIndexMark());
        values.put("LawID",zb.getLawID());
        values.put("BuildDate",zb.getBuildDate());
        values.put("IsValid",zb.getIsValid());
        values.put("TypeString",zb.getTypeString());
        values.put("ActionString",zb.getActionString());
        values.put("StageString",zb.getStageString());
        values.put("OrderNum",zb.getOrderNum());
        values.put("IsMust",zb.getIsMust());
        values.put("MajorType",zb.getMajorType());
        values.put("ScoreList",zb.getScoreList());
        values.put("reCheckResult",zb.getReCheckResult());
        values.put("project_id",zb.getProjectId());
        // checkDate is reset to the current date on every save, for both insert and update.
        values.put("checkDate", com.ixvivel.commonlib.util.TimeUtil.getCurDateStr());
        values.put("uploaded",zb.getUploaded());
        List<Bean_CheckPicture> zbPhotos = zb.getPhotos();
        // A detail row is identified by user, record and indicator ID. The same triple is used for
        // the update below.
        String sql = "select recordId from " + ZLJC_ZLBZH_ZB_DETAIL + " where  user_id = ? and recordId = ? and ID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{zb.getUserId(), zb.getRecordId(), zb.getID()});
        // On this branch success becomes true whatever count the update returns. Only a failed
        // insert (-1) yields false.
        if (cursor!=null && cursor.getCount()>0){
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL,values," user_id = ? and recordId = ? and ID = ? ", new String[]{zb.getUserId(),zb.getRecordId(),zb.getID()});
            insertOrUpdateZlbzh_zb_photo(zbPhotos, zb.getRecordId(),zb.getID());
            closeCursor(cursor);
            success=true;
        }else{
            if(-1!=mDB.insert(ZLJC_ZLBZH_ZB_DETAIL,null,values)){
                insertOrUpdateZlbzh_zb_photo(zbPhotos,zb.getRecordId(),zb.getID());
                success=true;
            }
            closeCursor(cursor);
        }
        return success;
    }

    public void insertOrUpdateZlbzh_zb_photo(List<Bean_CheckPicture> zbPhotos,String recordId,String ZBID) {
        // Photos for this record and indicator are deleted first. A null or empty list therefore
        // leaves none behind.
        deleteUserZbPhotos(recordId,ZBID);
        if(zbPhotos!=null && zbPhotos.size()>0) {
            openDB();
            for (Bean_CheckPicture photoInfo : zbPhotos) {
                ContentValues cval = new ContentValues();
                cval.put("picture_id", photoInfo.getPictureID());
                cval.put("check_id", photoInfo.getCheckID());
                cval.put("zlbzh_zb_ID", photoInfo.getZbID());
                cval.put("picture_name", photoInfo.getPictureName());
                cval.put("Picture_path", photoInfo.getPicturePath());
                cval.put("take_time", photoInfo.getTakeTime());
                cval.put("description", photoInfo.getDescription());
                cval.put("state", photoInfo.getState());
                cval.put("project_type", photoInfo.getProjectType());
                // Every saved photo is marked as not uploaded, even one that was uploaded before.
                cval.put("uploaded", 0);
                // Each photo is upserted by picture_id. check_id and zlbzh_zb_ID come from the
                // photo object, not from the recordId and ZBID arguments.
                String sql = " select check_id from " + CHECK_PICTURE + " where  picture_id = ? ";
                Cursor c = mDB.rawQuery(sql, new String[]{ photoInfo.getPictureID()});
                if (c != null && c.getCount() > 0) {
                    mDB.update(CHECK_PICTURE, cval, "  picture_id = ?  ", new String[]{photoInfo.getPictureID()});
                } else {
                    mDB.insert(CHECK_PICTURE, null, cval);
                }
                closeCursor(c);
            }
        }
    }

    public List<ZLBZH_zb> getUserCheckZbs(String userId, String recordId){
        openDB();
        List<ZLBZH_zb> userZbs = new ArrayList<>();
        Cursor c = null;
        ZLBZH_zb zb=null;
        String sql = " select * from " + ZLJC_ZLBZH_ZB_DETAIL + " where user_id = ? and recordId = ? ";
        c = mDB.rawQuery(sql, new String[] {userId, recordId});
        if (c != null && c.getCount() > 0) {
            if(c.moveToFirst()){
                do {
                    zb = getUserZb(zb, c);
                    userZbs.add(zb);
                } while (c.moveToNext());
            }
        }
        closeCursor(c);
        return userZbs;
    }

    public void updateZlbzhCheckState(String user_id,String project_id,String recordId,String zbID,String reCheckResult){
        // Nothing is written unless openDB() reports success.
        if(openDB()){
            ContentValues values=new ContentValues();
            values.put("reCheckResult",reCheckResult);
            // Changing the recheck result marks the row as not uploaded again.
            values.put("uploaded","0");
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL, values, "user_id = ? and project_id = ? and recordId = ? and ID = ?", new String[]{user_id, project_id, recordId, zbID});
        }
    }
    private ZLBZH_zb getUserZb(ZLBZH_zb zb, Cursor c){
        // The passed-in zb is ignored and a fresh object is built from the current cursor row.
        zb=new ZLBZH_zb();
        zb.setActionString(getString(c,"ActionString"));
        zb.setBuildDate(getString(c,"BuildDate"));
        zb.setID(getString(c,"ID"));
        zb.setIndexMark(getString(c,"IndexMark"));
        zb.setIndexNum(getString(c,"IndexNum"));
        zb.setIndexStandard(getString(c,"IndexStandard"));
        zb.setIndexTitle(getString(c,"IndexTitle"));
        zb.setInvolve(getString(c,"involve"));
        zb.setIsMust(getString(c,"IsMust"));
        zb.setIsValid(getString(c,"IsValid"));
        zb.setITID(getString(c,"ITID"));
        zb.setLawID(getString(c,"LawID"));
        zb.setMajorType(getString(c,"MajorType"));
        zb.setOrderNum(getString(c,"OrderNum"));
        zb.setProblemDescription(getString(c,"problemDescription"));
        zb.setRecheckTime(getString(c,"recheckTime"));
        zb.setResult(getString(c,"result"));
        zb.setRoleID(getString(c,"RoleID"));
        zb.setScore(getString(c,"score"));
        zb.setStageString(getString(c,"StageString"));
        zb.setTypeString(getString(c,"TypeString"));
        zb.setUserId(getString(c,"user_id"));
        zb.setScoreList(getString(c,"ScoreList"));
        zb.setRecordId(getString(c,"recordId"));
        zb.setReCheckResult(getString(c,"reCheckResult"));
        zb.setProjectId(getString(c,"project_id"));
        zb.setCheckDate(getString(c,"checkDate"));
        zb.setUploaded(getString(c,"uploaded"));
        zb.setPhotos(getUserZbPhotos(zb.getRecordId(),zb.getID()));
        // A check-again record is loaded only for this exact combination of involve, result and
        // reCheckResult. Otherwise an empty Bean_CheckAgain is set, so callers never receive null
        // here.
        if(TextUtils.equals("1",zb.getInvolve())&&TextUtils.equals("2",zb.getResult())&&TextUtils.equals("1",zb.getReCheckResult())){
            zb.setCheckAgain(getCheckAgain(zb.getUserId(),zb.getProjectId(),zb.getRecordId(),zb.getID()));
        }else{
            zb.setCheckAgain(new Bean_CheckAgain());
        }
        return zb;
    }
}
