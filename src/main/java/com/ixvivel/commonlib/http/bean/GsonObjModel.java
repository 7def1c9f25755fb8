package com.ixvivel.commonlib.http.bean;

/**
 * The reply envelope {"Code": int, "Msg": text, "Data": T, "Result": T}, parsed with Gson.
 */
public class GsonObjModel<T> extends HttpBaseBean {
    public T Data;
    public T Result;
    public String company_info;

    public T getData() {
        return Data;
    }

    public T getContent() {
        return Data;
    }

    public String getCompany_info() {
        return company_info;
    }
}
