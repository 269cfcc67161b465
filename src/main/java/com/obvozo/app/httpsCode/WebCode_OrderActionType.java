/*
 * Defines the action names for order operations as public static strings: counts of grabbable
 * orders, grab and dispatch records, order details, grabbing and dispatching with their
 * cancellations and verification codes, task lists, appointment times, before and after pictures,
 * history, confirm codes and status submission. No field is final, so code anywhere can reassign
 * one, and every later reader sees the changed value.
 */
package com.obvozo.app.httpsCode;

public class WebCode_OrderActionType {
    public static String orderActionType_getorderstatinfo = "getorderstatinfo"; //获取当前可以抢单的订单数量
    public static String orderActionType_getordergrabinfos = "getordergrabinfos"; //获取抢单记录
    public static String orderActionType_getorderdispatchinfos = "getorderdispatchinfos"; //获取派单记录
    public static String orderActionType_getordertaskinfos = "getordertaskinfos"; //获取工程记录


    public static String orderActionType_getorderhisinfos = "getorderhisinfos"; //获取历史记录


    public static String orderActionType_getorderinfobyoid = "getorderinfobyoid"; //获取订单详情，返回订单属性


    public static String orderActionType_ordergrab = "ordergrab"; //执行抢单动作



    public static String orderActionType_ordergrabcancel = "ordergrabcancel"; //执行抢单转派单动作


    /**
     * Uses the ordergrabcancel stem with a verify prefix; verifyorderdispatchcancel below pairs
     * with orderdispatchcancel the same way.
     */
    public static String orderActionType_verifyordergrabcancel = "verifyordergrabcancel"; //获取抢单转派单验证码


    public static String orderActionType_orderdispatch = "orderdispatch"; //执行派单动作


    public static String orderActionType_orderdispatchcancel = "orderdispatchcancel"; //执行派单返回动作


    public static String orderActionType_verifyorderdispatchcancel = "verifyorderdispatchcancel"; //获取派单返回验证码


    /**
     * One action returns several counts at once, while the list actions below each return a single
     * category.
     */
    public static String orderActionType_getordertaskstatinfo = "getordertaskstatinfo"; //获取订单相关信息统计，等待施工单，订阅单，施工单数量，历史单统计


    public static String orderActionType_getordertaskwaitlist = "getordertaskwaitlist"; //获取等待施工的订单列表


    public static String orderActionType_getordertaskbuildlist = "getordertaskbuildlist"; //获取施工中的订单列表



    public static String orderActionType_setorderappointtime = "setorderappointtime"; //设置订单预约时间


    public static String orderActionType_setbeforepictures = "setbeforepictures"; //设置动作前图片


    public static String orderActionType_setafterpictures = "setafterpictures"; //设置动作后图片


    public static String orderActionType_getorderhisstatinfos = "getorderhisstatinfos"; //获取历史订单统计信息


    public static String orderActionType_getorderhislist = "getorderhislist"; //获取历史订单列表


    /**
     * Kept apart from the user-side vcode and sendvcode strings; each is its own literal.
     */
    public static String orderActionType_verifyconfirmcode = "verifyconfirmcode"; //验证结束单上传验证码


    public static String orderActionType_appointchangereason = "appointchangereason"; //订阅转施工单原因


    public static String orderActionType_submittmallstatus = "submittmallstatus"; //订单状态提交到商城






}
