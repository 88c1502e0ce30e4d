package com.samsung.sdraw;

import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;

import java.util.LinkedList;

/**
 * Stores the text, position, size and alignment from before and after an edit. Undo applies the
 * old set, redo the new set.
 */
public class TextSpriteModifyCommand implements UndoableCommand{
    public SpriteStage Astage;
    public TextSprite Asprite;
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
            SpritePoint oldPos, SpritePoint newPosition,
            int oldWi, int newWi,
            int oldH, int newH,
            Layout.Alignment oldAlign, Layout.Alignment newAlign) {
        this.Asprite = sprite;
        this.Astage = stage;
        this.oldText = oldText;
        // Positions are held as new SpritePoint objects rather than the caller's points. The
        // Editables are kept by reference.
        this.oldPosition = new SpritePoint(oldPos);
        this.oldWidth = oldWi; this.oldHeight = oldH;

        this.newText = newText;
        this.newPosition = new SpritePoint(newPosition);
        this.newWidth = newWi; this.newHeight = newH;

        this.oldAlignment = oldAlign;
        this.newAlignment = newAlign;
    }

    @Override
    public RectF redo() {
        if (Asprite instanceof TextSprite) {
            ((UndoManager) Astage.undoManager).setMode(4);
        }
        // The bounds are taken before the edit and joined with the bounds after it, so the
        // returned area covers both layouts. Old (0,0,100,50) and new (0,0,80,120) give
        // (0,0,100,120).
        RectF bound = new RectF(Asprite.getBounds());

        Asprite.modifyText(newText, newPosition, newWidth, newHeight,
                newAlignment, true);

        LinkedList<BaseSprite> strokeSprites = Astage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> textSprites = Astage.getSprites(TextSprite.class);
        LinkedList<BaseSprite> imageSprites = Astage.getSprites(ImageSprite.class);

        Astage.clearLayers();

        // reorder
        Astage.addSprites(2, imageSprites);
        Astage.addSprites(2, textSprites);
        Astage.clearLayer(0);
        Astage.addSprites(0, strokeSprites);

        bound.union(Asprite.getBounds());
        return bound;
    }

    @Override
    public RectF undo() {
        if (Asprite instanceof TextSprite) {
            ((UndoManager) Astage.undoManager).setMode(4);
        }
        RectF bound = new RectF(Asprite.getBounds());

        Asprite.modifyText(oldText, oldPosition, oldWidth, oldHeight,
                oldAlignment, true);

        LinkedList<BaseSprite> strokeSprites = Astage.getSprites(StrokeSprite.class);
        LinkedList<BaseSprite> textSprites = Astage.getSprites(TextSprite.class);
        LinkedList<BaseSprite> imageSprites = Astage.getSprites(ImageSprite.class);

        Astage.clearLayers();

        // reorder
        Astage.addSprites(2, imageSprites);
        Astage.addSprites(2, textSprites);
        Astage.clearLayer(0);
        Astage.addSprites(0, strokeSprites);

        bound.union(Asprite.getBounds());

        return bound;
    }

    @Override
    public StringBuilder toXML() {
        // Returns null, not an empty builder like the sprite commands, so callers of toXML must
        // handle null.
        return null;
    }

}
