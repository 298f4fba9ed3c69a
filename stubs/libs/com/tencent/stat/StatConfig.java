// Stand-in for Tencent MTA (com.tencent.stat.StatConfig): the service is not rebuilt here, so nothing is reported.
package com.tencent.stat;

public class StatConfig {

    public static void setInstallChannel(String channel) {
    }
}
