package com.ixvivel.activity.login;

/**
 * 修改密码（extra userName），见项目协同的同名页面
 */
public class EditPwActivity extends com.ixvivel.mobile_xmxt.activity.login.EditPwActivity {
}
