/*
 * Replays a document's objects onto a host canvas through callbacks, either as a timed animation
 * or as a drawing pass that draws one whole object per tick with an optional progress dialog. Both
 * modes share this Runnable, posted on an Android Handler: run() looks at playState and either
 * advances the objectIndex/subIndex cursor with stepOnce() and advanceStep(), or draws the next
 * object with drawNextObject(). Strokes (type 1) are replayed point by point as timed touch
 * down/move/up events, while any other object counts as twenty steps and is drawn whole at the
 * tenth. The speed setting picks the delay between ticks and how many steps each tick uses, and
 * progress is reported as a percent of steps done or of objects drawn. Background audio is
 * started, paused, resumed and stopped along with playback, depending on the play option flags;
 * setPrepared(true) must come before startAnimation, play, pauseAnimation or stopAnimation, which
 * all refuse while playState is 0.
 */
package com.samsung.samm.animation;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SOptionPlay;
import com.samsung.samm.core.LibraryBase;
import com.samsung.samm.effects.AudioPlayer;
import com.samsung.samm.effects.ImageEffectUtils;
import com.samsung.samm.effects.ObjectBase;
import com.samsung.samm.effects.StrokeObject;

/**
 * SAMMAnimationLib is Library to play animation
 * 
 */
public class AnimationPlayer extends LibraryBase implements Runnable {

    private final String logTag = "SAMMAnimationLib";

    /*
     * Variable to Playback Animation
     */
    private Handler handler = null;
    /**
     * Milliseconds between animation ticks, set by applySpeedSettings: 50 at speed 0 and 0 at
     * every other speed.
     */
    private int frameDelay = 0; 
    /**
     * Delay between ticks of the drawing pass started by start(); only its initializer sets it, so
     * those ticks follow each other at once.
     */
    private int dialogDelay = 0; 
    /**
     * Uptime taken in prepareState, passed with every drawPoint call as the down time of the
     * replayed gesture.
     */
    private long startTime = 0L;
    /**
     * Event time of the next replayed point; each point adds timeStep, so points are spaced 10 ms
     * apart in event time whatever frameDelay is.
     */
    private long lastTime = 0L;
    /**
     * Steps each tick tries to use; at speed 3 advanceStep overwrites it per object so the whole
     * object fits in one tick.
     */
    private int stepSize = 1; 
    /**
     * Budget left over when a tick ended an object early, added to the next tick's budget and
     * cleared by applySpeedSettings.
     */
    private int pendingSteps = 0; 
    /**
     * Cursor into the library's objects, shared by the animation and the drawing pass; it wraps
     * back to 0 after the last object.
     */
    private int objectIndex = 0;
    /**
     * Last reported percent; per-tick reports are skipped while the percent has not changed.
     */
    private int lastPercent = 0;
    /**
     * Position inside the current object: the point index for a stroke, or 0 to 19 for any other
     * object.
     */
    private int subIndex = 0;
    /**
     * Step total from computeTotalSteps; doneSteps counts up toward it and the two give the
     * progress percent.
     */
    private int totalSteps = 0;
    private int doneSteps = 0;
    private SOptionPlay playOption = null;
    
    /**
     * Object count captured when playback or drawing is prepared; drawObject checks indexes
     * against this value rather than the live count.
     */
    private int drawingCount = 0;
    private ProgressOptions progressOptions = null;
    /**
     * Created by each start() call given a context and dismissed once progress reaches 100.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Milliseconds added to lastTime for each replayed point event.
     */
    private long timeStep = 10;
    private Bitmap bitmap = null;
    /**
     * Shift added to every stroke point; only the initializers set these, and with both at zero
     * advanceStep takes the loop that passes points through unchanged.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * 0 inactive, 1 prepared or stopped, 2 paused, 3 playing; run() advances the animation only in
     * state 3 and runs the drawing pass only in state 0.
     */
    private int playState = 0;
    private boolean specialPen = false;
    /**
     * Background audio player, kept across starts unless the stop-audio flag or releaseAudio
     * replaces it.
     */
    private AudioPlayer audioPlayer = null;

    public AnimationPlayer(Context context, int width, int height) {
        super(context, width, height);
        // Creating the option here gives setPlayOption an object to copy into.
        playOption = new SOptionPlay();
    }
    
    /**
     * Sums the steps the whole animation will take: each stroke adds its point count and every
     * other object adds 20, the same units advanceStep uses. For strokes of 30 and 50 points plus
     * one image the total is 100. Returns -1 when no library exists.
     */
    protected int computeTotalSteps() {
        if (!isLibraryReady()) {
            Log.e(logTag, "Not Animation Mode");
            return -1;
        }

        int stepCount = 0;
        int objCnt = library.getObjectCount();
        for (int i = 0; i < objCnt; i++) {
            ObjectBase obj = library.getObject(i);
            // Type 1 identifies stroke objects; the cast depends on that.
            if (obj.getType() == 1)
                stepCount += ((StrokeObject) obj).getPointCount();
            else
                stepCount += 20; // 20 steps for each non-stroke object
        }

        return stepCount;
    }

    /**
     * Set Option to show ProgressDialog while Animation playback
     * 
     * @param title
     *            Title string of ProgressDialog
     * @param message
     *            Message string of ProgressDialog
     * @param progressStyle
     *            Progress dialog style (e.g. 0:circle , 1:bar)
     * @param cancelable
     *            Flag for can be canceled or not
     */
    public void setProgressOptions(String title, String message, int progressStyle,
            boolean cancelable) {
        if (progressOptions == null) {
            progressOptions = new ProgressOptions();
        }
        // ProgressOptions.set turns an unsupported style into the horizontal bar, so any int is
        // accepted here.
        progressOptions.set(title, message, progressStyle, cancelable);
    }
    
    /**
     * Copies six settings field by field into the player's own option, so later changes to the
     * caller's object have no effect until this is called again. A speed copied here changes
     * frameDelay and stepSize only at the next initAnimation or setSpeed.
     */
    public boolean setPlayOption(SOptionPlay playOption) {
        if (playOption == null) {
            Log.e(logTag, "playOption is null");
            return false;
        }
        
        if (this.playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return false;
        }
        
       this.playOption.setTransparentBGImageAnimation(playOption.getTransparentBGImageAnimation());
       this.playOption.setAnimationSpeed(playOption.getAnimationSpeed());
       this.playOption.setPlayBGAudio(playOption.getPlayBGAudio());
       this.playOption.setRepeatBGAudio(playOption.getRepeatBGAudio());
       this.playOption.setStopBGAudio(playOption.getStopBGAudio());
       this.playOption.setBGAudioVolume(playOption.getBGAudioVolume());
       
       return true;
    }
    
    /**
     * Returns the live option; edits through it affect audio flags at once, but a speed edit needs
     * setSpeed or a restart to change tick timing.
     */
    public SOptionPlay getPlayOption() {
        return this.playOption;
    }
    

    /**
     * To change Background Image while Animation playback
     * 
     * @param bitmap
     *            Background Image
     */
    public void setBitmap(Bitmap bitmap) {
        // Storing and redrawing at once means the new background shows even while playback is
        // paused; null is passed through to drawBitmap.
        this.bitmap = bitmap;
        drawCurrentBitmap();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Add effect to Background Image
     * 
     * @param bitmap
     *            Background Image
     * @param  option
     *            <code>0:original</code> <br/>
     *            <code>1:blur</code> <br/>
     *            <code>2:mosaic</code> <br/>
     *            <code>3:grayscale</code> <br/>
     *            <code>4:sepia</code> <br/>
     *            <code>5:brighten</code> <br/>
     *            <code>6:darken</code> <br/>
     *            <code>7:sketch</code> <br/>
     * @param  level
     *            <code>0~4</code>
     */
    public boolean applyBitmapEffect(Bitmap bitmap, int option, int level) {
        // Validates option and level, clears the background for a null bitmap, scales the image to
        // the canvas size, applies the chosen effect and installs the result. For example, an
        // 800x600 image on a 1280x720 canvas is scaled first, so effects always run on
        // canvas-sized pixels.
        if (!isLibraryReady()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }

        /* Check Parameter */
        if (option < 0 || option > 7) {
            Log.e(logTag, "Undefined Image Operation Option : " + option);
            return false;
        }
        if (level < 0 || level > 4) {
            Log.e(logTag, "Undefined Image Operation Level : " + level);
            return false;
        }

        // A null bitmap clears the background and counts as success, but only after option and
        // level pass their checks.
        if (bitmap == null) {
            setBitmap(null);
            return true;
        }

        /* Resize Original Bitmap */
        int width = library.getCanvasWidth();
        int height = library.getCanvasHeight();
        if (width <= 0 || height <= 0) {
            Log.e(logTag, "Canvas size is wrong (" + width + "," + height + ")");
            return false;
        }
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        if (iWidth <= 0 || iHeight <= 0) {
            Log.e(logTag, "Bitmap size is wrong (" + iWidth + "," + iHeight + ")");
            return false;
        }

        // Scaling is skipped when sizes already match, so option 0 then installs the caller's own
        // bitmap object.
        Bitmap resizedBitmap = bitmap;
        if (width != iWidth || height != iHeight) {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            if (resizedBitmap == null) {
                Log.e(logTag, "Resized Bitmap is null");
                return false;
            }

            iWidth = resizedBitmap.getWidth();
            iHeight = resizedBitmap.getHeight();
            if (iWidth <= 0 || iHeight <= 0) {
                Log.e(logTag, "Resized Bitmap size is wrong (" + iWidth + "," + iHeight + ")");
                return false;
            }
        }

        /* Apply Image Effect */
        Bitmap result = resizedBitmap;

        // Option 0 keeps the scaled image, and grayscale ignores level even though level was
        // checked.
        if (option == 1) {
            result = ImageEffectUtils.blur(resizedBitmap, level);
        } else if (option == 2) {
            result = ImageEffectUtils.mosaic(resizedBitmap, level);
        } else if (option == 3) {
            result = ImageEffectUtils.grayscale(resizedBitmap);
        } else if (option == 4) {
            result = ImageEffectUtils.sepia(resizedBitmap, level);
        } else if (option == 5) {
            result = ImageEffectUtils.brighten(resizedBitmap, level);
        } else if (option == 6) {
            result = ImageEffectUtils.darken(resizedBitmap, level);
        } else if (option == 7) {
            result = ImageEffectUtils.sketch(resizedBitmap, level);
        }

        // A null result from an effect leaves the current background in place and returns false.
        if (result != null) {
            setBitmap(result);
            return true;
        }

        return false;
    }

    /**
     * In AnimationMode, redraw the BackgroundImage.
     */
    public void drawCurrentBitmap() {
        // The default callback is a no-op, so this branch is reached only after
        // setDrawingCallback(null).
        if (mDrawingCB == null) {
            Log.e(logTag, "mDrawingCB is null");
            return;
        }

        mDrawingCB.drawBitmap(bitmap, 0);
    }

    /**
     * For Drawing Pen Effect
     * 
     * @param specialPen
     *            If true, strokes are drawn with pen mode 4
     */
    public void setSpecialPen(boolean specialPen) {
        // When true, advanceStep passes 4 as the pen mode in place of the stroke's opacity.
        this.specialPen = specialPen;
    }
    
    public boolean isSpecialPen() {
        return this.specialPen;
    }

    /*
     * Animation will be Prepared
     */
    public void setPrepared(boolean bPrepared) {
        // Unpreparing first stops with skipping and callbacks, so remaining steps are drawn and
        // onComplete fires before the state goes to 0; stopAnimation refuses when already
        // inactive, so a second call only logs.
        if (bPrepared) {
            playState = 1;
        } else {
            stopAnimation(true, true);
            playState = 0;
        }
    }

    public boolean isActive() {
        return (playState != 0);
    }
    
    public int getPlayState() {
        return playState;
    }
    
    public boolean startAnimation(boolean redraw) {
        // Order matters: checks, background audio, handler, a full state reset through
        // initAnimation, a 0 percent report, then play() posts the first tick.
        if (!isLibraryReady()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }
        
        if (!isActive()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }
         
        
        if (playOption == null) {
            Log.e(logTag, "doAnimationStart : mPlayOption is null");
            return false;
        }
        
        /*
         * Audio Play
         */
        if (playOption.getPlayBGAudio() == true) {
            // An audio type of 1 skips audio without a failure report, types 2 to 11 are played,
            // and any other value is reported through onBGAudioPlayFailed; audio failures never
            // stop the animation from starting.
            int audioType = library.getBGAudioType();
            if (audioType != 1) {
                if (audioType >= 2 && audioType <= 11) {
                    // With the stop-audio flag set, any existing player is stopped and released
                    // and a new one started for each start.
                    if(playOption.getStopBGAudio()) {
                        if (audioPlayer != null) {
                            audioPlayer.stop();
                            audioPlayer.release();
                            audioPlayer = null;
                        }
                        audioPlayer = new AudioPlayer();
                        if (audioPlayer == null) {
                            Log.e(logTag, "Fail to create mAudioPlayer");
                            return false;
                        }
                        
                        if (!audioPlayer.play(library.getBGAudio(),  playOption)) {
                            onBGAudioPlayFailed();
                        }
                    } else {
                        // Without the flag, a player that is still playing is left alone, so audio
                        // carries on across restarts.
                        if (audioPlayer != null) {  // audioPlayer already created
                            if (!audioPlayer.isPlaying()) {
                                if (!audioPlayer.play(library.getBGAudio(), playOption)) {
                                    onBGAudioPlayFailed();
                                }
                            }
                        } else { // create new audioPlayer instance
                            audioPlayer = new AudioPlayer();
                            if (audioPlayer == null) {
                                Log.e(logTag, "Fail to create mAudioPlayer");
                                return false;
                            }
                            if (!audioPlayer.play(library.getBGAudio(), playOption)) {
                                onBGAudioPlayFailed();
                            }
                        }
                    }
                } else {
                    onBGAudioPlayFailed();
                }
            }
        }
        
        if (handler == null) {
            handler = new Handler();
        }
        
        if (initAnimation(redraw) == false) {
            Log.e(logTag, "Initilize animation fail");
            return false;
        }
        
        // Forced report, so listeners get 0 percent even if the last reported percent was also 0.
        updateProgress(true);
        
        return this.play();
    }
    
    /**
     * Resets the cursor and times, recounts objects and steps, then reapplies the speed;
     * applySpeedSettings must come after computeTotalSteps because speed 4 derives stepSize from
     * totalSteps.
     */
    boolean initAnimation(boolean redraw) {
        prepareState(redraw);
        drawingCount = library.getObjectCount();
        totalSteps = computeTotalSteps(); 
        doneSteps = 0;
        
        return applySpeedSettings();
    }

    /*
     * Start Animation Playback
     */
    public boolean play() {
        // Does not move the cursor, so after pauseAnimation playback continues from the same
        // object and point.
        if (!isActive()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }
        
        if (playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return false;
        }
        
        // run() advances only in this state; setting it before posting means the first tick
        // already finds the animation playing.
        playState = 3;
        
        /*
         * Play audio on Animation start
         */
        if (audioPlayer != null) {
            // Audio resumes only with the stop-audio flag, mirroring pauseAnimation, which pauses
            // it only then.
            if (playOption.getStopBGAudio() == true) {
                audioPlayer.resume();                
            }
        }
        
        // The Handler is created here too, for a play() before any start; a frame still posted
        // is taken back, so only one chain of frames runs.
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, frameDelay);
        
        return true;
    }
    
    public boolean pauseAnimation() {
        // Pausing posts nothing and removes nothing: the next run() sees state 2, does no step and
        // does not repost, so the tick chain ends and play() must start a new one.
        if (!isActive()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }
       
        if (playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return false;
        }
        
        playState = 2;
        
        /**
         *  Pause audio on Animation pause
         */
        if (audioPlayer != null) {
            if (playOption.getStopBGAudio() == true) {
                audioPlayer.pause();                
            }
        }
        
        return true;
    }

    /*
     * Stop Animation Playback
     */
    public boolean stopAnimation(boolean applySkipProcess, boolean animationCBCall) {
        // Ends playback: state back to 1, optional audio stop, optionally every remaining step
        // replayed at once so the canvas shows the finished drawing, progress forced to 100,
        // cursor reset and onComplete. run() calls this with (false, false) at the natural end, so
        // audio keeps playing but onComplete still fires.
        if (!isActive()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }
               
        if (playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return false;
        }
        
        // Setting state 1 before the rest means any tick already posted finds the animation not
        // playing and ends the chain.
        playState = 1;
        
        /*
         * Stop Audio on Animation stop
         */
        if (animationCBCall && playOption.getStopBGAudio() && audioPlayer != null) {
            audioPlayer.stop();
        }
        
        // At cursor 0,0, either before the first step or after the last object wrapped it back,
        // there is nothing to replay.
        if (objectIndex != 0 || subIndex != 0) {
            if (applySkipProcess) {
                finishRemainingSteps();
            }
        }
        // Progress is forced to 100 percent even when remaining steps were not drawn.
        doneSteps = totalSteps;
        updateProgress(true);

        objectIndex = 0;
        subIndex = 0;

        if (mAnimationCB == null) {
            Log.w(logTag, "mAnimationCB is null");
        } else {
            mAnimationCB.onComplete();
        }

        return true;
    }

    /*
     * Release resources
     */
    public void release() {
        // Removing pending ticks and dropping the handler stops the chain, since run() reposts
        // only through a non-null handler; startAnimation or start creates a new one later.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
        
        releaseAudio();
        
        playState = 0;
    }
    
    /*
     * Release Audio resources
     */
    public void releaseAudio() {
        // Stop, release and drop, so the next start with audio builds a fresh player.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    
    /*
     * Update Progress Callback
     */
    void updateProgress(boolean calledBySlider) {
        // Percent of steps done, computed in float and truncated: 37 of 120 steps gives 30.83,
        // reported as 30. A forced call always reports; a per-tick call reports only on change, so
        // long animations send at most one report per percent.
        int percent = (int) (((float) (doneSteps * 100)) / totalSteps);

        if (calledBySlider) {
            if (mAnimationCB != null) {
                mAnimationCB.onProgress(percent);
            }

            lastPercent = percent;
        } else {
            if (percent != lastPercent) {
                if (mAnimationCB != null) {
                    mAnimationCB.onProgress(percent);
                }

                lastPercent = percent;
            }
        }

    }

    /*
     * Play the next step of Animation
     */
    boolean advanceStep() {

        // Uses one tick's budget of steps from the cursor, drawing through the callback. Returns
        // false when the last object finishes, after wrapping the cursor to 0, or on any error,
        // and true while steps remain. The budget is turned into an absolute index, stepCount =
        // subIndex + stepSize + pendingSteps, and the loop stops when index + 1 reaches it or the
        // object ends.
        if (!isLibraryReady()) {
            Log.e(logTag, "Not Animation Mode");
            return false;
        }
        // The live count is used here, while drawObject checks against drawingCount.
        int objCnt = library.getObjectCount();

        if (objectIndex < 0 || objectIndex >= objCnt) {
            Log.w(logTag, "Invalid Animation Object Index : " + objectIndex + "/" + objCnt);
            return false;
        }

        ObjectBase obj = library.getObject(objectIndex);

        // A type of 1 marks a stroke, which is cast to StrokeObject and replayed point by point;
        // any other value is treated as a timed 20-step object.
        if (obj.getType() != 1) {
            // At speed 3 the whole 20-step object fits in one tick; stepSize stays 20 until a
            // stroke resets it.
            if (playOption.getAnimationSpeed() == 3) {
                stepSize = 20;
            }

            // With subIndex 8, stepSize 3 and nothing pending, stepCount is 11: the loop runs k =
            // 8, 9, 10, draws the object at subIndex 10 and breaks.
            int stepCount = subIndex + stepSize + pendingSteps;

            int k;
            // k and subIndex advance together in this loop, so both name the same step.
            for (k = subIndex; k < 20; k++) {
                
                /*
                 * In 50%, Drawing the Object
                 */
                if (subIndex == 10) {
                    // The object is drawn once, whole, at the tenth step; its first ten steps only
                    // pass time before it appears.
                    drawObject(objectIndex);
                }
                
                doneSteps++;
                

                // Finishing the object moves the cursor on; after the last object the cursor wraps
                // and false ends playback.
                if (subIndex == 19) {
                    objectIndex++;
                    subIndex = 0;
                    if (objectIndex >= objCnt) {
                       objectIndex = 0;
                       subIndex = 0;
                       return false;
                    }

                } else {
                    subIndex++;
                }
                if (k + 1 == stepCount)
                    break;
            }

            // Steps left over because the object ended before the budget was used are carried into
            // the next tick; a budget used up carries nothing.
            if (k + 1 < stepCount) {
                pendingSteps = stepCount - (k + 1);
            } else {
                pendingSteps = 0;
            }

            return true;
        } else {
            // The cast relies on the type check above.
            StrokeObject stroke = (StrokeObject) obj;

            // The pen is set once per stroke, at its first point; resuming mid-stroke keeps the
            // pen already set.
            if (subIndex == 0) {
                float width = stroke.getScale();

                if (mDrawingCB == null) {
                    Log.e(logTag, "mDrawingCB is null");
                    return false;
                }

                if (specialPen) {
                    if (!mDrawingCB.setPen(4, width, stroke.getColor(),
                            stroke.getBrushStyle(), objectIndex)) {
                        Log.e(logTag, "Fail to set PenSetting");
                        return false;
                    }
                } else {
                    if (!mDrawingCB.setPen(stroke.getOpacity(), width, stroke.getColor(),
                            stroke.getBrushStyle(), objectIndex)) {
                        Log.e(logTag, "Fail to set PenSetting");
                        return false;
                    }
                }
            }

            int pointCount = stroke.getPointCount();

            // A stroke with no points fails this check, so playback ends at that object.
            if (subIndex < 0 || subIndex >= pointCount) {
                Log.e(logTag, "Invalid Object SubIndex");
                return false;
            }
            
            if (playOption == null) {
                Log.e(logTag, "mPlayOption is null");
                return false;
            }
            
            // Speed 3 replays the whole stroke in one tick.
            if (playOption.getAnimationSpeed() == 3)
                stepSize = pointCount;

            // Same budget rule as for other objects: the absolute point index at which this tick
            // stops.
            int stepCount = subIndex + stepSize + pendingSteps;

            int j;

            // The two loops differ only in adding offsetX and offsetY to each point.
            if ((offsetX == 0) && (offsetY == 0)) {
                for (j = subIndex; j < pointCount; j++) {
                    PointF point = stroke.getPoint(j);
                    float size = stroke.getPressure(j);
                    int brushStyle = stroke.getBrushStyle();

                    // The first point is a down event, middle points are moves and the last an up;
                    // a one-point stroke gets a down then an up at the same spot. A four-point
                    // stroke starting at time t emits down at t, moves at t+10 and t+20, and up at
                    // t+30.
                    if (j == 0) {
                        mDrawingCB.drawPoint(MotionEvent.ACTION_DOWN, point.x, point.y,
                                size, brushStyle, startTime, lastTime);
                        lastTime += timeStep;
                    } else if (j < pointCount - 1) {
                        mDrawingCB.drawPoint(MotionEvent.ACTION_MOVE, point.x, point.y,
                                size, brushStyle, startTime, lastTime);
                        lastTime += timeStep;
                    }

                    if (j == pointCount - 1) {
                        mDrawingCB.drawPoint(MotionEvent.ACTION_UP, point.x, point.y, size,
                                brushStyle, startTime, lastTime);
                        lastTime += timeStep;
                    }

                    // One step per point, matching what computeTotalSteps counted for a stroke.
                    doneSteps++;

                    // Finishing the stroke moves the cursor to the next object; after the last one
                    // the cursor wraps and false ends playback.
                    if (j == pointCount - 1) {
                        objectIndex++;
                        subIndex = 0;
                        if (objectIndex >= objCnt) {
                            objectIndex = 0;
                            subIndex = 0;
                            return false;
                        }
                    } else {
                        subIndex++;
                    }

                    if (j + 1 == stepCount)
                        break;
                }
                if (j + 1 < stepCount)
                    pendingSteps = stepCount - (j + 1);
                else
                    pendingSteps = 0;
            } else {
                // Same event sequence as the loop above, with each point shifted by the offsets.
                for (j = subIndex; j < pointCount; j++) {
                    PointF point = stroke.getPoint(j);

                    float size = stroke.getPressure(j);
                    int brushStyle = stroke.getBrushStyle();

                    if (j == 0) {
                        mDrawingCB.drawPoint(MotionEvent.ACTION_DOWN, offsetX + point.x,
                                offsetY + point.y, size, brushStyle, startTime, lastTime);
                        lastTime += timeStep;
                    } else if (j < pointCount - 1) {
                        mDrawingCB.drawPoint(MotionEvent.ACTION_MOVE, offsetX + point.x,
                                offsetY + point.y, size, brushStyle, startTime, lastTime);
                        lastTime += timeStep;
                    }

                    if (j == pointCount - 1) {
                        mDrawingCB.drawPoint(MotionEvent.ACTION_UP, offsetX + point.x,
                                offsetY + point.y, size, brushStyle, startTime, lastTime);
                        lastTime += timeStep;
                    }

                    doneSteps++;

                    if (j == pointCount - 1) {
                        objectIndex++;
                        subIndex = 0;
                        if (objectIndex >= objCnt) {
                            objectIndex = 0;
                            subIndex = 0;
                            return false;
                        }
                    } else {
                        subIndex++;
                    }

                    if (j + 1 == stepCount)
                        break;
                }

                if (j + 1 < stepCount) {
                    pendingSteps = stepCount - (j + 1);
                } else {
                    pendingSteps = 0;
                }

            }
            return true;
        }
    }

    /*
     * Perform remaining steps when you stop the Animation
     */
    private void finishRemainingSteps() {
        // Runs every remaining step at once on the calling thread, with no delay between ticks;
        // each call uses stepSize steps, and progress is reported only on change before the final
        // forced 100 percent.
        while (stepOnce()) {
            updateProgress(false);
        }

        doneSteps = totalSteps;
        updateProgress(true);
    }

    /*
     * Set Animation Speed
     */
    public boolean setSpeed(int speed) {
        // Only speeds 0 to 4 are accepted; the new timing takes effect at the next tick, and speed
        // 4 uses the current totalSteps, which initAnimation recomputes on start.
        if (speed < 0 || speed > 4) {
            return false;
        }
        
        if (playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return false;
        }
        
        playOption.setAnimationSpeed(speed);
        applySpeedSettings();

        return true;
    }

    /*
     * Get Animation Speed
     */
    public int getAnimationSpeed() {
        // Returns -1 when no play option exists.
        if (playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return -1;
        }
        
        return playOption.getAnimationSpeed();
    }

    /*
     * Change Animation Speed Settings
     */
    private boolean applySpeedSettings() {
        // Maps the speed to tick timing: 0 waits 50 ms and uses 1 step, 1 uses 1 step with no
        // wait, 2 uses 3 steps, 3 leaves stepSize for advanceStep to set per object, and 4 uses
        // one percent of totalSteps, so 2500 steps give 25 per tick, about 100 ticks. Any other
        // value acts like 1.
        if (playOption == null) {
            Log.e(logTag, "mPlayOption is null");
            return false;
        }
        
        switch (playOption.getAnimationSpeed()) {
        case 0:
            frameDelay = 50;
            stepSize = 1;
            break;

        case 1:
            frameDelay = 0;
            stepSize = 1;
            break;
      
        case 2:
            frameDelay = 0;
            stepSize = 3;
            break;
              
        case 3:
            frameDelay = 0;
            break;
            
        case 4:
            frameDelay = 0;
            // Below 100 total steps this division gives 0, which the check below raises to 1.
            stepSize = totalSteps / 100;
            break;
        default:
            frameDelay = 0;
            stepSize = 1;
            break;
        }

        if (stepSize <= 0)
            stepSize = 1;
        // Leftover budget from the old speed is dropped so it cannot inflate the next tick.
        pendingSteps = 0;

        return true;
    }

    /**
     * Draw all objects immediately (It doesn't play Animation)
     */
    public void drawAll() {
        // Draws every object at once, in order from 0, stopping at the first object the callback
        // fails to draw; no progress is reported.
        prepareDrawing(true);
        for (int i = 0; i < drawingCount;) {
            if (drawObject(i)) {
                i++;
            } else
                break;
        }
    }

    /**
     * Canvas is reset to initial status.
     */
    void prepareState(boolean redraw) {
        // Background Image is redrawn
        if (redraw) {
            // Redraw is optional, so a restart can keep the current background on screen.
            drawCurrentBitmap();
        }

        // Zoom, timestamps, last percent and cursor are reset only when a canvas control callback
        // exists; with it set to null they keep their previous values.
        if (mCanvasControlCB == null) {
            Log.e(logTag, "mCanvasControlCB is null");
        } else {
            // Set current zoomlevel to 100%
            mCanvasControlCB.onStep(1.0f);

            // Drawing Time is set to start time.
            startTime = SystemClock.uptimeMillis();
            lastTime = startTime;

            // Progress is initialized.
            lastPercent = 0;
            objectIndex = 0;
            subIndex = 0;
        }
    }

    /**
     * Start drawing objects one by one
     * 
     * @param context
     *            If context is not null, ProgressDialog is displayed else don't
     *            show
     * @param redraw
     *            If redraw is true, Background Image is drawn
     * @see #setDrawingCallback(DrawingCallback)
     */
    public void start(Context context, boolean redraw) {
        // Runs the drawing pass, which advances through run() only while playState is 0, so it is
        // meant to be used while no animation is prepared.
        if (handler == null)
            handler = new Handler();

        prepareDrawing(redraw);
        // A non-null context shows a progress dialog built from progressOptions, created with
        // defaults if none were set.
        if (context != null) {
            if (progressOptions == null) {
                progressOptions = new ProgressOptions();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(progressOptions.title);
            progressDialog.setMessage(progressOptions.message);
            progressDialog.setProgressStyle(progressOptions.progressStyle);
            progressDialog.setCancelable(progressOptions.cancelable);
            progressDialog.setMax(100);
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        // Forced report of 0 percent; with no objects this reports 100 and dismisses the dialog at
        // once.
        updateDialogProgress(true);
        handler.removeCallbacks(this);
        handler.postDelayed(this, dialogDelay);
    }

    /**
     * Prepare for drawing screen
     * 
     * @param redraw
     *            If redraw is true, Background Image is drawn
     * @see #setDrawingCallback(DrawingCallback)
     */
    public void prepareDrawing(boolean redraw) {
        // Without a library nothing is reset and drawingCount keeps its old value.
        if (!isLibraryReady()) {
            Log.e(logTag, "Not Animation Mode");
            return;
        }

        prepareState(redraw);
        drawingCount = library.getObjectCount();

    }

    /*
     * Update Progress during Drawing Objects
     */
    void updateDialogProgress(boolean calledBySlider) {
        // Percent of objects drawn, truncated: 3 of 8 gives 37. An empty document counts as 100.
        int percent;
        if (drawingCount > 0) {
            percent = (int) (((float) (objectIndex * 100)) / drawingCount);
        } else {
            percent = 100;
        }

        if (calledBySlider) {
            if (mProgressCB != null) {
                mProgressCB.onProgress(percent);
            }

            lastPercent = percent;
            if (progressDialog != null) {
                progressDialog.setProgress(lastPercent);
            }
        } else {
            if (percent != lastPercent) {
                if (mProgressCB != null) {
                    mProgressCB.onProgress(percent);
                }

                lastPercent = percent;
                if (progressDialog != null) {
                    progressDialog.setProgress(lastPercent);
                }
            }
        }

        // The dialog closes once 100 is reached, whether from finishing or from a forced end in
        // drawNextObject.
        if (progressDialog != null) {
            if (lastPercent == 100) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Draw object image in screen
     * 
     * @param index
     *            Index of Object which will be drawn
     * @return If success to draw, return true
     */
    boolean drawObject(int index) {

        // An empty document reports success so drawAll and drawNextObject finish normally;
        // otherwise the index is checked against drawingCount and the object from getSObject is
        // handed to the drawing callback, whose result is returned.
        boolean ret = false;
        int objCnt = drawingCount;

        if (objCnt == 0)
            return true;

        if (index < 0 || index >= objCnt) {
            Log.w(logTag, "Invalid Drawing Object Index : " + index + "/" + objCnt);
            return ret;
        }

        if (mDrawingCB == null) {
            Log.e(logTag, "mDrawingCB is null");
            return ret;
        }

        ret = mDrawingCB.drawObject(getSObject(index), index);

        return ret;
    }

    /**
     * Animation frame event callback
     */
    public void run() {
        
        // Each tick reposts itself only when more work remains; in states 1 and 2 nothing happens
        // and the chain ends.
        if (isActive()) { // Started mode
            if (playState == 3) {
                if (stepOnce()) {
                    if (handler != null)
                        handler.postDelayed(this, frameDelay);
                } else {
                    // Natural end: no skipping, audio left as is, but onComplete still fires.
                    stopAnimation(false, false); 
                }
            }
        } else {
            // Drawing pass: one whole object per tick until drawNextObject returns false.
            if (drawNextObject()) {
                if (handler != null)
                    handler.postDelayed(this, dialogDelay);
            }
        }
    }

    /**
     * One animation tick followed by a progress report on change; false means the end was reached
     * or an error occurred.
     */
    private boolean stepOnce() {
        if (advanceStep()) {
            updateProgress(false);
        } else {
            return false;
        }

        return true;
    }

    private boolean drawNextObject() {
        boolean result = true;

        // On a draw failure, progress is forced to 100 so the dialog closes, and onFinished(false)
        // alone is reported.
        if (!drawObject(objectIndex)) {
            if (progressDialog != null) {
                // force progress to the end
                objectIndex = drawingCount;
                updateDialogProgress(true);
            }

            if (mProgressCB != null) {
                mProgressCB.onFinished(false);
            }

            return false;
        }

        // Moving the cursor before reporting makes the percent count this object as drawn.
        objectIndex++;
        updateDialogProgress(false);

        // With no objects the cursor becomes 1 and never equals the count, so the zero check is
        // what ends that pass.
        if (objectIndex == drawingCount || drawingCount == 0) { // Final object or
            // nothing to draw
            if (mProgressCB != null) {
                mProgressCB.onFinished(true);
            }

            result = false;
        }

        return result;
    }

    private boolean isLibraryReady() {
        // library is the field inherited from the base class.
        if (library == null) {
            Log.e(logTag, "SAMM Library is null. Library was not created successfully.");
            return false;
        }

        return true;
    }

    /*
     * Animation Callback
     */
    private AnimationListener mAnimationCB = new AnimationListener() {

        // No-op default, so progress and completion can be reported before any listener is set.
        public void onProgress(int percent) {
        }

        public void onComplete() {
        }
    };

    /**
     * State for taskHandler: taskIndex counts successful steps and finished blocks further steps
     * once advanceStep returns false.
     */
    private int taskCount = 0;
    private int taskIndex = 0;
    private boolean finished = false;
    
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the player.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (finished) {
                    Log.w(logTag, "Skip handler task");
                } else {
                    // Each message runs one advanceStep without a progress report; on false,
                    // taskCount is set to the number of steps that succeeded.
                    if (!advanceStep()) {
                        finished = true;
                        Log.w(logTag, "Animation Completed or error occurred. Set TaskNum(" +  taskCount + ") to " + taskIndex); 
                        taskCount = taskIndex;
                    } else {
                        taskIndex++;
                    }
                }
                
                break;
            }
        super.handleMessage(msg);
    }
    };
    
    
    /**************************************************************************
     * Public Interface
     **************************************************************************/
    /**
      * Public interface for Animation call back.
      */
     public interface AnimationListener {

         /**
          * Call back animation is played 100%
          */
         public void onComplete();

         /**
          * Call back while animation is played.
          * 
          * @param percent
          *            Animation playback percent
          */
         public void onProgress(int percent);
     }


    /**************************************************************************
     * Variable for Drawing
     **************************************************************************/
    private ProgressListener mProgressCB = new ProgressListener() {

        // No-op default, so the drawing pass runs before any listener is set.
        public void onProgress(int percent) {
        }

        public void onFinished(boolean success) {
        }
    };

    /**
     * Public interface for Progress call back.
     */
    public interface ProgressListener {

        /**
         * Call back while progress is playing.
         * 
         * @param percent
         *            Percent progress
         */
        public void onProgress(int percent);

        /**
         * Call back while progress is finished.
         * 
         * @param success
         *            Success flag for finishing drawing. If success is false,
         *            an object failed to be drawn.
         */
        public void onFinished(boolean success);
    }

    /**
     * CallBack for drawing
     */
    private DrawingCallback mDrawingCB = new DrawingCallback() {

        // The defaults report failure, so without setDrawingCallback the drawing pass ends at its
        // first object and stroke replay fails at setPen.
        public boolean drawObject(SObject object, int index) {
            return false;
        }

        public void drawPoint(int action, float x, float y, float size, int brushStyle,
                long startTime, long lastTime) {
        }

        public boolean drawBitmap(Bitmap bitmap, int reserved) {
            return false;
        }

        public boolean setPen(int penMode, float width, int color, int brushStyle, int index) {
            return false;
        }
    };

    /**
     * Public interface for Drawing call back.
     */
    public interface DrawingCallback {

        /**
         * Call back while each object is drawn
         * 
         * @param object
         *            SObject structure
         * @param reserved
         *            Index of the object
         * @return If object is drawn successfully, return true. Other wise
         *         return false.
         */
        public boolean drawObject(SObject object, int reserved);

        /**
         * Call back for each point of a stroke
         * 
         * @param action
         *            Action Type. 0:Down 1:Up 2:Move
         */
        public void drawPoint(int action, float x, float y, float size, int brushStyle,
                long startTime, long lastTime);

        /**
         * @param bitmap
         *            Background Image
         * @param reserved
         *            0:None
         * @return If Bitmap is drawn successfully, return true. Other wise
         *         return false.
         */
        public boolean drawBitmap(Bitmap bitmap, int reserved);

        /**
         * @param penMode
         *            Pen mode
         * @param width
         *            Pen width
         * @param color
         *            Pen color
         * @param brushStyle
         *            Brush style of the stroke
         * @param reserved
         *            Index of the object
         * @return If Pen is set successfully, return true. Other wise return
         *         false.
         */
        public boolean setPen(int penMode, float width, int color, int brushStyle, int reserved);
    }

    /*
     * Callback for control canvas
     */
    private CanvasControlCallback mCanvasControlCB = new CanvasControlCallback() {

        // No-op default, so prepareState resets the cursor and times unless this is set to null.
        public void onStep(float zoomLevel) {
        }
    };

    /**
     * Public interface for canvas control call back.
     */
    public interface CanvasControlCallback {

        /**
         * Callback for zoom level change
         * 
         * @param zoomLevel
         *            zoom level
         */
        public void onStep(float zoomLevel);
    }

    /**
     * Class for ProgressOption
     */
    public class ProgressOptions {
        /**
         * Defaults: horizontal bar, not cancelable.
         */
        public ProgressOptions() {
            title = "SAMM Animation Library";
            message = "Please Wait...";
            progressStyle = ProgressDialog.STYLE_HORIZONTAL;
            cancelable = false;
        }

        private String title;
        private String message;
        private int progressStyle;
        private boolean cancelable;

        public void set(String title, String message, int progressStyle, boolean cancelable) {
            this.title = title;
            this.message = message;
            // Only spinner or horizontal styles are kept; any other value falls back to the
            // horizontal bar.
            if (progressStyle == ProgressDialog.STYLE_SPINNER
                    || progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
                this.progressStyle = progressStyle;
            } else {
                this.progressStyle = ProgressDialog.STYLE_HORIZONTAL;
            }
            this.cancelable = cancelable;
        }
    }

    /**
     * Set CallBack for drawing object
     * 
     * @param mDrawingCB
     */
    public void setDrawingCallback(DrawingCallback mDrawingCB) {
        // Passing null makes the drawing paths log and fail rather than throw.
        this.mDrawingCB = mDrawingCB;
    }

    /**
     * Set CallBack for animation
     * 
     * @param callback
     * @see AnimationListener
     */
    public void setAnimationListener(AnimationListener callback) {
        // Passing null silences progress and makes stopAnimation log a warning in place of
        // onComplete.
        this.mAnimationCB = callback;
    }

    /**
     * Set CallBack for progress
     * 
     * @param callback
     * @see ProgressListener
     */
    public void setProgressListener(ProgressListener callback) {
        // Every use checks for null, so passing null only silences progress reports.
        this.mProgressCB = callback;
    }

    /**
     * Set CallBack for canvas control
     * 
     * @param callback
     * @see CanvasControlCallback
     */
    public void setCanvasControlCallback(CanvasControlCallback callback) {
        // Passing null makes prepareState skip the zoom, time and cursor resets.
        mCanvasControlCB = callback;
    }


}
