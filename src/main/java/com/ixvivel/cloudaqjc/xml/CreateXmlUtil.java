/*
 * Turns check, score and project data into XML text for upload. Two methods do this by reflection:
 * toXmlString writes a Root element with one child per declared field of an object and passes list
 * fields to toXml, which recurses into nested ArrayList fields. The other builders each write a
 * fixed layout with Android's XmlSerializer into a StringWriter. Several builders pass local
 * timestamps through TimeUtil.convertNativeTimeToCloudTime, and some read the shared static
 * Constants.USER_ID when they run. Each serializer-based builder returns an empty string when any
 * exception is thrown, because the result is only assigned after endDocument succeeds.
 */
package com.ixvivel.cloudaqjc.xml;

import android.text.TextUtils;
import android.util.Xml;

import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class CreateXmlUtil
{
    /** 利用反射转化对象为xml格式 */
    @SuppressWarnings("unchecked")
    private static StringBuffer toXml(List<Object> obj, StringBuffer sb)
    {
        for (Object object : obj)
        {
            sb.append("<" + object.getClass().getSimpleName() + ">");
            Field[] fields = object.getClass().getDeclaredFields();
            for (Field field : fields)
            {
                try
                {
                    // The test is on the exact declared type, so only fields declared as ArrayList
                    // recurse here. A field declared as List or LinkedList falls to the String
                    // branch below.
                    if (field.getType() == ArrayList.class)
                    {
                        ArrayList<Object> list = (ArrayList<Object>) field.get(object);
                        toXml(list, sb);
                    }
                    else
                    {
                        sb.append("<" + field.getName() + ">");
                        // Every field that is not declared as ArrayList must hold a String. The
                        // cast is unguarded, and ClassCastException is not one of the two
                        // exceptions caught below.
                        String fieldStr = (String) field.get(object);
                        // Null and empty values both become an empty element, so htmlEncode never
                        // receives null.
                        if (TextUtils.isEmpty(fieldStr))
                        {
                            fieldStr = "";
                        }
                        // Escaping characters such as <, > and & keeps field text from opening or
                        // closing elements in the hand-built markup.
                        sb.append(TextUtils.htmlEncode(fieldStr));
                        sb.append("</" + field.getName() + ">");
                    }
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
            sb.append("</" + object.getClass().getSimpleName() + ">");
        }
        return sb;
    }

    /**
     * 创建xml文件
     * 
     * @param obj
     * @return xml string
     */
    @SuppressWarnings("unchecked")
    public static String toXmlString(Object obj)
    {
        StringBuffer sb = new StringBuffer();
        // The declaration is literal text in a Java String. It only labels the encoding that a
        // later byte conversion is expected to use.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<Root>");
        Field fields[] = obj.getClass().getDeclaredFields();
        for (Field field : fields)
        {
            try
            {
                if (field.getType() == List.class)
                {
                    List<Object> list = (List<Object>) field.get(obj);

                    // 如果list为null则跳过
                    if (list == null || (!(list.size() > 0)))
                    {
                        continue;
                    }
                    // toXml returns the same StringBuffer it was given, so this assignment keeps
                    // the one shared buffer.
                    sb = toXml(list, sb);
                }
                else
                {
                    sb.append("<" + field.getName() + ">");
                    String fieldStr = (String) field.get(obj);
                    if (TextUtils.isEmpty(fieldStr))
                    {
                        fieldStr = "";
                    }
                    sb.append(TextUtils.htmlEncode(fieldStr));
                    sb.append("</" + field.getName() + ">");
                }
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
        }
        sb.append("</Root>");
        return sb.toString();
    }

      /**
       * 创建得分检查表xml文件
    * @param projectId
       * @param items
       * @param smallItems
       * @param results
       * @param checkAgains
    * @return
    */
    public static String createScoreCheckXML(String projectId, List<ScoreItem> items, List<ScoreItemDetailSmall> smallItems, List<CheckResult> results, List<CheckAgain> checkAgains){
        String resultStr = "";
        StringWriter xmlWriter = new StringWriter();
        try
        {
            XmlSerializer xmlSSerializer = Xml.newSerializer();
            xmlSSerializer.setOutput(xmlWriter);
            // The true argument asks the serializer to mark the declaration standalone.
            xmlSSerializer.startDocument("UTF-8", true);
            xmlSSerializer.startTag("", "Root");
            // Score items carry their values as attributes, while every later section uses child
            // elements.
            if(items != null && items.size() > 0){
                xmlSSerializer.startTag("", "ScoreItemList");
                for (int i = 0; i < items.size(); i++)
                {
                    ScoreItem beanScoreItem = items.get(i);
                    List<ScoreItemDetailBig> beanScoreItemDetailBigs = beanScoreItem.getItemBigs();
                    xmlSSerializer.startTag("", "ScoreItemInfo");
                    xmlSSerializer.attribute("", "ID", beanScoreItem.getId());
                    String score = beanScoreItem.getScore();
                    // Only Score is optional here: it is left out when null or empty, while ID,
                    // ItemID, ProjectID and UseId are always written.
                    if(!TextUtils.isEmpty(score)){
                        xmlSSerializer.attribute("", "Score", beanScoreItem.getScore());
                    }
                    xmlSSerializer.attribute("", "ItemID", beanScoreItem.getItemId());
                    xmlSSerializer.attribute("", "ProjectID", projectId);
                    // Every ScoreItemInfo gets the same user id, read from the static at the time
                    // of the call.
                    xmlSSerializer.attribute("", "UseId", Constants.USER_ID);
                    // getItemBigs must return a non-null list, because size() is called on it
                    // without a check. An empty list gives a ScoreItemInfo with no ScoreItem
                    // children.
                    for(int j = 0; j < beanScoreItemDetailBigs.size(); j++){
                        ScoreItemDetailBig itemDetailBig = beanScoreItemDetailBigs.get(j);
                        xmlSSerializer.startTag("", "ScoreItem");
                        xmlSSerializer.attribute("", "ID", itemDetailBig.getId());
                        xmlSSerializer.attribute("", "ItemContentID", itemDetailBig.getItemContentId());
                        // String concatenation turns whatever getConScore returns into attribute
                        // text.
                        xmlSSerializer.attribute("", "ConScore", "" + itemDetailBig.getConScore());
                        xmlSSerializer.endTag("", "ScoreItem");
                    }
                    xmlSSerializer.endTag("", "ScoreItemInfo");
                }
                xmlSSerializer.endTag("", "ScoreItemList");
            }
            // Each detail always writes all five child elements in the same order, so every record
            // has the same shape.
            if(smallItems != null && smallItems.size() != 0){
                xmlSSerializer.startTag("", "ScoreItemDetailList");
                for (int i = 0; i < smallItems.size(); i++)
                {
                    xmlSSerializer.startTag("", "ScoreItemDetailInfo");
                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(smallItems.get(i).getId());
                    xmlSSerializer.endTag("", "ID");

                    xmlSSerializer.startTag("", "ScoreItemID");
                    xmlSSerializer.text(smallItems.get(i).getScoreItemId());
                    xmlSSerializer.endTag("", "ScoreItemID");

                    xmlSSerializer.startTag("", "ItemContentID");
                    xmlSSerializer.text(smallItems.get(i).getItemContentDetailId());
                    xmlSSerializer.endTag("", "ItemContentID");

                    xmlSSerializer.startTag("", "ConScore");
                    // The score goes through string concatenation, as in the ScoreItem attribute
                    // above.
                    xmlSSerializer.text(""+ smallItems.get(i).getConScore());
                    xmlSSerializer.endTag("", "ConScore");

                    xmlSSerializer.startTag("", "CheckPart");
                    xmlSSerializer.text(smallItems.get(i).getCheckPart());
                    xmlSSerializer.endTag("", "CheckPart");

                    xmlSSerializer.endTag("", "ScoreItemDetailInfo");
                }
                xmlSSerializer.endTag("", "ScoreItemDetailList");
            }

            // In this builder a result carries only ID, PID, CheckResult, owner id, owner name and
            // CheckTime. PID is filled from the result's check-detail id.
            if(results != null && results.size() != 0){
                xmlSSerializer.startTag("", "CheckResultList");
                for(int k = 0; k < results.size(); k++){
                    xmlSSerializer.startTag("", "CheckResultInfo");

                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(results.get(k).getId());
                    xmlSSerializer.endTag("", "ID");

                    xmlSSerializer.startTag("", "PID");
                    xmlSSerializer.text(results.get(k).getCheckDetailId());
                    xmlSSerializer.endTag("", "PID");

                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(results.get(k).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");

                    xmlSSerializer.startTag("", "OwnerManID");
                    // A null owner id still produces an empty OwnerManID element, so the element
                    // is present on every record.
                    if(results.get(k).getOwnerManId() != null){
                        xmlSSerializer.text(results.get(k).getOwnerManId());
                    }
                    xmlSSerializer.endTag("", "OwnerManID");

                    xmlSSerializer.startTag("", "RealName");
                    if(results.get(k).getOwnerManName() != null){
                        xmlSSerializer.text(results.get(k).getOwnerManName());
                    }
                    xmlSSerializer.endTag("", "RealName");

                    xmlSSerializer.startTag("", "CheckTime");
                    String checkTimeStr = results.get(k).getCheckTime();
                    // The stored time is converted to the upload format before it is written. The
                    // plan time in the check-again section goes through the same conversion.
                    checkTimeStr = TimeUtil.convertNativeTimeToCloudTime(checkTimeStr);
                    xmlSSerializer.text(checkTimeStr);
                    xmlSSerializer.endTag("", "CheckTime");

                    xmlSSerializer.endTag("", "CheckResultInfo");
                }
                xmlSSerializer.endTag("", "CheckResultList");
            }

            // Each check-again record always has its plan time. The actual time and the
            // description are written as empty elements when they are unset.
            if(checkAgains != null && checkAgains.size() != 0){
                xmlSSerializer.startTag("", "CheckAgainList");
                for(int i = 0; i < checkAgains.size(); i++){
                    xmlSSerializer.startTag("", "CheckAgainInfo");

                    xmlSSerializer.startTag("", "ID");
                    xmlSSerializer.text(checkAgains.get(i).getId());
                    xmlSSerializer.endTag("", "ID");

                    xmlSSerializer.startTag("", "CheckResultID");
                    xmlSSerializer.text(checkAgains.get(i).getCheckResultId());
                    xmlSSerializer.endTag("", "CheckResultID");

                    xmlSSerializer.startTag("", "CheckTimePlan");
                    String checkTimeStr = checkAgains.get(i).getCheckTimePlan();
                    checkTimeStr = TimeUtil.convertNativeTimeToCloudTime(checkTimeStr);
                    xmlSSerializer.text(checkTimeStr);
                    xmlSSerializer.endTag("", "CheckTimePlan");

                    xmlSSerializer.startTag("", "CheckTimeActual");
                    // The actual time is converted only when it is present, reusing checkTimeStr,
                    // which held the plan time until now.
                    if(checkAgains.get(i).getCheckTimeActual() != null){
                        checkTimeStr = TimeUtil.convertNativeTimeToCloudTime(checkAgains.get(i).getCheckTimeActual());
                        xmlSSerializer.text(checkTimeStr);
                    }
                    xmlSSerializer.endTag("", "CheckTimeActual");

                    xmlSSerializer.startTag("", "ResultDescription");
                    if(checkAgains.get(i).getResultDescription() != null){
                        xmlSSerializer.text(checkAgains.get(i).getResultDescription());
                    }
                    xmlSSerializer.endTag("", "ResultDescription");

                    xmlSSerializer.startTag("", "CheckResult");
                    xmlSSerializer.text(String.valueOf(checkAgains.get(i).getCheckResult()));
                    xmlSSerializer.endTag("", "CheckResult");
                    xmlSSerializer.endTag("", "CheckAgainInfo");
                }
                xmlSSerializer.endTag("", "CheckAgainList");
            }

            xmlSSerializer.endTag("", "Root");
            xmlSSerializer.endDocument();
            resultStr = xmlWriter.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return resultStr;
    }

   /** 创建日常检查表xml文件
    * @param normalCheckBean
    * @param normalCheckDetailList
    * @param checkAgainList
    * @param checkResultList
    * @return
    */
   public static String createNormalCheckXML(final NormalCheck normalCheckBean, final List<NormalCheckDetail> normalCheckDetailList, final List<CheckAgain> checkAgainList, final List<CheckResult> checkResultList) {
       String resultStr = "";
       StringWriter xmlWriter = new StringWriter();
       try
       {
           XmlSerializer xmlSSerializer = Xml.newSerializer();
           xmlSSerializer.setOutput(xmlWriter);
           xmlSSerializer.startDocument("UTF-8", true);
           xmlSSerializer.startTag("", "Root");

           // With uploaded equal to 0 the header carries ID, ProjectID and the converted CheckDate
           // inside NormalCheckList/NormalCheckInfo.
           if(normalCheckBean.getUploaded() == 0){
               xmlSSerializer.startTag("", "NormalCheckList");
               xmlSSerializer.startTag("", "NormalCheckInfo");

               xmlSSerializer.startTag("", "ID");
               xmlSSerializer.text(normalCheckBean.getId());
               xmlSSerializer.endTag("", "ID");

               xmlSSerializer.startTag("", "ProjectID");
               xmlSSerializer.text(normalCheckBean.getProjectId());
               xmlSSerializer.endTag("", "ProjectID");

               xmlSSerializer.startTag("", "CheckDate");
               String date = normalCheckBean.getCheckDate();
               date = TimeUtil.convertNativeTimeToCloudTime(date);
               xmlSSerializer.text(date);
               xmlSSerializer.endTag("", "CheckDate");
               xmlSSerializer.endTag("", "NormalCheckInfo");
               xmlSSerializer.endTag("", "NormalCheckList");
           }

           // Each detail writes ID, NormalCheckID, CheckPart, UserID and ItemContentID, in that
           // order.
           if(normalCheckDetailList.size() != 0){
               xmlSSerializer.startTag("", "NormalCheckDetailList");

               for (int i = 0; i < normalCheckDetailList.size(); i++){
                   xmlSSerializer.startTag("", "NormalCheckDetailInfo");

                   xmlSSerializer.startTag("", "ID");
                   xmlSSerializer.text(normalCheckDetailList.get(i).getId());
                   xmlSSerializer.endTag("", "ID");

                   xmlSSerializer.startTag("", "NormalCheckID");
                   xmlSSerializer.text(normalCheckDetailList.get(i).getNormalCheckId());
                   xmlSSerializer.endTag("", "NormalCheckID");

                   xmlSSerializer.startTag("", "CheckPart");
                   if(normalCheckDetailList.get(i).getCheckPart() != null){
                       xmlSSerializer.text(normalCheckDetailList.get(i).getCheckPart());
                   }
                   xmlSSerializer.endTag("", "CheckPart");

                   xmlSSerializer.startTag("", "UserID");
                   // Every detail carries the same user id, read from the static
                   // Constants.USER_ID.
                   xmlSSerializer.text(Constants.USER_ID);
                   xmlSSerializer.endTag("", "UserID");

                   xmlSSerializer.startTag("", "ItemContentID");
                   String str = normalCheckDetailList.get(i).getItemContentId();
                   // A null or empty content id becomes an empty ItemContentID element rather than
                   // an omitted one.
                   if(TextUtils.isEmpty(str)){
                       xmlSSerializer.text("");
                   }else{
                       xmlSSerializer.text(str);
                   }
                   xmlSSerializer.endTag("", "ItemContentID");

                   xmlSSerializer.endTag("", "NormalCheckDetailInfo");
               }
               xmlSSerializer.endTag("", "NormalCheckDetailList");
           }

           // The start tag sits outside the size check, so an empty result list still yields an
           // empty CheckResultList element.
           xmlSSerializer.startTag("", "CheckResultList");
           if(checkResultList.size() != 0){
               // Results here carry more fields than in the score document: recheck requirement,
               // description, item, basis, forced flag and the standard name, id and item.
               // Nullable text fields become empty elements.
               for (int i = 0; i < checkResultList.size(); i++)
               {
                   xmlSSerializer.startTag("", "CheckResultInfo");

                   xmlSSerializer.startTag("", "ID");
                   xmlSSerializer.text(checkResultList.get(i).getId());
                   xmlSSerializer.endTag("", "ID");

                   xmlSSerializer.startTag("", "PID");
                   xmlSSerializer.text(checkResultList.get(i).getCheckDetailId());
                   xmlSSerializer.endTag("", "PID");

                   xmlSSerializer.startTag("", "CheckTime");
                   String date = checkResultList.get(i).getCheckTime();
                   date = TimeUtil.convertNativeTimeToCloudTime(date);
                   xmlSSerializer.text(date);
                   xmlSSerializer.endTag("", "CheckTime");

                   xmlSSerializer.startTag("", "CheckResult");
                   xmlSSerializer.text(String.valueOf(checkResultList.get(i).getCheckResult()));
                   xmlSSerializer.endTag("", "CheckResult");

                   // The element name is emitted exactly as spelled here, so changing the string
                   // changes the output document.
                   xmlSSerializer.startTag("", "reckeckrequire");
                   if(checkResultList.get(i).getRecheckRequire() != null){
                       xmlSSerializer.text(checkResultList.get(i).getRecheckRequire());
                   }
                   xmlSSerializer.endTag("", "reckeckrequire");

                   xmlSSerializer.startTag("", "ResultDescription");
                   if(checkResultList.get(i).getCheckDescription() != null){
                       xmlSSerializer.text(checkResultList.get(i).getCheckDescription());
                   }
                   xmlSSerializer.endTag("", "ResultDescription");

                   xmlSSerializer.startTag("", "OwnerManID");
                   if(checkResultList.get(i).getOwnerManId() != null){
                       xmlSSerializer.text(checkResultList.get(i).getOwnerManId());
                   }
                   xmlSSerializer.endTag("", "OwnerManID");

                   xmlSSerializer.startTag("", "RealName");
                   if(checkResultList.get(i).getOwnerManName() != null){
                       xmlSSerializer.text(checkResultList.get(i).getOwnerManName());
                   }
                   xmlSSerializer.endTag("", "RealName");

                   xmlSSerializer.startTag("", "ItemID");
                   if(checkResultList.get(i).getItemId() != null){
                       xmlSSerializer.text(checkResultList.get(i).getItemId());
                   }
                   xmlSSerializer.endTag("", "ItemID");

                   xmlSSerializer.startTag("", "CheckAccordingTo");
                   if(checkResultList.get(i).getCheckAccordingTo() != null){
                       xmlSSerializer.text(checkResultList.get(i).getCheckAccordingTo());
                   }
                   xmlSSerializer.endTag("", "CheckAccordingTo");

                   xmlSSerializer.startTag("", "Forced");
                   // The forced value goes through String.valueOf, as CheckResult does above.
                   xmlSSerializer.text(String.valueOf(checkResultList.get(i).getForced()));
                   xmlSSerializer.endTag("", "Forced");

                   xmlSSerializer.startTag("", "StandardName");
                   if(checkResultList.get(i).getStandardName() != null){
                       xmlSSerializer.text(checkResultList.get(i).getStandardName());
                   }
                   xmlSSerializer.endTag("", "StandardName");

                   xmlSSerializer.startTag("", "StandardID");
                   if(checkResultList.get(i).getStandardId() != null){
                       xmlSSerializer.text(checkResultList.get(i).getStandardId());
                   }
                   xmlSSerializer.endTag("", "StandardID");

                   xmlSSerializer.startTag("", "StandardItem");
                   if(checkResultList.get(i).getStandardItem() != null){
                       xmlSSerializer.text(checkResultList.get(i).getStandardItem());
                   }
                   xmlSSerializer.endTag("", "StandardItem");

                   xmlSSerializer.endTag("", "CheckResultInfo");
               }
           }
           xmlSSerializer.endTag("", "CheckResultList");

           // This section has the same layout as the check-again section of createScoreCheckXML.
           if(checkAgainList.size() != 0){
               xmlSSerializer.startTag("", "CheckAgainList");
               for(int i = 0; i < checkAgainList.size(); i++){
                   xmlSSerializer.startTag("", "CheckAgainInfo");

                   xmlSSerializer.startTag("", "ID");
                   xmlSSerializer.text(checkAgainList.get(i).getId());
                   xmlSSerializer.endTag("", "ID");

                   xmlSSerializer.startTag("", "CheckResultID");
                   xmlSSerializer.text(checkAgainList.get(i).getCheckResultId());
                   xmlSSerializer.endTag("", "CheckResultID");

                   xmlSSerializer.startTag("", "CheckTimePlan");
                   String date = checkAgainList.get(i).getCheckTimePlan();
                   date = TimeUtil.convertNativeTimeToCloudTime(date);
                   xmlSSerializer.text(date);
                   xmlSSerializer.endTag("", "CheckTimePlan");

                   xmlSSerializer.startTag("", "CheckTimeActual");
                   if(checkAgainList.get(i).getCheckTimeActual() != null){
                       date = checkAgainList.get(i).getCheckTimeActual();
                       date = TimeUtil.convertNativeTimeToCloudTime(date);
                       xmlSSerializer.text(date);
                   }
                   xmlSSerializer.endTag("", "CheckTimeActual");

                   xmlSSerializer.startTag("", "ResultDescription");
                   if(checkAgainList.get(i).getResultDescription() != null){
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

           xmlSSerializer.endTag("", "Root");
           xmlSSerializer.endDocument();
           resultStr = xmlWriter.toString();
       }catch (Exception e){
           e.printStackTrace();
       }

       return resultStr;
   }

   /**
    * Writes one ProjectInfo and then a SingleList with one SingleInfo per unit project, using each
    * unit's id and its name as SingleName. TypeID, StructID, ProjectSize and SizeUnit are fixed
    * literals, not values taken from project. unitProject must be non-null. An empty list still
    * produces an empty SingleList element.
    */
   public static String createNativeProjectXML(Project project, List<Project> unitProject){
       String resultStr = "";
       StringWriter xmlWriter = new StringWriter();
       try
       {
           XmlSerializer xmlSSerializer = Xml.newSerializer();
           xmlSSerializer.setOutput(xmlWriter);
           xmlSSerializer.startDocument("UTF-8", true);
           xmlSSerializer.startTag("", "Root");

           xmlSSerializer.startTag("", "ProjectInfo");

           xmlSSerializer.startTag("", "ID");
           xmlSSerializer.text(project.getId());
           xmlSSerializer.endTag("", "ID");

           xmlSSerializer.startTag("", "ProjectName");
           xmlSSerializer.text(project.getProjectName());
           xmlSSerializer.endTag("", "ProjectName");

           xmlSSerializer.startTag("", "TypeID");
           // The four literal values below are written as given for every project.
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

           // Each unit's name is written under SingleName, while the parent's name is written
           // under ProjectName.
           for(int j = 0; j < unitProject.size(); j++){
               xmlSSerializer.startTag("", "SingleInfo");

               xmlSSerializer.startTag("", "ID");
               xmlSSerializer.text(unitProject.get(j).getId());
               xmlSSerializer.endTag("", "ID");

               xmlSSerializer.startTag("", "SingleName");
               xmlSSerializer.text(unitProject.get(j).getProjectName());
               xmlSSerializer.endTag("", "SingleName");

               xmlSSerializer.endTag("", "SingleInfo");
           }

           xmlSSerializer.endTag("", "SingleList");
           xmlSSerializer.endTag("", "Root");
           xmlSSerializer.endDocument();
           resultStr = xmlWriter.toString();
       }catch (Exception e){
           // As in the other builders, a failure anywhere returns an empty string, never partial
           // XML.
           e.printStackTrace();
       }

       return resultStr;
   }

}
