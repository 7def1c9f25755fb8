/*
 * Parses a project-list XML response with SAX into two kinds of Project records, top-level
 * projects and their unit projects, and saves them through the user database singleton.
 * startElement resets the text buffer, records the current tag and switches the mode flag when a
 * ProjectList or UnitProjectList section opens. characters fills the bean for that mode, and
 * endElement queues a finished bean and starts a fresh one. When a list section closes, its whole
 * queue is inserted; if exactly one project was parsed, it also becomes the current project,
 * stored in shared preferences and in Constants.PROJECT_ID.
 */
package com.ixvivel.cloudaqjc.xml;

import android.content.Context;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获取工程列表的handler
 */
public class GetProjectListContentHandler extends DefaultHandler {

    /**
     * Text of the current element. It is replaced in startElement, so it holds only text read
     * since the last opening tag.
     */
    private StringBuilder sb;
    private List<Project> proList;
    private Project tempBeanPro;
    private List<Project> unitList;
    private Project tempBeanUnit;
    private String tagName;
    /**
     * 0 while inside ProjectList and 1 inside UnitProjectList. It starts at 0, so project fields
     * are filled until a unit list opens.
     */
    private int flag;

    private AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
    private Context mContext;

    public GetProjectListContentHandler(Context context) {
        super();
        proList = new ArrayList<>();
        unitList = new ArrayList<>();
        // Top-level projects get type 1 and the logged-in user id; unit beans get only the user id
        // and keep the default type.
        tempBeanPro = new Project();
        tempBeanPro.setProjectType(1);
        tempBeanPro.setUserId(Constants.USER_ID);
        tempBeanUnit = new Project();
        tempBeanUnit.setUserId(Constants.USER_ID);
        mContext = context;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one element's text in several chunks. Appending and then setting the
        // field from the whole buffer each time leaves the bean holding the full text after the
        // last chunk.
        sb.append(ch, start, length);
        switch (flag) {
            case 0:
                if (tagName.equals("ID")) {
                    tempBeanPro.setId(sb.toString());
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
                } else if (tagName.equals("company_id")) {
                    tempBeanPro.setCompanyId(sb.toString());
                }
                break;
            case 1:
                if (tagName.equals("ID")) {
                    tempBeanUnit.setId(sb.toString());
                } else if (tagName.equals("ProjectID")) {
                    tempBeanUnit.setParentId(sb.toString());
                } else if (tagName.equals("UnitProjectName")) {
                    tempBeanUnit.setProjectName(sb.toString());
                } else if (tagName.equals("BuildDate")) {
                    tempBeanUnit.setBuildDate(sb.toString());
                } else if (tagName.equals("MyVersion")) {
                    tempBeanUnit.setMyVersion(Integer.parseInt(sb.toString()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Clearing the tag means whitespace or text after a closing tag matches no branch in
        // characters and cannot overwrite the field just filled.
        tagName = "";
        if (localName.equals("ProjectInfo")) {
            proList.add(tempBeanPro);
            // A new bean with the same defaults replaces the one just queued, so later fields
            // never touch a project already in the list.
            tempBeanPro = new Project();
            tempBeanPro.setProjectType(1);
            tempBeanPro.setUserId(Constants.USER_ID);
        } else if (localName.equals("UnitProjectInfo")) {
            unitList.add(tempBeanUnit);
            tempBeanUnit = new Project();
            tempBeanUnit.setUserId(Constants.USER_ID);
        }
        if (localName.equals("ProjectList")) {
            // isOnly is true only when exactly one project was parsed. With zero or several
            // projects, every project is saved with checked state 0.
            boolean isOnly = false;
            if (proList != null) {
                if (proList.size() == 1) {
                    isOnly = true;
                }
            }

            for (int i = 0; i < proList.size(); i++) {
                if (isOnly) {
                    // With one project the loop runs once and marks it as checked. Its id is saved
                    // in the sp_Mobile_XMXT preferences under the key Constants.USER_ID, so the
                    // selected project is stored per user.
                    String projectID = proList.get(0).getId();
                    proList.get(0).setCurrentChecked(1);
                    mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, projectID).commit();
                    Constants.PROJECT_ID = projectID;
                } else {
                    proList.get(i).setCurrentChecked(0);
                }
                // Projects are inserted with 0 and unit projects with 1 as the second argument,
                // matching the two parse modes.
                udb.insertProject(proList.get(i), 0);
            }
            if (isOnly) {
                // Observers are notified of a project change only when the current project was set
                // here.
                AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_PROJECT, null, null);
            }
        } else if (localName.equals("UnitProjectList")) {
            for (int i = 0; i < unitList.size(); i++) {
                udb.insertProject(unitList.get(i), 1);
            }
        }

    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        sb = null;
        sb = new StringBuilder();
        tagName = localName;
        // Only the list wrappers change the mode; child elements keep whatever mode the last list
        // opened.
        if (localName.equals("ProjectList")) {
            flag = 0;
        } else if (localName.equals("UnitProjectList")) {
            flag = 1;
        }
    }
}
