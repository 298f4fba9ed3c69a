// Stand-in for the maker's unpublished library com.fudaojun.fudaojunlib (written from this app's calls).
package com.fudaojun.fudaojunlib.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check: calls the listener at once when everything is granted, otherwise asks
 * the user and reports the answer. The answer is caught by a headless fragment, so the activity
 * needs no onRequestPermissionsResult of its own.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "fudaojunlib_permission";
    private final Activity mActivity;

    public PermissionUtils(Activity activity) {
        mActivity = activity;
    }

    public void checkMyPermission(String[] permissions, int requestCode, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mListener = listener;
        fragment.mPermissions = missing.toArray(new String[0]);
        fragment.mRequestCode = requestCode;
        mActivity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /** Asks for the permissions once attached and removes itself after the answer. */
    public static class RequestFragment extends Fragment {
        PermissionListener mListener;
        String[] mPermissions;
        int mRequestCode;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mPermissions == null) {
                // Recreated by the system without a request to make.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mPermissions, mRequestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != mRequestCode) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                mListener.onPermissionGranted();
            } else {
                mListener.onPermissionDenied();
            }
        }
    }
}
