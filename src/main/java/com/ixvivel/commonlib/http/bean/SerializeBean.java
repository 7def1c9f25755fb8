package com.ixvivel.commonlib.http.bean;

/**
 * A reply carrying one object: {"Code": int, "Msg": text, "ObjValue": T}.
 */
public class SerializeBean<T> extends HttpBaseBean {
    public T ObjValue;
}
