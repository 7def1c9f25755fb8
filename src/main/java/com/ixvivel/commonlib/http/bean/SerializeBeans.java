package com.ixvivel.commonlib.http.bean;

import java.util.List;

/**
 * A reply carrying a list: {"Code": int, "Msg": text, "ObjValue": [T, ...]}.
 */
public class SerializeBeans<T> extends HttpBaseBean {
    public List<T> ObjValue;
}
