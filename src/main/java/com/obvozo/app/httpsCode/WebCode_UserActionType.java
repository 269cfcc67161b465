/*
 * Defines the action names for account operations as public static strings: login and logout,
 * registration, verification codes, password changes, profile and push key settings, service areas
 * and main categories, bank accounts, cash withdrawal and bill queries. No field is final, so a
 * reassignment anywhere changes the value every later reader sees.
 */
package com.obvozo.app.httpsCode;

/**
  提交的内容，已添加值
 */
public class WebCode_UserActionType {

    //登录
    public static String userActionType_login = "login";
    /**
     * sendvcode and vcode further down are different literals, so the two cannot stand in for each
     * other.
     */
    public static String userActionType_sendvcode = "sendvcode";
    //注册
    public static String userActionType_userreg = "userreg";
    //忘记密码
    public static String userActionType_forgotpwd = "forgotpwd";
    //上传个人信息
    public static String userActionType_setuserinfo = "setuserinfo";
    //获取区域信息
    public static String userActionType_getdistrictinfos = "getdistrictinfos";
    //获取主营信息
    public static String userActionType_getmainclassinfos = "getmainclassinfos";
    //获取用户信息
    public static String userActionType_getuserinfo = "getuserinfo";
    //添加推送密钥
    public static String userActionType_setpushmsg = "setpushmsg";
    //删除推送密钥
    public static String userActionType_setnotpushmsg = "setnotpushmsg";
    //上传文件
    public static String userActionType_uploadlogo = "uploadlogo";

    //退出登录
    public static String userActionType_logout = "logout";
    //设置可服务区域
    public static String userActionType_setservicearea = "setservicearea";
    //设置可服务主营项目
    public static String userActionType_setmcids = "setmcids";
    //获取企业信息
    public static String userActionType_getebiinfo = "getebiinfo";
    //设置推荐人
    public static String userActionType_recommendworker = "recommendworker";

    /**
     * androidversion and feedback below carry no comment of their own; their values are exactly
     * the literals shown.
     */
    public static String userActionType_androidversion = "androidversion";

    public static String userActionType_feedback = "feedback";

    //账单信息,余额
    //获取银行账号信息
    public static String userActionType_getbankinfos = "getbankinfos";
    //获取银行列表
    public static String userActionType_getbanklist = "getbanklist";
    //添加银行账号信息
    public static String userActionType_addbankinfo = "addbankinfo";
    //提现
    public static String userActionType_submitcashinfo = "submitcashinfo";

    //账单信息,剩余可结算、即将结算
    //获取账单信息
    public static String userActionType_getaccountinfo = "getaccountinfo";
    //获取账单列表
    public static String userActionType_getwaitpayaccountinfos = "getwaitpayaccountinfos";

    //账单信息,账单明细
    //获取账单明细
    public static String userActionType_getaccountinfos = "getaccountinfos";

    /**
     * modifypwd is a separate action from forgotpwd above, with a different value.
     */
    public static String userActionType_modifypwd = "modifypwd";

    public static String userActionType_vcode = "vcode";



}
