/*
 * Holds one unit project: its ids, name, display order, build date, version, upload and state
 * values, and the lists of Bean_NormalCheck and Bean_SpecialCheck records under it. It implements
 * both Serializable and Parcelable; the Parcel path carries six scalar fields, written by
 * writeToParcel and read back in the same order by CREATOR. The lists and the uploaded and
 * projectState values are not written to the Parcel, so a copy rebuilt from one has null lists,
 * uploaded 0 and projectState -1.
 */
package com.ixvivel.cloudzljc.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class Bean_UnitProject implements Serializable,Parcelable
{
    /**
     * 单位工程ID
     */
    private String                                ProjectID ;
    
    private String                                BuildDate ;
    /**
     * 分项工程ID
     */
    private String                                UnitProjectID        ;
    /**
     * 分项工程名称
     */
    private String                                UnitProjectName      ;
    /**
     * 显示顺序
     */
    private int                                   MyOrder              ;
    /**
     * 存储版本
     */
    private int                                   MyVersion             = 0 ;
    
    private ArrayList<Bean_NormalCheck> Bean_NormalChecks;
    
    private ArrayList<Bean_SpecialCheck> Bean_SpecialCheck;
    
    private int uploaded = 0;
    
    /**
     * Starts at -1 rather than 0, so a fresh object can be told apart from one given state 0.
     */
    private int projectState = -1;

    public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getProjectState() {
		return projectState;
	}

	public void setProjectState(int projectState) {
		this.projectState = projectState;
	}

	public String getBuildDate() {
		return BuildDate;
	}

	public void setBuildDate(String buildDate) {
		BuildDate = buildDate;
	}

	public String getProjectID( )
    {
        return ProjectID;
    }

    public void setProjectID(String projectID)
    {
        ProjectID = projectID;
    }

    public String getUnitProjectID( )
    {
        return UnitProjectID;
    }

    public void setUnitProjectID(String unitProjectID)
    {
        UnitProjectID = unitProjectID;
    }

    public String getUnitProjectName( )
    {
        return UnitProjectName;
    }

    public void setUnitProjectName(String unitProjectName)
    {
        UnitProjectName = unitProjectName;
    }

    public int getMyOrder( )
    {
        return MyOrder;
    }

    public void setMyOrder(int myOrder)
    {
        MyOrder = myOrder;
    }

    public int getMyVersion( )
    {
        return MyVersion;
    }

    public void setMyVersion(int myVersion)
    {
        MyVersion = myVersion;
    }

	@Override
	public String toString() {
		// Ends with Object's toString, the class name and hash code, which differs between two
		// equal-looking objects; the check lists, build date and flags are left out.
		return "Bean_UnitProject [ProjectID=" + ProjectID
				+ ", UnitProjectID=" + UnitProjectID + ", UnitProjectName="
				+ UnitProjectName + ", MyOrder=" + MyOrder + ", MyVersion="
				+ MyVersion + ", toString()=" + super.toString() + "]";
	}
	
    /**
     * 检测数据
     * @return
     */
    public ArrayList<Bean_NormalCheck> getBean_NormalChecks( ) {
		return Bean_NormalChecks;
	}

	public void setBean_NormalChecks(
			ArrayList<Bean_NormalCheck> bean_NormalChecks) {
		Bean_NormalChecks = bean_NormalChecks;
	}
	
	/**
	 * 一般项目包括基础和一般
	 */
	public ArrayList<Bean_SpecialCheck> getBean_SpecialCheck( ) {
		return Bean_SpecialCheck;
	}

	public void setBean_SpecialCheck(
			ArrayList<Bean_SpecialCheck> bean_SpecialCheck) {
		Bean_SpecialCheck = bean_SpecialCheck;
	}

	public static final Creator<Bean_UnitProject> CREATOR = new Creator<Bean_UnitProject>() {  
		  
        @Override
        public Bean_UnitProject createFromParcel(Parcel source) {  
        	
        	// Fields are assigned directly, which the nested class may do with private fields; the
        	// reads must keep the exact order and types of writeToParcel, namely ProjectID,
        	// UnitProjectID, UnitProjectName, MyOrder, BuildDate, MyVersion, or every value after
        	// a mismatch lands in the wrong field.
        	Bean_UnitProject unitPro = new Bean_UnitProject();
       
        	unitPro.ProjectID = source.readString();  
        	unitPro.UnitProjectID = source.readString();  
        	unitPro.UnitProjectName = source.readString();
        	unitPro.MyOrder = source.readInt();  
        	unitPro.BuildDate = source.readString();  
        	unitPro.MyVersion = source.readInt();
    		
            return unitPro;  
        }  
        @Override
        public Bean_UnitProject[] newArray(int size) {  
            return new Bean_UnitProject[size];  
        }
    };

	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means adding a write here and the matching read at the same position in
		// createFromParcel.
		dest.writeString(ProjectID);
		dest.writeString(UnitProjectID);
		dest.writeString(UnitProjectName);
		dest.writeInt(MyOrder);
		dest.writeString(BuildDate);
		dest.writeInt(MyVersion);
	}  
}
