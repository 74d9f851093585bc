/*
 * Carries the engine's image handle through one decode, inside a TextureRegistry.
 */
package unnamed;

public final class ImageDecodeTarget {
  /** The engine's handle for this image. */
  public final long handle;

  public ImageDecodeTarget(long handle) {
    this.handle = handle;
  }
}
