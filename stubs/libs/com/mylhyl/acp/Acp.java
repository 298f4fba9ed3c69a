// Stand-in for Acp (com.mylhyl.acp.Acp): asks for runtime permissions and reports granted or the ones denied.
package com.mylhyl.acp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private static Acp instance;
    private final Context context;
    private AcpOptions options;
    private AcpListener listener;

    private Acp(Context context) {
        this.context = context;
    }

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Acp(app != null ? app : context);
        }
        return instance;
    }

    /** Calls onGranted at once when all are granted, else asks for the missing ones through AcpActivity. */
    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        this.options = options;
        this.listener = listener;
        context.startActivity(new Intent(context, AcpActivity.class)
                .putExtra(AcpActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    AcpOptions getOptions() {
        return options;
    }

    /** The answer of the system dialog, from AcpActivity. */
    void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        AcpListener l = listener;
        listener = null;
        if (l == null) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            l.onGranted();
        } else {
            if (!TextUtils.isEmpty(options.getDeniedMessage())) {
                // The denied message shows as a toast here and the listener hears at once; Acp
                // shows it in a dialog whose buttons close it or open the app's settings.
                Toast.makeText(context, options.getDeniedMessage(), Toast.LENGTH_LONG).show();
            }
            l.onDenied(denied);
        }
    }
}
