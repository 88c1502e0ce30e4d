package com.samsung.sdraw;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of the setting panel: holds the listener that hears of every change made in it.
 */
public abstract class AbstractSettingView extends LinearLayout {

    public interface SettingChangeListener {
        void onPenWidthChanged(int width);

        void onPenTypeChanged(int type);

        void onPenAlphaChanged(int alpha);

        void onEraserWidthChanged(int width);

        /**
         * Receives the colour value itself, not its index in the panel.
         */
        void onColorChanged(int color);

        void onClearAll();
    }

    /**
     * Null until set; SettingView calls it on every change without a null check, so set it before
     * the panel is used.
     */
    protected SettingChangeListener mListener;

    public AbstractSettingView(Context context) {
        super(context);
    }

    public void setOnSettingChangeListener(SettingChangeListener listener) {
        mListener = listener;
    }
}
