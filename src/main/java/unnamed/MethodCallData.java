/*
 * Immutable pair of a method name and its decoded arguments, which may be null.
 */
package unnamed;

public final class MethodCallData {
  public final String method;

  public final Object arguments;

  public MethodCallData(String method, Object arguments) {
    this.method = method;
    this.arguments = arguments;
  }
}
