/*
 * Builds the pen panel, the eraser panel and a Close button, in that order. Each widget hands its
 * value to a ValueChange that sets a package-visible field and then tells mListener. CanvasView
 * reads those fields directly in setUpPaint at each touch down, so a change takes effect from the
 * next stroke. setCanvasView must run before Clear all is pressed, because that button empties the
 * joined canvas.
 */
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The panel of pen and eraser settings, built from plain widgets. It stays hidden until showView;
 * the canvas joined to it reads the current settings for each new stroke.
 */
public class SettingView extends AbstractSettingView {
    /** Pen types, in the order the panel offers them. */
    static final int PEN_TYPE_PEN = 0;
    static final int PEN_TYPE_MARKER = 1;
    /**
     * Same order as the PEN_TYPE constants, so a radio button's index is itself the pen type.
     */
    private static final String[] PEN_TYPE_NAMES = { "Pen", "Marker" };
    private static final String[] COLOR_NAMES = { "Black", "Red", "Blue" };
    /**
     * Parallel to COLOR_NAMES: the index of the checked colour button picks the colour from here.
     */
    private static final int[] COLORS = { Color.BLACK, Color.RED, Color.BLUE };

    /**
     * The start values match the widgets' start: the bars are set to them, and the first radio
     * buttons, Pen and Black, start checked.
     */
    int mPenWidth = 10;
    int mPenAlpha = 255;
    int mPenType = PEN_TYPE_PEN;
    int mColor = COLORS[0];
    int mEraserWidth = 30;

    private CanvasView mCanvasView;
    private final LinearLayout mPenPanel;
    private final LinearLayout mEraserPanel;

    /** Takes a new value from a widget. */
    private interface ValueChange {
        void onChange(int value);
    }

    public SettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xE0303030);
        setPadding(16, 16, 16, 16);
        // A strip along the bottom of the frame rather than the whole screen.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Takes the touches on the panel, so they don't reach the canvas beneath it.
        setClickable(true);
        // GONE rather than INVISIBLE, so the hidden panel takes no room in the layout.
        setVisibility(GONE);

        mPenPanel = addPanel();
        // The bar runs from 0 to 50, and CanvasView doubles the value for the marker, up to 100.
        addSeekBar(mPenPanel, "Width", 50, mPenWidth, new ValueChange() {
            @Override
            public void onChange(int value) {
                mPenWidth = value;
                mListener.onPenWidthChanged(value);
            }
        });
        // 255 is Paint's full alpha, so the bar spans transparent to opaque.
        addSeekBar(mPenPanel, "Alpha", 255, mPenAlpha, new ValueChange() {
            @Override
            public void onChange(int value) {
                mPenAlpha = value;
                mListener.onPenAlphaChanged(value);
            }
        });
        addChoice(mPenPanel, PEN_TYPE_NAMES, new ValueChange() {
            @Override
            public void onChange(int value) {
                mPenType = value;
                mListener.onPenTypeChanged(value);
            }
        });
        addChoice(mPenPanel, COLOR_NAMES, new ValueChange() {
            @Override
            public void onChange(int value) {
                mColor = COLORS[value];
                mListener.onColorChanged(mColor);
            }
        });

        mEraserPanel = addPanel();
        addSeekBar(mEraserPanel, "Eraser width", 100, mEraserWidth, new ValueChange() {
            @Override
            public void onChange(int value) {
                mEraserWidth = value;
                mListener.onEraserWidthChanged(value);
            }
        });
        // The canvas is emptied before the listener hears of it, so a listener that reads the
        // drawing sees it empty.
        addButton(mEraserPanel, "Clear all", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCanvasView.clear();
                mListener.onClearAll();
            }
        });

        // Added to the view itself rather than to a panel, so it shows in both modes.
        addButton(this, "Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
    }

    /**
     * Shows the pen settings for mode 1, the eraser settings for mode 2.
     */
    public void showView(int mode) {
        // Any other mode hides both panels and leaves only Close.
        mPenPanel.setVisibility(mode == 1 ? VISIBLE : GONE);
        mEraserPanel.setVisibility(mode == 2 ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void closeView() {
        setVisibility(GONE);
    }

    /** Called by CanvasView.setSettingView: the canvas that clear-all empties. */
    void setCanvasView(CanvasView canvasView) {
        mCanvasView = canvasView;
    }

    private LinearLayout addPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(VERTICAL);
        addView(panel);
        return panel;
    }

    private void addSeekBar(LinearLayout panel, String name, int max, int value,
            final ValueChange change) {
        TextView label = new TextView(getContext());
        label.setText(name);
        label.setTextColor(Color.WHITE);
        panel.addView(label);

        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        // The start value is set before the listener is attached, so it isn't passed on as a
        // change.
        bar.setProgress(value);
        // The description lets findViewsWithText find the bar by its name, as it finds the label.
        bar.setContentDescription(name);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored: a progress set from code is passed on just as a drag is.
                change.onChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.addView(bar);
    }

    /** A row of radio buttons, the first checked; a change passes on the index of the new one. */
    private void addChoice(LinearLayout panel, String[] names, final ValueChange change) {
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(HORIZONTAL);
        for (String name : names) {
            RadioButton button = new RadioButton(getContext());
            button.setText(name);
            button.setTextColor(Color.WHITE);
            group.addView(button);
        }
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is a view id, not a position; ValueChange gets the index of that child
                // among the group's buttons.
                change.onChange(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        panel.addView(group);
    }

    private void addButton(LinearLayout panel, String word, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(word);
        button.setOnClickListener(listener);
        panel.addView(button);
    }
}
