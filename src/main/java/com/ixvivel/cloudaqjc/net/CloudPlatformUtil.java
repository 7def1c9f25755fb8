/*
 * Sends requests to a remote SOAP interface service and to plain HTTP endpoints, and builds the
 * XML payloads used to upload special checks and check photos. Both connectWebService variants
 * choose the host the same way: the personal host when Constants.IS_PERSONAL is set, except for
 * Login. They wrap the parameter map in a .NET-style SOAP envelope and MD5-hash any userPwd value
 * before sending. The upload methods first serialise their beans through the create*XML builders,
 * write a copy of the XML to external storage, then send it as the single xmlString parameter of
 * the blocking connectWebService. Photo uploads embed each image as JPEG-compressed Base64 text
 * and, when the reply is anyType{}, update picture records through AqjcUserDBOperation.
 */
package com.ixvivel.cloudaqjc.net;

import com.android.volley.RequestQueue;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds only static helpers and declares no fields, so calls share no in-memory state; the only
 * shared effects are the files they write and the database singleton they update.
 */
public class CloudPlatformUtil {

    /**
     * 调用webservice的方法
     *
     * @param methodName    调用的方法名
     * @param params        传递的参数
     * @param requestCallBack 请求结果回调
     */

    public static void connectWebService(final String methodName,
                                         final Map<String, String> params,
                                         final MobileEduService.RequestCallBack requestCallBack,
                                         final String url_identy) {
        // Each call starts a fresh thread, so the method returns at once and requestCallBack runs
        // on that background thread, not on the caller's thread. Any UI work inside onSuccess or
        // onFailed must be posted back to the main thread.
        new Thread() {

            @Override
            public void run() {
                String nameSpace = "http://tempuri.org/";
                String url;
                // Login always uses NetUtil.HOST, even in personal mode. For example, with
                // IS_PERSONAL true, "UploadAQSpecialCheck" resolves to HOST_PERSONAL plus the asmx
                // path, while "Login" stays on HOST.
                if(Constants.IS_PERSONAL && !"Login".equals(methodName)){
                    url = NetUtil.HOST_PERSONAL + "/Exchange/InterFaceService.asmx";
                }else{
                    url = NetUtil.HOST + "/Exchange/InterFaceService.asmx";
                }

                // An ASMX operation's SOAP action is the namespace followed by the operation name,
                // so the same namespace string must be used both here and in the SoapObject.
                String soapAction = nameSpace + methodName;

                SoapObject soapObject = new SoapObject(nameSpace, methodName);
                Set<Map.Entry<String, String>> set = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();

                // sb builds a masked copy of the parameters so that failure messages can show what
                // was sent without the password.
                StringBuilder sb = new StringBuilder("参数--> ");
                Log.e(url_identy, "请求参数：");

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Only the exact key "userPwd" is replaced by its MD5 hex before sending, and
                    // both the log and sb show asterisks for it. Every other key, including
                    // differently cased spellings, is sent and logged unchanged.
                    if (entry.getKey().equals("userPwd")) {
                        soapObject.addProperty(entry.getKey(),
                                encryption(entry.getValue()));
                        // 密码不写入日志和错误信息
                        sb.append("key: " + entry.getKey() + " value: ****** ++ ");
                    } else {
                        soapObject
                                .addProperty(entry.getKey(), entry.getValue());
                        sb.append("key: " + entry.getKey() + " value: " + entry.getValue() + " ++ ");
                    }
                    Log.e(url_identy, entry.getKey() + " : "
                            + (entry.getKey().equals("userPwd") ? "******" : entry.getValue()));
                }

                // 100 is ksoap2's SoapEnvelope.VER10 value, so the envelope is built as SOAP 1.0.
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        100);
                // dotNet = true makes ksoap2 namespace-qualify the parameter elements the way ASMX
                // services bind them. Without it, the service would not match the properties to
                // its method arguments.
                envelope.dotNet = true;

                envelope.setOutputSoapObject(soapObject);
                // bodyOut is set directly as well as through setOutputSoapObject; both refer to
                // the same soapObject.
                envelope.bodyOut = soapObject;
                HttpTransportSE httpTranstation = new HttpTransportSE(url);

                try {
                    httpTranstation.call(soapAction, envelope);

                    // A null response counts as failure. A non-null response is reported through
                    // toString, so a primitive result yields its text and an empty complex result
                    // prints as anyType{}, which the upload helpers below test for.
                    if (envelope.getResponse() != null) {
                        Object result = envelope.getResponse();
                        requestCallBack.onSuccess(url_identy,
                                result.toString());
                    } else {
                        requestCallBack.onFailed("请求失败: " + methodName + sb.toString());
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    requestCallBack.onFailed("请求失败: " + methodName + sb.toString());
                }

            }

        }.start();
    }

    /**
     * Blocking counterpart of the callback variant. It uses the same host rule, password hashing
     * and envelope, but does no logging. It returns the response text, or null when the response
     * is null or any exception occurs. Called on the Android main thread, the network call throws
     * and this method returns null, so callers use it from a worker thread.
     */
    public static String connectWebService(final String methodName,
                                           final Map<String, String> params) {

        String nameSpace = "http://tempuri.org/";
        String url = NetUtil.HOST + "/Exchange/InterFaceService.asmx";
        // Same routing rule as the threaded variant: personal host for everything except Login
        // when IS_PERSONAL is set.
        if(Constants.IS_PERSONAL && !"Login".equals(methodName)){
            url = NetUtil.HOST_PERSONAL + "/Exchange/InterFaceService.asmx";
        }else{
            url = NetUtil.HOST + "/Exchange/InterFaceService.asmx";
        }

        String soapAction = nameSpace + methodName;

        SoapObject soapObject = new SoapObject(nameSpace, methodName);
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey().equals("userPwd")) {
                soapObject.addProperty(entry.getKey(),
                        encryption(entry.getValue()));
            } else {
                soapObject
                        .addProperty(entry.getKey(), entry.getValue());
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                100);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(soapObject);
        envelope.bodyOut = soapObject;
        HttpTransportSE httpTranstation = new HttpTransportSE(url);

        Object result;
        try {
            httpTranstation.call(soapAction, envelope);

            if (envelope.getResponse() != null) {
                result = envelope.getResponse();
            } else {
                return null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        // result is non-null here because the null-response case has already returned.
        return result.toString();
    }

    /**
     * Returns the MD5 digest of strSrc as 32 lowercase hex digits. getBytes() uses the platform
     * default charset, so the hash of non-ASCII text depends on that charset. If MD5 is
     * unavailable the result is an empty string, and a null strSrc throws NullPointerException.
     */
    public static String encryption(String strSrc) {
        MessageDigest messagedigest;
        String re_md5 = new String();
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(strSrc.getBytes());
            byte b[] = messagedigest.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so 256 is added to negatives, and values below 16 get a
                // leading zero so every byte gives exactly two digits. For example, byte -1
                // becomes 255 and gives "ff", and byte 10 gives "0a".
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    /**
     * 上传专项检查
     */
    public static String uploadSpecialCheck(
            List<SpecialCheckDetail> specialCheckDetailList,
            List<CheckResult> checkResultList, List<CheckAgain> checkAgainList,
            List<Bean_CheckPicture> checkPictureList) {
        Map<String, String> map = new HashMap<String, String>();
        String str = "";
        String xmlString ="";
        // If building fails, createSpecialCheckXML returns an empty string, and that empty string
        // is still written to the file and sent.
        xmlString = createSpecialCheckXML(specialCheckDetailList, checkResultList,
                checkAgainList, checkPictureList);

        BufferedWriter bw = null;
        try {
            // A copy of the payload goes to a fixed path on external storage. Errors here are only
            // printed, so the upload continues even when the file cannot be written.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("/mnt/sdcard/jky/mobile_cloud_aqjc/test_special.xml")));
            bw.write(xmlString);

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(bw != null){
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        map.put("xmlString", xmlString);
        Log.e("专项检查", xmlString);
        // Uses the blocking variant, so this method blocks too. A null or empty reply becomes
        // "error", and any other reply, including anyType{}, is returned unchanged for the caller
        // to interpret.
        str = connectWebService("UploadAQSpecialCheck", map);
        if (str == null || str.length() == 0) {
            str = "error";
        }
        return str;
    }

    /**
     * 根据专项检查详情，专项检查结果，专项检查复查，专项检查照片创建对应WebService的xml格式
     */
    public static String createSpecialCheckXML(List<SpecialCheckDetail> specialCheckDetailList, List<CheckResult> checkResultList, List<CheckAgain> checkAgainList, List<Bean_CheckPicture> checkPictureList) {
        // Returns the serialised document, or an empty string if any serialiser call throws.
        // CheckPart, ResultDescription, OwnerManID, OwnerManName and CheckTimeActual are
        // null-checked, so a null value leaves an empty element; the other text values are written
        // without a check.
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        Bean_CheckPicture tCheckPicture;
        try {
            // 写根目录
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");

            // 专项检查详情
            if (specialCheckDetailList != null && specialCheckDetailList.size() != 0) {
                xmlSSerializer.startTag("", "SpecialCheckDetailList");
                for (int i = 0; i < specialCheckDetailList.size(); i++) {
                    xmlSSerializer.startTag("", "SpecialCheckDetailInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(specialCheckDetailList.get(i).getID());
                    xmlSSerializer.endTag("", "ID");

                    xmlSSerializer.startTag("", "ProjectID");
                    xmlSSerializer.text(specialCheckDetailList.get(i).getProjectID());
                    xmlSSerializer.endTag("", "ProjectID");

                    xmlSSerializer.startTag("", "SpecialCheckDetailID");
                    xmlSSerializer.text(specialCheckDetailList.get(i).getSpecialCheckDetailID());
                    xmlSSerializer.endTag("", "SpecialCheckDetailID");

                    xmlSSerializer.startTag("", "Score");
                    // Score and CheckResult are non-string values, so String.valueOf turns them
                    // into text.
                    xmlSSerializer.text(String.valueOf(specialCheckDetailList.get(i).getScore()));
                    xmlSSerializer.endTag("", "Score");

                    xmlSSerializer.startTag("", "CheckPart");
                    //防止为空时出现空指针异常
                    if (specialCheckDetailList.get(i).getCheckPart() != null) {
                        xmlSSerializer.text(specialCheckDetailList.get(i).getCheckPart());
                    }
                    xmlSSerializer.endTag("", "CheckPart");

                    xmlSSerializer.startTag("", "UserID");
                    xmlSSerializer.text(specialCheckDetailList.get(i).getUserID());
                    xmlSSerializer.endTag("", "UserID");
                    xmlSSerializer.endTag("", "SpecialCheckDetailInfo");
                }
                xmlSSerializer.endTag("", "SpecialCheckDetailList");
            }

            // 检查结果
            if (checkResultList != null && checkResultList.size() != 0) {
                xmlSSerializer.startTag("", "CheckResultList");
                for (int i = 0; i < checkResultList.size(); i++) {
                    xmlSSerializer.startTag("", "CheckResultInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(checkResultList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");

                    xmlSSerializer.startTag("", "PID");
                    // PID carries the check detail id, which links each result to its detail
                    // entry.
                    xmlSSerializer.text(checkResultList.get(i).getCheckDetailId());
                    xmlSSerializer.endTag("", "PID");

                    xmlSSerializer.startTag("", "ResultDescription");
                    //防止为空时出现空指针异常
                    if (checkResultList.get(i).getCheckDescription() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getCheckDescription());
                    }
                    xmlSSerializer.endTag("", "ResultDescription");

                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(checkResultList.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");

                    xmlSSerializer.startTag("", "OwnerManID");
                    if (checkResultList.get(i).getOwnerManId() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getOwnerManId());
                    }
                    xmlSSerializer.endTag("", "OwnerManID");

                    xmlSSerializer.startTag("", "OwnerManName");
                    if (checkResultList.get(i).getOwnerManName() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getOwnerManName());
                    }
                    xmlSSerializer.endTag("", "OwnerManName");

                    xmlSSerializer.startTag("", "CheckTime");
                    // TimeUtil converts times from the local storage format to the cloud format
                    // before they are written.
                    xmlSSerializer.text(TimeUtil.convertNativeTimeToCloudTime(checkResultList.get(i).getCheckTime()));
                    xmlSSerializer.endTag("", "CheckTime");

                    xmlSSerializer.endTag("", "CheckResultInfo");
                }
                xmlSSerializer.endTag("", "CheckResultList");
            }

            // 复查详情
            if (checkAgainList != null && checkAgainList.size() != 0) {
                xmlSSerializer.startTag("", "CheckAgainList");
                for (int i = 0; i < checkAgainList.size(); i++) {
                    xmlSSerializer.startTag("", "CheckAgainInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(checkAgainList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");

                    xmlSSerializer.startTag("", "CheckResultID");
                    // CheckResultID links each recheck to the CheckResultInfo it follows up.
                    xmlSSerializer.text(checkAgainList.get(i).getCheckResultId());
                    xmlSSerializer.endTag("", "CheckResultID");

                    xmlSSerializer.startTag("", "CheckTimePlan");
                    xmlSSerializer.text(TimeUtil.convertNativeTimeToCloudTime(checkAgainList.get(i).getCheckTimePlan()));
                    xmlSSerializer.endTag("", "CheckTimePlan");

                    xmlSSerializer.startTag("", "CheckTimeActual");
                    //防止为空时出现空指针异常
                    if (checkAgainList.get(i).getCheckTimeActual() != null) {
                        xmlSSerializer.text(TimeUtil.convertNativeTimeToCloudTime(checkAgainList.get(i).getCheckTimeActual()));
                    }
                    xmlSSerializer.endTag("", "CheckTimeActual");

                    xmlSSerializer.startTag("", "ResultDescription");
                    //防止为空时出现空指针异常
                    if (checkAgainList.get(i).getResultDescription() != null) {
                        xmlSSerializer.text(checkAgainList.get(i).getResultDescription());
                    }
                    xmlSSerializer.endTag("", "ResultDescription");

                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(checkAgainList.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");

                    xmlSSerializer.endTag("", "CheckAgainInfo");
                }
                xmlSSerializer.endTag("", "CheckAgainList");
            }

            // 照片
            if (checkPictureList != null && checkPictureList.size() != 0) {
                for (int i = 0; i < checkPictureList.size(); i++) {
                    tCheckPicture = checkPictureList.get(i);
                }
            }

            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            // The text is read only after endDocument, which closes any still-open tags and
            // flushes the serializer into xmlWriter.
            resultStr = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * 上传一张照片
     */
    public static String uploadOnePic(Bean_CheckPicture tCheckPicture) {
        Map<String, String> map = new HashMap<String, String>();
        String str = "";
        String xmlString = "";

        // The single-picture XML uses the same CheckPictureList/CheckPictureInfo layout as
        // createPicXML, so both can be sent through one service operation.
        xmlString = createOnePicXML(tCheckPicture);

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("/mnt/sdcard/jky/mobile_cloud_aqjc/test_pic.xml")));
            bw.write(xmlString);

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(bw != null){
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        map.put("xmlString", xmlString);
        // Single and batch photos both go through UploadAQNormalCheck. Only the exact reply
        // anyType{} counts as success and triggers updatePictureShouldUP; any other reply,
        // including null, is returned with the database untouched.
        str = connectWebService("UploadAQNormalCheck", map);
        if (str != null && str.equals("anyType{}")) {
            // 上传成功后先把应该上传的改成没有
            AqjcUserDBOperation.getInstance().updatePictureShouldUP(tCheckPicture);
        }
        return str;

    }

    /**
     * 上传多张照片
     *
     * @param checkPictureList
     * @return anyType{}条件判断
     */
    public static String uploadPic(List<Bean_CheckPicture> checkPictureList) {
        String str;
        // A null or empty list counts as success without any network call. It returns anyType{},
        // so callers can apply the same success test in every case.
        if (checkPictureList == null || checkPictureList.size() == 0) {
            str = "anyType{}";
        } else {
            Map<String, String> map = new HashMap<String, String>();
            String xmlString = "";

            xmlString = createPicXML(checkPictureList);

            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("/mnt/sdcard/jky/mobile_cloud_aqjc/test_pic.xml")));
                bw.write(xmlString);

            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(bw != null){
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            map.put("xmlString", xmlString);
            str = connectWebService("UploadAQNormalCheck", map);
            // On success, updatePicUploaded(id, 1, 0) is called for each entry in the list, one
            // database update per picture.
            if (str != null && str.equals("anyType{}")) {
                // 上传成功后把照片标记为已上传
                for (int i = 0; i < checkPictureList.size(); i++) {
                    AqjcUserDBOperation.getInstance().updatePicUploaded(checkPictureList.get(i).getPictureID(), 1, 0);
                }
            }
        }
        return str;

    }


    /**
     * 创建一张照片的上传应该创建的xml
     *
     * @param TCheckPicture
     * @return
     */
    public static String createOnePicXML(Bean_CheckPicture TCheckPicture) {
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        try {
            // 写根目录
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");

            // 照片
            if (TCheckPicture != null) {
                xmlSSerializer.startTag("", "CheckPictureList");

                xmlSSerializer.startTag("", "CheckPictureInfo");

                xmlSSerializer.startTag("", "ID");
                xmlSSerializer.text(TCheckPicture.getPictureID());
                xmlSSerializer.endTag("", "ID");

                xmlSSerializer.startTag("", "CheckID");
                xmlSSerializer.text(TCheckPicture.getCheckID());
                xmlSSerializer.endTag("", "CheckID");

                xmlSSerializer.startTag("", "PictureData");
                // The image file is decoded, recompressed and Base64-encoded inline, so the whole
                // picture is held in memory as text inside the XML string.
                xmlSSerializer.text(bitmapToBase64(TCheckPicture.getPicturePath()));
                xmlSSerializer.endTag("", "PictureData");

                xmlSSerializer.endTag("", "CheckPictureInfo");
            }

            xmlSSerializer.endTag("", "CheckPictureList");

            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            resultStr = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * 创建多张照片的上传应该创建的xml
     *
     * @param checkPictureList
     * @return
     */
    public static String createPicXML(List<Bean_CheckPicture> checkPictureList) {
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        try {
            // 写根目录
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");

            // 照片
            if (checkPictureList != null && checkPictureList.size() != 0) {
                xmlSSerializer.startTag("", "CheckPictureList");
                for (int i = 0; i < checkPictureList.size(); i++) {
                    // Entries with an empty path are skipped without a log, and entries whose file
                    // does not exist are skipped with a log line. The XML may therefore hold fewer
                    // entries than the list, and the wrapper element is still written when none
                    // remain.
                    if (!TextUtils.isEmpty(checkPictureList.get(i).getPicturePath())) {
                        File f = new File(checkPictureList.get(i).getPicturePath());
                        if (f.exists()) {
                            xmlSSerializer.startTag("", "CheckPictureInfo");

                            xmlSSerializer.startTag("", "ID");
                            xmlSSerializer.text(checkPictureList.get(i).getPictureID());
                            xmlSSerializer.endTag("", "ID");

                            xmlSSerializer.startTag("", "CheckID");
                            xmlSSerializer.text(checkPictureList.get(i).getCheckID());
                            xmlSSerializer.endTag("", "CheckID");

                            xmlSSerializer.startTag("", "PictureData");
                            xmlSSerializer.text(bitmapToBase64(checkPictureList.get(i).getPicturePath()));
                            xmlSSerializer.endTag("", "PictureData");

                            xmlSSerializer.endTag("", "CheckPictureInfo");
                        } else {
                            Log.e("picture", "图片不存在错误 地址是："+checkPictureList.get(i).getPicturePath() + " 的图片不存在");
                        }
                    }
                }
                xmlSSerializer.endTag("", "CheckPictureList");
            }

            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            resultStr = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * bitmap转换为base64
     *
     * @param fileName
     * @return
     * @throws IOException
     */
    public static String bitmapToBase64(String fileName) throws IOException {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file. In that case
        // getBitmapStrBase64 encodes its fixed 10-byte array instead of image data, so a bad path
        // still yields non-empty text.
        String strBase64 = getBitmapStrBase64(BitmapFactory
                .decodeFile(fileName));
        // The Base64 text is also written to a fixed path on external storage through
        // FileOperateUtil on every call.
        FileOperateUtil.getFileFromBytes(strBase64,
                "/mnt/sdcard/jky/test.txt");

        return strBase64;
    }

    public static String getBitmapStrBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] byteArray;
        if (bitmap != null) {
            // JPEG quality 60 reduces size at some loss of detail. The original file format does
            // not matter, because any decodable image is re-encoded as JPEG here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
            byteArray = baos.toByteArray();
        } else {
            byteArray = new byte[10];
        }
        // NO_WRAP keeps the Base64 output on one line with no newline characters, so it goes into
        // the XML as a single unbroken text node.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * 使用httpclient请求网络
     *
     * @param url
     * @param params
     * @param requestCallBack
     * @param url_identy
     */
    public static void exectureHttpClient(
            final String url, final Map<String, String> params,
            final MobileEduService.RequestCallBack requestCallBack, final String url_identy) {
        // Like the SOAP callback variant, this runs on its own thread and reports through
        // requestCallBack from that thread.
        new Thread() {
            public void run() {
                Log.e("请求参数", "url = " + url);
                // The url is passed through RequestQueue.serverUrl before the POST is built.
                HttpPost httpPost = new HttpPost(RequestQueue.serverUrl(url));
                HttpClient httpCleint = new DefaultHttpClient();
                try {
                    // 封装参数到集合
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // Values go into a UTF-8 form-encoded body exactly as given, without the
                    // userPwd hashing that connectWebService applies.
                    Set<String> keySet = params.keySet();

                    for (String key : keySet) {
                        Log.e("请求参数", key + " = " + params.get(key));
                        // 把参数key-value对封装为一个NameValuePair对象，然后加入到集合
                        nvps.add(new BasicNameValuePair(key, params.get(key)));
                    }
                    // 把包含参数的集合封装到httpPost，使用UTF-8编码
                    httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                    // 使用httpClient执行封装好的httpPost
                    HttpResponse httpResponse = httpCleint.execute(httpPost);
                    int errorCode = httpResponse.getStatusLine().getStatusCode();
                    // Only status 200 counts as success. Any other status, for example 302 or 500,
                    // goes to onFailed with the code and the url, and the response body is not
                    // read.
                    if (errorCode == 200) {
                        String responseStr = EntityUtils.toString(httpResponse
                                .getEntity());
                        requestCallBack.onSuccess(url_identy, responseStr);
                    } else {
                        requestCallBack.onFailed("请求失败: " + errorCode + " -- " + url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestCallBack.onFailed("请求失败");
                } finally {
                    // Each call creates its own client, and shutting down its connection manager
                    // in finally releases the connections whichever branch ran.
                    httpCleint.getConnectionManager().shutdown();
                }
            }
        }.start();
    }

    /**
     * 基础平台
     *
     * @param userName
     * @param userPwd
     * @param num
     * @return
     */
    public static String RegisterWithVerify(String userName, String userPwd,
                                            String num) {
        // userPwd is passed as plain text here because connectWebService hashes that key itself; a
        // value hashed beforehand would be hashed a second time.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("userPwd", userPwd);
        map.put("verifyCode", num);
        // A blocking call that returns the service reply, or null on failure, so it must be run
        // off the main thread.
        String str = CloudPlatformUtil.connectWebService("RegisterWithVerify",
                map);
        return str;
    }

}
