/*
 * Holds one sub-division record with its ids, name, type, order, validity, build date, project
 * type and two count fields kept as strings, plus the list of ZLBZH_Item records under it. It sits
 * between ZLBZH_Dep, whose subDeps list holds it, and the items; the list nesting carries the
 * tree, while DivisionID is stored separately and nothing here keeps it in step with the parent.
 */
package com.ixvivel.cloudzljc.entity;

import java.io.Serializable;
import java.util.List;

public class ZLBZH_SubDep implements Serializable
{
    
    /**
     * Fixed at 1L, the same value the parent and item classes use; each class checks its own value
     * separately when read back.
     */
    private static final long serialVersionUID = 1L;
    private String ID ;
    private String DivisionID ;
    private String SubdivisionName ;
    private String TypeID ;
    private String OrderNum ;
    private String IsValid ;
    private String BuildDate ;
    private String PrjType ;
    /**
     * Same count fields as ZLBZH_Item, held as strings and null until set.
     */
    private String zbCheckNun ;
    private String zbAllNum ;
    /**
     * Starts null until setItems is called; the setter keeps the caller's list reference rather
     * than a copy.
     */
    private List<ZLBZH_Item> items ;
    
    public String getID( )
    {
        return ID;
    }
    public void setID(String iD)
    {
        ID = iD;
    }
    public String getDivisionID( )
    {
        return DivisionID;
    }
    public void setDivisionID(String divisionID)
    {
        DivisionID = divisionID;
    }
    public String getSubdivisionName( )
    {
        return SubdivisionName;
    }
    public void setSubdivisionName(String subdivisionName)
    {
        SubdivisionName = subdivisionName;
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
    public List<ZLBZH_Item> getItems( )
    {
        return items;
    }
    public void setItems(List<ZLBZH_Item> items)
    {
        this.items = items;
    }
    public static long getSerialversionuid( )
    {
        return serialVersionUID;
    }
    @Override
    public String toString( )
    {
        // Appends items through the list's toString, which calls each ZLBZH_Item's toString in
        // turn, or prints null if no list was set.
        return "ZLBZH_SubDep [ID=" + ID + ", DivisionID=" + DivisionID + ", SubdivisionName=" + SubdivisionName + ", TypeID=" + TypeID + ", OrderNum=" + OrderNum + ", IsValid=" + IsValid + ", BuildDate=" + BuildDate + ", PrjType=" + PrjType
                + ", zbCheckNun=" + zbCheckNun + ", zbAllNum=" + zbAllNum + ", items=" + items + "]";
    }
}
