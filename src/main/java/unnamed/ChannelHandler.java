/*
 * Dispatches method-channel calls by name against a MainActivity target: appInfo returns version
 * and install-source data, pickEvidence opens a document picker, and openUpdate opens either Play
 * or a direct download link. The picker reply is not sent here; it is stored on the activity and
 * sent later from onActivityResult. The same class also acts as a key-event reply listener, where
 * target must be another ChannelHandler whose own target is a KeyEventResponseHandler. Which role
 * works depends on the object passed as target, since each path casts it.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.melvolia.yalla_pay.MainActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelHandler implements MethodCallHandler, KeyReplyListener {
  public final Object target;

  public ChannelHandler(Object target) {
    this.target = target;

  }

  @Override
  public void onKeyEventReply(Object reply) {
    var responseHolder = (ChannelHandler) target;
    // A null reply, or JSON that fails to unpack, leaves this false; a parse failure is only
    // logged.
    boolean isEventHandled = false;

    if (reply != null) {
      try {
        JSONObject replyJson = (JSONObject) reply;
        isEventHandled = replyJson.getBoolean("handled");
      } catch (JSONException e) {
        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
      }
    }

    ((KeyEventResponseHandler) responseHolder.target).onResponse(isEventHandled);
  }

  @Override
  public void onMethodCall(MethodCallData call, MethodResult result) throws PackageManager.NameNotFoundException {
    MainActivity activity = (MainActivity) target;
    switch (call.method) {
      case "appInfo":
        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // getLongVersionCode exists from API 28; older devices use the int versionCode field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? packageInfo.getLongVersionCode()
                : packageInfo.versionCode;
        String installerPackageName = activity.getInstallerPackage();
        KeyValuePair[] entries = {
                new KeyValuePair("versionName", packageInfo.versionName == null ? "0.0.0" : packageInfo.versionName),
                new KeyValuePair("versionCode", versionCode),
                new KeyValuePair("installerPackageName", installerPackageName),
                new KeyValuePair("installSource", Objects.equals(installerPackageName, "com.android.vending") ? "play" : "direct")
        };
        // LinkedHashMap keeps the order versionName, versionCode, installerPackageName,
        // installSource.
        Map<Object, Object> values = new LinkedHashMap<>(6);
        for (KeyValuePair entry : entries) {
          values.put(entry.key, entry.value);
        }
        result.success(values);
        return;
      case "pickEvidence":
        // Only one picker may be open, because the activity holds a single pending reply.
        if (activity.pendingResult != null) {
          result.error("PICKER_BUSY", "Evidence picker is already open", null);
          return;
        }

        // Stored before launching so onActivityResult can find it; result is not answered on this
        // path.
        activity.pendingResult = result;
        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        picker.setType("*/*");
        picker.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "image/jpeg",
                "image/png",
                "image/webp",
                "application/pdf"
        });
        activity.startActivityForResult(picker, activity.pickRequestCode);
        return;
      case "openUpdate":
        // Non-map arguments become an empty map, so both URLs are empty and playStorePublished is
        // false.
        Map<String, Object> arguments = call.arguments instanceof Map ? (Map<String, Object>) call.arguments : Map.of();
        String downloadUrl = arguments.get("downloadUrl") == null ? "" : arguments.get("downloadUrl").toString();
        String playStoreUrl = arguments.get("playStoreUrl") == null ? "" : arguments.get("playStoreUrl").toString();
        // Only a Boolean true counts; the string "true" leaves this false.
        boolean playStorePublished = Objects.equals(arguments.get("playStorePublished"), Boolean.TRUE);
        boolean opened;
        if (Objects.equals(activity.getInstallerPackage(), "com.android.vending") && playStorePublished) {
          opened = activity.launchUrl("market://details?id=" + activity.getPackageName());
          if (!opened && !TextChecks.isBlank(playStoreUrl)) {
            opened = activity.launchUrl(playStoreUrl);
          }
        } else {
          // For example, a blank downloadUrl gives false without trying to launch anything.
          opened = !TextChecks.isBlank(downloadUrl) && activity.launchUrl(downloadUrl);
        }
        result.success(opened);
        return;
      default:
        result.notImplemented();
    }
  }
}
