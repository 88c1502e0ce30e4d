package com.samsung.sdraw;

public class UndoManager {
    /**
     * Kind of change being redone or undone: the sprite commands set 3, the text edit sets 4.
     */
    protected int mode;

    public void setMode(int mode) {
        // Not checked; the shown values are 3 and 4.
        this.mode = mode;
    }
}
