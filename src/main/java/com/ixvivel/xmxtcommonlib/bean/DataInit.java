/*
 * Supplies fixed Chinese lookup data for hazard levels, hot-work levels and inspection states. It
 * also turns a comma-separated attachment string into photo beans. Each list builder returns a new
 * mutable list on every call. The hazard codes in initLevelList match the ids that getLevelName
 * accepts, so a value picked from that list maps back to the same name. The name lookups return an
 * empty string for any id they do not recognize.
 */
package com.ixvivel.xmxtcommonlib.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.xmxtcommonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据初始化
 */
public class DataInit {

    /**
     * 初始化 隐患级别列表
     */
    public static List<DataValue> initLevelList(){
        // The values "1" to "3" are the same codes that getLevelName checks, so changing a name or
        // code here needs the same change there.
        List<DataValue> list  = new ArrayList<>();
        DataValue levelBean = new DataValue();
        levelBean.setValue("1");
        levelBean.setName("重大隐患");
        list.add(levelBean);
        DataValue levelBean1 = new DataValue();
        levelBean1.setValue("2");
        levelBean1.setName("严重隐患");
        list.add(levelBean1);
        DataValue levelBean2 = new DataValue();
        levelBean2.setValue("3");
        levelBean2.setName("一般隐患");
        list.add(levelBean2);
        return list;
    }

    /**
     * 初始化动火 筛选级别列表
     */
    public static List<LevelBean> initFireSelectLevelList(){
        // Builds the same entries as initFireLevelList with an extra leading entry of value 0, so
        // a selector built from this list shows the all option at index 0.
        List<LevelBean> list  = new ArrayList<>();
        LevelBean levelBean = new LevelBean();
        levelBean.setLevelValue(0);
        levelBean.setLevelName("全部");
        list.add(levelBean);
        LevelBean levelBean1 = new LevelBean();
        levelBean1.setLevelValue(1);
        levelBean1.setLevelName("一级动火");
        list.add(levelBean1);
        LevelBean levelBean2 = new LevelBean();
        levelBean2.setLevelValue(2);
        levelBean2.setLevelName("二级动火");
        list.add(levelBean2);
        return list;
    }

    /**
     * 初始化动火 级别列表
     */
    public static List<LevelBean> initFireLevelList(){
        List<LevelBean> list  = new ArrayList<>();
        LevelBean levelBean = new LevelBean();
        levelBean.setLevelValue(1);
        levelBean.setLevelName("一级动火");
        list.add(levelBean);
        LevelBean levelBean1 = new LevelBean();
        levelBean1.setLevelValue(2);
        levelBean1.setLevelName("二级动火");
        list.add(levelBean1);
        return list;
    }

    /**
     * 根据级别id获取级别名称
     */
    public static String getLevelName(String id){
        // TextUtils.equals accepts null, so a null id or an unrecognized one such as "4" falls
        // through every branch and returns "".
        String name="";
        if(TextUtils.equals("1",id)){
            name="重大隐患";
        }else if(TextUtils.equals("2",id)){
            name="严重隐患";
        }else if(TextUtils.equals("3",id)){
            name="一般隐患";
        }
        return name;
    }

    /**
     * 根据状态id获取状态名称
     */
    public static String getStateName(String state){
        // Codes "0" through "6" are checked in turn; any other value, including null, returns "".
        String name="";
        if(TextUtils.equals("0",state)){
            name="符合";
        }else if(TextUtils.equals("1",state)){
            name="不符合不需整改";
        }else if(TextUtils.equals("2",state)){
            name="不符合需整改";
        }else if(TextUtils.equals("3",state)){
            name="已整改";
        }else if(TextUtils.equals("4",state)){
            name="复查合格";
        }else if(TextUtils.equals("5",state)){
            name="复查不合格不需整改";
        }else if(TextUtils.equals("6",state)){
            name="复查不合格需整改";
        }
        return name;
    }
    /**
     * 根据状态id获取状态颜色
     */
    public static int getStatelColor(Context context,String state){
        int color= context.getResources().getColor(R.color.black);
        // States "0", "3" and "4" get the blue color. Every other value, including null and
        // unknown codes, takes the else branch and gets red.
        if(TextUtils.equals("0",state)
                ||TextUtils.equals("3",state)
        ||TextUtils.equals("4",state)){
            color= context.getResources().getColor(R.color.common_blue);
        }else{
            color= context.getResources().getColor(R.color.red_text_color);
        }
        return color;
    }

    /**
     * Splits on commas and creates one bean per piece, setting only PicturePath. String.split
     * drops trailing empty pieces, so "a.jpg,b.jpg," gives two beans and "," gives none. An empty
     * middle piece, as in "a.jpg,,b.jpg", still yields a bean with an empty path. Null or empty
     * input returns an empty list.
     */
    public static List<Bean_CheckPicture> getPhotoList(String attachs){
        List<Bean_CheckPicture> mPhotoList = new ArrayList<>();
        if (!TextUtils.isEmpty(attachs)) {
            String[] split = attachs.split(",");
            if (split != null && split.length > 0) {
                mPhotoList.clear();
                for (String s : split) {
                    Bean_CheckPicture picture = new Bean_CheckPicture();
                    picture.setPicturePath(s);
                    mPhotoList.add(picture);
                }
            }
        }
        return mPhotoList;
    }
}
