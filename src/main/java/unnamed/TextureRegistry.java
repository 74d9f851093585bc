/*
 * Mutable holder whose entry carries an ImageDecodeTarget into the header listener.
 */
package unnamed;

public final class TextureRegistry {
  /** The image being decoded, or null. */
  public Object entry;
}
