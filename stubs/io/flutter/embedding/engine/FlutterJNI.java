/*
 * Stand-in for the Flutter engine, which no registry reachable here serves. It carries binary
 * messages between the app and the Dart side (played by a test or a person trying the app) by
 * channel name, and keeps the image sizes that the app reports. It draws nothing and runs no Dart.
 */
package io.flutter.embedding.engine;

import android.util.Log;
import android.util.Size;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import unnamed.BinaryMessageHandler;
import unnamed.MethodCall;

public final class FlutterJNI {
  /** The header size of each decoded image, by the engine's handle for it. */
  public static final Map<Long, Size> imageSizes = new HashMap<>();

  private static final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

  private FlutterJNI() {
  }

  public static void b(long handle, int width, int height) {
    imageSizes.put(handle, new Size(width, height));
  }

  public static void setMessageHandler(String channel, BinaryMessageHandler handler) {
    handlers.put(channel, handler);
  }

  /** The handler registered for the channel answers; with none, or when it throws, the reply is empty. */
  public static void send(String channel, ByteBuffer message, MethodCall reply) {
    BinaryMessageHandler handler = handlers.get(channel);
    if (handler == null) {
      reply.reply(null);
      return;
    }
    try {
      handler.handleMessage(message, reply);
    } catch (Exception exception) {
      Log.e("FlutterJNI", "Message handler on " + channel + " failed", exception);
      reply.reply(null);
    }
  }
}
