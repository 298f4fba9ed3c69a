// Stand-in for Acp's com.mylhyl.acp.AcpListener: the result of a permission request.
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    /** The permissions still missing. */
    void onDenied(List<String> permissions);
}
