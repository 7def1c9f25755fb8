/*
 * Turns check, project and score data into XML strings for upload. toXmlString takes a reflective
 * route: it walks an object's declared fields, writes each String field as an element with
 * HTML-encoded text, and expands list fields through toXml. toXml recurses into the ArrayList
 * fields of each item and names item elements after their class. The three create methods instead
 * drive an XmlSerializer by hand over a StringWriter. Each wraps its sections in a Root element
 * and returns "" if anything throws before the document is finished. No state is kept between
 * calls: every method is static and builds its output from its arguments, plus Constants.USER_ID
 * for user IDs.
 */
package com.ixvivel.cloudzljc.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudzljc.bean.NormalCheckDetail;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CreateXmlUtil {
    /**
     * Appends one element per list item, named by the item's simple class name, with a child
     * element per declared field; the same buffer is filled and returned. For an item of class
     * Part with a String field name holding "a<b", the output is <Part><name>a&lt;b</name></Part>.
     * Any declared field whose type is not exactly ArrayList is read as a String.
     */
    private static StringBuffer toXml(List<Object> lstObj, StringBuffer sb) {

        for (Object obj : lstObj) {
            sb.append("<" + obj.getClass().getSimpleName() + ">");
            Field[] currentFields = obj.getClass().getDeclaredFields();
            for (Field currentField : currentFields) {
                try {

                    // Only a field whose declared type is exactly ArrayList recurses. Its items
                    // are appended straight inside the current item, with no wrapper element named
                    // after the field. A Part holding a list of Sub objects therefore gives
                    // <Part><Sub>…</Sub><Sub>…</Sub></Part>.
                    if (currentField.getType() == ArrayList.class) {
                        ArrayList lst = (ArrayList) currentField.get(obj);
                        toXml(lst, sb);
                    } else {
                        sb.append("<" + currentField.getName() + ">");
                        String str = (String) currentField.get(obj);
                        // Null and empty text both become "", so the element is still written,
                        // just with no content, e.g. <name></name>.
                        if (TextUtils.isEmpty(str)) {
                            str = "";
                        }
                        // htmlEncode escapes the markup characters in the value, so text like
                        // x&y<z is written as x&amp;y&lt;z and cannot break the surrounding tags.
                        sb.append(TextUtils.htmlEncode(str));
                        sb.append("</" + currentField.getName() + ">");

                    }
                } catch (IllegalAccessException e) {
                    // Reflection errors are only printed; the loop moves on to the next field.
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
            sb.append("</" + obj.getClass().getSimpleName() + ">");
        }
        return sb;
    }


    /**
     * Builds a complete XML document from one object: a declaration, then a Root element with one
     * element per declared field, in the order getDeclaredFields returns them, which Java does not
     * fix. For an object with a String field projectId of "p1" and a List field items holding one
     * Part, the result is <?xml …?><Root><projectId>p1</projectId><Part>…</Part></Root>.
     */
    public static String toXmlString(Object obj) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<Root>");
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // This level tests for fields declared as List, while toXml tests for ArrayList,
                // so the two levels pick out list fields by different declared types.
                if (field.getType() == List.class) {
                    List<Object> lstObj = (List<Object>) field.get(obj);
                    // A null or empty list writes nothing at all, not even an empty wrapper.
                    if (lstObj != null && lstObj.size() > 0) {
                        // toXml fills the buffer it is given and returns it, so this assignment
                        // keeps sb pointing at the same object.
                        sb = toXml(lstObj, sb);
                    }
                } else {
                    sb.append("<" + field.getName() + ">");
                    String str = (String) field.get(obj);
                    if (TextUtils.isEmpty(str)) {
                        str = "";
                    }
                    sb.append(TextUtils.htmlEncode(str));
                    sb.append("</" + field.getName() + ">");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The root is closed after every field, including any that failed and were only printed.
        sb.append("</Root>");
        return sb.toString();
    }


    /**
     * 创建正常检查上传的XML
     */
    public static String createNormalCheckXML(NormalCheck normalCheckBean,
                                              List<NormalCheckDetail> normalCheckDetailList, List<CheckAgain> checkAgainList, List<CheckResult> checkResultList) {
        // Builds the normal-check upload. resultStr stays "" unless every step through endDocument
        // succeeds. Any exception, including one from a null list argument whose size is read
        // without a check, is printed and the caller gets "". Sections are written in the fixed
        // order header, details, results, re-checks.
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        try {
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            // startDocument writes the XML declaration with UTF-8 and standalone set to yes.
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");

            // The header section holding the check's ID, project and date is written only when
            // getUploaded() returns 0. For any other value, the upload carries only the lists that
            // follow.
            if (normalCheckBean.getUploaded() == 0) {
                xmlSSerializer.startTag("", "NormalCheckList");
                xmlSSerializer.startTag("", "NormalCheckInfo");
                xmlSSerializer.startTag("", "ID");
                xmlSSerializer.text(normalCheckBean.getId());
                xmlSSerializer.endTag("", "ID");
                xmlSSerializer.startTag("", "ProjectID");
                xmlSSerializer.text(normalCheckBean.getProjectId());
                xmlSSerializer.endTag("", "ProjectID");
                xmlSSerializer.startTag("", "CheckDate");
                // Dates pass through TimeUtil.convertNativeTimeToCloudTime before being written,
                // so the output uses whatever format that method returns rather than the stored
                // one.
                String date = TimeUtil.convertNativeTimeToCloudTime(normalCheckBean.getCheckDate());
                xmlSSerializer.text(date);
                xmlSSerializer.endTag("", "CheckDate");
                xmlSSerializer.endTag("", "NormalCheckInfo");
                xmlSSerializer.endTag("", "NormalCheckList");
            }

            // With no details, the NormalCheckDetailList element is left out entirely.
            if (normalCheckDetailList.size() != 0) {
                xmlSSerializer.startTag("", "NormalCheckDetailList");
                for (int i = 0; i < normalCheckDetailList
                        .size(); i++) {
                    xmlSSerializer.startTag("", "NormalCheckDetailInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(normalCheckDetailList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "NormalCheckID");
                    xmlSSerializer.text(normalCheckDetailList.get(i).getNormalCheckId());
                    xmlSSerializer.endTag("", "NormalCheckID");
                    xmlSSerializer.startTag("", "CheckPart");
                    // A null CheckPart still writes an empty CheckPart element, so each detail
                    // keeps the same set of children.
                    if (normalCheckDetailList.get(i).getCheckPart() != null) {
                        xmlSSerializer.text(normalCheckDetailList.get(i).getCheckPart());
                    }
                    xmlSSerializer.endTag("", "CheckPart");
                    xmlSSerializer.startTag("", "UserID");
                    // UserID is taken from the static Constants.USER_ID rather than from the
                    // detail, so every detail in one call carries the same value.
                    xmlSSerializer.text(Constants.USER_ID);
                    xmlSSerializer.endTag("", "UserID");
                    xmlSSerializer.startTag("", "ItemContentID");
                    String str = normalCheckDetailList.get(i).getItemContentId();
                    // A null or empty ItemContentID produces an empty element.
                    if (TextUtils.isEmpty(str)) {
                        xmlSSerializer.text("");
                    } else {
                        xmlSSerializer.text(str);
                    }
                    xmlSSerializer.endTag("", "ItemContentID");
                    xmlSSerializer.endTag("", "NormalCheckDetailInfo");
                }
                xmlSSerializer.endTag("", "NormalCheckDetailList");
            }

            // CheckResultList is opened and closed whatever the list size, so an empty result list
            // still appears as an empty element; the size check only guards the loop.
            xmlSSerializer.startTag("", "CheckResultList");
            if (checkResultList.size() != 0) {
                for (int i = 0; i < checkResultList.size(); i++) {
                    xmlSSerializer.startTag("", "CheckResultInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(checkResultList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "PID");
                    xmlSSerializer.text(checkResultList.get(i).getCheckDetailId());
                    xmlSSerializer.endTag("", "PID");
                    xmlSSerializer.startTag("", "CheckTime");
                    // Each result's check time is converted the same way as the header date.
                    String date = TimeUtil.convertNativeTimeToCloudTime(checkResultList.get(i).getCheckTime());
                    xmlSSerializer.text(date);
                    xmlSSerializer.endTag("", "CheckTime");
                    xmlSSerializer.startTag("", "CheckResult");
                    // CheckResult and Forced are turned into text with String.valueOf, so a value
                    // of 1 is written as "1".
                    xmlSSerializer.text(String.valueOf(checkResultList.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");
                    xmlSSerializer.startTag("", "reckeckrequire");
                    // Each optional text field in this block follows one rule: the element is
                    // always written, and it gets text only when the getter returns non-null.
                    if (checkResultList.get(i).getRecheckRequire() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getRecheckRequire());
                    }
                    xmlSSerializer.endTag("", "reckeckrequire");
                    xmlSSerializer.startTag("", "ResultDescription");
                    if (checkResultList.get(i).getCheckDescription() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getCheckDescription());
                    }
                    xmlSSerializer.endTag("", "ResultDescription");
                    xmlSSerializer.startTag("", "OwnerManID");
                    if (checkResultList.get(i).getOwnerManId() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getOwnerManId());
                    }
                    xmlSSerializer.endTag("", "OwnerManID");
                    xmlSSerializer.startTag("", "RealName");
                    if (checkResultList.get(i).getOwnerManName() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getOwnerManName());
                    }
                    xmlSSerializer.endTag("", "RealName");
                    xmlSSerializer.startTag("", "ItemID");
                    if (checkResultList.get(i).getItemId() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getItemId());
                    }
                    xmlSSerializer.endTag("", "ItemID");
                    xmlSSerializer.startTag("", "CheckAccordingTo");
                    if (checkResultList.get(i).getCheckAccordingTo() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getCheckAccordingTo());
                    }
                    xmlSSerializer.endTag("", "CheckAccordingTo");
                    xmlSSerializer.startTag("", "Forced");
                    xmlSSerializer.text(String.valueOf(checkResultList.get(i).getForced()));
                    xmlSSerializer.endTag("", "Forced");
                    xmlSSerializer.startTag("", "StandardName");
                    if (checkResultList.get(i).getStandardName() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getStandardName());
                    }
                    xmlSSerializer.endTag("", "StandardName");
                    xmlSSerializer.startTag("", "StandardID");
                    if (checkResultList.get(i).getStandardId() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getStandardId());
                    }
                    xmlSSerializer.endTag("", "StandardID");
                    xmlSSerializer.startTag("", "StandardItem");
                    if (checkResultList.get(i).getStandardItem() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getStandardItem());
                    }
                    xmlSSerializer.endTag("", "StandardItem");
                    xmlSSerializer.endTag("", "CheckResultInfo");
                }
            }
            xmlSSerializer.endTag("", "CheckResultList");
            // The re-check list, like the detail list, is omitted when empty.
            if (checkAgainList.size() != 0) {
                xmlSSerializer.startTag("", "CheckAgainList");
                for (int i = 0; i < checkAgainList.size(); i++) {
                    xmlSSerializer.startTag("", "CheckAgainInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(checkAgainList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "CheckResultID");
                    xmlSSerializer.text(checkAgainList.get(i).getCheckResultId());
                    xmlSSerializer.endTag("", "CheckResultID");
                    xmlSSerializer.startTag("", "CheckTimePlan");
                    // The planned time is always converted and written. The actual time is written
                    // only when set, leaving an empty CheckTimeActual otherwise.
                    String date = TimeUtil.convertNativeTimeToCloudTime(checkAgainList.get(i).getCheckTimePlan());
                    xmlSSerializer.text(date);
                    xmlSSerializer.endTag("", "CheckTimePlan");
                    xmlSSerializer.startTag("", "CheckTimeActual");
                    if (checkAgainList.get(i).getCheckTimeActual() != null) {
                        String date1 = TimeUtil.convertNativeTimeToCloudTime(checkAgainList.get(i).getCheckTimeActual());
                        xmlSSerializer.text(date1);
                    }
                    xmlSSerializer.endTag("", "CheckTimeActual");
                    xmlSSerializer.startTag("", "ResultDescription");
                    if (checkAgainList.get(i).getResultDescription() != null) {
                        xmlSSerializer.text(checkAgainList.get(i).getResultDescription());
                    }
                    xmlSSerializer.endTag("", "ResultDescription");
                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(checkAgainList.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");
                    xmlSSerializer.endTag("", "CheckAgainInfo");
                }
                xmlSSerializer.endTag("", "CheckAgainList");
            }
            // endDocument flushes the serializer, so the StringWriter holds the whole document
            // only after this call.
            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            resultStr = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 创建原生项目的XML
     */
    public static String createNativeProjectXML(Bean_Project project, List<Bean_UnitProject> unitProject) {
        // Builds the project upload: one ProjectInfo with the project's ID and name, then a
        // SingleList with one SingleInfo per unit project in list order. An empty unit list still
        // yields an empty SingleList. A null list throws, which is printed, and the method returns
        // "".
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        try {
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");
            xmlSSerializer.startTag("", "ProjectInfo");
                xmlSSerializer.startTag("", "ID");
                xmlSSerializer.text(project.getProjectID());
                xmlSSerializer.endTag("", "ID");
                xmlSSerializer.startTag("", "ProjectName");
                xmlSSerializer.text(project.getProjectName());
                xmlSSerializer.endTag("", "ProjectName");
                xmlSSerializer.startTag("", "TypeID");
                // TypeID, StructID, ProjectSize and SizeUnit are fixed literals ("1", "1", "2",
                // "3") written for every project; nothing in the bean changes them.
                xmlSSerializer.text("1");
                xmlSSerializer.endTag("", "TypeID");
                xmlSSerializer.startTag("", "StructID");
                xmlSSerializer.text("1");
                xmlSSerializer.endTag("", "StructID");
                xmlSSerializer.startTag("", "ProjectSize");
                xmlSSerializer.text("2");
                xmlSSerializer.endTag("", "ProjectSize");
                xmlSSerializer.startTag("", "SizeUnit");
                xmlSSerializer.text("3");
                xmlSSerializer.endTag("", "SizeUnit");
            xmlSSerializer.endTag("", "ProjectInfo");

            xmlSSerializer.startTag("", "SingleList");
            // Two unit projects, for example, give two SingleInfo elements, each with that unit's
            // ID and SingleName.
            for (int j = 0; j < unitProject.size(); j++) {
                xmlSSerializer.startTag("", "SingleInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(unitProject.get(j).getUnitProjectID());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "SingleName");
                    xmlSSerializer.text(unitProject.get(j).getUnitProjectName());
                    xmlSSerializer.endTag("", "SingleName");
                xmlSSerializer.endTag("", "SingleInfo");
            }
            xmlSSerializer.endTag("", "SingleList");
            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            resultStr = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
    
    
    /**
     * 创建评分检查上传的XML
     */
    public static String createScoreCheckXML(String projectId, List<ScoreItem> scoreItems, List<ScoreItemDetailSmall> itemDetailList, List<Bean_CheckResult> checkResultList, List<CheckAgain> checkAgainList) {
        // Builds the score-check upload in four optional sections: score items, item details,
        // check results and re-checks. Each section is written only when its list is non-null and
        // non-empty, so passing null for any list just drops that section. projectId is used only
        // as an attribute on each ScoreItemInfo.
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        try {
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");
            if (scoreItems != null && scoreItems.size() > 0) {
                xmlSSerializer.startTag("", "ScoreItemList");
                ScoreItem beanScoreItem;
                List<ScoreItemDetailBig> beanScoreItemDetailBigs;
                for (int i = 0; i < scoreItems.size(); i++) {
                    beanScoreItem = scoreItems.get(i);

                    beanScoreItemDetailBigs = beanScoreItem.getItemBigs();
                    xmlSSerializer.startTag("", "ScoreItemInfo");
                    // ScoreItemInfo carries its data as attributes. XmlSerializer accepts
                    // attributes only right after startTag and before any child, which is why all
                    // of them are set before the nested ScoreItem loop.
                    xmlSSerializer.attribute("", "ID", beanScoreItem.getId());

                    String score = beanScoreItem.getScore();
                    // Score is added only when non-empty, so a null or "" score leaves the
                    // attribute out. ID, ItemID, ProjectID and UseId are always present.
                    if(!TextUtils.isEmpty(score)){
                        xmlSSerializer.attribute("", "Score", beanScoreItem.getScore());
                    }
                    xmlSSerializer.attribute("", "ItemID", beanScoreItem.getItemId());
                    xmlSSerializer.attribute("", "ProjectID", projectId);
                    xmlSSerializer.attribute("", "UseId", Constants.USER_ID);
                    // getItemBigs() must return a non-null list, or the whole call returns "".
                    // Each entry becomes an empty ScoreItem element holding ID, ItemContentID and
                    // ConScore as attributes, and an empty list leaves ScoreItemInfo with no
                    // children.
                    for (int j = 0; j < beanScoreItemDetailBigs.size(); j++) {
                        ScoreItemDetailBig itemDetailBig = beanScoreItemDetailBigs.get(j);
                        xmlSSerializer.startTag("", "ScoreItem");
                        xmlSSerializer.attribute("", "ID", itemDetailBig.getId());
                        xmlSSerializer.attribute("", "ItemContentID", itemDetailBig.getItemContentId());
                        // The score is cast to int before being turned into text, so a fractional
                        // value such as 7.9 would be written as "7".
                        xmlSSerializer.attribute("", "ConScore", (int) itemDetailBig.getConScore() + "");
                        xmlSSerializer.endTag("", "ScoreItem");
                    }
                    xmlSSerializer.endTag("", "ScoreItemInfo");
                }
                xmlSSerializer.endTag("", "ScoreItemList");
            }

            if (itemDetailList != null && itemDetailList.size() != 0) {
                xmlSSerializer.startTag("", "ScoreItemDetailList");
                for (int i = 0; i < itemDetailList.size(); i++) {
                    xmlSSerializer.startTag("", "ScoreItemDetailInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(itemDetailList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "ScoreItemID");
                    xmlSSerializer.text(itemDetailList.get(i).getScoreItemId());
                    xmlSSerializer.endTag("", "ScoreItemID");
                    xmlSSerializer.startTag("", "ItemContentID");
                    xmlSSerializer.text(itemDetailList.get(i).getItemContentDetailId());
                    xmlSSerializer.endTag("", "ItemContentID");
                    xmlSSerializer.startTag("", "ConScore");
                    // Same int cast as the ConScore attribute above, so the detail score loses any
                    // fractional part.
                    xmlSSerializer.text((int) itemDetailList.get(i).getConScore() + "");
                    xmlSSerializer.endTag("", "ConScore");
                    xmlSSerializer.startTag("", "CheckPart");
                    xmlSSerializer.text(itemDetailList.get(i).getCheckPart());
                    xmlSSerializer.endTag("", "CheckPart");
                    xmlSSerializer.endTag("", "ScoreItemDetailInfo");
                }
                xmlSSerializer.endTag("", "ScoreItemDetailList");
            }

            if (checkResultList != null && checkResultList.size() != 0) {
                xmlSSerializer.startTag("", "CheckResultList");
                for (int i = 0; i < checkResultList.size(); i++) {
                    xmlSSerializer.startTag("", "CheckResultInfo");
                    xmlSSerializer.startTag("", "ID");
                    // Results here come from Bean_CheckResult, so ID and PID are read through
                    // getCheckResultID and getCheck_detail_id. Only ID, PID, result, owner and
                    // time are sent.
                    xmlSSerializer.text(checkResultList.get(i).getCheckResultID());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "PID");
                    xmlSSerializer.text(checkResultList.get(i).getCheck_detail_id());
                    xmlSSerializer.endTag("", "PID");
                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(checkResultList.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");
                    xmlSSerializer.startTag("", "OwnerManID");
                    if (checkResultList.get(i).getOwnerManID() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getOwnerManID());
                    }
                    xmlSSerializer.endTag("", "OwnerManID");
                    xmlSSerializer.startTag("", "RealName");
                    if (checkResultList.get(i).getOwnerMan() != null) {
                        xmlSSerializer.text(checkResultList.get(i).getOwnerMan());
                    }
                    xmlSSerializer.endTag("", "RealName");
                    xmlSSerializer.startTag("", "CheckTime");
                    String checkTimeStr = checkResultList.get(i).getCheckTime();
                    // Check time is converted to the upload format before being written, as in the
                    // normal-check builder.
                    checkTimeStr = TimeUtil.convertNativeTimeToCloudTime(checkTimeStr);
                    xmlSSerializer.text(checkTimeStr);
                    xmlSSerializer.endTag("", "CheckTime");
                    xmlSSerializer.endTag("", "CheckResultInfo");
                }
                xmlSSerializer.endTag("", "CheckResultList");
            }
            if (checkAgainList != null && checkAgainList.size() != 0) {
                xmlSSerializer.startTag("", "CheckAgainList");
                for (int i = 0; i < checkAgainList.size(); i++) {
                    xmlSSerializer.startTag("", "CheckAgainInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(checkAgainList.get(i).getId());
                    xmlSSerializer.endTag("", "ID");
                    xmlSSerializer.startTag("", "CheckResultID");
                    xmlSSerializer.text(checkAgainList.get(i).getCheckResultId());
                    xmlSSerializer.endTag("", "CheckResultID");
                    xmlSSerializer.startTag("", "CheckTimePlan");
                    String checkTimeStr =checkAgainList.get(i).getCheckTimePlan();
                    checkTimeStr = TimeUtil.convertNativeTimeToCloudTime(checkTimeStr);
                    xmlSSerializer.text(checkTimeStr);
                    xmlSSerializer.endTag("", "CheckTimePlan");
                    xmlSSerializer.startTag("", "CheckTimeActual");
                    if (checkAgainList.get(i).getCheckTimeActual() != null) {
                         // checkTimeStr is reused for the actual time, which is converted and
                         // written only when set.
                         checkTimeStr = TimeUtil.convertNativeTimeToCloudTime(checkAgainList.get(i).getCheckTimeActual());
                        xmlSSerializer.text(checkTimeStr);
                    }
                    xmlSSerializer.endTag("", "CheckTimeActual");
                    xmlSSerializer.startTag("", "ResultDescription");
                    if (checkAgainList.get(i).getResultDescription() != null) {
                        xmlSSerializer.text(checkAgainList.get(i).getResultDescription());
                    }
                    xmlSSerializer.endTag("", "ResultDescription");
                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(checkAgainList.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");
                    xmlSSerializer.endTag("", "CheckAgainInfo");
                }
                xmlSSerializer.endTag("", "CheckAgainList");
            }
            // Root is closed only after all four optional sections, so an all-empty call still
            // yields a document with an empty Root.
            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            resultStr = xmlWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
