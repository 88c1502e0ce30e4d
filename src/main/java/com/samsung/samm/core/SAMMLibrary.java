package com.samsung.samm.core;

import com.samsung.samm.effects.ObjectBase;

import java.util.ArrayList;

/**
 * The objects of an animation in drawing order, the canvas size and the background audio.
 */
public class SAMMLibrary {

    /**
     * List order is the drawing order; addObject puts each new object last.
     */
    private final ArrayList<ObjectBase> objects = new ArrayList<ObjectBase>();
    private final int canvasWidth;
    private final int canvasHeight;
    /**
     * 1 means no background audio until setBGAudio is called.
     */
    private int bgAudioType = 1;
    private String bgAudio = null;

    /**
     * Only code in this package can make one, as LibraryBase does.
     */
    SAMMLibrary(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public void addObject(ObjectBase object) {
        objects.add(object);
    }

    public int getObjectCount() {
        return objects.size();
    }

    public ObjectBase getObject(int index) {
        return objects.get(index);
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /**
     * @param type
     *            1: none, 2 to 11: a playable audio format
     * @param audio
     *            Path of the audio file
     */
    public void setBGAudio(int type, String audio) {
        // Type and path are not checked against each other; both are kept as given.
        bgAudioType = type;
        bgAudio = audio;
    }

    public int getBGAudioType() {
        return bgAudioType;
    }

    public String getBGAudio() {
        return bgAudio;
    }
}
