/*
 * Callback told whether the Dart side handled one key event.
 */
package unnamed;

public interface KeyEventResponseHandler {
  void onResponse(boolean handled);
}
