/*
 * Converts a Project and its unit projects into the upload JSON. It copies the fields into
 * UploadProject and UploadMonomer objects and serialises them through JsonParse.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.text.TextUtils;

import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成上传用的 JSON
 */
public class CreateJsonUtil {

	/**
	 * 工程及其单位（Project.getUnitProject()）的上传 JSON；结构类型 房屋建筑 1、市政工程 2、轨道交通 3，其余为 1
	 */
	public static String getUploadProjectJson_XMXT(Project project) {
		UploadProject uProject = new UploadProject();
		uProject.setProjectID(project.getId());
		uProject.setProjectName(project.getProjectName());
		uProject.setUserID(project.getUserId());
		// Each "" + value form turns the value into its text, whatever its type.
		uProject.setMyVersion("" + project.getMyVersion());
		uProject.setProjectState("" + project.getProjectState());
		uProject.setAreaId("" + project.getAreaId());
		uProject.setAreaName(project.getAreaName());
		String type = project.getStructureType();
		// For example, "轨道交通" gives "3", "市政工程" gives "2", and null or any other name gives "1".
		uProject.setStructureType(TextUtils.equals(type, "市政工程") ? "2" : TextUtils.equals(type, "轨道交通") ? "3" : "1");
		List<UploadMonomer> units = new ArrayList<UploadMonomer>();
		// Without unit projects, an empty list is uploaded rather than a null one.
		if (project.getUnitProject() != null) {
			for (Project unit : project.getUnitProject()) {
				UploadMonomer m = new UploadMonomer();
				// Every unit records the parent project's id, not its own parent field.
				m.setProjectID(project.getId());
				m.setMonomerID(unit.getId());
				m.setMonomerName(unit.getProjectName());
				m.setMyVersion("" + unit.getMyVersion());
				units.add(m);
			}
		}
		uProject.setUnitProjectList(units);
		return JsonParse.toJson(uProject);
	}
}
