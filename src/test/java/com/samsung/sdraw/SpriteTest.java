/*
 * Runs sprite commands and dragging against one stage that starts with stroke in layer 0 and image
 * then text in layer 2. Each test checks the bounds that redo and undo return, the undo manager's
 * mode and the contents of layers 0 to 2. After a move, resize or rotate, the changed sprite sits
 * in layer 1 and a sprite that was there goes back to layer 2.
 */
package com.samsung.sdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.SpannableStringBuilder;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    /**
     * JUnit builds a new test object for each test, so each test gets a fresh stage and fresh
     * sprites.
     */
    private final SpriteStage stage = new SpriteStage();
    private final StrokeSprite stroke = new StrokeSprite(new RectF(0, 0, 5, 5));
    private final ImageSprite image = new ImageSprite(new RectF(10, 20, 50, 40));
    private final TextSprite text = new TextSprite(new SpannableStringBuilder("old"),
            new SpritePoint(0, 0), 100, 50, Alignment.ALIGN_OPPOSITE);

    @Before
    public void fillStage() {
        stage.addSprite(0, stroke);
        stage.addSprite(2, image);
        stage.addSprite(2, text);
    }

    private void assertLayers(List<?>... layers) {
        // Only layers 0 to 2 are compared, and each must hold the same sprites in the same order.
        for (int i = 0; i < 3; i++) assertEquals(layers[i], stage.layers.get(i));
    }

    private void assertText(String s, RectF bounds, Alignment alignment) {
        assertEquals(s, text.getLayout().getText().toString());
        assertEquals(bounds, text.getBounds());
        assertEquals((int) bounds.width(), text.getLayout().getWidth());
        assertEquals(alignment, text.getLayout().getAlignment());
    }

    @Test
    public void moveRedoUndoPlacesSpriteAndLayers() {
        SpriteMoveCommand move = new SpriteMoveCommand(image, stage);
        move.setOriginPoint(new SpritePoint(10, 20));
        move.setMovePoint(new SpritePoint(70, 80));
        assertEquals(new RectF(70, 80, 110, 100), move.redo());
        assertEquals(3, stage.undoManager.mode);
        assertLayers(List.of(stroke), List.of(image), List.of(text));
        assertEquals(new RectF(10, 20, 50, 40), move.undo());
        // a moved text leaves layer 2, the image from layer 1 goes back there
        SpriteMoveCommand moveText = new SpriteMoveCommand(text, stage);
        moveText.setMovePoint(new SpritePoint(5, 3));
        assertEquals(new RectF(5, 3, 105, 53), moveText.redo());
        assertLayers(List.of(stroke), List.of(text), List.of(image));
    }

    @Test
    public void resizeAndRotateKeepTheChangedTextInLayerOneOnly() {
        SpriteResizeCommand resize = new SpriteResizeCommand(text, stage);
        resize.setOriginBound(new RectF(0, 0, 100, 50));
        resize.setResizeBound(new RectF(40, 40, 100, 70));
        // The first redo's result is discarded; the second returns the same bounds, so redo can
        // run twice in a row.
        resize.redo();
        // a text keeps its position and takes the size
        assertEquals(new RectF(0, 0, 60, 30), resize.redo());
        assertLayers(List.of(stroke), List.of(text), List.of(image));
        assertEquals(new RectF(0, 0, 100, 50), resize.undo());
        assertLayers(List.of(stroke), List.of(text), List.of(image));
        new SpriteRotateCommand(text, stage).redo();
        assertLayers(List.of(stroke), List.of(text), List.of(image));

        SpriteRotateCommand rotate = new SpriteRotateCommand(image, stage);
        rotate.setAngle((float) Math.PI / 2);
        RectF turned = rotate.redo();
        float[] box = {turned.left, turned.top, turned.right, turned.bottom};
        float[] expected = {20, 10, 40, 50};
        // A quarter turn of the 40 by 20 image about its centre (30, 30) gives a 20 by 40 box,
        // (20, 10, 40, 50); float trigonometry needs the small tolerance.
        for (int i = 0; i < 4; i++) assertEquals(expected[i], box[i], 1e-4f);
        assertLayers(List.of(stroke), List.of(image), List.of(text));
        assertEquals(new RectF(10, 20, 50, 40), rotate.undo());
    }

    @Test
    public void textModifySwitchesOldAndNew() {
        TextSpriteModifyCommand edit = new TextSpriteModifyCommand(text, stage,
                new SpannableStringBuilder("old"), new SpannableStringBuilder("new text"),
                new SpritePoint(0, 0), new SpritePoint(10, 10), 100, 80, 50, 120,
                Alignment.ALIGN_OPPOSITE, Alignment.ALIGN_CENTER);
        // Image is now in layer 1 as well as layer 2; after redo layer 1 is empty and layer 2
        // holds image once, then text.
        stage.addSprite(1, image);
        // Redo returns the union of the old bounds (0, 0, 100, 50) and the new bounds (10, 10, 90,
        // 130).
        assertEquals(new RectF(0, 0, 100, 130), edit.redo());
        assertEquals(4, stage.undoManager.mode);
        assertText("new text", new RectF(10, 10, 90, 130), Alignment.ALIGN_CENTER);
        assertLayers(List.of(stroke), List.of(), List.of(image, text));
        // later edits of the sprite must not change what the command restores
        text.moveTo(30, 30);
        text.getText().append('!');
        // The moved text covers (30, 30, 110, 150), so undo returns its union with the old bounds,
        // (0, 0, 110, 150).
        assertEquals(new RectF(0, 0, 110, 150), edit.undo());
        assertText("old", new RectF(0, 0, 100, 50), Alignment.ALIGN_OPPOSITE);
        edit.redo();
        assertText("new text", new RectF(10, 10, 90, 130), Alignment.ALIGN_CENTER);
    }

    @Test
    public void draggingMovesAndResizesText() {
        TextBasedDragging drag = new TextBasedDragging(text);
        drag.moveBy(new SpritePoint(2, -1));
        drag.moveTo(5, 3);
        drag.moveBy(new SpritePoint(2, -1));
        // moveTo is absolute and moveBy relative: the text goes to (2, -1), then (5, 3), then (7,
        // 2), keeping its 100 by 50 size.
        assertEquals(new RectF(7, 2, 107, 52), text.getBounds());
        drag.resizeTo(new RectF(100, 100, 160, 140));
        // resizeTo takes only the 60 by 40 size of the rectangle; the text stays at (7, 2).
        assertText("old", new RectF(7, 2, 67, 42), Alignment.ALIGN_OPPOSITE);
    }

    @Test
    public void regionDrainsAddedSprite() throws InterruptedException {
        SpriteRegion region = SpriteRegion.getInstance();
        region.addSprite(image);
        // The region empties asynchronously, so the test polls every 10 ms for up to about 5
        // seconds.
        for (int i = 0; i < 500 && !region.sprites.isEmpty(); i++) Thread.sleep(10);
        assertTrue(region.sprites.isEmpty());
    }
}
