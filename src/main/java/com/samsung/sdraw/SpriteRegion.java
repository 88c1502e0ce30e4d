package com.samsung.sdraw;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SpriteRegion {
    protected ConcurrentLinkedQueue<BaseSprite> sprites = null;
    protected boolean draining = false;

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final SpriteRegion INSTANCE = new SpriteRegion();
    }

    public static SpriteRegion getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SpriteRegion() {
        sprites = new ConcurrentLinkedQueue<BaseSprite>();
    }

    /**
     * Polls until the queue is empty. Each polled sprite is dropped.
     */
    private synchronized void drainQueue() {
        for (;;) {
            draining = true;
            BaseSprite sprite = sprites.poll();
            if (null == sprite) break;
        }
        draining = false;
    }

    public synchronized void addSprite(BaseSprite sprite) {
        sprites.add(sprite);
        // A new drain thread starts only while no drain is marked as running. The mark is set
        // here and cleared by the drain under the same lock, so one drain runs and none is missed.
        if (!draining) {
            draining = true;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    drainQueue();
                } } )).start();
        }
    }
}
