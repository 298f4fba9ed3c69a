package com.calretor.garden.application;

/**
 * 旧页面使用的常量名，值与 Constant 中的同一设置相同
 */
public class AppConstants {

    /** 拍照图片目录，即 Constant.LOCAL_IMAGE_DIR */
    public static final String CAMERA_IMAGE_DIR = Constant.LOCAL_IMAGE_DIR;
    /** "xml_setting" 中图片访问地址前缀的键，即 Constant.XML_KEY_UPURL */
    public static final String PREF_IMAGE_URL_PREFIX = Constant.XML_KEY_UPURL;
    /** 是否显示推送通知 */
    public static boolean notificationEnabled = true;
}
