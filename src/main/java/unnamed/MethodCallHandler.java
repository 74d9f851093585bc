/*
 * Handles one decoded method call and answers through the given MethodResult, now or later.
 */
package unnamed;

import android.content.pm.PackageManager;

public interface MethodCallHandler {
  void onMethodCall(MethodCallData call, MethodResult result) throws PackageManager.NameNotFoundException;
}
