/*
 * Builds the home screen's grouped module catalogue and marks which modules the current user may
 * open. getAllModeMap first refills the shared Constants.ALL_MODULE_NUMS from the "model_id"
 * preference, or from a default set when that is empty. It then creates four groups of new Module
 * objects under keys 0 to 3. Each group goes through setListData, which, when Constants.USER_ID is
 * set, flags the permitted modules and moves them to the front. getAllMyModeList takes that map,
 * collects the flagged modules and fills a caller-supplied quick-search list, so results reflect
 * login state and the preference as they were when getAllModeMap last ran.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static helpers; all per-module state lives in the Module objects it builds.
 */
public class ModuleZhgd implements Serializable {
	/**
	 * Replaces the whole shared permitted-number list; clearing first keeps numbers from an
	 * earlier call from lingering. An empty preference value gives a default of 22 numbers, which
	 * matches every moduleNum built in getAllModeMap, so a logged-in user then gets every module.
	 */
	private static void initAllPermissionModeNum() {
		Constants.ALL_MODULE_NUMS.clear();
		
		String modelIds = PreferenceUtil.getString("model_id", "");
		if (TextUtils.isEmpty(modelIds)) {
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
			Constants.ALL_MODULE_NUMS.add(22);
			Constants.ALL_MODULE_NUMS.add(31);
			Constants.ALL_MODULE_NUMS.add(32);
			Constants.ALL_MODULE_NUMS.add(33);
			Constants.ALL_MODULE_NUMS.add(34);
			Constants.ALL_MODULE_NUMS.add(37);
			Constants.ALL_MODULE_NUMS.add(21);
			Constants.ALL_MODULE_NUMS.add(39);
			Constants.ALL_MODULE_NUMS.add(38);
			Constants.ALL_MODULE_NUMS.add(40);
			Constants.ALL_MODULE_NUMS.add(41);
		} else {
			// Each comma-separated piece must be a plain integer: "6,11" and "6,11," both give [6,
			// 11], but a space or an empty piece as in "6,,11" makes Integer.parseInt throw
			// NumberFormatException, leaving the list partly filled, here with [6].
			String[] ids = modelIds.split(",");
			for (int i = 0; i < ids.length; i++) {
				Constants.ALL_MODULE_NUMS.add(Integer.parseInt(ids[i]));
			}
		}
	}

	/**
	 * 获取所有模块的列表
	 */
	public static Map<Integer, List<Module>> getAllModeMap() {
		// Must run first, because setListData reads the list this call refills.
		initAllPermissionModeNum();
		// Keys run 0 to 3 with no gaps, which getAllMyModeList depends on since it looks groups up
		// by index.
		Map<Integer, List<Module>> modeMap = new HashMap<Integer, List<Module>>();
		
		List<Module> zhglList = new ArrayList<Module>();

		// Each call creates new Module objects, all starting with permission false, so flags set
		// by setListData or getAllMyModeList do not carry over between calls.
		Module module = new Module();
		module.moduleNum = 31;
		module.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.AccessControlActivity";
		module.moduleLogo = R.drawable.home_access_control;
		module.moduleName = "劳务管理";
		module.permission = false;
		zhglList.add(module);
		
		Module module1 = new Module();
		module1.moduleNum = 32;
		module1.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity";
		module1.moduleLogo = R.drawable.home_environment_monitor;
		module1.moduleName = "环境监测";
		module1.permission = false;
		zhglList.add(module1);
		
		Module module2 = new Module();
		module2.moduleNum = 33;
		module2.activityAction = "com.ixvivel.mobile_xmxt.activity.homemodule.VideoMonitorActivity";
		module2.moduleLogo = R.drawable.home_video_monitor;
		module2.moduleName = "视频监控";
		module2.permission = false;
		zhglList.add(module2);

		Module module3 = new Module();
		module3.moduleNum = 34;
		// Modules 34 and 37 open the same activity action and differ only in number, logo and
		// name; 38 and 39 below do the same.
		module3.activityAction = "com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity";
		module3.moduleLogo = R.drawable.home_module_td;
		module3.moduleName = "塔吊管理";
		module3.permission = false;
		zhglList.add(module3);
		
		Module module4 = new Module();
		module4.moduleNum = 37;
		module4.activityAction = "com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity";
		module4.moduleLogo = R.drawable.home_module_sjj;
		module4.moduleName = "升降机管理";
		module4.permission = false;
		zhglList.add(module4);
		
		Module module5 = new Module();
		module5.moduleNum = 21;
		module5.activityAction = "com.ixvivel.mobile_xmxt.activity.InstitutionalManagementActivity";
		module5.moduleLogo = R.drawable.home_module_zdgl;
		module5.moduleName = "制度管理";
		module5.permission = false;
		zhglList.add(module5);

		// setListData reorders the list in place and returns that same list object.
		zhglList = setListData(zhglList);
		modeMap.put(0, zhglList);
		
		List<Module> aqglList = new ArrayList<Module>();
		
		Module module6 = new Module();
		module6.moduleNum = 6;
		module6.activityAction = "com.ixvivel.cloudaqjc.activity.AqjcHomeActivity";
		module6.moduleLogo = R.drawable.home_module_aqjc;
		module6.moduleName = "安全检查";
		module6.permission = false;
		aqglList.add(module6);
		
		Module module7 = new Module();
		module7.moduleNum = 11;
		module7.activityAction = "com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity";
		module7.moduleLogo = R.drawable.home_module_aqys;
		module7.moduleName = "安全验收";
		module7.permission = false;
		aqglList.add(module7);
		
		Module module8 = new Module();
		module8.moduleNum = 22;
		module8.activityAction = "com.ixvivel.mobile_xmxt.activity.FireApprovalActivity";
		module8.moduleLogo = R.drawable.home_module_dhsp;
		module8.moduleName = "动火审批";
		module8.permission = false;
		aqglList.add(module8);
		
		aqglList = setListData(aqglList);
		modeMap.put(1, aqglList);

		
		List<Module> zlglList = new ArrayList<Module>();
		
		Module module9 = new Module();
		module9.moduleNum = 1;
		module9.activityAction = "com.ixvivel.mobiletzgl.activity.TzglActivity";
		module9.moduleLogo = R.drawable.home_module_tzgl;
		module9.moduleName = "图纸管理";
		module9.permission = false;
		zlglList.add(module9);

		Module module10 = new Module();
		module10.moduleNum = 2;
		module10.activityAction = "com.ixvivel.mobilewzys.activity.GoodsYsActivity";
		module10.moduleLogo = R.drawable.home_module_wzys;
		module10.moduleName = "物资验收";
		module10.permission = false;
		zlglList.add(module10);

		Module module11 = new Module();
		module11.moduleNum = 3;
		module11.activityAction = "com.ixvivel.mobilejzqy.activity.HzDetailActivity";
		module11.moduleLogo = R.drawable.home_module_jzqy;
		module11.moduleName = "见证取样";
		module11.permission = false;
		zlglList.add(module11);

		Module module12 = new Module();
		module12.moduleNum = 4;
		module12.activityAction = "com.ixvivel.zlys.activity.CheckRecordActivity_New";
		module12.moduleLogo = R.drawable.home_module_zlys;
		module12.moduleName = "质量验收";
		module12.permission = false;
		zlglList.add(module12);

		Module module13 = new Module();
		module13.moduleNum = 5;
		module13.activityAction = "com.ixvivel.mobilejlpz.SideListActivity";
		module13.moduleLogo = R.drawable.home_module_jlpz;
		module13.moduleName = "监理旁站";
		module13.permission = false;
		zlglList.add(module13);

		Module module14 = new Module();
		module14.moduleNum = 7;
		module14.activityAction = "com.ixvivel.mobilesgjl.activity.ConstructionRecordActivity";
		module14.moduleLogo = R.drawable.home_module_sgjl;
		module14.moduleName = "施工记录";
		module14.permission = false;
		zlglList.add(module14);

		Module module15 = new Module();
		module15.moduleNum = 8;
		module15.activityAction = "com.ixvivel.mobilexcsy.activity.TestRecordActivity";
		module15.moduleLogo = R.drawable.home_module_xcsy;
		module15.moduleName = "现场试验";
		module15.permission = false;
		zlglList.add(module15);

		Module module16 = new Module();
		module16.moduleNum = 9;
		module16.activityAction = "com.ixvivel.cloudzljc.activity.ZLJCMainActivity";
		module16.moduleLogo = R.drawable.home_module_zljc;
		module16.moduleName = "质量检查";
		module16.permission = false;
		zlglList.add(module16);

		Module module17 = new Module();
		module17.moduleNum = 10;
		module17.activityAction = "com.ixvivel.mobilefhys.activity.FhysRecordActivity";
		module17.moduleLogo = R.drawable.home_module_fhys;
		module17.moduleName = "分户验收";
		module17.permission = false;
		zlglList.add(module17);

		zlglList = setListData(zlglList);
		modeMap.put(2, zlglList);
		
		List<Module> lsjnList = new ArrayList<Module>();
		
		Module module18 = new Module();
		module18.moduleNum = 38;
		module18.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveWaterElectricityActivity";
		module18.moduleLogo = R.drawable.module_save_electricity;
		module18.moduleName = "节电管理";
		module18.permission = false;
		lsjnList.add(module18);
		
		Module module19 = new Module();
		module19.moduleNum = 39;
		module19.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveWaterElectricityActivity";
		module19.moduleLogo = R.drawable.module_save_water;
		module19.moduleName = "节水管理";
		module19.permission = false;
		lsjnList.add(module19);
		
		Module module20 = new Module();
		module20.moduleNum = 40;
		module20.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveMaterialActivity";
		module20.moduleLogo = R.drawable.module_save_material;
		module20.moduleName = "节材管理";
		module20.permission = false;
		lsjnList.add(module20);
		
		Module module21 = new Module();
		module21.moduleNum = 41;
		module21.activityAction = "com.ixvivel.mobile_xmxt.activity.SaveLandActivity";
		module21.moduleLogo = R.drawable.module_save_land;
		module21.moduleName = "节地管理";
		module21.permission = false;
		lsjnList.add(module21);
		
		lsjnList = setListData(lsjnList);
		modeMap.put(3, lsjnList);
		
		return modeMap;
	}

	/**
	 * 获取我的有权限模块的列表
	 * 
	 * @param modeMap
	 * @param quickSearchList
	 */
	public static List<Module> getAllMyModeList(Map<Integer, List<Module>> modeMap, List<Module> quickSearchList) {
		// Returns the same Module objects held in modeMap, so changes to them below also show in
		// the map.
		List<Module> myModeList = new ArrayList<>();
		
		if (modeMap != null && modeMap.size() > 0) {
			// Only keys 0 to size-1 are read: a map with keys {0, 2} reads 0, finds null for 1 and
			// skips it, and never reads group 2.
			for (int i = 0; i < modeMap.size(); i++) {
				List<Module> list = modeMap.get(i);
				if (list != null && list.size() > 0) {
					for (Module modu : list) {
						if (modu.permission) {
							myModeList.add(modu);
						}
					}
				}
			}
		}
		// With no logged-in user the collected modules are unflagged, and the returned list still
		// holds them; quickSearchList must be non-null here because it is cleared.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
				for (Module modu : myModeList) {
					modu.permission = false;
				}
			}
			quickSearchList.clear();
		} else {
			// Picks permitted modules numbered 3, 4, 6, 7 or 8 in their myModeList order; a module
			// matches at most one number, so none is added twice.
			int[] search = {3,4,6,7,8};
			// When no module is permitted, the quick-search list is left as the caller passed it.
			if (myModeList != null && myModeList.size() > 0) {
				quickSearchList.clear();
				for (Module item : myModeList) {
					for (int i = 0; i < search.length; i++) {
						if (item.permission && item.moduleNum == search[i]) {
							quickSearchList.add(item);
						}
					}
				}
			}
		}
		
		return myModeList;
	}

	/**
	 * Flags modules whose moduleNum is in Constants.ALL_MODULE_NUMS and moves them to the front,
	 * keeping relative order in both parts: [31, 32, 33, 34, 37, 21] with permitted [33, 21]
	 * becomes [33, 21, 31, 32, 34, 37].
	 */
	private static List<Module> setListData(List<Module> moduleList) {
		if (TextUtils.isEmpty(Constants.USER_ID)) { // 没登录
			// Flags are forced to false only when the permitted list is non-empty; an empty one
			// leaves them as they are.
			if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
				for (Module modu : moduleList) {
					modu.permission = false;
				}
			}
		} else {
			if (Constants.ALL_MODULE_NUMS != null && Constants.ALL_MODULE_NUMS.size() > 0) {
				List<Module> havePermissionList = new ArrayList<>();
				for (int i = 0; i < moduleList.size(); i++) {
					Module item = moduleList.get(i);
					for (Integer pos : Constants.ALL_MODULE_NUMS) {
						if (pos == item.moduleNum) {
							item.permission = true;
							// remove(item) is passed a Module, so it removes by object, not by
							// index. Stepping i back keeps the element that slides into slot i
							// from being skipped: 33 at i=2 is removed, i drops to 1, and the loop
							// raises it back to 2, where 34 now sits.
							moduleList.remove(item);
							i--;
							havePermissionList.add(item);
							break;
						}
					}
				}
				if (havePermissionList.size() > 0) {
					// Inserting at index 0 puts the permitted modules ahead of the rest, in the
					// order they were found.
					moduleList.addAll(0, havePermissionList);
				}
			}
		}
		return moduleList;
	}
}
