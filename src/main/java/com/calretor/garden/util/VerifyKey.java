/*
 * Checks whether an installed package is this app's and is signed with the expected certificate.
 * verify filters on the package name, asks PackageManager for the package's signatures, takes the
 * first one and hands its bytes to parseSignature. parseSignature parses them as an X.509
 * certificate and compares the certificate's signature field with SIGN. A null name, a name that
 * doesn't match, a package that is not installed and bytes that don't parse all yield false.
 */
package com.calretor.garden.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class VerifyKey {
    //证书签名
    private static final byte[] SIGN = {(byte) 0xb0, (byte) 0x5d, (byte) 0x2a, (byte) 0xde, (byte) 0x1e, (byte) 0xdf, (byte) 0xf9, (byte) 0xe8, (byte) 0xc7, (byte) 0x9c, (byte) 0x78, (byte) 0xd3, (byte) 0xea, (byte) 0x66, (byte) 0x00, (byte) 0x52, (byte) 0x00, (byte) 0x05, (byte) 0x2a, (byte) 0x13, (byte) 0x15, (byte) 0x4c, (byte) 0x96, (byte) 0x49, (byte) 0xf5, (byte) 0x6b, (byte) 0x13, (byte) 0x40, (byte) 0x3a, (byte) 0x9d, (byte) 0x52, (byte) 0x47, (byte) 0x39, (byte) 0xe8, (byte) 0x1f, (byte) 0x49, (byte) 0x56, (byte) 0xd2, (byte) 0xdd, (byte) 0xd4, (byte) 0x88, (byte) 0x9f, (byte) 0xd0, (byte) 0x31, (byte) 0x77, (byte) 0x44, (byte) 0x71, (byte) 0x52, (byte) 0x1a, (byte) 0x46, (byte) 0x02, (byte) 0xf9, (byte) 0xbf, (byte) 0xbc, (byte) 0x22, (byte) 0x2b, (byte) 0xb5, (byte) 0x97, (byte) 0x3d, (byte) 0x38, (byte) 0xbf, (byte) 0x4c, (byte) 0xb4, (byte) 0xec, (byte) 0x56, (byte) 0x12, (byte) 0x53, (byte) 0xa2, (byte) 0xe6, (byte) 0x7a, (byte) 0x45, (byte) 0xe3, (byte) 0xa2, (byte) 0xa6, (byte) 0x79, (byte) 0xd1, (byte) 0xbe, (byte) 0x70, (byte) 0x02, (byte) 0xa5, (byte) 0xa7, (byte) 0xac, (byte) 0x22, (byte) 0xe9, (byte) 0x44, (byte) 0x31, (byte) 0x20, (byte) 0x79, (byte) 0x3e, (byte) 0x80, (byte) 0x46, (byte) 0xae, (byte) 0x1c, (byte) 0x5a, (byte) 0xf2, (byte) 0xb3, (byte) 0x1a, (byte) 0xf4, (byte) 0x30, (byte) 0x77, (byte) 0xac, (byte) 0x55, (byte) 0xa4, (byte) 0x89, (byte) 0x4e, (byte) 0xab, (byte) 0xa3, (byte) 0x48, (byte) 0x80, (byte) 0x31, (byte) 0xc9, (byte) 0xe0, (byte) 0x5f, (byte) 0x58, (byte) 0xdb, (byte) 0x52, (byte) 0x93, (byte) 0x8e, (byte) 0x26, (byte) 0x72, (byte) 0xb2, (byte) 0x40, (byte) 0x92, (byte) 0xb7, (byte) 0xcc, (byte) 0x51, (byte) 0x6c, (byte) 0xfa, (byte) 0xf6, (byte) 0x4e, (byte) 0xfc, (byte) 0x56, (byte) 0x2f, (byte) 0x67, (byte) 0x69, (byte) 0x69, (byte) 0x68, (byte) 0x0d, (byte) 0xf7, (byte) 0x39, (byte) 0x48, (byte) 0xae, (byte) 0xf7, (byte) 0xc9, (byte) 0xcc, (byte) 0xe1, (byte) 0x5d, (byte) 0x4e, (byte) 0x6f, (byte) 0x0b, (byte) 0x05, (byte) 0x55, (byte) 0x58, (byte) 0xa1, (byte) 0x98, (byte) 0x57, (byte) 0xfa, (byte) 0xc7, (byte) 0xac, (byte) 0xaa, (byte) 0x87, (byte) 0x79, (byte) 0x34, (byte) 0x9a, (byte) 0xcd, (byte) 0x39, (byte) 0x51, (byte) 0x83, (byte) 0x1e, (byte) 0x10, (byte) 0x80, (byte) 0x28, (byte) 0x20, (byte) 0x4b, (byte) 0x85, (byte) 0x4d, (byte) 0x1b, (byte) 0xb9, (byte) 0x85, (byte) 0x6a, (byte) 0x8e, (byte) 0x46, (byte) 0xd5, (byte) 0xde, (byte) 0x27, (byte) 0x1d, (byte) 0x5d, (byte) 0xe3, (byte) 0xe9, (byte) 0xf0, (byte) 0x82, (byte) 0x0c, (byte) 0xe7, (byte) 0x07, (byte) 0xf2, (byte) 0xe2, (byte) 0xb0, (byte) 0x88, (byte) 0xab, (byte) 0x64, (byte) 0x4a, (byte) 0x83, (byte) 0xda, (byte) 0x11, (byte) 0xbb, (byte) 0x6d, (byte) 0x1a, (byte) 0x45, (byte) 0xf0, (byte) 0xb9, (byte) 0xaf, (byte) 0x30, (byte) 0xbb, (byte) 0xb8, (byte) 0x03, (byte) 0xe7, (byte) 0xed, (byte) 0xe8, (byte) 0x0d, (byte) 0xd0, (byte) 0xcb, (byte) 0x0a, (byte) 0xbf, (byte) 0x94, (byte) 0x99, (byte) 0xb3, (byte) 0x50, (byte) 0x70, (byte) 0x79, (byte) 0x47, (byte) 0x6e, (byte) 0xf4, (byte) 0x1b, (byte) 0x5c, (byte) 0xc2, (byte) 0xde, (byte) 0x93, (byte) 0x31, (byte) 0x94, (byte) 0xd5, (byte) 0x88, (byte) 0xa3, (byte) 0x85, (byte) 0x50, (byte) 0x83, (byte) 0xaa, (byte) 0xb9, (byte) 0x05, (byte) 0x38, (byte) 0xe5, (byte) 0x31, (byte) 0x3f, (byte) 0x03, (byte) 0xb9, (byte) 0x85, (byte) 0xd4};

    /**
     * str is a package name to look up with PackageManager, not a signature.
     */
    public static boolean verify(Context context, String str) {
        if (str == null) {
            return false;
        }

        //包名
        String PACKAGE_NAME = "com.calretor.garden";
        // A substring test: any name containing com.calretor.garden, such as
        // com.calretor.garden.test, goes on to the lookup. Other names return false without
        // querying PackageManager.
        if (str.contains(PACKAGE_NAME)) {
            //本地签名
            byte[] SIGN_LOCAL = SIGN;
            try {
                PackageManager packageManager = context.getPackageManager();
                // Throws NameNotFoundException when no package of that name is installed; it is
                // caught below and verify returns false.
                PackageInfo packageInfo = packageManager.getPackageInfo(str, PackageManager.GET_SIGNATURES);
                // Only the first signer is checked; any further signatures in the array are
                // ignored.
                Signature signature = packageInfo.signatures[0];
                byte[] bytes = signature.toByteArray();
                // SIGN is a non-null constant, so the result rests on parseSignature.
                return SIGN_LOCAL != null && parseSignature(bytes, SIGN_LOCAL);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * signature holds the certificate bytes from Signature.toByteArray(). The comparison uses the
     * certificate's own signature value, not a hash of the whole certificate.
     */
    private static boolean parseSignature(byte[] signature, byte[] localSignature) {
        try {
            final CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");

            final X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            final byte[] sig2 = cert.getSignature();
            // Arrays.equals needs equal length and equal bytes at each index; a prefix or partial
            // match does not count.
            if (Arrays.equals(localSignature, sig2)) {
                return true;
            } else {
                return false;
            }
        } catch (final CertificateException e) {
            e.printStackTrace();
        }

        return false;
    }
}
