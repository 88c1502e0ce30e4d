package com.samsung.samm.common;

import com.samsung.samm.effects.ObjectBase;

/**
 * An object of the animation library as handed to DrawingCallback.drawObject.
 */
public class SObject {

    /**
     * Holds the library's own object, not a copy, so the drawer sees its current state.
     */
    private final ObjectBase object;

    public SObject(ObjectBase object) {
        this.object = object;
    }

    public ObjectBase getObject() {
        return object;
    }
}
