/*
 * Treats null, empty and whitespace-only text such as " " as blank.
 */
package unnamed;

public final class TextChecks {
  private TextChecks() {
  }

  public static boolean isBlank(String text) {
    return text == null || text.isBlank();
  }
}
