/*
 * Lays out an OvalProgressBar at 100 by 100 pixels, draws it into a bitmap with native graphics
 * and samples pixels to check for a white ring at the edge and an opaque, non-white fill just
 * inside it.
 */
package com.bravano.vvportal.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvalProgressBarTest {

    @Test
    public void drawsAWhiteRingInsetByHalfItsStrokeOverTheProgressCircle() {
        // A null AttributeSet builds the view with its defaults.
        OvalProgressBar bar = new OvalProgressBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Layout gives the view its 100 by 100 size; without it the view would draw at zero size.
        bar.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        // 2 dp is 2 px here: radius 49 around (50, 50), the stroke from 48 to 50.
        assertWhite(bitmap.getPixel(50, 1));
        // The left edge, 49 pixels from the centre, inside the stroke band.
        assertWhite(bitmap.getPixel(1, 50));
        // The right edge at x 98 is 48 pixels from the centre, the inner edge of the stroke.
        assertWhite(bitmap.getPixel(98, 50));
        // Inside the ring, the progress circle that the superclass draws shows.
        int inside = bitmap.getPixel(50, 3);
        assertEquals(255, Color.alpha(inside));
        // The mask drops alpha so only the colour channels are compared with white.
        assertTrue((inside & 0xFFFFFF) != 0xFFFFFF);
    }

    private static void assertWhite(int pixel) {
        assertEquals(0xFFFFFF, pixel & 0xFFFFFF);
        // Allowing alpha above 200 rather than exactly 255 accepts anti-aliased edge pixels.
        assertTrue(Color.alpha(pixel) > 200);
    }
}
