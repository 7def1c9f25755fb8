/*
 * Process-wide holder for safe-acceptance cache data: a map of ids waiting for recheck and a map
 * of cached acceptance models, both reached through one lazily created instance.
 */
package com.ixvivel.cloudaqjc.util;

import com.ixvivel.cloudaqjc.bean.SafeAcceptCacheModel;

import java.util.HashMap;

/**
 * 存放安全验收缓存列表
 */
public class SafeAcceptCacheData {

    //存放待复查的部分列表Ids
    private HashMap<String,String> recheckIds=new HashMap<>();
    /**
     * The live map is returned, so changes made by a caller are seen by every other user of the
     * singleton.
     */
    public HashMap<String,String> getRecheckIds() {
        return recheckIds;
    }
    /**
     * Replaces the whole map; code still holding the old map from the getter will not see later
     * changes.
     */
    public void setRecheckIds(HashMap<String,String> recheckIds) {
        this.recheckIds = recheckIds;
    }


    //保存安全验收缓存列表
    private HashMap<String,SafeAcceptCacheModel> acceptCacheModels=new HashMap<>();
    public HashMap<String, SafeAcceptCacheModel> getAcceptCacheModels() {
        return acceptCacheModels;
    }
    public void setAcceptCacheModels(HashMap<String, SafeAcceptCacheModel> acceptCacheModels) {
        this.acceptCacheModels = acceptCacheModels;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private SafeAcceptCacheData() {
    }
    /**
     * 获取单例变量
     */
    public static final SafeAcceptCacheData getInstance(){
        return SafeAcceptCacheDataHolder.INSTANCE;
    }
    /**
     * The JVM creates INSTANCE once, when this holder class is first loaded by getInstance.
     */
    private static class SafeAcceptCacheDataHolder{
        private static final SafeAcceptCacheData INSTANCE= new SafeAcceptCacheData();
    }

}
