/*
 * Central constants: SharedPreferences keys (each comment names the file the key belongs to),
 * Intent extra names, post classification values and storage directories. The directory paths are
 * computed once, when the class is first loaded, from the external storage path.
 */
package com.calretor.garden.application;

import android.os.Environment;

/**
 * 全局常量：SharedPreferences 的键、Intent 参数名、本地目录
 */
public class Constant {

    /** "xml_setting"：服务器接口地址（以它开头拼接接口路径） */
    public static final String XML_KEY_SERVERAPPWEB = "key_serverappweb";
    /** "xml_setting"：七牛上传token */
    public static final String XML_KEY_UPTOKEN = "key_uptoken";
    /** "xml_setting"：图片访问地址前缀 */
    public static final String XML_KEY_UPURL = "key_upurl";
    /** "xml_setting"：七牛上传地址（host[:port][/path]），空则由七牛 SDK 自动选择 */
    public static final String XML_KEY_UPHOST = "key_uphost";
    /** "xml_setting"：已读标签，逗号分隔 */
    public static final String XML_KEY_SETTING_TAGREAD = "key_tagread";
    /** "xml_userinfo"：用户id，0 表示未登录 */
    public static final String XML_KEY_USERID = "key_userid";

    /** Intent 中嵌套参数 Bundle 的键 */
    public static final String BUNDLE_KEY = "intent_bundle";
    /**
     * The page that puts a value and the page that reads it must use the same constant.
     */
    public static final String INTENT_TID = "intent_tid";
    public static final String INTENT_IS_LIKE = "intent_is_like";
    public static final String INTENT_IS_JUMP_TO_REPLY = "intent_is_jump_to_reply";

    /** 版块帖子分类：全部未读 / 全部已读 */
    public static final int INVITATION_ALL_UNREAD = 0;
    /**
     * Distinct from INVITATION_ALL_UNREAD, so the two classifications can be told apart by value.
     */
    public static final int INVITATION_ALL_READED = 1;

    /** 拍照、裁剪等本地图片目录（以 / 结尾） */
    public static final String LOCAL_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/garden/image/";
    /** 保存下载图片的目录（以 / 结尾） */
    public static final String DOWNLOAD_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/garden/download/";

    /** APP 是否处于活跃（前台）状态 */
    public static boolean isAlive = false;
}
