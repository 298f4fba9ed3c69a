/*
 * Exposes the identifier kept by OpenUDID_manager through one static call.
 */
package com.calretor.garden.openudid;

public class DeviceIdUtil {

    /** 设备标识，与 OpenUDID_manager.getOpenUDID() 相同 */
    public static String getDeviceId() {
        return OpenUDID_manager.getOpenUDID();
    }
}
