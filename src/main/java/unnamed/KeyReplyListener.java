/*
 * Callback that takes one key event reply as a plain Object, possibly null.
 */
package unnamed;

public interface KeyReplyListener {
  void onKeyEventReply(Object reply);
}
