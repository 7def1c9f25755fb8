/*
 * Collects server endpoint paths and hosts and turns relative paths into full addresses. The
 * public field serverVerEnum picks the host: getNewFullURL and getFullURL re-read it on every call
 * and store the chosen host in the shared static mUnifiedHost before joining it with the path,
 * while getBackstageURL maps it to a separate back-office base. Constants built on ZHGD_NET_URL
 * are already absolute and are fixed when the class loads, whatever serverVerEnum holds.
 */
package com.ixvivel.xmxtcommonlib.net;

import com.ixvivel.xmxtcommonlib.utils.ServerVerEnum;

/**
 * 接口常量
 */
public final class ServerConst {

    /**
     * 设置/更改服务器版本
     */
    public static ServerVerEnum serverVerEnum = ServerVerEnum.XmxtReleaseNewHost;

    /**
     * Unified host for XmxtReleaseNewHost; it has no trailing slash, so getNewFullURL supplies the
     * separator.
     */
    private static final String XMXT_NET_RELEASE_URL = "https://server.example:11083";

    private static final String XMXT_NET_DEBUG_URL = "http://192.168.2.231:912";//智慧建筑 测试
    /**
     * Back-office base for XmxtLocalNewHost; both back-office bases end in a slash, unlike the
     * unified hosts.
     */
    private static final String BackstageLocalURL = "http://192.168.2.38:11082/";//智慧巡检后台地址
    private static final String BackstageReleaseURL = "http://server.example:11082/";//智慧巡检后台地址
    /***********智慧巡检 合并 后的接口  start*************/
    private static String mUnifiedHost;

    /**
     * Returns the back-office base matching the two known enum values; for any other value
     * backStageUrl stays an empty string.
     */
    public static String getBackstageURL() {
        String backStageUrl = "";
        if (serverVerEnum == ServerVerEnum.XmxtReleaseNewHost) {
            backStageUrl = BackstageReleaseURL;
        }
        if (serverVerEnum == ServerVerEnum.XmxtLocalNewHost) {
            backStageUrl = BackstageLocalURL;
        }
        return backStageUrl;
    }


    /**
     * 测试地址
     */
    private static final String ZHGD_NET_DEBUG_URL = "http://192.168.2.7:11405";
    /**
     * 正式地址
     */
    private static final String ZHGD_NET_RELESE_URL = "http://203.0.113.18:8098";


    /**
     * 接口地址
     */
    public static final String ZHGD_NET_URL = ZHGD_NET_RELESE_URL;
    /**
     * 获取工点接口
     */
    public static final String GET_MANAGE_CATEGORY_LIST = "/api/DHZD/manageCategoryList";
    /**
     * 获取人员历史项目列表
     */
    public static final String GET_HISTORY_PROJECT_LIST = ZHGD_NET_URL + "/API/MJ/GetPersonHistory";
    /**
     * 防火报审详情
     */
    public static final String GET_FIRE_APPROVAL_DETAIL_LIST = "/api/DHZD/fireApprovalDetail";
    /**
     * 防火报审项目列表
     */
    public static final String GET_FIRE_APPROVAL_LIST = "/api/DHZD/fireApprovalList";
    /**
     * 上传防火报审
     */
    public static final String UPLOAD_FIRE_APPROVAL = "/api/DHZD/createFireApproval";
    /**
     * 获取喷淋数据接口
     */
    public static final String GET_SP_DATA = ZHGD_NET_URL + "/api/SP/GetRecordAllV2";
    /**
     * 获取材料员数据接口
     */
    public static final String GET_MATERIAL_DATA = ZHGD_NET_URL + "/api/JCGL/GetRecord";
    /**
     * 获取塔吊设备信息接口
     */
    public static final String GET_SPECIAL_EQUIP_DATA = ZHGD_NET_URL + "/api/TZ/GetTZRecord";
    /**
     * 获取路段工点接口
     */
    public static final String GET_SAVELAND_TITLE = ZHGD_NET_URL + "/api/JDGL/GetRecord";
    /**
     * 获取具体工点数据接口
     */
    public static final String GET_SAVELAND_DATA = ZHGD_NET_URL + "/api/JDGL/GetDetail";
    /**
     * 获取扬尘实时数据接口
     */
    public static final String GET_ENVIRONMENT_REAL_TIME_DATA = ZHGD_NET_URL + "/API/HJ/GetRecord";
    /**
     * 获取扬尘历史数据接口
     */
    public static final String GET_ENVIRONMENT_HISTORY_DATA = ZHGD_NET_URL + "/api/HJ/GetHistory";
    /**
     * 获取水电数据接口
     */
    public static final String GET_WATER_ELECTRICITY_DATA = ZHGD_NET_URL + "/api/ELE/GetRecord";
    /**
     * 获取人员考勤总数信息接口
     */
    public static final String GET_ACCESS_CONTROL_PERSON = ZHGD_NET_URL + "/API/MJ/GetRecord";
    /**
     * 获取人员考勤列表信息接口
     */
    public static final String GET_ACCESS_CONTROL_DAYS = ZHGD_NET_URL + "/API/MJ/GetPersonRecord";

    /*
     * 升级接口/
     */
    public static final String GetUPDATE = "/api/SYS/Update";

    /*
     * 登录接口
     */
    public static final String URL_LOGIN = "/API/Common/UserLogin";

    private static final String Model_JZ = "/API/Common/";

    /*
     * (建筑)同步项目接口
     */
    public static final String SyncProjects = "/API/Common/GetProjectList";


    /*智慧巡检融合  同步项目接口*/
    public static final String SyncProjects_XMXT = "/API/Common/GetProjectList_ZH";


    /*
     * 修改密码接口
     */
    public static final String AlterPassword = "/api/Common/alterPassword";

    /**
     * 修改用户头像(新老接口合并)
     */
    public static final String UPLOAD_USER_PHOTO = "/api/Common/SetHeadPic_V10";

    // 施工记录照片上传
    public static final String UPLOAD_PHOTO = "/API/sg/UploadPhoto";
    /**
     * The SY photo path that uploadGdPhotoData uses for tableType 0; UPLOAD_PHOTO above serves
     * every other type.
     */
    public static final String UPLOAD_PHOTO_SY = "/API/sy/UploadPhoto";
    // 施工记录上传
    public static final String UPLOAD_SGJL = "/API/sg/SaveZB";

    /**获取章节内容*/
    public static final String GetChapterContent = "http://standards.example/api/getChapterContent";

    /**
     * 获取检查计划接口
     */
    public static final String GetCheckPlan = "API/FH/GetCheckPlan";

    // ==================================人像管理====================================
    public static final String SendStaffInfo = "/API/WZ/getSendStaffInfo";
    /**
     * InterviewInfoQy and InterviewInfoJZ hold the same path.
     */
    public static final String InterviewInfoQy = "/API/WZ/getInterviewInfo";
    public static final String InterviewInfoJZ = "/API/WZ/getInterviewInfo";
    /**
     * Used after getNewFullURL(null) in getMeteralProvider, so its leading slash joins directly to
     * the host.
     */
    public static final String MeteralProvider = "/API/WZ/GetMaterialUser";


    /*=============================================物联网相关============================================*/
    public static final String GETBUILDINGS = "/API/FH/GetBuildingInfo";//获取楼栋名称接口

    /**
     * Resolves a path against the host chosen by serverVerEnum. For example
     * "/api/common/GetDocList" becomes host plus that path; "api/SY/gd" gets a slash inserted,
     * giving host plus "/api/SY/gd"; null gives the bare host; anything starting with http in any
     * letter case, such as GetChapterContent, is returned unchanged.
     */
    public static String getNewFullURL(String URL) {

        /*********云合并统一添加地址 start*************/
        if (serverVerEnum == ServerVerEnum.XmxtReleaseNewHost) {
            mUnifiedHost = XMXT_NET_RELEASE_URL;
        }
        if (serverVerEnum == ServerVerEnum.XmxtLocalNewHost) {
            mUnifiedHost = XMXT_NET_DEBUG_URL;
        }
        /*********云合并统一添加地址 end*************/
        if (URL == null) {
            URL = mUnifiedHost;
        } else {
            // Lower-casing first makes prefixes like HTTP and https both count as absolute, so
            // such values skip the host entirely.
            if (!URL.toLowerCase().startsWith("http")) {
                if (URL.startsWith("/")) {
                    URL = mUnifiedHost + URL;
                } else {
                    URL = mUnifiedHost + "/" + URL;
                }
            }
        }
        return URL;
    }

    /***********智慧巡检 合并 后的接口  end*************/
    public static String getFullURL(String URL) {

        /*********云合并统一添加地址 start*************/
        if (serverVerEnum == ServerVerEnum.XmxtReleaseNewHost) {
            // Same resolution as getNewFullURL, step for step, writing to the same shared
            // mUnifiedHost.
            mUnifiedHost = XMXT_NET_RELEASE_URL;
        }
        if (serverVerEnum == ServerVerEnum.XmxtLocalNewHost) {
            mUnifiedHost = XMXT_NET_DEBUG_URL;
        }
        /*********云合并统一添加地址 end*************/
        if (URL == null) {
            URL = mUnifiedHost;
        } else {
            if (!URL.toLowerCase().startsWith("http")) {
                if (URL.startsWith("/")) {
                    URL = mUnifiedHost + URL;
                } else {
                    URL = mUnifiedHost + "/" + URL;
                }
            }
        }
        return URL;
    }

}
