package com.module.message.chat.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat picture is shown in a box whose sides are at most 400 pixels. */
@RunWith(RobolectricTestRunner.class)
public class ImageSizeCalculatorTest {

    @Test
    public void aPictureIsFittedByItsLongerSide() {
        // wide, with both sides holding 400 twice: fitted by its width
        assertFitted(1000, 800, 400, 320);
        // tall: fitted by its height
        assertFitted(500, 800, 250, 400);
    }

    private static void assertFitted(int width, int height, int fittedWidth, int fittedHeight) {
        ImageSize size = ImageSizeCalculator.computeSize(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        assertEquals(fittedWidth, size.getWidth());
        assertEquals(fittedHeight, size.getHeight());
    }
}
