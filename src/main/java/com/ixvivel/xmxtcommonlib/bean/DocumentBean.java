/*
 * Models a document-list response as a status code, a message and groups of documents. Each
 * DocumentArray group carries a type, a name and its ListBean entries. getNewDocList separately
 * reads the ids of newly uploaded documents from preferences, stored as one comma-separated string
 * under a key that begins with Constants.USER_ID. ListBean is the only Serializable type here;
 * DocumentBean and DocumentArray do not implement it.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.text.TextUtils;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DocumentBean {

    private int Code;
    private String Msg;
    private List<DocumentArray> Data;


    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public List<DocumentArray> getData() {
        return Data;
    }

    public void setData(List<DocumentArray> Data) {
        this.Data = Data;
    }



    /**
     * The key is Constants.USER_ID followed by "sp_new_document_ids", and the default is "", so a
     * missing entry behaves like an empty one and gives an empty list. A stored "12,15" becomes
     * ["12", "15"]. addAll copies the fixed-size Arrays.asList view into an ArrayList, so callers
     * can add to or remove from the returned list.
     */
    public static List<String> getNewDocList(){
        /**
         * 获取新上传文件的id列表
         */
        List<String> ids=new ArrayList<>();
        String temp= PreferenceUtil.getString(Constants.USER_ID+ "sp_new_document_ids","");
        if(TextUtils.isEmpty(temp)){
            ids=new ArrayList<>();
        }else{
            String[] split = temp.split(",");
            if(split!=null&&split.length>0){
                ids.addAll(Arrays.asList(split));
            }else {
                ids=new ArrayList<>();
            }
        }
        return ids;
    }

    /**
     * Groups documents under one Type and Name. The field named List sits beside the type
     * java.util.List; Java tells them apart by context, so the declaration List<ListBean> List
     * compiles, but an unqualified List used as a value in this class means the field.
     */
    public static class DocumentArray {

        private String Type;
        private String Name;
        private List<ListBean> List;



        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public List<ListBean> getList() {
            return List;
        }

        public void setList(List<ListBean> List) {
            this.List = List;
        }

        @Override
        public String toString() {
            // Embeds List.toString(), which prints each ListBean through its own toString, or
            // prints "null" if the list was never set.
            return "DocumentArray{" +
                    "Type='" + Type + '\'' +
                    ", Name='" + Name + '\'' +
                    ", List=" + List +
                    '}';
        }
    }

    /**
     * One document entry. isAdd starts at 0 and localPath at "", while the String fields stay null
     * until they are set.
     */
    public static class ListBean implements Serializable {

        private String ID;
        private int DocType;
        private String ProjectID;
        private String DocName;
        private String DocPath;
        private int RoleID;
        private String UserID;
        private String BuildDate;

        private String TypeName;
        private int isAdd;
        private String localPath="";

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public int getDocType() {
            return DocType;
        }

        public void setDocType(int DocType) {
            this.DocType = DocType;
        }

        public String getProjectID() {
            return ProjectID;
        }

        public void setProjectID(String ProjectID) {
            this.ProjectID = ProjectID;
        }

        public String getDocName() {
            return DocName;
        }

        public void setDocName(String DocName) {
            this.DocName = DocName;
        }

        public String getDocPath() {
            return DocPath;
        }

        public void setDocPath(String DocPath) {
            this.DocPath = DocPath;
        }

        public int getRoleID() {
            return RoleID;
        }

        public void setRoleID(int RoleID) {
            this.RoleID = RoleID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getBuildDate() {
            return BuildDate;
        }

        public void setBuildDate(String BuildDate) {
            this.BuildDate = BuildDate;
        }

        public int getIsAdd() {
            return isAdd;
        }

        public void setIsAdd(int isAdd) {
            this.isAdd = isAdd;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String typeName) {
            TypeName = typeName;
        }

        @Override
        public String toString() {
            // Prints all eleven fields, including isAdd and localPath, so a new field must be
            // added here by hand to show up.
            return "ListBean{" +
                    "ID='" + ID + '\'' +
                    ", DocType=" + DocType +
                    ", ProjectID='" + ProjectID + '\'' +
                    ", DocName='" + DocName + '\'' +
                    ", DocPath='" + DocPath + '\'' +
                    ", RoleID=" + RoleID +
                    ", UserID='" + UserID + '\'' +
                    ", BuildDate='" + BuildDate + '\'' +
                    ", TypeName='" + TypeName + '\'' +
                    ", isAdd=" + isAdd +
                    ", localPath='" + localPath + '\'' +
                    '}';
        }
    }
}
