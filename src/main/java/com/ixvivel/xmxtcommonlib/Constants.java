/*
 * Holds the shared settings of a family of construction-site apps in one place. Fixed values cover
 * per-app QQ and WX ids, names and descriptions, SharedPreferences keys under SP_NAME, intent
 * keys, notification ids and form ids. Mutable static fields hold process-wide state: the
 * logged-in user, the current project and monomer, server settings, clause flags and storage
 * paths. The class has no methods. All fields are set once at class load, in the order they are
 * written, so a field built from another field copies that field's value at that moment.
 */
package com.ixvivel.xmxtcommonlib;

import android.graphics.Typeface;
import android.os.Environment;

import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Every non-final field here holds one value for the whole process. They are read and written
 * without synchronization, so the last write from any thread wins. When the process restarts,
 * every field goes back to the initializer written here.
 */
public class Constants {

    /**
     * Qq在QQ互联平台申请的app id
     */
    public static final String QQ_APP_ID_ZLJC = "YOUR_QQ_APP_ID_ZLJC";
    /**
     * Each app suffix (ZLJC, ZLYS, AQJC, XMXT, TZGL, AQYS) has one QQ_ and one WX_ id. Code that
     * picks ids by app must take both from the same suffix.
     */
    public static final String WX_APP_ID_ZLJC = "YOUR_WX_APP_ID_ZLJC";

    public static final String QQ_APP_ID_ZLYS = "YOUR_QQ_APP_ID_ZLYS";
    public static final String WX_APP_ID_ZLYS = "YOUR_WX_APP_ID_ZLYS";

    public static final String QQ_APP_ID_AQJC = "YOUR_QQ_APP_ID_AQJC";
    public static final String WX_APP_ID_AQJC = "YOUR_WX_APP_ID_AQJC";

    public static final String QQ_APP_ID_XMXT = "YOUR_QQ_APP_ID_XMXT";
    public static final String WX_APP_ID_XMXT = "YOUR_WX_APP_ID_XMXT";

    public static final String QQ_APP_ID_TZGL = "YOUR_QQ_APP_ID_TZGL";
    public static final String WX_APP_ID_TZGL = "YOUR_WX_APP_ID_TZGL";

    public static final String QQ_APP_ID_AQYS = "YOUR_QQ_APP_ID_AQYS";
    public static final String WX_APP_ID_AQYS = "YOUR_WX_APP_ID_AQYS";

    /**
     * 项目协同描述
     */
    public static final String APP_DESCRIPTION_XMXT = "项目协同是基于大数据、云计算和移动互联网技术开发的综合平台，面向建设、施工、监理、勘察、设计单位等进行全面协同的神器；包括图纸管理、物资验收、见证取样、质量验收、监理旁站、安全检查、施工记录、现场试验、质量检查和分户验收十大模块，各模块之间实现数据完全穿透，通过移动端通知机制，实现不同角色间的全面协同。真正实现现场数据采集、管理、分析、应用全过程信息化 ，使企业的信息化建设提高到管理和业务信息化建设并重的新高度!";
    /**
     * App名称
     */
    public static final String APP_NAME_XMXT = "项目协同";
    /**
     * 质量检查描述
     */
    public static final String APP_DESCRIPTION_ZLJC = "示例公司“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，同时将标准规范中的每一条款都关联到了具体的分部分项。";
    /**
     * App名称
     */
    public static final String APP_NAME_ZLJC = "质量检查";
    /**
     * 质量验收描述
     */
    public static final String APP_DESCRIPTION_ZLYS = "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。";
    /**
     * App名称
     */
    public static final String APP_NAME_ZLYS = "质量验收";
    /**
     * 安全检查描述
     */
    public static final String APP_DESCRIPTION_AQJC = "示例公司“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。";

    /**
     * App名称
     */
    public static final String APP_NAME_AQJC = "安全检查";

    /**
     * 安全验收描述
     */
    public static final String APP_DESCRIPTION_AQYS = "安全验收软件是针对建筑工程现场安全验收开发的软件，软件收录了北京市安全资料规程相应安全验收表格，可录入现场验收数据和现场照片，并可与安全资料软件进行对接，直接对应生成资料表格。";
    /**
     * App名称
     */
    public static final String APP_NAME_AQYS = "安全验收";
    /**
     * 图纸管理描述
     */
    public static final String APP_DESCRIPTION_TZGL = "图纸管理APP是为方便施工现场图纸查看、管理而设计的软件，图纸管理分门别类、变更洽商随时添加、施工蓝图拍照导入、电子图纸自导自查。";
    /**
     * App名称
     */
    public static final String APP_NAME_TZGL = "图纸管理";

    /**
     * FORM_GD holds the same GUID text as NEW_JYP, but without the braces. An exact string
     * comparison between the two forms fails.
     */
    public static final String FORM_GD = "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16";//过程检验表不通过表单id
    public static final String FORM_FJ = "6A4E33E2-072F-495E-B99D-675BD0F2725D";//资料附件表单id
    /**
     * The value ends at an open query parameter, so callers append a package name to build the
     * share link.
     */
    public static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=";

    public static final String CANCLED = "cancle";
    public static final String DEFAULT_DWG = "default_dwg";
    public static final String DEFAULT_KEY = "default_user";
    public static final String NO_REMINDER = "no_reminder";
    /**
     * Responses are compared with this exact text. Any extra character, such as whitespace, makes
     * the result count as a failure.
     */
    public static final String REQEST_SUCCESS = "anyType{}";//请求成功返回值

    //SP常量
    public static final String SP_NAME = "sp_Mobile_XMXT";
    /**
     * Together with the SP_ keys below, this names an entry inside the preferences file SP_NAME. A
     * key only has to be unique within that file.
     */
    public static final String U_ISPERSON = "u_isperson";

    public static final String SP_MONOMER_ID = "monmer_id";
    public static final String SP_MONOMER_NAME = "monmer_name";
    public static final String SP_PROJECT_ID = "project_id";
    public static final String SP_PROJECT_NAME = "project_name";
    public static final String SP_MODEL_ID = "model_id";
    public static final String SP_REMEMBER_PSD = "SP_REMEMBER_PSD";//记住密码
    public static final String SP_HAVE_ENTERED = "haveEntered";//已经用过我们的App
    public static final String SP_FIRST_INIT_APP = "is_first_init_app";//是否是第一次启动应用 文档替换使用
    public static final String SP_NEW_DOCUMENT_IDS = "sp_new_document_ids";//需要更新为我们的pdf导航数据的文档

    public static final String SP_NET_URL = "NET_URL";
    public static final String SP_NET_PORT = "SP_NET_PORT";
    public static final String SP_SDK_USER_NAME = "SDK_USER_NAME";
    public static final String SP_SDK_USER_PASSWORD = "SDK_USER_PASSWORD";

    //个人版使用
    public static final String SP_DEFAULT_MONOMERKEY = "default_monomerkey";

    //巡检使用
    public static final String SP_XCSY_MONOMER_ID = "sp_xcsy_monomer_id";

    /**
     * 个人信息
     */
    public static final String SP_USER_UNIT = "user_unit";//所属单位
    public static final String SP_USER_DUTY = "user_duty";//岗位
    public static final String SP_UNIT_TYPE = "unit_type";//单位类型
    public static final String SP_USER_ZLYSCODE = "sp_user_zlyscode";//质量验收登录账号id
    public static final String SP_USER_PRO_TYPE = "user_pro_type";//单位级别
    public static final String SP_REMAININGDAYS = "sp_remainingdays";//剩余天数
    public static final String SP_DETEC_UNIT = "detec_unit";//检测单位
    public static final String SP_IS_CONTROL_VIDEO = "sp_is_control_video";
    public static final String SP_JMESSAGE_GROUP_ID = "jmessage_group_id";
    public static final String SP_JMESSAGE_NAME = "jmessage_name";

    public static final String SP_U_ACCONUT = "sp_user_account";
    public static final String SP_U_NAME = "user_name";
    public static final String SP_U_HEAD_IMAGE_URL = "sp_u_head_image_url";
    public static final String SP_U_ID = "user_id";
    public static final String SP_U_ROLE = "user_role";
    public static final String SP_U_TOKEN = "user_token";
    public static final String SP_U_TYPE = "user_type";

    public static final String SP_PROJECT_RULEID = "project_rule_id";

    //质量验收登录密码
    public static final String KEY_PASS_WORD = "key_pass_word";


    //登录界面
    public static final String U_TYPE = "u_type";
    public static final String U_USERID = "user_id";
    public static final String U_PWD = "user_password";
    public static final String U_NAME = "user_name";

    /**
     * The notification ids 8333, 88800001 and 88800002 are all different. Android keys posted
     * notifications by id, so posting one of these does not replace another.
     */
    public static final int NOTIFICATION_CALL = 8333;

    /**
     * 记录当前登陆人信息
     */
    public static User UserInfo;

    public static int minSample = 0;
    /**
     * This field is null until something assigns it. Readers that run before then get null.
     */
    public static VerEnum mVerEnum;
    /**
     * 模块常量
     */
    public static final int OPT_TYPE_ADD = 1;//添加
    /**
     * The operation codes run from 1 to 4. No code is 0, so an unset int field (default 0) matches
     * none of them.
     */
    public static final int OPT_TYPE_VERIFY = 2;//审核
    public static final int OPT_TYPE_DELETE = 3;//删除
    public static final int OPT_TYPE_SELECT = 4;//查看

    /**
     * 记住账号密码
     */
    public static String USER_ROLE;
    /**
     * The login fields start as empty strings, apart from USER_ROLE above, which starts as null.
     * Callers comparing USER_ROLE must handle null.
     */
    public static String USER_TOKEN = "";
    public static String USER_ID = "";//记录登录id 包括个人、集团账号
    public static String USER_ACCOUNT = "";//记录登录账户名 包括个人、集团名 游客
    public static String USER_NAME = "";
    public static String USER_HEADIMAGE_URL = "";

    public static String PROJECT_ID = "";
    public static String PROJECT_NAME = "";
    public static String MONOMER_ID = "";
    public static String MONOMER_NAME = "";
    public static String JMESSAGE_GROUP_ID = "";
    public static boolean IS_JMESSAGE_LOGIN = false;
    public static String JMESSAGE_NAME = "";
    public static String PASS_WORD = "";
    public static boolean IS_REMEMBER_PSD = false;

    public static final String JMessagePsd = "YOUR_JMESSAGE_PASSWORD";
    public static String HOME_TITLE = "";
    public static String IS_CONTROL_VIDEO = "";//是否可控制？（主要用于共享监控）

    public static final String NEW_JYP = "{19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16}";
    public static final String OLD_JYP = "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}";

    /**
     * This starts at NEW_JYP, the braced form of the GUID. Assigning OLD_JYP switches to the other
     * rule id.
     */
    public static String PROJECT_RULEID = NEW_JYP;

    /**
     * The default USER_TYPE of 1 (personal) matches IS_PERSONAL being true. When one of them
     * changes, the other has to be changed to keep them in step.
     */
    public static int USER_TYPE = 1;//0游客 1个人 2企业
    public static boolean IS_PERSONAL = true;//是否个人版
    public static String USER_NUIT = "";//个人信息 所属单位
    public static String USER_DUTY = "";//岗位
    public static String UNIT_TYPE = "";//单位类型 设计院/施工方
    public static String USER_PRO_TYPE = "";//个人信息 用户级别
    public static String USER_ZLYSCODE = "";//个人版质量验收 登录id
    /**
     * The number of days is kept as text ("1"), so arithmetic needs a parse first. A value that is
     * not a number fails to parse.
     */
    public static String USER_REMAININGDAYS = "1";//个人版剩余天数 默认1天
    public static String IMEI = "";//账号绑定的设备号
    /**
     * 当前工程的通知负责人及公司信息
     */
    public static String PUSHMAN = "";
    public static String PUSHMAN_NAME = "";
    public static String PUSHMAN_PHONE = "";
    public static String PUSHMAN_AVATAR = "";
    public static String COMPANY_INFO = "";
    public static String Queer_leaders = "";
    public static final String GET_PUSHMAN = "getPushMan";//获取通知人的请求标签
    public static String DETEC_UNIT = "";//检测单位

    /**
     * Only 1 and 2 are described. The default of 1 selects the iserver module editing.
     */
    public static int MODULE_TYPE = 1;//1为iserver编辑模块 2为jquery编辑模块

    /**
     * Each APP_FOLDER_ path calls Environment.getExternalStorageDirectory() once, when the class
     * loads. All of them end with "/", so a file name can be appended directly.
     */
    public static String APP_FOLDER_SGJL = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/Mobile_SGJL/";

    public static String APP_FOLDER_XCSY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/Mobile_XCSY/";

    public static String APP_FOLDER_FHYS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/Mobile_FHYS/";

    public static String APP_FOLDER_JZQY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jky/mobile_jzqy/";

    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();// 内存卡路径
    /**
     * APP_FOLDER is built from SD_PATH. IMG_FOLDER and DOCUMENT_PAHT copy its value when the class
     * loads, so assigning a new APP_FOLDER later does not move them.
     */
    public static String APP_FOLDER = SD_PATH + "/jky/Mobile_XMXT/";
    public static final String SYS_FLOADER = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    /**
     * These folder paths have no trailing slash, so callers must add "/" before a file name. They
     * also use "JKY" in capitals, while APP_FOLDER uses "jky".
     */
    public static final String APP_FLOADER = SYS_FLOADER + "/JKY/Mobile_XMXT";
    public static final String APP_FLOADER_WZ = SYS_FLOADER + "/JKY/Mobile_wzys";
    public static final String DRAWING_PATH_WZ = SYS_FLOADER + "/JKYDrawing/Mobile_wzys";
    /**
     * This is final and null, so it always reads null. The live token is held in USER_TOKEN.
     */
    public static final String U_TOKEN = null;
    public static boolean NEW_DOCUMENT_READ = false;

    /**
     * 图纸下载路径
     */
    public static final String DRAWING_PATH = SYS_FLOADER
            + "/JKYDrawing/";
    /**
     * 图片下载路径
     */
    public static String ImgPath = SYS_FLOADER + "/JKY/Mobile_XMXT/photo/";

    public static String AUDIO_PATH = SYS_FLOADER + "/JKY/Mobile_XMXT/audio/";

    /**
     * Built as APP_FOLDER + "Pics", with no trailing slash. Its value is fixed when the class
     * loads.
     */
    public final static String IMG_FOLDER = APP_FOLDER + "Pics";

    /**
     * 外界图纸打开标记
     */
    public static int DRAWING_FLAG = 0;

    /**
     * 网络类型
     */
    public static int networkType = 0;

    public static final String INDEX_ZB_KEY = "index_zb_key";
    public static final int PICSIZE = 200;//图片大小
    public final static int UPDATE_SPECIAL = 10010;


    //推送常量
    public final static int EXIT_APP = 0x31;//退出登录message常量

    /**
     * These lists start empty and are plain ArrayLists. They are shared across the process without
     * locking, and they keep their contents until something clears or replaces them.
     */
    public static List<Integer> ALL_MODULE_NUMS = new ArrayList<>();//所有模块id

    public static List<Module> QUICK_SEARCH_LIST_ALL = new ArrayList<>();
    public static List<Module> QUICK_SEARCH_LIST_QUALITY = new ArrayList<>();
    public static List<Module> QUICK_SEARCH_LIST_SAFETY = new ArrayList<>();

    public static String XMXT_BANNER_CACHEKEY = "mXmxtBannerCacheKey";//Banner缓存

    /**
     * 条款合格选项
     */
    public static final String qualified[] = {"", "合格", "符合规范要求", "符合设计要求", "不合格"};

    /**
     * 新质量检查flag
     */
    public static int selectFlag = 0;

    /**
     * 条款合格标识
     */
    public static String isQualified = "合格";

    /**
     * 条款复拍标识
     */
    public static String isRetest = "否";

    /**
     * 条款见证标识
     */
    public static String isJz = "否";

    /**
     * 质检正常动态标识 1为正常动态质检 2为质检流程
     */
    public static int MANUAL_FLAG = 0;

    /**
     * 字体
     */
    public static Typeface fontFace = null;

    /**
     * word文档路径: the app folder, under which a document keeps its server path from "Resource/" on
     */
    public static String DOCUMENT_PAHT = APP_FOLDER;


    public static boolean isGd = false;

    //表情点击 文字
    public static int EMOTICON_CLICK_TEXT = 1;
    //表情点击 图片
    public static int EMOTICON_CLICK_BIGIMAGE = 2;

    //服务器地址及SDK账号配置
    public static String NET_URL = "203.0.113.10";
    /**
     * The port is stored as a String, so it joins NET_URL by concatenation. SP_NET_URL and
     * SP_NET_PORT are preference keys with matching names.
     */
    public static String NET_PORT = "1443";
    public static String SDK_USER_NAME = "admin";
    public static String SDK_USER_PASSWORD = "YOUR_SDK_USER_PASSWORD";

    public static int CURRENT_PAGE = 0;
    public static long copyTime = 0;

    public static final int NOTIFY_SIGN_NAME = 88800001;//签名通知
    public static final int NOTIFY_SGJL_DOCUMENT = 88800002;//施工记录在线查看

    /**
     * 讯飞语音 app id
     */
    public static final String XUN_FEI_YU_YIN_APPID = "YOUR_XFYY_APP_ID";
    /**
     * XFYY_APP_ID and XUN_FEI_YU_YIN_APPID hold the same value under two names. Either one gives
     * the same id.
     */
    public static final String XFYY_APP_ID = "YOUR_XFYY_APP_ID";

    /**
     * This starts as false and changes only when some code assigns it.
     */
    public static boolean XFYY_LOGIN=false;
    /**
     * Fields in an interface are implicitly public, static and final. These keys are therefore
     * compile-time constants and can be used as switch case labels.
     */
    public interface IntentKey {
        /**
         * 扫一扫
         */
        String CAMERA = "Camera";

        /**
         * Callers match by value, and the values differ from the names: GET_SUB_NODE is
         * "getChildNode", and GET_ROOT_NODE is "getRootNode".
         */
        String GET_ROOT_NODE = "getRootNode";//获取根节点异步请求
        String GET_SUB_NODE = "getChildNode";//获取子节点异步请求
        String PARENT_ID = "parentId";
        String PARENT_NODE_TYPE = "parentNodeType";
    }
}
