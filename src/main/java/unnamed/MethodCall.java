/*
 * Callback that receives the single binary answer to one sent message.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * The reply to one binary message; null is an empty reply.
 */
public interface MethodCall {
  void reply(ByteBuffer reply);
}
