package com.samsung.sdraw;

import android.graphics.RectF;

/**
 * A change that can be applied again and taken back. redo and undo return the area to redraw.
 */
public interface UndoableCommand {
    RectF redo();

    /**
     * Meant as the inverse of redo: undo after redo takes the change back.
     */
    RectF undo();

    StringBuilder toXML();
}
