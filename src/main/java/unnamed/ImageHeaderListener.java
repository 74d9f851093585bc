/*
 * When an ImageDecoder reads an image header, sets sRGB as the target color space, applies the
 * shared ImageDecoderUtils settings, and then passes the target's handle with the image width and
 * height to a FlutterJNI call.
 */
package unnamed;

import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {
  public final TextureRegistry holder;

  public ImageHeaderListener(TextureRegistry holder) {
    this.holder = holder;
  }

  @Override
  public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
    decoder.setTargetColorSpace(ColorSpaceCompat.getSrgb());
    ImageDecoderUtils.configure(decoder);

    ImageDecodeTarget target = (ImageDecodeTarget) holder.entry;
    // Nothing is passed on while the registry holds no entry.
    if (target != null) {
      Size size = info.getSize();
      FlutterJNI.b(target.handle, size.getWidth(), size.getHeight());
    }
  }
}
