/*
 * Defines a serializable menu entry (number, target activity class name, drawable resource id,
 * display name, permission flag) and static factories that build fixed lists of these entries for
 * the home screen and each management area. initAllPermissionModeNum fills the shared
 * Constants.ALL_MODULE_NUMS from the stored "model_id" preference. The quality, safety and
 * combined factories pass their lists through setListData, which reads those numbers together with
 * Constants.USER_ID, sets each entry's permission flag, moves permitted entries to the front and
 * refills a shared quick-search list in Constants. setListData reads the shared numbers at call
 * time, so initAllPermissionModeNum has to run first for the stored preference to take effect. The
 * home, energy-saving and special-equipment factories skip setListData and mark every entry as
 * permitted.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 工程管理中所有的模块
 * 
 */
public class Module implements Serializable {

    /**
     * @Fields moduleNum 对应的模块编号
     */
    public int    moduleNum;
    /**
     * @Fields activityAction 点击模块Item 载入的Activity
     */
    public String activityAction;
    /**
     * @Fields moduleLogo 图标
     */
    public int    moduleLogo;
    /**
     * @Fields moduleName 模块名称
     */
    public String moduleName;

    /**
     * @Fields permission 是否拥有该模块的权限
     */
    public boolean permission = false;

    /**
     * Leaves out the permission flag, so two entries that differ only in permission print the same
     * text.
     */
    @Override
    public String toString() {
        return "Module [moduleNum=" + moduleNum + ", activityAction=" + activityAction + ", moduleLogo=" + moduleLogo + ", moduleName="
                + moduleName + "]";
    }

    /**
     * Rebuilds the shared list of permitted module numbers that setListData later reads; call it
     * before the quality, safety or combined factories.
     */
    public static void initAllPermissionModeNum() {
        // Clears first so that numbers from an earlier call or user do not accumulate or repeat.
        Constants.ALL_MODULE_NUMS.clear();

        // An absent or empty preference falls back to the full default set below.
        String modelIdStr = PreferenceUtil.getString("model_id", "");
        // With no stored ids, every number 1 to 11 is granted, which matches exactly the eleven
        // entries built by initModule.
        if (TextUtils.isEmpty(modelIdStr)) {
            Constants.ALL_MODULE_NUMS.add(1);
            Constants.ALL_MODULE_NUMS.add(2);
            Constants.ALL_MODULE_NUMS.add(3);
            Constants.ALL_MODULE_NUMS.add(4);
            Constants.ALL_MODULE_NUMS.add(5);
            Constants.ALL_MODULE_NUMS.add(6);
            Constants.ALL_MODULE_NUMS.add(7);
            Constants.ALL_MODULE_NUMS.add(8);
            Constants.ALL_MODULE_NUMS.add(9);
            Constants.ALL_MODULE_NUMS.add(10);
            Constants.ALL_MODULE_NUMS.add(11);
        } else {
            // The stored value is a comma-separated list of integers, e.g. "2,5" yields the
            // numbers 2 and 5 in that order; the order matters because setListData puts permitted
            // entries first in this order.
            String[] modelId = modelIdStr.split(",");
            for (int i = 0; i < modelId.length; i++) {
                // Integer.parseInt does no trimming, so a part such as " 5" or an empty part from
                // "2,,5" throws NumberFormatException, and the list is left holding only the
                // numbers parsed before it.
                Constants.ALL_MODULE_NUMS.add(Integer.parseInt(modelId[i]));
            }
        }
    }
    /**
     * 初始化首页面模块数据
     */
    public static List<Module> initHomeModules() {
        // Builds a new list on every call, so callers can change the entries without affecting
        // later calls; numbers 101 to 107 lie outside the 1 to 11 range used for permission
        // checks.
        List<Module> homeModuleList = new ArrayList<Module>();
        Module module = new Module();
        module.moduleNum = 101;
        module.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        module.moduleLogo = R.drawable.home_quality_mag;
        module.moduleName = "质量管理";
        // Home entries are always permitted because this list never passes through setListData.
        module.permission = true;
        homeModuleList.add(module);

        Module module2 = new Module();
        module2.moduleNum = 102;
        module2.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        module2.moduleLogo = R.drawable.home_safety_mag;
        module2.moduleName = "安全管理";
        module2.permission = true;
        homeModuleList.add(module2);

        Module module3 = new Module();
        module3.moduleNum = 103;
        module3.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity";
        module3.moduleLogo = R.drawable.home_environment_monitor;
        module3.moduleName = "环境监测";
        module3.permission = true;
        homeModuleList.add(module3);

        Module module4 = new Module();
        module4.moduleNum = 104;
        module4.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        module4.moduleLogo = R.drawable.home_energy_save_mag;
        module4.moduleName = "绿色节能";
        module4.permission = true;
        homeModuleList.add(module4);

        Module module5 = new Module();
        module5.moduleNum = 105;
        module5.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.QualitySafetyEnergySaveMagActivity";
        module5.moduleLogo = R.drawable.home_hoisting_machinery;
        module5.moduleName = "特种设备";
        module5.permission = true;
        homeModuleList.add(module5);

        Module module6 = new Module();
        module6.moduleNum = 106;
        module6.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.AccessControlActivity";
        module6.moduleLogo = R.drawable.home_access_control;
        module6.moduleName = "劳务管理";
        module6.permission = true;
        homeModuleList.add(module6);

        Module module7 = new Module();
        module7.moduleNum = 107;
        module7.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.VideoMonitorActivity";
        module7.moduleLogo = R.drawable.home_video_monitor;
        module7.moduleName = "视频监控";
        module7.permission = true;
        homeModuleList.add(module7);

        return homeModuleList;
    }

    /**
     * 初始化质量管理模块数据
     */
    public static List<Module> initQualityModules() {
        // Uses the same numbers, actions and icons as entries 1 to 5 and 7 to 10 of initModule;
        // entries 6 and 11 belong to the safety list instead.
        List<Module> qualityList = new ArrayList<Module>();
        Module module1 = new Module();
        module1.moduleNum = 1;
        module1.activityAction = "com.ixvivel.mobiletzgl.activity.TzglActivity";
        module1.moduleLogo = R.drawable.home_module_tzgl;
        module1.moduleName = "图纸管理";
        // Every entry starts without permission; setListData turns the flag on only for numbers in
        // Constants.ALL_MODULE_NUMS.
        module1.permission = false;
        qualityList.add(module1);

        Module module2 = new Module();
        module2.moduleNum = 2;
        module2.activityAction = "com.ixvivel.mobilewzys.activity.GoodsYsActivity";
        module2.moduleLogo = R.drawable.home_module_wzys;
        module2.moduleName = "物资验收";
        module2.permission = false;
        qualityList.add(module2);

        Module module3 = new Module();
        module3.moduleNum = 3;
        module3.activityAction = "com.ixvivel.mobilejzqy.activity.HzDetailActivity";
        module3.moduleLogo = R.drawable.home_module_jzqy;
        module3.moduleName = "见证取样";
        module3.permission = false;
        qualityList.add(module3);

        Module module4 = new Module();
        module4.moduleNum = 4;
        module4.activityAction = "com.ixvivel.zlys.activity.CheckRecordActivity_New";
        module4.moduleLogo = R.drawable.home_module_zlys;
        module4.moduleName = "质量验收";
        module4.permission = false;
        qualityList.add(module4);

        Module module5 = new Module();
        module5.moduleNum = 5;
        module5.activityAction = "com.ixvivel.mobilejlpz.SideListActivity";
        module5.moduleLogo = R.drawable.home_module_jlpz;
        module5.moduleName = "监理旁站";
        module5.permission = false;
        qualityList.add(module5);

        Module module7 = new Module();
        module7.moduleNum = 7;
        module7.activityAction = "com.ixvivel.mobilesgjl.activity.ConstructionRecordActivity";
        module7.moduleLogo = R.drawable.home_module_sgjl;
        module7.moduleName = "施工记录";
        module7.permission = false;
        qualityList.add(module7);

        Module module8 = new Module();
        module8.moduleNum = 8;
        module8.activityAction = "com.ixvivel.mobilexcsy.activity.TestRecordActivity";
        module8.moduleLogo = R.drawable.home_module_xcsy;
        module8.moduleName = "现场试验";
        module8.permission = false;
        qualityList.add(module8);

        Module module9 = new Module();
        module9.moduleNum = 9;
        module9.activityAction = "com.ixvivel.cloudzljc.activity.ZLJCMainActivity";
        module9.moduleLogo = R.drawable.home_module_zljc;
        module9.moduleName = "质量检查";
        module9.permission = false;
        qualityList.add(module9);

        Module module10 = new Module();
        module10.moduleNum = 10;
        module10.activityAction = "com.ixvivel.mobilefhys.activity.FhysRecordActivity";
        module10.moduleLogo = R.drawable.home_module_fhys;
        module10.moduleName = "分户验收";
        module10.permission = false;
        qualityList.add(module10);

        // Returns the same list after setListData has reordered it and set the flags, and refills
        // the shared quality quick-search list as a side effect.
        return setListData(qualityList, Constants.QUICK_SEARCH_LIST_QUALITY);
    }

    /**
     * 初始化安全管理模块数据
     */
    public static List<Module> initSafetyModules() {
        // Holds numbers 6 and 11, which makes it the complement of the quality list within the 1
        // to 11 range.
        List<Module> safetyList = new ArrayList<Module>();
        Module module = new Module();
        module.moduleNum = 6;
        module.activityAction = "com.ixvivel.cloudaqjc.activity.AqjcHomeActivity";
        module.moduleLogo = R.drawable.home_module_aqjc;
        module.moduleName = "安全检查";
        module.permission = false;
        safetyList.add(module);

        Module module12 = new Module();
        module12.moduleNum = 11;
        module12.activityAction = "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity";
        module12.moduleLogo = R.drawable.home_module_aqys;
        module12.moduleName = "安全验收";
        module12.permission = false;
        safetyList.add(module12);

        // Of these two entries, only number 6 is in setListData's quick-search set, so the safety
        // quick-search list holds at most that one entry.
        return setListData(safetyList, Constants.QUICK_SEARCH_LIST_SAFETY);
    }

    /**
     * 初始化绿色节能模块数据
     */
    public static List<Module> initEnergySaveModules() {
        // Numbers 38 to 41 are outside the permission number range and are returned with
        // permission already on.
        List<Module> energySaveList = new ArrayList<Module>();
        Module module = new Module();
        module.moduleNum = 38;
        module.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveWaterElectricityActivity";
        module.moduleLogo = R.drawable.module_save_water;
        module.moduleName = "节水管理";
        // The water and electricity entries open the same activity, so that screen can only tell
        // them apart by the module number or name it receives.
        module.permission = true;
        energySaveList.add(module);

        Module module2 = new Module();
        module2.moduleNum = 39;
        module2.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveWaterElectricityActivity";
        module2.moduleLogo = R.drawable.module_save_electricity;
        module2.moduleName = "节电管理";
        module2.permission = true;
        energySaveList.add(module2);

        Module module3 = new Module();
        module3.moduleNum = 40;
        module3.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveMaterialActivity";
        module3.moduleLogo = R.drawable.module_save_material;
        module3.moduleName = "节材管理";
        module3.permission = true;
        energySaveList.add(module3);

        Module module4 = new Module();
        module4.moduleNum = 41;
        module4.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveLandActivity";
        module4.moduleLogo = R.drawable.module_save_land;
        module4.moduleName = "节地管理";
        module4.permission = true;
        energySaveList.add(module4);

        // Returned unchanged, with no permission filtering and no quick-search update.
        return energySaveList;
    }

    /**
     * 初始化特殊设备数据
     */
    public static List<Module> initSpecialMachinery() {
        // Numbers 34 and 37 both open the same activity and are always permitted, since
        // setListData is not applied.
        List<Module> specialMachineryList = new ArrayList<Module>();

        Module module = new Module();
        module.moduleNum = 34;
        module.activityAction = "com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity";
        module.moduleLogo = R.drawable.home_module_td;
        module.moduleName = "塔吊";
        module.permission = true;
        specialMachineryList.add(module);

        Module module2 = new Module();
        module2.moduleNum = 37;
        module2.activityAction = "com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity";
        module2.moduleLogo = R.drawable.home_module_sjj;
        module2.moduleName = "升降机";
        module2.permission = true;
        specialMachineryList.add(module2);

        return specialMachineryList;
    }

    /**
     * Combines the quality and safety entries in number order 1 to 11 before permission sorting.
     */
    public static List<Module> initModule() {
        List<Module> list = new ArrayList<Module>();

        Module module = new Module();
        module.moduleNum = 1;
        module.activityAction = "com.ixvivel.mobiletzgl.activity.TzglActivity";
        module.moduleLogo = R.drawable.home_module_tzgl;
        module.moduleName = "图纸管理";
        module.permission = false;
        list.add(module);

        Module module2 = new Module();
        module2.moduleNum = 2;
        module2.activityAction = "com.ixvivel.mobilewzys.activity.GoodsYsActivity";
        module2.moduleLogo = R.drawable.home_module_wzys;
        module2.moduleName = "物资验收";
        module2.permission = false;
        list.add(module2);

        Module module3 = new Module();
        module3.moduleNum = 3;
        module3.activityAction = "com.ixvivel.mobilejzqy.activity.HzDetailActivity";
        module3.moduleLogo = R.drawable.home_module_jzqy;
        module3.moduleName = "见证取样";
        module3.permission = false;
        list.add(module3);

        Module module4 = new Module();
        module4.moduleNum = 4;
        module4.activityAction = "com.ixvivel.zlys.activity.CheckRecordActivity_New";
        module4.moduleLogo = R.drawable.home_module_zlys;
        module4.moduleName = "质量验收";
        module4.permission = false;
        list.add(module4);

        Module module5 = new Module();
        module5.moduleNum = 5;
        module5.activityAction = "com.ixvivel.mobilejlpz.SideListActivity";
        module5.moduleLogo = R.drawable.home_module_jlpz;
        module5.moduleName = "监理旁站";
        module5.permission = false;
        list.add(module5);

        Module module6 = new Module();
        module6.moduleNum = 6;
        module6.activityAction = "com.ixvivel.cloudaqjc.activity.AqjcHomeActivity";
        module6.moduleLogo = R.drawable.home_module_aqjc;
        module6.moduleName = "安全检查";
        module6.permission = false;
        list.add(module6);

        Module module7 = new Module();
        module7.moduleNum = 7;
        module7.activityAction = "com.ixvivel.mobilesgjl.activity.ConstructionRecordActivity";
        module7.moduleLogo = R.drawable.home_module_sgjl;
        module7.moduleName = "施工记录";
        module7.permission = false;
        list.add(module7);

        Module module8 = new Module();
        module8.moduleNum = 8;
        module8.activityAction = "com.ixvivel.mobilexcsy.activity.TestRecordActivity";
        module8.moduleLogo = R.drawable.home_module_xcsy;
        module8.moduleName = "现场试验";
        module8.permission = false;
        list.add(module8);

        Module module9 = new Module();
        module9.moduleNum = 9;
        module9.activityAction = "com.ixvivel.cloudzljc.activity.ZLJCMainActivity";
        module9.moduleLogo = R.drawable.home_module_zljc;
        module9.moduleName = "质量检查";
        module9.permission = false;
        list.add(module9);

        Module module10 = new Module();
        module10.moduleNum = 10;
        module10.activityAction = "com.ixvivel.mobilefhys.activity.FhysRecordActivity";
        module10.moduleLogo = R.drawable.home_module_fhys;
        module10.moduleName = "分户验收";
        module10.permission = false;
        list.add(module10);

        Module module11 = new Module();
        module11.moduleNum = 11;
        module11.activityAction = "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity";
        module11.moduleLogo = R.drawable.home_module_aqys;
        module11.moduleName = "安全验收";
        module11.permission = false;
        list.add(module11);

        // Fills the shared quick-search list that covers all areas, using the same rules as the
        // per-area lists.
        return setListData(list, Constants.QUICK_SEARCH_LIST_ALL);
    }

    /**
     * Mutates and returns the given moduleList instead of a copy, and replaces the contents of
     * quickSearchList, so callers see the result in both places. For example, with ALL_MODULE_NUMS
     * = [4, 2] and the quality list [1, 2, 3, 4, 5, 7, 8, 9, 10], the result is [4, 2, 1, 3, 5, 7,
     * 8, 9, 10] with 4 and 2 permitted, and the quick-search list becomes [4].
     */
    private static List<Module> setListData(List<Module> moduleList, List<Module> quickSearchList) {
        // With no logged-in user id, no entry is granted and the quick-search list is emptied.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            // The flags are already false from the factories; this loop resets them only when the
            // shared numbers are present.
            if ((Constants.ALL_MODULE_NUMS != null) && (Constants.ALL_MODULE_NUMS.size() > 0)) {
                for (Module module : moduleList) {
                    module.permission = false;
                }
            }
            // Cleared even when moduleList is empty, so a stale quick-search list from a previous
            // user never survives.
            quickSearchList.clear();
        } else {
            // If the shared numbers are null or empty, every entry keeps its default flag and the
            // order is unchanged.
            if ((Constants.ALL_MODULE_NUMS != null) && (Constants.ALL_MODULE_NUMS.size() > 0)) {
                // 倒序遍历，使权限模块按原顺序排到列表最前面
                Collections.reverse(Constants.ALL_MODULE_NUMS);
                // Each matching entry is moved to index 0, so walking the numbers in reverse
                // leaves permitted entries at the front in the original order of ALL_MODULE_NUMS.
                // Numbers with no matching entry in this list are skipped.
                for (Integer permisNum : Constants.ALL_MODULE_NUMS) {
                    for (Module module : moduleList) {
                        // Unboxes permisNum for the comparison, so this compares values rather
                        // than Integer references; a null element in ALL_MODULE_NUMS would throw
                        // NullPointerException here.
                        if (permisNum == module.moduleNum) {
                            module.permission = true;
                            // Changing the list in the middle of the enhanced for loop is only
                            // possible because the break right after it ends that loop before the
                            // iterator is used again.
                            moduleList.remove(module);
                            moduleList.add(0, module);
                            break;
                        }
                    }
                }
                // Restores the shared list to its original order, since it is reused by later
                // calls and by other code.
                Collections.reverse(Constants.ALL_MODULE_NUMS);
            }

            // Fixed set of module numbers eligible for quick search; numbers 3, 4, 7 and 8 are
            // quality entries and 6 is a safety entry.
            int[] quickSearchNums = { 3, 4, 6, 7, 8, };
            // For an empty module list, the quick-search list keeps whatever it held before,
            // unlike the no-user branch.
            if ((moduleList != null) && (moduleList.size() > 0)) {
                quickSearchList.clear();
                for (Module module : moduleList) {
                    for (int p = 0; p < quickSearchNums.length; p++) {
                        // Entries are added in the reordered list order and only if permitted, so
                        // the quick-search list follows the same priority as the main list. Each
                        // number appears once in the fixed set, so an entry is added at most once.
                        if (module.permission && (module.moduleNum == quickSearchNums[p])) {
                            quickSearchList.add(module);
                        }
                    }
                }
            }
        }

        // The same list object that was passed in, now sorted by permission.
        return moduleList;
    }

}
