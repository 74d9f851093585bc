/*
 * Hands out the platform's named sRGB ColorSpace; no instances are ever made.
 */
package unnamed;

import android.graphics.ColorSpace;

public final class ColorSpaceCompat {
  private ColorSpaceCompat() {
  }

  public static ColorSpace getSrgb() {
    return ColorSpace.get(ColorSpace.Named.SRGB);
  }
}
