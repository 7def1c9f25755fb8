package com.ixvivel.cloudaqjc.net.bean;

import java.util.List;

public class GetSpecialCheckDetail {

	/**
	 * {@value Data ":[{"ID":"cf37afdc-90fe-a0b2-4c1e-59a8696087af",
	 * "SpecialCheckID": "cf37afdc-90fe-a0b2-4c1e-59a8696087af", 1级分组数据 专项检查ID} {
	 * "ID": "cf8a468e-8fb6-4c16-9c86-d65b15d87aff", 2级分组数据 "PID":
	 * "cf8a468e-8fb6-4c16-9c86-d65b15d87aff", "SpecialCheckID":
	 * "cf37afdc-90fe-a0b2-4c1e-59a8696087af", [ 专项检查ID "Level": "0", "Content":
	 * "1施救设施(含通道）的配置和维护........................(主要内容/项目)" "Score": "0",........【参考文字】 "ScoreAccordingTo":
	 * "交通运输部门设备设施管理的有关规定", "CheckType":
	 * "7",....检查类型（1：安全管理、2：开拓掘进、3：开采准备、4：机电运输、5：通风防尘、6：地测防治水、7：其他） "CheckAccordingTo":
	 * "执行“四落实、一保证”和交通部门的有关规定。",......【检查依据】 "NeedPart": "2",......检查部位 3级分组数据 {
	 * "ID": "60f354c5-a168-e045-cb31-094935993c75", "PID":
	 * "cf8a468e-8fb6-4c16-9c86-d65b15d87aff", "SpecialCheckID":
	 * "cf37afdc-90fe-a0b2-4c1e-59a8696087af", [ 1级数据 "Content":
	 * "2.2根据实际需要，完善救护车辆管理和分工。................(其余以此内容为例)", 2级数据 "Score":
	 * "自定义分分数",....... "NeedPart": "0",.....检查部位 "CheckType": "7",
	 * "CheckAccordingTo": "按照煤矿救护规程的要求设置救护队。", "ScoreAccordingTo":
	 * "自定义分分数" ] } }, 此数据为2级数据以下 { "ID": "64a8fcdc-aa22-4f26-e1cb-42878265d520",
	 * "PID": "217261eecbb54a5cae12e0d546ca63df", [ 1级主题 当前数据 "SpecialCheckID":
	 * "cf37afdc-90fe-a0b2-4c1e-59a8696087af", 固定 同上同上 "Level": "2", 数字 结构:默认从0
	 * 开始递增 "Content": "3.3按照离离岸距离离危险区预留通道！", "Score": "0", 分数等级默认分数 (如果传了 3
	 * 则之前的标记返回 3) "ScoreAccordingTo": "8", 1.A 2.B 3.C 4 D 5.E 5 当前次级数据 "CheckType":
	 * "11", "CheckAccordingTo": "7", "NeedPart": "1" } }, ] }]}值就是如何区分
	 * 1级和2级和3级数据的关键 数据地柜分组 1.父类PID 会== 他本身如 PID= cf8a468e-8fb6-4c16-9c86-d65b15d87af
	 * ID= cf8a468e-8fb6-4c16-9c86-d65b15d87af 2.当一级数据的List 《2级数据》中的PID=
	 * 一级数据中的ID 《3级数据》的PID= 所在List(2级数据)中ID 3 //就嗯嗯啥区分数据等级 1 2 3 即可 ps:按目前数据结构来看
	 * ，最多也就3级
	 */

	public List<Data> Data;

	/**
	 * Entries form a tree of at most three levels linked by PID. An entry whose PID equals its own
	 * ID is top level. Example: A with PID A is level 1, B with PID A is level 2, C with PID B is
	 * level 3.
	 */
	public static class Data {
		/**
		 * 专项检查 ID : cf37afdc-90fe-a0b2-4c1e-59a8696087af 父类ID PID :
		 * cf37afdc-90fe-a0b2-4c1e-59a8696087af 专项检查的ID SpecialCheckID :
		 * cf37afdc-90fe-a0b2-4c1e-59a8696087af 建检 Content : 2.2
		 * 根据实际需要，完善救护车辆管理和分工。 Level : 0 分数 Score : 0 Score : 参考文字 CheckType :
		 * 安全管理 7 ScoreAccordingTo 8 NeedPart 检查部位0 ScoreAccordingTo : 按规范要求，搭设了避灾路线、避难硐室等应急设施，并定期检查和维护。 b 。
		 */
		public String ID;
		public String PID;
		public String SpecialCheckID;
		public String Content;
		/**
		 * Level and Score are strings such as "0", so they must be parsed before any numeric use.
		 */
		public String Level;
		public String Score;
		public String ScoreAccordingTo;
		public String CheckType;
		public String CheckAccordingTo;
		public String NeedPart;
	}
}
