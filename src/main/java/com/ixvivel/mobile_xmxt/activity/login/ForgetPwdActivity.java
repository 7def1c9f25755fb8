package com.ixvivel.mobile_xmxt.activity.login;

/**
 * The screen stands in the login library com.ixvivel.activity.login, shared by the host and every module.
 */
public class ForgetPwdActivity extends com.ixvivel.activity.login.ForgetPwdActivity {
}
