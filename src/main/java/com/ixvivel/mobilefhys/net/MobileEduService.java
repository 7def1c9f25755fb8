/*
 * Wraps calls to the app's server. Each request method packs its arguments into a string map under
 * fixed keys, builds the address with ServerConst.getNewFullURL and posts it through one shared
 * VolleyRequest, which hands results to the caller's RequestListener along with tag. getInstance
 * creates a single shared instance on first use, so the VolleyRequest is built from the Context
 * passed in that first call. downLoadPdfFile works apart from Volley: it runs a blocking
 * HttpURLConnection GET and writes the body to disk.
 */
package com.ixvivel.mobilefhys.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.mobilefhys.bean.GetAttachment;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MobileEduService {

    private VolleyRequest request;
    /**
     * Created by the first getInstance call and returned from then on; Context arguments passed to
     * later calls are not used.
     */
    private static MobileEduService instence;

    private MobileEduService(Context mContext) {
        request = VolleyRequest.getInstance(mContext);
    }

    public static MobileEduService getInstance(Context context) {
        if (instence == null) {
            instence = new MobileEduService(context);
        }
        return instence;
    }

    public interface RequestCallBack {
        void onSuccess(String result, String tag);
        void onFailed(String msg);
    }

    /**
     * 接口描述:	获取楼、户、Phase、Point等信息
     * 接口地址:	/API/FH/GetBuildingInfo
     */
    public void GetBuildingInfo(String projectID,String singleID, String tag, RequestListener listener){
        // The keys are sent as written and their case differs between methods, e.g. ProjectID here
        // but projectID in uploadRecord.
        Map<String, String> params = new HashMap<>();
        params.put("ProjectID", projectID);
        params.put("SingleID", singleID);
        String url = ServerConst.getNewFullURL("/API/FH/GetBuildingInfo");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 接口描述:	获取检查计划
     * 接口地址:	API/FH/GetCheckPlan
     */
    public void GetCheckPlan(String ProjectID, String SingleID, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ProjectID", ProjectID);
        params.put("SingleID", SingleID);
        String url = ServerConst.getNewFullURL("API/FH/GetCheckPlan");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 接口描述:	获取附件
     * 接口地址:	api/fh/GetAttachment
     */
    public void GetAttachment(String houseID, String tag, RequestListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("HouseID", houseID);
        String url = ServerConst.getNewFullURL("api/fh/GetAttachment");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 接口描述:	获取检查项内容
     * 接口地址:	API/FH/GetCheckPlanItem
     */
    public void GetCheckPlanItem(String id, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ID", id);
        String url = ServerConst.getNewFullURL("API/FH/GetCheckPlanItem");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 接口描述:	上传记录
     * 接口地址:	API/FH/Save
     */
    public void uploadRecord(String projectID, String singleID, String userID, String recordBeans, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("projectID", projectID);
        params.put("singleID", singleID);
        params.put("userID", userID);
        // recordBeans goes out as one string that the caller has already built; this method does
        // no encoding of its own.
        params.put("recordBeans", recordBeans);
        String url = ServerConst.getNewFullURL("API/FH/Save");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 接口描述:	上传照片
     * 接口地址:	api/fh/UploadPhoto
     */
    public void uploadPhoto(String ID,String path,String takeTime, String checkID, String extension, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ID", ID);
        params.put("path", path);
        // The takeTime argument is sent under the key CreateTime.
        params.put("CreateTime", takeTime);
        params.put("checkID", checkID);
        params.put("extension", extension);
        String url = ServerConst.getNewFullURL("api/fh/UploadPhoto");
        request.volleyPost(url, params, listener, tag);
    }

    /**
     * 接口描述:	上传工程Json
     * 接口地址:	/API/Common/UploadProject
     */
    public void uploadProject_new(String projectStr, String tag, RequestListener listener) {
        Map<String, String> params = new HashMap<>();
        // The whole project travels as a single string value under the key project.
        params.put("project", projectStr);
        String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
        request.volleyPost(url, params, listener, tag);
    }
    /**
     * 下载Pdf文件到savePath目录，返回文件的绝对路径，失败时返回null
     */
    public String downLoadPdfFile(GetAttachment attachment,String savePath) throws Exception
    {
        // Network and file I/O both block here, and Android rejects network access on the main
        // thread, so callers must run this on a background thread.
        URL url = new URL(attachment.getURL());
        HttpURLConnection coon = (HttpURLConnection)url.openConnection();
        coon.setRequestMethod("GET");
        coon.setConnectTimeout(5000);
        coon.connect();

        // Any status other than 200 skips the download and falls through to return null without
        // reading the body.
        if(coon.getResponseCode()==HttpURLConnection.HTTP_OK)
        {
            InputStream is = coon.getInputStream();
            File filePath = new File(savePath);
            if(!filePath.exists()){
                // mkdirs also creates missing parent folders; its result is not checked, so if it
                // fails the error shows up when FileOutputStream is opened.
                filePath.mkdirs();
            }

            String extention = attachment.getExtension();
            // Name and extension are joined with nothing between them: "report" and ".pdf" give
            // "report.pdf", but "pdf" would give "reportpdf".
            String fileName = attachment.getName() + extention;
            File file = new File(filePath, fileName);
            // Canonical paths resolve ".." and links, so a name such as "../x" ends up outside
            // savePath and returns null. The trailing separator keeps a sibling such as
            // /data/docs2/a from passing a prefix test against /data/docs.
            String basePath = filePath.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                is.close();
                return null;
            }
            // An existing file with the same name is deleted before writing; the result of delete
            // is ignored.
            file.delete();

            FileOutputStream fos = null;
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                fos = new FileOutputStream(file);
                // The body is copied in 1024-byte chunks until read returns -1; only temp bytes of
                // each chunk are written, since the last read is usually shorter than the buffer.
                byte[] buffer = new byte[1024];
                int temp;
                while((temp=bis.read(buffer)) != -1)
                {
                    fos.write(buffer,0,temp);
                }
            } finally {
                // The nested finally releases the input streams and the connection even if closing
                // fos throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    bis.close();
                    is.close();
                    coon.disconnect();
                }
            }
            // On success this returns the absolute path of the written file; errors during
            // connecting or writing are thrown rather than returned as null.
            if(file!=null&&file.exists()){
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
