/*
 * Builds the fixed check-item catalogue as four group nodes, each carrying its list of leaf items
 * with a type code from CheckItem and a display name. Every call creates new objects, so callers
 * may edit the result without affecting later calls.
 */
package com.ixvivel.mobilefhys.bean;

import java.util.ArrayList;
import java.util.List;

public class CheckItemFactory {

	/**
	 * Returns 4 groups in code order 1 to 4 with 8, 13, 10 and 3 children, 34 leaves in all, each
	 * list in ascending code order.
	 */
	public static List<CheckItem> getAllCheckItem(){
		List<CheckItem> list = new ArrayList<CheckItem>();
		
		//------建筑给排水及供暖工程-----
		CheckItem item1 = new CheckItem();
		item1.type = CheckItem.check_item_group_jzgpsjgngc;
		item1.name = "建筑给排水及供暖工程";
		List<CheckItem> child1List = new ArrayList<CheckItem>();
		// Variable names follow groupIndex then childIndex, so item11 carries code 1001.
		CheckItem item11 = new CheckItem();
		item11.type = CheckItem.check_item_child_gmssyjl;
		item11.name = "灌（满）水试验记录";
		child1List.add(item11);
		CheckItem item12 = new CheckItem();
		item12.type = CheckItem.check_item_child_qdymxsyjl;
		item12.name = "强度严密性试验记录";
		child1List.add(item12);
		CheckItem item13 = new CheckItem();
		item13.type = CheckItem.check_item_child_tssyjl;
		item13.name = "通水试验记录";
		child1List.add(item13);
		CheckItem item14 = new CheckItem();
		item14.type = CheckItem.check_item_child_ccxsyjl;
		item14.name = "吹(冲)洗试验记录";
		child1List.add(item14);
		CheckItem item15 = new CheckItem();
		item15.type = CheckItem.check_item_child_tqsyjl;
		item15.name = "通球试验记录";
		child1List.add(item15);
		CheckItem item16 = new CheckItem();
		item16.type = CheckItem.check_item_child_bcqazjl;
		item16.name = "补偿器安装记录";
		child1List.add(item16);
		CheckItem item17 = new CheckItem();
		item17.type = CheckItem.check_item_child_xhssyjl;
		item17.name = "消火栓试射记录";
		child1List.add(item17);
		CheckItem item18 = new CheckItem();
		item18.type = CheckItem.check_item_child_zdpsmhxtzlysqxxmpdjl;
		item18.name = "自动喷水灭火系统质量验收缺陷项目判定记录";
		child1List.add(item18);
		// Attaching the child list before adding the group means list holds complete nodes as soon
		// as each block ends.
		item1.childList = child1List;
		list.add(item1);
		
		//----------建筑电气工程---------------
		CheckItem item2 = new CheckItem();
		item2.type = CheckItem.check_item_group_jzdqgc;
		item2.name = "建筑电气工程";
		List<CheckItem> child2List = new ArrayList<CheckItem>();
		CheckItem item21 = new CheckItem();
		item21.type = CheckItem.check_item_child_dqjddzcsjl;
		item21.name = "电气接地电阻测试记录";
		child2List.add(item21);
		CheckItem item22 = new CheckItem();
		item22.type = CheckItem.check_item_child_dqfljdzzyjypmsyt;
		item22.name = "电气防雷接地装置隐检与平面示意图";
		child2List.add(item22);
		CheckItem item23 = new CheckItem();
		item23.type = CheckItem.check_item_child_dqjydzcsjl;
		item23.name = "电气绝缘电阻测试记录";
		child2List.add(item23);
		CheckItem item24 = new CheckItem();
		item24.type = CheckItem.check_item_child_dqqjtdaqjcjl;
		item24.name = "电气器具通电安全检查记录";
		child2List.add(item24);
		CheckItem item25 = new CheckItem();
		item25.type = CheckItem.check_item_child_dqsbkzsyxjl;
		item25.name = "电气设备空载试运行记录";
		child2List.add(item25);
		CheckItem item26 = new CheckItem();
		item26.type = CheckItem.check_item_child_jzwzmtdsyxjl;
		item26.name = "建筑物照明通电试运行记录";
		child2List.add(item26);
		CheckItem item27 = new CheckItem();
		item27.type = CheckItem.check_item_child_dxzmdjczsyjl;
		item27.name = "大型照明灯具承载试验记录";
		child2List.add(item27);
		CheckItem item28 = new CheckItem();
		item28.type = CheckItem.check_item_child_ldkgmnsyjl;
		item28.name = "漏电开关模拟试验记录";
		child2List.add(item28);
		CheckItem item29 = new CheckItem();
		item29.type = CheckItem.check_item_child_drldqxljdcwjl;
		item29.name = "大容量电气线路结点测温记录";
		child2List.add(item29);
		// item210 is the tenth child of group 2 and carries code 2010, so the name pattern is
		// group digit then the full index.
		CheckItem item210 = new CheckItem();
		item210.type = CheckItem.check_item_child_bldzjllcsjl;
		item210.name = "避雷带支架拉力测试记录";
		child2List.add(item210);
		CheckItem item211 = new CheckItem();
		item211.type = CheckItem.check_item_child_nbyjdycssyjl;
		item211.name = "逆变应急电源测试试验记录";
		child2List.add(item211);
		CheckItem item212 = new CheckItem();
		item212.type = CheckItem.check_item_child_cyfdjcssyjl;
		item212.name = "柴油发电机测试试验记录";
		child2List.add(item212);
		CheckItem item213 = new CheckItem();
		item213.type = CheckItem.check_item_child_dypddyzlcsjl;
		item213.name = "低压配电电源质量测试记录";
		child2List.add(item213);
		// Leaf nodes created here keep a null childList; only the four groups get one.
		item2.childList = child2List;
		list.add(item2);
		
		//----------通风及空调工程-------------
		CheckItem item3 = new CheckItem();
		item3.type = CheckItem.check_item_group_tfjktgc;
		item3.name = "通风及空调工程";
		List<CheckItem> child3List = new ArrayList<CheckItem>();
		CheckItem item31 = new CheckItem();
		item31.type = CheckItem.check_item_child_fglgjcjl;
		item31.name = "风管漏光检测记录";
		child3List.add(item31);
		CheckItem item32 = new CheckItem();
		item32.type = CheckItem.check_item_child_fglfjcjl;
		item32.name = "风管漏风检测记录";
		child3List.add(item32);
		CheckItem item33 = new CheckItem();
		item33.type = CheckItem.check_item_child_xczzccqktjlfjcjl;
		item33.name = "现场组装除尘器、空调机漏风检测记录";
		child3List.add(item33);
		CheckItem item34 = new CheckItem();
		item34.type = CheckItem.check_item_child_gfjsnflwdcljl;
		item34.name = "各房间室内风量温度测量记录";
		child3List.add(item34);
		CheckItem item35 = new CheckItem();
		item35.type = CheckItem.check_item_child_gwflphjl;
		item35.name = "管网风量平衡记录";
		child3List.add(item35);
		CheckItem item36 = new CheckItem();
		item36.type = CheckItem.check_item_child_ktxtsyztsjl;
		item36.name = "空调系统试运转调试记录";
		child3List.add(item36);
		CheckItem item37 = new CheckItem();
		item37.type = CheckItem.check_item_child_ktsxtsyztsjl;
		item37.name = "空调水系统试运转调试记录";
		child3List.add(item37);
		CheckItem item38 = new CheckItem();
		item38.type = CheckItem.check_item_child_zlxtqmxsyjl;
		item38.name = "制冷系统气密性试验记录";
		child3List.add(item38);
		CheckItem item39 = new CheckItem();
		item39.type = CheckItem.check_item_child_jhktxtcsjl;
		item39.name = "净化空调系统测试记录";
		child3List.add(item39);
		// item310 maps to 3010, the last child of group 3.
		CheckItem item310 = new CheckItem();
		item310.type = CheckItem.check_item_child_fpyxilhsyxjl;
		item310.name = "防排烟系统联合试运行记录";
		child3List.add(item310);
		item3.childList = child3List;
		list.add(item3);
		
		//-----------通用表格---------------
		CheckItem item4 = new CheckItem();
		item4.type = CheckItem.check_item_group_tybg;
		item4.name = "通用表格";
		List<CheckItem> child4List = new ArrayList<CheckItem>();
		CheckItem item41 = new CheckItem();
		item41.type = CheckItem.check_item_child_sbdjsyzjl_jdty;
		item41.name = "设备单机试运转记录（机电通用）";
		child4List.add(item41);
		CheckItem item42 = new CheckItem();
		item42.type = CheckItem.check_item_child_xtsyztsjl_jdty;
		item42.name = "系统试运转调试记录（机电通用）";
		child4List.add(item42);
		CheckItem item43 = new CheckItem();
		item43.type = CheckItem.check_item_child_sgsyjl_ty;
		item43.name = "施工试验记录（通用）";
		child4List.add(item43);
		item4.childList = child4List;
		list.add(item4);
		
		// Groups appear in insertion order, so list.get(0) is group code 1 and list.get(3) is
		// group code 4.
		return list;
	}
	
	
}
