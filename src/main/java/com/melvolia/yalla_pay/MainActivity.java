/*
 * Hosts the Flutter view and, in onCreate, registers a method-channel handler under a fixed
 * channel name that calls back into this activity. The handler uses this activity for installer
 * lookup, URL launching and document picking. A pick stores its reply in pendingResult and returns
 * at once. The system later calls onActivityResult, which takes that stored reply, clears it, and
 * answers with null, a cache file path or an error.
 */
package com.melvolia.yalla_pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.flutter.embedding.engine.FlutterJNI;

import unnamed.ChannelHandler;
import unnamed.FlutterHostActivity;
import unnamed.MethodChannel;
import unnamed.MethodResult;

public final class MainActivity extends FlutterHostActivity {

    public static final int ZERO_INDEX = 0;

    public final String channelName;

    public final int pickRequestCode;


    /**
     * Reply for the one open picker call; ChannelHandler sets it and refuses a new pick while it
     * is non-null.
     */
    public MethodResult pendingResult;

    public MainActivity() {
        super();
        channelName = "yalla_pay/native";
        pickRequestCode = 4107;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the Flutter engine exists before the handler is attached.
        FlutterJNI.setMessageHandler(channelName, new MethodChannel(new ChannelHandler(this)));
    }

    /**
     * Uses getInstallSourceInfo on API 30 and later and getInstallerPackageName before that; any
     * exception gives null, which callers treat as not installed from Play.
     */
    public final String getInstallerPackage() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? getPackageManager().getInstallSourceInfo(getPackageName()).getInstallingPackageName()
                    : getPackageManager().getInstallerPackageName(getPackageName());
        } catch (Exception ignored) {
            return null;
        }
    }

    public final boolean launchUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the viewer start outside this activity's task; if no app handles the
            // URL, startActivity throws and the method returns false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no waiting caller, are left to the superclass
        // alone.
        if (requestCode != pickRequestCode || pendingResult == null) return;

        MethodResult result = pendingResult;
        // Cleared before any reply so a later pick can start even if the copy below fails.
        pendingResult = null;

        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            result.success(null);
            return;
        }

        try {
            Uri uri = data.getData();
            String mime = getContentResolver().getType(uri);
            if (mime == null) mime = "application/octet-stream";
            // Any type not listed falls to "jpg", including the octet-stream default, so a PDF
            // with no reported type is saved as .jpg.
            String extension = switch (mime) {
                case "image/png" -> "png";
                case "image/webp" -> "webp";
                case "application/pdf" -> "pdf";
                default -> "jpg";
            };
            // File name is "kyc_", the current milliseconds and the extension, such as
            // kyc_1700000000000.png in the app cache folder.
            File file = new File(getCacheDir(), "kyc_" + System.currentTimeMillis() + "." + extension);

            // Copies the picked document into the cache; a null stream leaves an empty file.
            try (InputStream source = getContentResolver().openInputStream(uri);
                 FileOutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, which ends the loop.
                while (source != null && (read = source.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
            }
            result.success(file.getAbsolutePath());
        } catch (Exception exception) {
            // Open or copy failures answer the caller with code PICKER_FAILED and the exception
            // message.
            result.error("PICKER_FAILED", exception.getMessage(), null);
        }
    }
}
