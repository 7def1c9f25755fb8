/*
 * Builds request parameters for the server's endpoints and posts them through one shared
 * VolleyRequest, with replies going to the caller's RequestListener; downLoadPdfFile instead
 * fetches a file synchronously over HttpURLConnection and writes it to storage. Most methods start
 * from BaseParams.getBaseParameter(), add their own fields and post to a URL built by
 * ServerConst.getNewFullURL. getApplications and getChapterContent post to fixed absolute
 * addresses instead, and getToken starts from an empty map. The single instance is created on the
 * first getInstance call and keeps the VolleyRequest obtained with that first context.
 */
package com.ixvivel.zlys.net;

import android.content.Context;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;
import com.ixvivel.zlys.bean.BluePrint;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MobileEduService {
    private VolleyRequest request;
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static MobileEduService instence = null;

    public interface RequestCallBack {
        void onSuccess(String result, String flag);

        void onFailed(String errorMessage);
    }

    private MobileEduService(Context context) {
        request = VolleyRequest.getInstance(context);
    }

    /**
     * Later calls return the first instance and ignore their context argument, so only the first
     * context ever reaches VolleyRequest.getInstance.
     */
    public static MobileEduService getInstance(Context context) {
        if (instence == null)
            instence = new MobileEduService(context);
        return instence;
    }


    /**
     * 根据项目GUID，获取项目蓝图、图集，
     * @param proId
     * @param tag
     * @param listener
     */
    public void getDrawingInfo(String proId, String tag, RequestListener listener) {
        // The project id goes under the key projectId; tag and listener are handed to volleyPost
        // unchanged.
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("projectId", proId);
        String url = ServerConst.getNewFullURL("/API/YS/getDrawingInfo");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * Blocks on network and file I/O, and Android refuses network calls on the main thread, so
     * this runs on a worker thread. Returns the BluePrint id when the file exists after writing,
     * and null on a non-200 reply or on a name that resolves outside the folder. Connection and
     * stream errors propagate to the caller.
     */
    public String downLoadPdfFile(BluePrint printInfo) throws Exception {
        URL url = new URL(printInfo.getNetUrl());
        HttpURLConnection coon = (HttpURLConnection) url.openConnection();
        coon.setRequestMethod("GET");
        // Only connecting is bounded, at 5 seconds.
        coon.setConnectTimeout(5 * 1000);
        coon.connect();
        InputStream is = null;

        if (coon.getResponseCode() == HttpURLConnection.HTTP_OK) {
            is = coon.getInputStream();

            // The folder is the save path up to its last slash, e.g. /sdcard/zlys/a.pdf gives
            // /sdcard/zlys; a save path with no slash makes substring(0, -1) throw. The file name
            // in the save path is not used, since the name comes from getName below.
            File filePath = new File(printInfo.getSavePath().substring(0, printInfo.getSavePath().lastIndexOf("/")));
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // The extension is everything from the URL's last dot, so a URL ending plan.v2.pdf
            // gives .pdf and the name Plan becomes Plan.pdf; a URL with no dot makes substring(-1)
            // throw.
            String extention = printInfo.getNetUrl().substring(
                    printInfo.getNetUrl().lastIndexOf("."));
            String fileName = printInfo.getName() + extention;

            File file = new File(filePath, fileName);
            // A name containing parts such as ../ can resolve outside filePath; in that case the
            // streams are closed and null is returned before anything is written.
            if (!isInsideDirectory(filePath, file)) {
                is.close();
                coon.disconnect();
                return null;
            }
            // Removes any earlier copy before the new one is written.
            file.delete();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                // Reads 1024-byte chunks and writes only the temp bytes actually read, so a short
                // last chunk does not also write leftover buffer bytes.
                byte[] buffer = new byte[1024];
                int temp;
                while ((temp = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, temp);
                }
            } finally {
                // The nested finally blocks make each close run even if the one before it throws,
                // with disconnect last.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    try {
                        is.close();
                    } finally {
                        coon.disconnect();
                    }
                }
            }
            // Only reached when the copy loop finished; a read or write error leaves through the
            // exception instead.
            if (file != null && file.exists()) {
                return printInfo.getId();
            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing. Adding the separator keeps a
     * sibling with the same prefix out: for dir /data/zlys, /data/zlysx/a.pdf fails while
     * /data/zlys/a.pdf passes.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * @param tag
     * @param listener
     * @param params id：验收记录、隐检记录、竣代事表id<br>
     *               recordType：目前只提供0表示隐检，1表示验收，2表示竣代事<br>
     *               isSubmit：1表示提交；0表示草稿<br>
     *               isUseTime：1表示用时；0表示没用时<br>
     *               useTime：用时<br>
     *               checkPlace：现场核查<br>
     *               onlineLogList：<br>
     *               [<br>
     *               itemid：检查项id<br>
     *               iaccept：合格(1)/不合格(0)<br>
     *               bhgmsid：不合格描述<br>
     *               checkName：检查人姓名<br>
     *               checkdate：检查日期<br>
     *               isSubmit： 1表示提交；0表示草稿<br>
     *               kindid: 检查项类型１窗，玻璃２外墙非透...<br>
     *               code: 是否通过，""合格，1不合格<br>
     *               bhgContent: 不合格描述<br>
     *               checkUserName: 检查人姓名<br>
     *               checkDate：CheckDate<br>
     *               repairName: 整改人姓名<br>
     *               repairDate: 整改日期<br>
     *               imglist: 保存的图片列表<br>
     *               realCheckDate: 跳过时间<br>
     *               onlineLogPoint: { //证明材料结果
     *               mxID: "", //明细id<br>
     *               code", //是否通过，""合格，1不合格<br>
     *               bhgContent": //不合格描述<br>
     *               checkUserName": //检查人姓名<br>
     *               checkDate：CheckDate<br>
     *               repairName": //整改人姓名<br>
     *               repairDate": //整改日期<br>
     *               }<br>
     *               }<br>
     *               ]onlineLog：记录参数体
     */

    public void uploadRecords(Map<String, String> params, String tag, RequestListener listener) {
        // The caller's map is posted as given, with nothing from BaseParams added here, so any
        // base fields have to be put in by the caller.
        String url = ServerConst.getNewFullURL("/API/YS/uploadRecords");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * @param tag
     * @param listener
     * @param params   id	隐检记录id<br>
     *                 checkId	隐检部位id<br>
     *                 checkBuild楼栋人<br>
     *                 checkBuildDate	楼栋日期<br>
     *                 checkProperty物业人<br>
     *                 checkPropertyDate	物业日期<br>
     *                 checkSuper监理旁站	监理人<br>
     *                 checkSuperDate	监理日期<br>
     *                 checkSurvey勘察单位	勘察人<br>
     *                 checkSurveyDate	勘察日期<br>
     *                 checkBuildCaChecklog简要描述	施工人<br>
     *                 checkBuildCaCheckDate	施工日期<br>
     *                 picStream照片流	每张照片以逗号分隔<br>
     *                 picDesc图片描述	<br>
     *                 checkContents隐检内容	[{"itemid":"1",	“ioptions”:"1" }]<br>
     *                 isSubmit是否提交，0代表草稿，1代提交
     */
    public void uploadHiddenCheckRecord(Map<String, String> params, String tag, RequestListener listener) {
        // Like uploadRecords, posts the caller's map without adding base parameters.
        String url = ServerConst.getNewFullURL("/API/YS/uploadHiddenCheckRecord");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * @param tag
     * @param listener
     * @param fileStream 1	fileStream	字符串	文件流的base64编码<br>
     * @param FileName   2	FileName	字符串	文件原来的名称（无需文件扩展名）<br>
     * @param extension  3	extension	字符串	文件扩展名 ID id id	String 不可为空
     */
    public void uploadPhoto(String id, String hcRecordId, String fileStream, String extension, String FileName, String tag, RequestListener listener) {
        // Here extension comes before FileName in the argument list and the key is FileName;
        // uploadJypPhoto takes fileName before extension and sends it under lower-case fileName.
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("id", id);
        params.put("hcRecordId", hcRecordId);
        params.put("fileStream", fileStream);
        params.put("FileName", FileName);
        params.put("extension", extension);
        String url = ServerConst.getNewFullURL("/API/YS/uploadPhoto");
        request.volleyPost(url, params, listener, tag);
    }

    public void uploadJypPhoto(String id, String checkJypId, String checkItemId, String fileStream, String fileName, String extension, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("id", id);
        params.put("checkJypId", checkJypId);
        params.put("checkItemId", checkItemId);
        params.put("fileStream", fileStream);
        params.put("fileName", fileName);
        params.put("extension", extension);
        String url = ServerConst.getNewFullURL("/API/YS/uploadJypPhoto");
        request.volleyPost(url, params, listener, tag);
    }

    public void uploadDrawing(String id, String projectId, String jypRecordId, String fileStream, String extension, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("id", id);
        params.put("projectId", projectId);
        // Sends no file name, only the stream and its extension, together with both projectId and
        // jypRecordId.
        params.put("jypRecordId", jypRecordId);
        params.put("fileStream", fileStream);
        params.put("extension", extension);
        String url = ServerConst.getNewFullURL("/API/YS/uploadDrawing");
        request.volleyPost(url, params, listener, tag);
    }

    public void uploadJzDetail(String checkId, String jzDetailId, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("checkId", checkId);
        params.put("jzDetailId", jzDetailId);
        // Sends the pair checkId and jzDetailId to the uploadYsJzRelation endpoint, whose name
        // differs from this method's.
        String url = ServerConst.getNewFullURL("/API/YS/uploadYsJzRelation");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取软件下载列表<br>
     * <p>
     * 1	pageNum	Int	起始页数<br>
     * 2	pageCount	Int	每页数量<br>
     * 3	RETURN	json list<br>
     *                 id	String Guid
     */
    public void getApplications(int pageNum, int pageCount, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        // Page values go out as decimal strings, e.g. pageNum 2 becomes "2".
        params.put("pageNum", pageNum + "");
        params.put("pageCount", pageCount + "");
        // A fixed absolute address instead of ServerConst, so a change of the configured server
        // base does not affect this call.
        String url = "http://www.standards-service.example/api/bzt/getSoftwares";
        request.volleyPost(url, params, listener, tag);
    }

    public void getChapterContent(String chapterId, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("chapterId", chapterId);
        // Also bypasses ServerConst with a fixed address.
        String url = "http://www.standards-service.example/api/getChapterContent";
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 绑定数字加密锁[设备锁]
     *
     * @param userId
     * @param number
     * @param tag
     * @param listener
     */
    public void EncryptionLock(String userId, String number, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        // The user id goes under UserID and the lock number under Code.
        params.put("UserID", userId);
        params.put("Code", number);
        String url = ServerConst.getNewFullURL("/api/COMMON/BindZLRJ");
        request.volleyPost(url, params, listener, tag);
    }

    public void getEncryPtionNum(String userId, String number, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("UserID", userId);
        params.put("Code", "");
        String url = ServerConst.getNewFullURL("/api/COMMON/GetZLRJ");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 删除绑定数字加密锁[设备锁]
     *
     * @param userId
     * @param number
     * @param tag
     * @param listener
     */
    public void delEncryPtionNum(String userId, String number, String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        params.put("UserID", userId);
        params.put("Code", number);
        // Same two fields as EncryptionLock, posted to the BindZLRJDel endpoint.
        String url = ServerConst.getNewFullURL("/api/COMMON/BindZLRJDel");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 获取分部工程
     *
     * @param tag
     * @param listener
     */
    public void getPartData(String tag, RequestListener listener) {
        Map<String, String> params = BaseParams.getBaseParameter();
        // Reads Constants.MONOMER_ID at call time, so whatever value it holds then is sent as ID.
        params.put("ID", Constants.MONOMER_ID);
        String url = ServerConst.getNewFullURL("/api/common/GetCheckPartInfo");
        request.volleyPost(url, params, listener, tag);
    }

    public <T> void getToken(String userName, String mCode, String tag, RequestListener listener) {
        // Starts from a new empty map rather than BaseParams, so only these five fields are put
        // in: the name, an empty userPwd, type 1, mcode, and Constants.USER_TOKEN as read at call
        // time.
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("userPwd", "");
        params.put("type", "1");
        params.put("mcode", mCode);
        params.put("token", Constants.USER_TOKEN);
        String url = ServerConst.getNewFullURL("/api/common/GetUserToken");
        request.volleyPost(url, params, listener, tag);
    }
}
