// Stand-in for Acp's com.mylhyl.acp.AcpActivity: a transparent screen that shows the system permission dialog.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

public class AcpActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "acp_permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the dialog is already up
        final String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        AcpOptions options = Acp.getInstance(this).getOptions();
        boolean rationale = false;
        for (String permission : permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (rationale && options != null && !TextUtils.isEmpty(options.getRationalMessage())) {
            // The user refused before: explain why, then ask again.
            new AlertDialog.Builder(this).setMessage(options.getRationalMessage()).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AcpActivity.this, permissions, 1);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results come in the order asked; a cancelled dialog gives none, which counts as refused.
        Acp.getInstance(this).onRequestPermissionsResult(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), grantResults);
        finish();
    }
}
