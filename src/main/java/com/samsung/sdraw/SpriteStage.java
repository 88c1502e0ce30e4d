package com.samsung.sdraw;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Sprites in three layers: strokes in 0, the sprite being changed in 1, images and texts in 2.
 */
public class SpriteStage {
    public final UndoManager undoManager = new UndoManager();
    protected final ArrayList<LinkedList<BaseSprite>> layers =
            new ArrayList<LinkedList<BaseSprite>>();

    public SpriteStage() {
        // Always three layers; an index outside 0 to 2 throws from ArrayList.get.
        for (int i = 0; i < 3; i++) layers.add(new LinkedList<BaseSprite>());
    }

    /**
     * The sprites of this kind across the layers, each once even where it sits in two layers.
     */
    public LinkedList<BaseSprite> getSprites(Class<? extends BaseSprite> kind) {
        LinkedList<BaseSprite> found = new LinkedList<BaseSprite>();
        for (LinkedList<BaseSprite> layer : layers) {
            for (BaseSprite sprite : layer) {
                // contains compares by equals, which the shown sprites don't override, so each
                // sprite counts once by identity.
                if (kind.isInstance(sprite) && !found.contains(sprite)) found.add(sprite);
            }
        }
        return found;
    }

    public void clearLayers() {
        // Keeps the three layers and only empties them.
        for (LinkedList<BaseSprite> layer : layers) layer.clear();
    }

    public void clearLayer(int index) {
        layers.get(index).clear();
    }

    public void addSprite(int index, BaseSprite sprite) {
        layers.get(index).add(sprite);
    }

    public void addSprites(int index, List<BaseSprite> sprites) {
        layers.get(index).addAll(sprites);
    }

    public void addSpritesExcept(int index, List<BaseSprite> sprites, BaseSprite except) {
        for (BaseSprite sprite : sprites) {
            // Compared by identity, so only that exact sprite is left out.
            if (sprite != except) layers.get(index).add(sprite);
        }
    }
}
