/*
 * Records one text edit as full before and after states: text, position, width, height and
 * alignment. redo applies the new state and undo the old one through modifyText. Both paths set
 * undo mode 4 and rebuild the layers with images and texts in layer 2 and strokes in layer 0. Each
 * returns the union of the bounds before and after the change, so the caller gets the whole area
 * that changed.
 */
package com.samsung.sdraw;

import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;

import java.util.LinkedList;

public class TextSpriteModifyCommand implements UndoableCommand{
    public SpriteStage stage;
    public TextSprite sprite;
    //old det
    private Editable oldText;
    private SpritePoint oldPosition;
    private int oldWidth, oldHeight;
    private Layout.Alignment oldAlignment;
    //new det
    private Editable newText;
    private SpritePoint newPosition;
    private int newWidth, newHeight;
    private Layout.Alignment newAlignment;


    public TextSpriteModifyCommand(TextSprite sprite, SpriteStage stage,
            Editable oldText, Editable newText,
            SpritePoint oldPosition, SpritePoint newPosition,
            int oldWidth, int newWidth,
            int oldHeight, int newHeight,
            Layout.Alignment oldAlignment, Layout.Alignment newAlignment) {
        this.sprite = sprite;
        this.stage = stage;
        this.oldText = oldText;
        // Positions are copied, so later changes to the caller's points leave the stored states
        // alone; the Editable texts are kept as given.
        this.oldPosition = new SpritePoint(oldPosition);
        this.oldWidth = oldWidth; this.oldHeight = oldHeight;

        this.newText = newText;
        this.newPosition = new SpritePoint(newPosition);
        this.newWidth = newWidth; this.newHeight = newHeight;

        this.oldAlignment = oldAlignment;
        this.newAlignment = newAlignment;
    }

    @Override
    public RectF redo() {
        if (sprite instanceof TextSprite) {
            stage.undoManager.setMode(4);
        }
        // The old bounds are copied before modifyText runs so that they can be unioned with the
        // new ones. For example, (0,0,10,10) and (20,0,30,10) give (0,0,30,10).
        RectF bound = new RectF(sprite.getBounds());

        sprite.modifyText(newText, newPosition, newWidth, newHeight,
                newAlignment, true);

        LinkedList<BaseSprite> strokeSprites = stage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> textSprites = stage.getSprites(TextSprite.class);
        LinkedList<BaseSprite> imageSprites = stage.getSprites(ImageSprite.class);

        stage.clearLayers();

        // reorder
        stage.addSprites(2, imageSprites);
        stage.addSprites(2, textSprites);
        stage.clearLayer(0);
        stage.addSprites(0, strokeSprites);

        bound.union(sprite.getBounds());
        return bound;
    }

    @Override
    public RectF undo() {
        if (sprite instanceof TextSprite) {
            stage.undoManager.setMode(4);
        }
        RectF bound = new RectF(sprite.getBounds());

        // The same rebuild as redo, but with the stored old state.
        sprite.modifyText(oldText, oldPosition, oldWidth, oldHeight,
                oldAlignment, true);

        LinkedList<BaseSprite> strokeSprites = stage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> textSprites = stage.getSprites(TextSprite.class);
        LinkedList<BaseSprite> imageSprites = stage.getSprites(ImageSprite.class);

        stage.clearLayers();

        // reorder
        stage.addSprites(2, imageSprites);
        stage.addSprites(2, textSprites);
        stage.clearLayer(0);
        stage.addSprites(0, strokeSprites);

        bound.union(sprite.getBounds());

        return bound;
    }

    @Override
    public StringBuilder toXML() {
        // Returns null, not an empty builder as the other commands do, so a caller of toXML must
        // handle null.
        return null;
    }

}
