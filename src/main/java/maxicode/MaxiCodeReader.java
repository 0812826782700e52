package maxicode;

import a6.d_2;
import a6.e_2;
import a6.h_2;
import a6.m_2;
import a6.o_2;
import a6.q_2;
import a6.r_2;
import a6.s_2;

import h6.b_2;

import java.util.Map;

import p6.c_2;

public final class MaxiCodeReader
  implements o_2
{
  private static final s_2[] NO_POINTS = new s_2[0];
  private final c_2 decoder = new c_2();


  // Samples the 30x33 module grid inside the enclosing rectangle; odd rows are shifted by half a module.
  private static b_2 extractBits(b_2 image) throws m_2 {
    int[] enclosingRectangle = image.h();
    if (enclosingRectangle == null)
      throw m_2.a();
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];
    b_2 bits = new b_2(30, 33);
    for (int y = 0; y < 33; y++) {
      int iy = (y * height + height / 2) / 33 + top;
      for (int x = 0; x < 30; x++)
        if (image.e((x * width + width / 2 + (y & 0x1) * width / 2) / 30 + left, iy))
          bits.o(x, y);
    }
    return bits;
  }

  @Override
  public q_2 b(a6.c_2 image, Map<e_2, ?> hints)
    throws m_2, d_2, h_2
  {
    if ((hints != null) && (hints.containsKey(e_2.PURE_BARCODE))) {
      b_2 bits = extractBits(image.a());
      h6.e_2 decoderResult = this.decoder.b(bits, hints);
      q_2 result = new q_2(decoderResult.h(), decoderResult.e(), NO_POINTS, a6.a_2.MAXICODE);

      String ecLevel = decoderResult.b();
      if (ecLevel != null)
        result.h(r_2.ERROR_CORRECTION_LEVEL, ecLevel
        );
      return result;
    }
    throw m_2.a();
  }

  @Override
  public void a()
  {
  }

  @Override
  public q_2 c(a6.c_2 image)
    throws m_2, d_2, h_2
  {
    return b(image, null);
  }
}
