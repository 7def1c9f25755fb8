/*
 * SAX handler that turns a project-list response into Bean_Project and Bean_UnitProject rows in
 * the local database. startElement resets the text buffer and records the current tag, and the
 * start of a ProjectList or UnitProjectList sets flag to choose which bean characters() fills. The
 * end of a ProjectInfo or UnitProjectInfo moves the filled bean into its list and starts a fresh
 * one, and the end of a list writes the whole list to the database. When exactly one project
 * arrives, it becomes the current project: it is saved in shared preferences and in Constants, and
 * the main screen is told to refresh.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetProjectListContentHandler extends DefaultHandler {
	private Context context;
	private UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();

	private List<Bean_Project> proList = new ArrayList<Bean_Project>();
	private List<Bean_UnitProject> unitList = new ArrayList<Bean_UnitProject>();

	/**
	 * These are the beans in progress: fields accumulate here until the closing info tag adds them
	 * to their list. Each project bean is preset with type 1 and the current user id, in the
	 * constructor and again after each add.
	 */
	private Bean_Project tempBeanPro = new Bean_Project();
	private Bean_UnitProject tempBeanUnit = new Bean_UnitProject();


	/**
	 * A value of 0 fills project fields and 1 fills unit-project fields. The value stays until the
	 * other list tag starts, and it is 0 by Java default before any list tag is seen.
	 */
	private int flag;
	private String tagName;
	private StringBuilder sb;

	public GetProjectListContentHandler(Context mContext) {
		tempBeanPro.setProjectType(1);
		tempBeanPro.setUserID(Constants.USER_ID);
		context = mContext;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		sb = null;
		sb = new StringBuilder();
		// Matching uses localName, so tag recognition depends on the parser reporting local names,
		// as namespace-aware SAX parsing does.
		tagName = localName;
		if (localName.equals("ProjectList")) {
			flag = 0;
		} else if (localName.equals("UnitProjectList")) {
			flag = 1;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Clearing the tag stops characters() from assigning the whitespace between elements to
		// the field that just closed.
		tagName = "";

		if (localName.equals("ProjectInfo")) {
			proList.add(tempBeanPro);
			tempBeanPro = new Bean_Project();
			tempBeanPro.setProjectType(1);
			tempBeanPro.setUserID(Constants.USER_ID);
		} else if (localName.equals("UnitProjectInfo")) {
			unitList.add(tempBeanUnit);
			tempBeanUnit = new Bean_UnitProject();
		}

		if (localName.equals("ProjectList")) {
			boolean onlyOne = false;
			if (proList != null && proList.size() == 1) {
				onlyOne = true;
			}
			for (int i = 0; i < proList.size(); i++) {
				// With a single project the loop runs once: that project is marked checked, its id
				// is saved under the user-id key in the sp_Mobile_XMXT preferences, and it is
				// copied into Constants.PROJECT_ID. With two or more projects, each is marked
				// unchecked and none becomes current.
				if (onlyOne) {
					String id = proList.get(0).getProjectID();
					proList.get(0).setIsCurrentChecked(1);
					context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, id).commit();
					Constants.PROJECT_ID = id;
				} else {
					proList.get(i).setIsCurrentChecked(0);
				}
				udb.insertProject(proList.get(i), 0);
			}
			if(onlyOne){
				AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);
			}
		} else if (localName.equals("UnitProjectList")) {
			for (int i = 0; i < unitList.size(); i++) {
				udb.insertUnitProject(unitList.get(i));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks. The buffer collects them, and each
		// call rewrites the field with all the text so far, so the last chunk leaves the full
		// value.
		sb.append(ch,start,length);
		switch (flag) {
			case 0:
				if (tagName.equals("ID")) {
					tempBeanPro.setProjectID(sb.toString());
				} else if (tagName.equals("ProjectName")) {
					tempBeanPro.setProjectName(sb.toString());
				} else if (tagName.equals("StructureType")) {
					tempBeanPro.setStructureType(sb.toString());
				} else if (tagName.equals("BuildDate")) {
					tempBeanPro.setBuildDate(sb.toString());
				} else if (tagName.equals("MyVersion")) {
					tempBeanPro.setMyVersion(Integer.parseInt(sb.toString()));
				} else if (tagName.equals("ProjectState")) {
					tempBeanPro.setProjectState(Integer.parseInt(sb.toString()));
				}
				break;
			case 1:
				if (tagName.equals("ID")) {
					tempBeanUnit.setUnitProjectID(sb.toString());
				} else if (tagName.equals("ProjectID")) {
					tempBeanUnit.setProjectID(sb.toString());
				} else if (tagName.equals("UnitProjectName")) {
					tempBeanUnit.setUnitProjectName(sb.toString());
				} else if (tagName.equals("BuildDate")) {
					tempBeanUnit.setBuildDate(sb.toString());
				} else if (tagName.equals("MyVersion")) {
					tempBeanUnit.setMyVersion(Integer.parseInt(sb.toString()));
				}
				break;
		}
	}
}
