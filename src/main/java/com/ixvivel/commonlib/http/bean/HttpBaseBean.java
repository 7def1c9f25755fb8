package com.ixvivel.commonlib.http.bean;

/**
 * The status part of every reply: {"Code": int, "Msg": text}.
 */
public class HttpBaseBean {
    public int Code;
    public String Msg;

    public HttpBaseBean() {
    }

    public HttpBaseBean(int code, String msg) {
        Code = code;
        Msg = msg;
    }

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }
}
