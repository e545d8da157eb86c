/*
 * Robolectric tests that draw LetterTileDrawable onto RecordingCanvas, which keeps what each draw
 * passes to it instead of painting: the text, its colour and size, the circle radius and the
 * rectangle. The draw helper builds a tile, sets the contact, the shape and 120 by 100 bounds,
 * then draws once. The tests read the recorded values, including for a tile whose contact is set
 * twice.
 */
package com.huawei.user.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter avatar that the avatar loader draws for a contact without a photo: the tile shows
 * the name's last Chinese character, or else its first Latin letter in upper case, over a circle
 * (or square) filling the tile's short side, in a colour picked by the contact's identifier.
 */
@RunWith(RobolectricTestRunner.class)
public class LetterTileDrawableTest {
    /** What a draw puts on the canvas. */
    private static final class RecordingCanvas extends Canvas {
        /**
         * Only the drawText overload with start and end indices is recorded; text drawn through
         * another overload would not show up here.
         */
        final List<String> texts = new ArrayList<>();

        final List<Integer> textColors = new ArrayList<>();

        float textSize;

        /**
         * Stays -1 unless drawCircle is called, which marks that no circle was drawn.
         */
        float radius = -1;

        /**
         * Stays null unless drawRect(Rect) is called, so null here means no square background.
         */
        RectF rect;

        RecordingCanvas() {
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            texts.add(text.substring(start, end));
            textColors.add(paint.getColor());
            textSize = paint.getTextSize();
        }

        @Override
        public void drawCircle(float cx, float cy, float r, Paint paint) {
            radius = r;
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            rect = new RectF(r);
        }
    }

    private static RecordingCanvas draw(String name, String identifier, boolean isCircular) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        LetterTileDrawable tile = new LetterTileDrawable(res, false, 1, null);
        tile.setContactDetails(name, identifier);
        tile.setIsCircular(isCircular);
        // The tile is wider than it is tall, so its short side is the 100 px height.
        tile.setBounds(0, 0, 120, 100);
        RecordingCanvas canvas = new RecordingCanvas();
        tile.draw(canvas);
        return canvas;
    }

    @Test
    public void tileShowsTheNamesLetterOverACircleOfTheShortSide() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        float ratio = res.getFraction(com.huawei.hiservice.R.dimen.hu_letter_to_tile_ratio_for_list, 1, 1);

        RecordingCanvas canvas = draw("Bob \u738b\u5c0f\u660e", "id-1", true);
        assertEquals(1, canvas.texts.size());
        assertEquals("\u660e", canvas.texts.get(0));
        // Radius 50 is half the 100 px short side; the text size is that side times the list
        // letter ratio read from resources, so a ratio of 0.5 would give 50.
        assertEquals(50f, canvas.radius, 0f);
        assertEquals(100 * ratio, canvas.textSize, 0.01f);
        assertNull(canvas.rect);
    }

    @Test
    public void letterChoiceShapeAndColourFollowTheContact() {
        assertEquals("B", draw("bob smith", "id-1", true).texts.get(0));
        // A leading digit is skipped and the first Latin letter is upper-cased, so "9 sam" shows
        // S.
        assertEquals("S", draw("9 sam", "id-1", true).texts.get(0));

        RecordingCanvas square = draw("bob", "id-1", false);
        // Without the circle, the rectangle covers the full 120 by 100 bounds and no circle is
        // drawn.
        assertEquals(new RectF(0, 0, 120, 100), square.rect);
        assertEquals(-1f, square.radius, 0f);

        // The same identifier always gets the same colour.
        assertEquals(draw("bob", "id-7", true).textColors.get(0), draw("ann", "id-7", true).textColors.get(0));
    }

    @Test
    public void reusedTileGivenANameWithoutALetterShowsNoOldLetter() {
        LetterTileDrawable tile = new LetterTileDrawable(RuntimeEnvironment.getApplication().getResources(), false, 1, null);
        tile.setContactDetails("bob", "id-1");
        // The second name has no letter, so the draw is expected to show no text at all rather
        // than the B kept from the first name.
        tile.setContactDetails("123", "id-2");
        tile.setBounds(0, 0, 120, 100);
        RecordingCanvas canvas = new RecordingCanvas();
        tile.draw(canvas);
        assertTrue(canvas.texts.isEmpty());
    }
}
