/*
 * Sends each key event to the Dart side as JSON on the flutter/keyevent channel. The activity's
 * normal handling runs only when the reply says the event was not handled. The reply callback
 * decodes the answer and hands it to a ChannelHandler built around responseHandler, which holds
 * that fallback.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity that hosts the engine. Key events go to the Dart side first; one that it did not
 * handle gets the activity's normal handling.
 */
public class FlutterHostActivity extends Activity {

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Any action other than ACTION_UP, including ACTION_MULTIPLE, is reported as keydown, so a
    // back press sends {"type":"keydown","keyCode":4} and then keyup.
    String type = event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown";
    String message = new JSONObject(Map.of("type", type, "keyCode", event.getKeyCode())).toString();
    KeyEventResponseHandler responseHandler = handled -> {
      if (!handled) super.dispatchKeyEvent(event);
    };
    FlutterJNI.send("flutter/keyevent", ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)), reply -> {
      Object decoded = null;
      if (reply != null) {
        try {
          decoded = new JSONObject(StandardCharsets.UTF_8.decode(reply).toString());
        } catch (JSONException exception) {
          // A malformed reply is logged and leaves decoded null, the same as an empty reply.
          Log.e("KeyEventChannel", "Unable to decode key event reply: " + exception);
        }
      }
      new ChannelHandler(new ChannelHandler(responseHandler)).onKeyEventReply(decoded);
    });
    // Claims the event at once, so any normal handling happens only inside the reply callback and
    // never a second time here.
    return true;
  }
}
