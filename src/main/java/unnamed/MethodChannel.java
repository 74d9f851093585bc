/*
 * Bridges raw binary messages to a MethodCallHandler. handleMessage parses the UTF-8 JSON, turns
 * args into plain Java values and passes an anonymous MethodResult whose three methods each write
 * one reply through the caller's MethodCall. The handler may answer later, as pickEvidence does
 * once the picker returns.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes JSON method calls {"method", "args"} for a MethodCallHandler and encodes its answer:
 * [result] on success, [code, message, details] on error, an empty reply when not implemented.
 */
public final class MethodChannel implements BinaryMessageHandler {
  public final MethodCallHandler handler;

  public MethodChannel(MethodCallHandler handler) {
    this.handler = handler;
  }

  @Override
  public void handleMessage(ByteBuffer message, MethodCall reply) throws PackageManager.NameNotFoundException, IOException {
    JSONObject call;
    try {
      call = new JSONObject(StandardCharsets.UTF_8.decode(message).toString());
    } catch (JSONException exception) {
      // Malformed JSON gets no reply here, and the IOException goes to the caller instead.
      throw new IOException(exception);
    }
    // A missing method becomes the empty string, and missing args become null.
    handler.onMethodCall(new MethodCallData(call.optString("method"), fromJson(call.opt("args"))), new MethodResult() {
      @Override
      public void success(Object result) {
        reply.reply(encode(result));
      }

      @Override
      public void error(String code, String message, Object details) {
        reply.reply(encode(code, message, details));
      }

      @Override
      public void notImplemented() {
        reply.reply(null);
      }
    });
  }

  /**
   * Each argument becomes one array element: success(true) gives [true], success(null) gives
   * [null], and an error gives [code,message,details].
   */
  private static ByteBuffer encode(Object... values) {
    return ByteBuffer.wrap(new JSONArray(Arrays.asList(values)).toString().getBytes(StandardCharsets.UTF_8));
  }

  private static Object fromJson(Object value) {
    if (value instanceof JSONObject object) {
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, fromJson(object.opt(key)));
      }
      return map;
    }
    // Only objects become HashMaps, recursively. JSON null becomes Java null, and arrays, strings
    // and numbers pass through unchanged.
    return value == JSONObject.NULL ? null : value;
  }
}
