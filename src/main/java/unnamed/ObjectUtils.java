/*
 * Null-tolerant equality: two nulls are equal, but null and non-null are not.
 */
package unnamed;

import java.util.Objects;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static boolean equals(Object first, Object second) {
    return Objects.equals(first, second);
  }
}
