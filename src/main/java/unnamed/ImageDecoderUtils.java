/*
 * Decodes encoded image bytes into a software Bitmap for the engine. decodeImage wraps the
 * engine's handle in an ImageDecodeTarget and puts it in a TextureRegistry, which the
 * ImageHeaderListener receives. The tests expect the header size to be recorded under that handle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ImageDecoderUtils {
  private ImageDecoderUtils() {
  }

  /** Software pixels, so that the engine can read them. */
  public static void configure(ImageDecoder decoder) {
    // Software memory keeps the pixels readable, which hardware bitmaps do not allow directly.
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
  }

  /** Called by the engine: decodes an image and reports its size for the handle; null when the bytes don't decode. */
  public static Bitmap decodeImage(ByteBuffer encoded, long handle) {
    TextureRegistry holder = new TextureRegistry();
    holder.entry = new ImageDecodeTarget(handle);
    try {
      return ImageDecoder.decodeBitmap(ImageDecoder.createSource(encoded), new ImageHeaderListener(holder));
    } catch (IOException exception) {
      Log.e("ImageDecoderUtils", "Failed to decode image", exception);
      return null;
    }
  }
}
