package com.sollelix.android.common.helper.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.sollelix.android.common.helper.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks that the installed app is signed with the expected certificate: the SHA-256 digest of the
 * signing certificate, in hex (colons and case ignored), must equal the value the Application passes.
 * Until verify has run, or when the certificate cannot be read, the app counts as not verified.
 */
public final class SignatureChecker {
    private static final String TAG = "SignatureChecker";
    private static volatile boolean verified;

    private SignatureChecker() {
    }

    public static void verify(Context context, String expectedSignature) {
        verified = false;
        String expected = normalize(expectedSignature);
        if (context == null || expected.isEmpty()) {
            return;
        }
        for (Signature signature : signatures(context)) {
            if (expected.equals(sha256(signature.toByteArray()))) {
                verified = true;
                break;
            }
        }
        Logger.info(TAG, "signature verified: " + verified);
    }

    public static boolean isVerified() {
        return verified;
    }

    public static String getTamperWarning() {
        return "This copy of the app is not signed by its publisher and may have been modified. "
                + "Please install the app from Google Play.";
    }

    private static Signature[] signatures(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo != null) {
                    return info.signingInfo.getApkContentsSigners();
                }
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info.signatures != null) {
                    return info.signatures;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            Logger.error(TAG, "cannot read the signing certificate", e);
        }
        return new Signature[0];
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String normalize(String hex) {
        return hex == null ? "" : hex.replace(":", "").trim().toLowerCase(Locale.US);
    }
}
