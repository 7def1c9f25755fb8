/*
 * Synchronizes a user's projects from the remote service and stores the related lists locally,
 * reporting the outcome to a callback supplied by the caller. synProjects sends the project list
 * request, and every reply arrives at localCallBack. localCallBack uses the request tag to choose
 * a SAX parse, a JSON parse or a file save. A parsed project list can add three requests per
 * project, and a parsed special check list adds one detail request per item; each is counted in
 * requestTimes. Every reply or failure increments responseTimes, and when the two counts match the
 * caller gets success or failure according to isSuccess.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.interfaces.OnParseListener;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.bean.Companys;
import com.ixvivel.cloudaqjc.net.bean.SyncDwg;
import com.ixvivel.cloudaqjc.xml.GetOwnerManListContentHandler;
import com.ixvivel.cloudaqjc.xml.GetProjectListContentHandler;
import com.ixvivel.cloudaqjc.xml.GetScoreCheckListContentHandler;
import com.ixvivel.cloudaqjc.xml.GetSpecialListContentHandler;
import com.ixvivel.cloudaqjc.xml.SpecialCheckDetailPullParser;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 同步工程数据的具体操作
 */
public class SynProjectUtil {

    /**
     * Selectors passed to parseXML to choose the SAX content handler for a reply.
     */
    private static final int PROJECT_LIST = 0;
    private static final int SCORE_LIST = 1;
    private static final int OWNER_LIST = 2;

    /**
     * userId is sent with the score check request, while the project lookup in
     * synSpecialAndScoreCheck uses its own parameter instead.
     */
    private String userId;
    private Context context;
    private MobileEduService.RequestCallBack callBack;
    /**
     * Set true at the start of each sync and flipped to false by a failed request or a failed XML
     * parse; it is read only once requestTimes equals responseTimes.
     */
    private boolean isSuccess;
    /**
     * requestTimes counts requests sent in the current sync, and responseTimes counts replies or
     * failures received; they start at 1 and 0 to account for the project list request.
     */
    private int requestTimes;
    private int responseTimes;
    /**
     * Holds the most recently parsed special check list; each list reply overwrites it.
     */
    private List<SpecialCheckInfo> mSpecialCheckInfos;

    public SynProjectUtil(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    /**
     * Resets the counters and failure flag that localCallBack relies on, so it must run before any
     * reply of the sync arrives; the project list is the only initial request, hence requestTimes
     * = 1.
     */
    public void synProjects(MobileEduService.RequestCallBack callBack) {
        this.callBack = callBack;
        isSuccess = true;
        requestTimes = 1;
        responseTimes = 0;
        MobileEduService.getInstance().getProjectList(userId, localCallBack, "GetProjectList");
    }

    /**
     * Called after responses and does nothing until the counts match. Example: two projects give 1
     * + 3 × 2 = 7 requests, plus one per special check item, and the caller hears back only when
     * the responses catch up with that total.
     */
    private void isSysncEnded() {
        if (requestTimes == responseTimes) {// 如果请求次数与响应次数相等，说明响应都已回来
            if (isSuccess) {
                // 同步成功
                callBack.onSuccess("刷新工程", "同步成功");
            } else {
                callBack.onFailed("同步失败");
            }
        }
    }

    /**
     * Shared by every request of the sync. The tag sent with each request tells onSuccess how to
     * handle the reply, and special check tags carry the project id after a comma.
     */
    MobileEduService.RequestCallBack localCallBack = new MobileEduService.RequestCallBack() {
        @Override
        public void onSuccess(String tag, String result) {
            // Counted before parsing, so a reply that adds follow-up requests has its own response
            // recorded first.
            responseTimes++;
            Log.e(tag, result);
            // A reply that is empty or equals "anyType{}" is not parsed.
            if (!TextUtils.isEmpty(result) && !"anyType{}".equals(result)) {
                if ("GetProjectList".equals(tag)) {

                    parseXML(PROJECT_LIST, result);
                    // synSpecialAndScoreCheck reads the user's projects from the local database
                    // and adds three requests per project.
                    synSpecialAndScoreCheck(userId);
                } else if (tag.contains("getSpecialCheckList")) {
                    // For a tag such as "getSpecialCheckList,P1", split(",")[1] gives "P1", the
                    // project the list belongs to.
                    parseSpecialCheckList(result, tag.split(",")[1]);

                } else if (tag.contains("getSpecialCheckDetial")) {
                    try {
                        // A detail parse error marks the whole sync as failed, but the end check
                        // below still runs.
                        SpecialCheckDetailPullParser.parse(result, tag.split(",")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }
                } else if ("getScoreCheck".equals(tag)) {
                    parseXML(SCORE_LIST, result);
                } else if ("getOwnManList".equals(tag)) {
                    parseXML(OWNER_LIST, result);
                } else if ("getCompanys".equals(tag)) {
                    Companys companys = JsonParse.toObject(result, Companys.class);
                    // Companies are saved only for code 0; otherwise the server message is logged
                    // and isSuccess is left unchanged.
                    if (companys.code == 0) {
                        saveCompanys(companys);
                    } else
                        Log.e(tag, companys.msg);
                } else if ("syncDwging".equals(tag)) {
                    SyncDwg syncDwg = JsonParse.toObject(result, SyncDwg.class);
                    // Each drawing's data is saved under its name stripped of any directory part,
                    // and the names "." and ".." are skipped.
                    if (syncDwg.code == 0 && syncDwg.data != null && syncDwg.data.size() > 0) {
                        for (int i = 0; i < syncDwg.data.size(); i++) {
                            String data = syncDwg.data.get(i).drawing_data;
                            String drawing_name = toFileName(syncDwg.data.get(i).drawing_name);
                            if (".".equals(drawing_name) || "..".equals(drawing_name))
                                continue;
                            String path = FileOperateUtil.saveFile(data, drawing_name);
                            System.out.println("path = " + path);
                        }
                    }
                }

            } else if (requestTimes == 1) {
                // An empty project list reply sends no follow-up requests, so the sync ends here.
                isSysncEnded();
            }
            // requestTimes stays 1 after a project list reply only when its own path already
            // reported, so the end check is skipped there. It runs after parsing so that new
            // follow-up requests are counted first.
            if (requestTimes != 1)
                isSysncEnded();
        }

        @Override
        public void onFailed(String result) {
            // Any failed request counts as its response and marks the sync failed, then checks
            // whether it was the last outstanding one.
            System.out.println("错误信息: " + result);
            responseTimes++;
            isSuccess = false;
            isSysncEnded();

        }
    };

    // 只保留图纸名称中的文件名部分
    private static String toFileName(String name) {
        // Example: "plans/site/a.dwg" becomes "a.dwg", and a null name stays null.
        if (name == null)
            return null;
        return new File(name).getName();
    }

    /**
     * Each returned entry becomes a Company owned by Constants.USER_ID and is inserted one at a
     * time; a null or empty list inserts nothing.
     */
    private void saveCompanys(Companys companys) {
        if (companys.data != null && companys.data.size() > 0) {
            Company company;
            for (int i = 0; i < companys.data.size(); i++) {
                company = new Company();
                company.setId(companys.data.get(i).id);
                company.setName(companys.data.get(i).company_name);
                company.setPid(companys.data.get(i).parent_id);
                company.setUserId(Constants.USER_ID);
                AqjcUserDBOperation.getInstance().insertCompany(company);
            }
        }
    }

    // 关闭外部实体解析，解析器不支持时忽略
    private static void disableExternalEntities(XMLReader xmlReader) {
        // The features are set in order, so if the first is rejected the second is not attempted.
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
        }
    }

    private void parseXML(int listType, String result) {
        // A new factory and parser are built for each reply, so parses share no reader state.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            disableExternalEntities(xmlReader);
            // Any other listType leaves no content handler set. Parse errors mark the sync as failed.
            switch (listType) {
                case PROJECT_LIST:
                    xmlReader.setContentHandler(new GetProjectListContentHandler(context));
                    break;

                case SCORE_LIST:
                    xmlReader.setContentHandler(new GetScoreCheckListContentHandler());
                    break;

                case OWNER_LIST:
                    xmlReader.setContentHandler(new GetOwnerManListContentHandler());
                    break;
            }

            xmlReader.parse(new InputSource(new StringReader(result)));
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
    }

    /**
     * Errors here are printed only, and isSuccess is left unchanged.
     */
    private void parseSpecialCheckList(String result, final String projectID) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            SAXParser saxParser = spf.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            disableExternalEntities(xmlReader);
            GetSpecialListContentHandler mGetSpecialListContentHandler = new GetSpecialListContentHandler(new OnParseListener() {
                @Override
                public void endParse(Object object) {
                    // Runs when the handler finishes. requestTimes is raised before each detail
                    // request is sent, so the count already includes it when that reply arrives.
                    // The tag passes projectID on to SpecialCheckDetailPullParser.
                    mSpecialCheckInfos = (List<SpecialCheckInfo>) object;
                    if (mSpecialCheckInfos != null && mSpecialCheckInfos.size() > 0) {
                        for (int i = 0; i < mSpecialCheckInfos.size(); i++) {
                            requestTimes++;
                            MobileEduService.getInstance().getSpecialCheckDetial(mSpecialCheckInfos.get(i).getId(), localCallBack, "getSpecialCheckDetial," + projectID);
                        }
                    }
                }
            }, projectID);
            xmlReader.setContentHandler(mGetSpecialListContentHandler);
            xmlReader.parse(new InputSource(new StringReader(result)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The app variant only decides which local database lists the projects; the requests sent per
     * project are the same in both branches. Three counted requests go out per project, and
     * requestTimes is raised after each call.
     */
    public void synSpecialAndScoreCheck(String userID) {
        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
            List<Project> projects = AqjcUserDBOperation.getInstance().getProListIDByuserID(userID);
            if (!Constants.IS_PERSONAL && projects != null && projects.size() > 0) {
                for (Project p : projects) {
                    String projectId = p.getId();
                    MobileEduService.getInstance().getSpecialCheckList(projectId, localCallBack, "getSpecialCheckList," + projectId);
                    requestTimes++;
                    MobileEduService.getInstance().getScoreCheck(userId, projectId, localCallBack, "getScoreCheck");
                    requestTimes++;
                    MobileEduService.getInstance().getOwnManList(projectId, localCallBack, "getOwnManList");
                    requestTimes++;

                }
            } else {
                // With no projects, or in personal mode, no requests are added, so the caller is
                // told of success here directly.
                callBack.onSuccess("aaaa", "bbbbb");
            }
        } else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
            List<Project> projects = UserDBOperationXMXTCommom.getInstance().getProListIDByuserID(userID);
            if (!Constants.IS_PERSONAL && projects != null && projects.size() > 0) {
                for (Project p : projects) {
                    String projectId = p.getId();
                    MobileEduService.getInstance().getSpecialCheckList(projectId, localCallBack, "getSpecialCheckList," + projectId);
                    requestTimes++;
                    MobileEduService.getInstance().getScoreCheck(userId, projectId, localCallBack, "getScoreCheck");
                    requestTimes++;
                    MobileEduService.getInstance().getOwnManList(projectId, localCallBack, "getOwnManList");
                    requestTimes++;
                }
            } else {
                callBack.onSuccess("aaaa", "bbbbb");
            }
        }
    }
}
