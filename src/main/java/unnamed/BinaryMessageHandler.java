/*
 * Callback contract taking a raw message buffer and a reply object, allowed to throw package and
 * I/O errors.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface BinaryMessageHandler {
  void handleMessage(ByteBuffer message, MethodCall reply) throws PackageManager.NameNotFoundException, IOException;
}
