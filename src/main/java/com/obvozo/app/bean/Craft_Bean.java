package com.obvozo.app.bean;

/**
 * Title:Craft_Bean
 * Description: 主营项目（工种），即服务大类（getmainclassinfos 的一项），与 Mcids_Bean 同一记录
 *
 */
public class Craft_Bean extends Mcids_Bean {
}
