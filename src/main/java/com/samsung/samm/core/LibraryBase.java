package com.samsung.samm.core;

import android.content.Context;
import android.util.Log;

import com.samsung.samm.common.SObject;

/**
 * Base of the SAMM players: holds the object library that a caller fills and the player reads.
 */
public class LibraryBase {

    private final String logTag = "SAMMLibrary";

    protected SAMMLibrary library = null;

    public LibraryBase(Context context, int width, int height) {
        // The context is not kept; the library takes only the canvas size.
        library = new SAMMLibrary(width, height);
    }

    public SAMMLibrary getLibrary() {
        return library;
    }

    /**
     * Returns the object at that index as the SObject handed to DrawingCallback.drawObject.
     */
    public SObject getSObject(int index) {
        // A new wrapper on each call over the same object; an index out of range throws, as
        // ArrayList.get does.
        return new SObject(library.getObject(index));
    }

    /**
     * Called when the background audio can't be played; the animation goes on without it.
     */
    protected void onBGAudioPlayFailed() {
        // The path may be null here if setBGAudio was never called.
        Log.w(logTag, "Background audio can't be played : " + library.getBGAudio());
    }
}
