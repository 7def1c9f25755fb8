/*
 * Holds one item record under a sub-division, with its ids, name, type, order, validity, build
 * date and project type, plus a selection flag and two count fields held as strings. It is
 * Java-serializable and all its fields, the selection flag included, go into the stream.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;

public class ZLBZH_Item implements Serializable
{
    
    /**
     * Fixed at 1L, so adding or removing fields keeps older streams readable, with missing fields
     * given default values; changing a field's type would still break reading.
     */
    private static final long serialVersionUID = 1L;
    private String ID ;
    private String SubdivisionID ;
    private String SubentryName ;
    private String TypeID ;
    private String OrderNum ;
    private String IsValid ;
    private String BuildDate ;
    private String PrjType ;
    
    /**
     * Starts false on a new object; after deserialization it takes whatever value was written,
     * since it is not transient.
     */
    private boolean isSelected = false ;
    /**
     * Both counts are strings, so any arithmetic on them needs parsing first, and they start as
     * null.
     */
    private String  zbCheckNun ;
    private String  zbAllNum ;
    
    
    public String getID( )
    {
        return ID;
    }

    public void setID(String iD)
    {
        ID = iD;
    }

    public String getSubdivisionID( )
    {
        return SubdivisionID;
    }

    public void setSubdivisionID(String subdivisionID)
    {
        SubdivisionID = subdivisionID;
    }

    public String getSubentryName( )
    {
        return SubentryName;
    }

    public void setSubentryName(String subentryName)
    {
        SubentryName = subentryName;
    }

    public String getTypeID( )
    {
        return TypeID;
    }

    public void setTypeID(String typeID)
    {
        TypeID = typeID;
    }

    public String getOrderNum( )
    {
        return OrderNum;
    }

    public void setOrderNum(String orderNum)
    {
        OrderNum = orderNum;
    }

    public String getIsValid( )
    {
        return IsValid;
    }

    public void setIsValid(String isValid)
    {
        IsValid = isValid;
    }

    public String getBuildDate( )
    {
        return BuildDate;
    }

    public void setBuildDate(String buildDate)
    {
        BuildDate = buildDate;
    }

    public String getPrjType( )
    {
        return PrjType;
    }

    public void setPrjType(String prjType)
    {
        PrjType = prjType;
    }
    

    public boolean isSelected( )
    {
        return isSelected;
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;
    }

    public String getZbCheckNun( )
    {
        return zbCheckNun;
    }

    public void setZbCheckNun(String zbCheckNun)
    {
        this.zbCheckNun = zbCheckNun;
    }

    
    public String getZbAllNum( )
    {
        return zbAllNum;
    }

    
    public void setZbAllNum(String zbAllNum)
    {
        this.zbAllNum = zbAllNum;
    }

    
    public static long getSerialversionuid( )
    {
        return serialVersionUID;
    }

    @Override
    public String toString( )
    {
        // Includes every field on one line; unlike the parent records it has no child list to
        // expand.
        return "ZLBZH_Item [ID=" + ID + ", SubdivisionID=" + SubdivisionID + ", SubentryName=" + SubentryName + ", TypeID=" + TypeID + ", OrderNum=" + OrderNum + ", IsValid=" + IsValid + ", BuildDate=" + BuildDate + ", PrjType=" + PrjType
                + ", isSelected=" + isSelected + ", zbCheckNun=" + zbCheckNun + ", zbAllNum=" + zbAllNum + "]";
    }
}
