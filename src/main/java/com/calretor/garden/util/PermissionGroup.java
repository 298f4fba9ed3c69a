package com.calretor.garden.util;

import android.Manifest;

/**
 * 运行时权限组
 */
public class PermissionGroup {

    /** 存储 */
    public static final String[] ABS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** 定位 */
    public static final String[] ABS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
