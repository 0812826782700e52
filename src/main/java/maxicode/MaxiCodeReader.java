/*
 * Decodes a MaxiCode symbol only when the image holds nothing but the barcode, which the
 * PURE_BARCODE hint signals. extractBits samples the black matrix into a 30 by 33 module grid. The
 * shared ZXing Decoder turns that grid into text and raw bytes, and decode wraps them in a Result
 * with no result points, adding the error-correction level when one is given.
 */
package maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader
  implements Reader
{
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  private final Decoder decoder = new Decoder();


  // Samples the 30x33 module grid inside the enclosing rectangle; odd rows are shifted by half a module.
  private static BitMatrix extractBits(BitMatrix image) throws NotFoundException {
    int[] enclosingRectangle = image.getEnclosingRectangle();
    if (enclosingRectangle == null)
      throw NotFoundException.getNotFoundInstance();
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];
    BitMatrix bits = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Each row is sampled in the middle of its band; for example, with height 330, y = 0 reads
      // (0 + 165) / 33 = 5 pixels below top.
      int iy = (y * height + height / 2) / 33 + top;
      // With width 300, x = 0 reads column 5 on even rows and (0 + 150 + 150) / 30 = 10 on odd
      // rows, half a module further right.
      for (int x = 0; x < 30; x++)
        if (image.get((x * width + width / 2 + (y & 0x1) * width / 2) / 30 + left, iy))
          bits.set(x, y);
    }
    return bits;
  }

  @Override
  public Result decode(com.google.zxing.BinaryBitmap image, Map<DecodeHintType, ?> hints)
    throws NotFoundException, ChecksumException, FormatException
  {
    // Without PURE_BARCODE, the image is never searched and NotFoundException is thrown.
    if ((hints != null) && (hints.containsKey(DecodeHintType.PURE_BARCODE))) {
      BitMatrix bits = extractBits(image.getBlackMatrix());
      com.google.zxing.common.DecoderResult decoderResult = this.decoder.decode(bits, hints);
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, com.google.zxing.BarcodeFormat.MAXICODE);

      String ecLevel = decoderResult.getECLevel();
      if (ecLevel != null)
        result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel
        );
      return result;
    }
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  public void reset()
  {
  }

  @Override
  public Result decode(com.google.zxing.BinaryBitmap image)
    throws NotFoundException, ChecksumException, FormatException
  {
    // This overload passes null hints, so it always throws NotFoundException.
    return decode(image, null);
  }
}
