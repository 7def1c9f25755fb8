package com.ixvivel.mobile_xmxt.bean;

public class TempDatas {
}
