/*
 * Records the local user's touch strokes as chains of segment elements, sends the unsent ones as
 * JSON batches to the other party, and draws both local and received strokes, fading them out over
 * time. Touch events go through the handleAction methods, which append LineElements to mAllPoints;
 * sendLineDataToOther drains them through getLineData in batches of at most 65. Received data
 * enters mAllOtherPoints through parseLineData, and onDraw moves one element per frame into
 * mOtherDisplayPoints. onDraw then draws both lists and runs the update methods, which lower alpha
 * and drop finished strokes, and it keeps invalidating while anything remains. Sending is skipped
 * when the view was built as originator.
 */
package com.huawei.hicallmanager.sharescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.base.utils.SystemUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.vendor.constant.AppWindowManagerConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * view to draw lines
 *
 *
 */
public class DrawLineAnimation extends View {
    private static final String TAG = "DrawLineAnimation";

    /**
     * Keys of one segment object; parseLineData reads all five from every entry of the received
     * batch array.
     */
    public static final String LINE_DATA_START_X = "sx";

    public static final String LINE_DATA_START_Y = "sy";

    public static final String LINE_DATA_END_X = "ex";

    public static final String LINE_DATA_END_Y = "ey";

    public static final String LINE_POINT_TYPE = "pt";

    // json key for line data
    private static final String LINE_DATA = "ld";

    // json key for line width
    private static final String LINE_DATA_WIDTH = "lw";

    /**
     * Cap on segments per JSON batch, and also the number of buffered moves after which
     * handleActionMove flushes in the middle of a stroke.
     */
    private static final int MAX_POINT_COUNT_PER_SEND = 65;

    /**
     * Alpha lost per fading step; starting from 255, an element first reaches zero or below on the
     * 32nd step (255 - 8 * 32 = -1).
     */
    private static final int ALPHA_STEP_ANIMATION = 8;

    /**
     * Number of onDraw calls to wait before fading starts; it is reset after each stroke is
     * removed or cleared.
     */
    private static final int LINE_ANIMATION_DELAY = 30;

    /**
     * After this many milliseconds without a new local stroke end or received batch, the whole
     * list fades together and is then cleared.
     */
    private static final long LINE_MAX_DISPLAY_DURATION = 3 * 1000L;

    /**
     * Matches LineElement's default coordinates, so an element that has not yet been given an end
     * point is recognisable.
     */
    private static final int INVALID_POXIS = -1;

    /**
     * Guards mAllPoints while it is being sent and while the local fade replaces or trims it.
     */
    private final Object LINE_DATA_CLOCK = new Object();

    /**
     * When true, local strokes are never sent, and new local elements take the paint that
     * LineElement picks for the originator.
     */
    private boolean mIsOriginator;

    private FloatingWindowService mFloatingWindowService;

    /**
     * Element extended by the current gesture; it is null between gestures, so a stray move or up
     * is ignored.
     */
    private LineElement mCurrentLine = null;

    /**
     * Segments added since the last flush; compared against MAX_POINT_COUNT_PER_SEND.
     */
    private int mCachePointCount = 0;

    // all my points
    private List<LineElement> mAllPoints = new ArrayList<>();

    // all other points
    private List<LineElement> mAllOtherPoints = new ArrayList<>();

    /**
     * Prefix of the received elements revealed so far, grown by one element per updateOtherLines
     * call.
     */
    private List<LineElement> mOtherDisplayPoints = new ArrayList<>();

    /**
     * Index in mAllOtherPoints of the next received element to reveal.
     */
    private int mIndex = 0;

    /**
     * Completed local strokes still on screen; updateMyLines does nothing while this is zero.
     */
    private int mMyCountLines = 0;

    /**
     * Completed received strokes revealed; updateOtherLines stops after the reveal step while this
     * is zero.
     */
    private int mOtherCountLines = 0;

    private int mMyLineAnimationDelay = LINE_ANIMATION_DELAY;

    /**
     * Despite its name, this counts down the whole-list fade of received strokes in
     * updateOtherLines.
     */
    private int mAllMyLineAnimationDelay = LINE_ANIMATION_DELAY;

    private int mOtherLineAnimationDelay = LINE_ANIMATION_DELAY;

    private int mAllOtherLineAnimationDelay = LINE_ANIMATION_DELAY;

    /**
     * Time the last local stroke ended; 0 means no timeout is pending.
     */
    private long mLastDrawMyLineTime;

    /**
     * Time the last received batch was parsed.
     */
    private long mLastDrawOtherLineTime;

    /**
     * Set when a batch arrives while the keyguard is locked; while it is set and still locked,
     * parseLineData drops incoming batches.
     */
    private boolean mHasKeyguardLocked;

    /**
     * Size of mAllOtherPoints just before the latest batch was appended, which is the index of
     * that batch's first element.
     */
    private int mBatchStartIndex = 0;

    /**
     * constructor.
     *
     * @param context Context
     * @param isOriginator true if is's the host terminal; otherwise false.
     */
    public DrawLineAnimation(Context context, boolean isOriginator) {
        super(context);
        // The service and role are stored only for a FloatingWindowService context; otherwise they
        // keep their defaults of null and false.
        if (context instanceof FloatingWindowService) {
            this.mFloatingWindowService = (FloatingWindowService) context;
            this.mIsOriginator = isOriginator;
        }
    }

    /**
     * Resets only the received side; mIndex is reset by updateOtherLines once the display list is
     * empty.
     */
    private void clearDrawOtherLineCanvas() {
        mAllOtherPoints.clear();
        mOtherDisplayPoints.clear();
        mOtherCountLines = 0;
        postInvalidate();
    }

    /**
     * Builds one subpath per stroke: a start element moves the pen, every element adds a line to
     * its end, and an end element draws the path with its own paint. For example, start(0,0→5,5),
     * mid(5,5→9,9), end(9,9→9,9) becomes moveTo(0,0), lineTo(5,5), lineTo(9,9), lineTo(9,9), drawn
     * once.
     */
    private void drawLines(List<LineElement> allcurPoints, Canvas canvas) {
        if (allcurPoints == null || allcurPoints.isEmpty()) {
            return;
        }

        Path path = new Path();
        for (LineElement lineElement : allcurPoints) {
            // Skips the trailing element of a stroke still in progress, whose end has not been set
            // yet.
            if (lineElement.endX == INVALID_POXIS && lineElement.endY == INVALID_POXIS) {
                continue;
            }
            if (lineElement.isStartPoint()) {
                path.moveTo(lineElement.startX, lineElement.startY);
            }
            path.lineTo(lineElement.endX, lineElement.endY);
            if (canvas != null && lineElement.isEndPoint()) {
                canvas.drawPath(path, lineElement.linePaint);
                path = new Path();
            }
        }

        // An unfinished stroke has no end element, so its open path is drawn with the last
        // element's paint.
        if (canvas != null && !path.isEmpty()) {
            canvas.drawPath(path, allcurPoints.get(allcurPoints.size() - 1).linePaint);
        }
    }

    /**
     * Collects up to 65 unsent elements in list order into one object that also carries the local
     * line width. Returns null when nothing new is found.
     */
    private JSONObject getLineData(float rate, boolean isNeedRotate) {
        if (mAllPoints == null || mAllPoints.isEmpty()) {
            return null;
        }

        JSONObject lineObject = new JSONObject();
        try {
            lineObject.put(LINE_DATA_WIDTH, LineElement.LINE_BOLD);
            JSONArray lineArray = new JSONArray();
            JSONObject lineData;
            int drawPointCount = 0;
            int size = mAllPoints.size();
            for (int i = 0; i < size; i++) {
                LineElement lineElement = mAllPoints.get(i);
                if (lineElement == null || lineElement.isSent()) {
                    continue;
                }

                // The cap is checked only on an unsent element, so the elements already sent
                // before it do not count toward the batch.
                if (drawPointCount >= MAX_POINT_COUNT_PER_SEND) {
                    break;
                }

                drawPointCount++;
                // The element is marked sent before conversion, so it counts as sent even if
                // initLineJson returns null for it.
                lineElement.setSent();
                lineData = CoordinateTransformationUtils.initLineJson(lineElement, rate, isNeedRotate);
                if (lineData != null) {
                    lineArray.put(lineData);
                }
            }

            if (lineArray.length() == 0) {
                return null;
            }
            lineObject.put(LINE_DATA, lineArray);
            return lineObject;
        } catch (JSONException e) {
            Log.debug(TAG, "getLineData: json exception.");
        }

        return null;
    }

    /**
     * Starts a stroke with a start element at the touch point; its end stays -1, so drawLines
     * skips it until the first move.
     */
    private void handleActionDown(float x, float y) {
        mCurrentLine = new LineElement(mIsOriginator);
        mAllPoints.add(mCurrentLine);
        mCurrentLine.setPointType(LineElement.LINE_TYPE_START_POINT);
        mCurrentLine.startX = x;
        mCurrentLine.startY = y;
    }

    /**
     * Closes the current element at the new point, then opens the next one starting there, so
     * consecutive elements share endpoints.
     */
    private void handleActionMove(float x, float y) {
        if (mCurrentLine == null) {
            return;
        }

        mCurrentLine.endX = x;
        mCurrentLine.endY = y;
        // The flush happens before the new open element is added, so only closed segments are sent
        // mid-stroke.
        if (mCachePointCount >= MAX_POINT_COUNT_PER_SEND) {
            sendLineDataToOther();
            mCachePointCount = 0;
        }

        mCurrentLine = new LineElement(mIsOriginator);
        mAllPoints.add(mCurrentLine);
        mCachePointCount += 1;

        mCurrentLine.startX = x;
        mCurrentLine.startY = y;
        postInvalidate();
    }

    /**
     * Finishes the stroke by making the trailing element an end element at the lift point, then
     * sends it and starts the timeout clock.
     */
    private void handleActionUPOrCancel(float x, float y) {
        if (mCurrentLine == null) {
            return;
        }

        // A down with no move leaves the start element current; it is closed here and a separate
        // end element is added, so the stroke has both a start and an end.
        if (mCurrentLine.getPointType() == LineElement.LINE_TYPE_START_POINT) {
            mCurrentLine.endX = x;
            mCurrentLine.endY = y;

            mCurrentLine = new LineElement(mIsOriginator);
            mAllPoints.add(mCurrentLine);

            mCurrentLine.startX = x;
            mCurrentLine.startY = y;
        }

        mCurrentLine.endX = x;
        mCurrentLine.endY = y;
        mCurrentLine.setPointType(LineElement.LINE_TYPE_END_POINT);
        // Clearing the current element makes any later move or up a no-op until the next down.
        mCurrentLine = null;

        sendLineDataToOther();
        mFloatingWindowService.reportDrawonEvent();

        mCachePointCount = 0;
        // Counting the stroke here lets updateMyLines begin fading it.
        mMyCountLines++;

        mLastDrawMyLineTime = System.currentTimeMillis();
    }

    /**
    * set keyguard lock status
    *
    * @param lineWidth point width.
    */
    private void processKeyguardLock(int lineWidth) {
        // While the keyguard is locked, a synthetic end element copying the last segment is
        // appended so the partial stroke closes. After unlock, the first element of the newly
        // received batch is replaced by a start element so that data opens a fresh subpath.
        if (mAllOtherPoints.size() <= 0) {
            return;
        } else {
            if (SystemUtils.isKeyguardLocked(InCallApp.getContext())) {
                mHasKeyguardLocked = true;
                // The copy is appended after the batch, so drawLines flushes the partial stroke
                // with an end element.
                LineElement lastElement = mAllOtherPoints.get(mAllOtherPoints.size() - 1);
                LineElement end = new LineElement(lineWidth, false);
                end.startX = lastElement.startX;
                end.startY = lastElement.startY;
                end.endX = lastElement.endX;
                end.endY = lastElement.endY;
                end.setPointType(LineElement.LINE_TYPE_END_POINT);
                end.linePaint = end.getPaint(lineWidth, false);
                mAllOtherPoints.add(end);
                return;
            }
            // This branch applies only to the first batch accepted after an unlock, because the
            // flag is cleared here.
            if (mHasKeyguardLocked && mBatchStartIndex < mAllOtherPoints.size()) {
                mHasKeyguardLocked = false;
                LineElement firstElement = mAllOtherPoints.get(mBatchStartIndex);
                LineElement begin = new LineElement(lineWidth, false);
                begin.startX = firstElement.startX;
                begin.startY = firstElement.startY;
                begin.endX = firstElement.endX;
                begin.endY = firstElement.endY;
                begin.setPointType(LineElement.LINE_TYPE_START_POINT);
                begin.linePaint = begin.getPaint(lineWidth, false);
                mAllOtherPoints.set(mBatchStartIndex, begin);
                return;
            }
        }
        Log.debug(TAG, "processKeyguardLock: is not lock.");
    }

    private void sendLineDataToOther() {
        // The originator side never sends its strokes.
        if (mIsOriginator) {
            return;
        }
        synchronized (LINE_DATA_CLOCK) {
            if (mAllPoints == null || mAllPoints.isEmpty()) {
                return;
            }

            // Each getLineData call marks up to 65 more elements sent, so the loop repeats until
            // the newest one is sent; for example, 150 unsent elements go out as batches of 65, 65
            // and 20.
            while (!mAllPoints.get(mAllPoints.size() - 1).isSent()) {
                if (mFloatingWindowService != null) {
                    boolean isNeedRotate = mFloatingWindowService.isNeedRotate();
                    JSONObject lineObject = getLineData(mFloatingWindowService.getSendLineDataRatio(), isNeedRotate);
                    if (lineObject != null) {
                        mFloatingWindowService.sendLineData(lineObject.toString());
                    }
                }
            }
        }
    }

    /**
     * Lowers alpha and returns the index just after an end element that has faded out, or 0 if
     * none has. With color false, it stops at the first end element, so only the oldest stroke
     * fades. With color true, only the last element is checked, so every stroke fades together.
     */
    private int startAlphaAnimation(List<LineElement> allPoints, boolean color) {
        if (allPoints == null || allPoints.isEmpty()) {
            return 0;
        }

        int size = allPoints.size();
        for (int i = 0; i < size; i++) {
            LineElement element = allPoints.get(i);
            int alpha = element.linePaint.getAlpha() - ALPHA_STEP_ANIMATION;
            // For example, a first end element with alpha 7 gives 7 - 8 = -1, so the caller is
            // told to drop elements 0..i.
            if ((!color || (i == (size - 1))) && element.isEndPoint()) {
                if (alpha <= 0) {
                    return i + 1;
                } else {
                    element.linePaint.setAlpha(alpha);
                    return 0;
                }
            } else {
                // Non-end elements keep their last positive alpha rather than being set to zero or
                // below.
                if (alpha > 0) {
                    element.linePaint.setAlpha(alpha);
                }
            }
        }
        return 0;
    }

    private boolean updateMyLines() {
        synchronized (LINE_DATA_CLOCK) {
            if (mMyCountLines <= 0) {
                return false;
            }

            boolean hasChanged;
            // if all line has finish drawing, time will start to count for clearance.
            if (mLastDrawMyLineTime > 0 && (System.currentTimeMillis() - mLastDrawMyLineTime
                    >= LINE_MAX_DISPLAY_DURATION)) {
                hasChanged = true;
                // The delay counts onDraw calls, so fading starts about 30 frames later.
                if (mMyLineAnimationDelay > 0) {
                    mMyLineAnimationDelay--;
                    return false;
                } else {
                    int endIndex = startAlphaAnimation(mAllPoints, true);
                    if (endIndex != 0) {
                        // Clears every local stroke once the final end element has faded out.
                        clearDrawLineCanvas();
                        mLastDrawMyLineTime = 0;
                        mMyLineAnimationDelay = LINE_ANIMATION_DELAY;
                    }
                }
            } else {
                if (mMyLineAnimationDelay > 0) {
                    mMyLineAnimationDelay--;
                    return false;
                } else {
                    hasChanged = false;
                    int endIndex = startAlphaAnimation(mAllPoints, false);
                    if (endIndex != 0) {
                        // Keeps only the elements after the faded stroke; the next stroke then
                        // waits for a fresh delay.
                        mAllPoints = mAllPoints.subList(endIndex, mAllPoints.size());
                        mMyCountLines--;
                        mMyLineAnimationDelay = LINE_ANIMATION_DELAY;
                        hasChanged = true;
                    }
                }
            }

            return hasChanged;
        }
    }

    private boolean updateOtherLines() {
        int size = mAllOtherPoints.size();
        // Reveals at most one received element per frame, so received strokes appear to be drawn
        // progressively.
        if (mIndex < size) {
            mOtherDisplayPoints.add(mAllOtherPoints.get(mIndex++));
            if (mOtherDisplayPoints.get(mOtherDisplayPoints.size() - 1).isEndPoint()) {
                mOtherCountLines++;
            }
        }

        if (mOtherCountLines <= 0) {
            return false;
        }

        boolean hasChanged;
        // The timeout runs from the last parsed batch, not from the last revealed element.
        if (mLastDrawOtherLineTime > 0 && (System.currentTimeMillis() - mLastDrawOtherLineTime
                >= LINE_MAX_DISPLAY_DURATION)) {
            hasChanged = true;
            if (mAllMyLineAnimationDelay > 0) {
                mAllMyLineAnimationDelay--;
                hasChanged = false;
            } else {
                // if all other line has finish drawing, time will start to count for clearance.
                int endIndex = startAlphaAnimation(mOtherDisplayPoints, true);
                if (endIndex != 0) {
                    // clearDrawOtherLineCanvas leaves mIndex alone; the empty-list check below
                    // resets it.
                    clearDrawOtherLineCanvas();
                    mLastDrawOtherLineTime = 0;
                    mAllMyLineAnimationDelay = LINE_ANIMATION_DELAY;
                    hasChanged = true;
                }
            }
        } else {
            if (mOtherLineAnimationDelay > 0) {
                mOtherLineAnimationDelay--;
                hasChanged = false;
            } else {
                hasChanged = false;
                int endIndex = startAlphaAnimation(mOtherDisplayPoints, false);
                if (endIndex != 0) {
                    // Drops the oldest revealed received stroke once its end element has faded
                    // out.
                    mOtherDisplayPoints = mOtherDisplayPoints.subList(endIndex, mOtherDisplayPoints.size());
                    mOtherCountLines--;
                    mOtherLineAnimationDelay = LINE_ANIMATION_DELAY;
                    hasChanged = true;
                }
            }
        }

        // Once every revealed element is gone, the received list is reset so indexing restarts
        // from 0.
        if (mOtherDisplayPoints.isEmpty()) {
            mAllOtherPoints.clear();
            mIndex = 0;
        }

        return hasChanged;
    }

    /**
     * clear all line drawings.
     */
    public void clearAllLineCanvas() {
        // Empties every list and count; timestamps and delay counters keep their values.
        mAllPoints.clear();

        mAllOtherPoints.clear();
        mOtherDisplayPoints.clear();
        mIndex = 0;

        mMyCountLines = 0;
        mOtherCountLines = 0;

        postInvalidate();
    }

    /**
     * clear current line drawings.
     */
    public void clearDrawLineCanvas() {
        // Removes local strokes only; received strokes stay on screen.
        mAllPoints.clear();
        mMyCountLines = 0;
        postInvalidate();
    }

    /**
     * on draw color line.
     *
     * @param canvas the canvas to draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawLines(mAllPoints, canvas);
        drawLines(mOtherDisplayPoints, canvas);
        // Because of short-circuiting, updateMyLines is skipped on a frame where updateOtherLines
        // reports a change. Redraws continue while either list has content, which drives the fade.
        if (updateOtherLines() || updateMyLines() || !mOtherDisplayPoints.isEmpty() || !mAllPoints.isEmpty()) {
            postInvalidate();
        }
    }

    /**
     * process touch event.
     *
     * @param event motion event
     * @return true if consumed. Otherwise false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every non-null event, so the later move and up events of the gesture
        // keep arriving here.
        if (event == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUPOrCancel(x, y);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        Log.debug(TAG, "onWindowFocusChanged, focus = " + hasWindowFocus);
        if (hasWindowFocus) {
            // On gaining focus, the gesture navigation mode is forced to disabled for all three
            // settings.
            ShareScreenUtils.setGestureNavMode(InCallApp.getContext(), AppWindowManagerConstant.GESTURE_NAV_MODE_FORCE_DISABLE,
                    AppWindowManagerConstant.GESTURE_NAV_MODE_FORCE_DISABLE,
                    AppWindowManagerConstant.GESTURE_NAV_MODE_FORCE_DISABLE);
            // Only the non-originator side updates the in-call activity's cutout mode, and only
            // when that activity exists.
            if (!mIsOriginator) {
                Optional.ofNullable(InCallPresenter.getInstance().getActivity()).ifPresent(ShareScreenUtils::updateWindowCutoutMode);
            }
        }
    }

    /**
     * parse other terminal draw data.
     *
     * @param lineObject receive data.
     * @param util coordinate transformation utils.
     * @param lp window layout params.
     */
    public void parseLineData(JSONObject lineObject, CoordinateTransformationUtils util, WindowManager.LayoutParams lp) {
        if (lineObject == null || lp == null || util == null) {
            return;
        }

        // Once a batch was received under the lock, later batches are dropped until the device is
        // unlocked.
        if (SystemUtils.isKeyguardLocked(InCallApp.getContext()) && mHasKeyguardLocked) {
            Log.warn(TAG, "parseLineData: isKeyguardLocked discard line data.");
            return;
        }

        try {
            int lineWidth = lineObject.getInt(LINE_DATA_WIDTH);
            JSONArray lineArray = lineObject.getJSONArray(LINE_DATA);
            int size = lineArray.length();
            JSONObject pointData;
            LineElement linePaint;
            float rate = util.getRecieveLineDataRatio();
            // Records where this batch begins so processKeyguardLock can replace its first element
            // after an unlock.
            mBatchStartIndex = mAllOtherPoints.size();
            for (int i = 0; i < size; i++) {
                pointData = lineArray.getJSONObject(i);
                linePaint = new LineElement(lineWidth, false);
                // Coordinates are read with getInt, so received positions are whole numbers before
                // scaling.
                linePaint.startX = pointData.getInt(LINE_DATA_START_X);
                linePaint.startY = pointData.getInt(LINE_DATA_START_Y);
                linePaint.endX = pointData.getInt(LINE_DATA_END_X);
                linePaint.endY = pointData.getInt(LINE_DATA_END_Y);

                // Scales the element by the receive ratio and rotates it when the util reports
                // that rotation is needed for this window.
                util.standardizingLineElement(linePaint, rate, util.isNeedRotate(lp, mIsOriginator));
                // Extra coordinate conversions apply only under the device conditions checked
                // here.
                if (ShareScreenUtils.checkBothHandSet() && !FoldScreenUtil.isFullExpandState()) {
                    util.convertCoordinateLine(linePaint, lp);
                }

                if (!DeviceUtils.IS_HW_FOLD_DISP && DeviceUtils.IS_MOBILE) {
                    util.convertCoordinateLineOn270(linePaint);
                }

                linePaint.setPointType(pointData.getInt(LINE_POINT_TYPE));
                // The paint is rebuilt with the sender's line width and the non-originator colour.
                linePaint.linePaint = linePaint.getPaint(lineWidth, false);
                mAllOtherPoints.add(linePaint);
            }

            // Runs after the whole batch is appended, so the end copy follows the batch's last
            // element.
            processKeyguardLock(lineWidth);
            postInvalidate();
            mLastDrawOtherLineTime = System.currentTimeMillis();
        } catch (JSONException exception) {
            Log.debug(TAG, "parseLineData: parse json failed.");
        }
    }

    public void sendPointDataIfHasOtherInCall() {
        if (mIsOriginator) {
            return;
        }

        Log.debug(TAG, "sendPointDataIfHasOtherInCall");

        // If the newest element is unsent, its end is collapsed onto its start and marked as an
        // end element, so a stroke in progress is closed before it is flushed.
        if (mAllPoints != null && !mAllPoints.isEmpty()) {
            LineElement lineElement = mAllPoints.get(mAllPoints.size() - 1);
            if (!lineElement.isSent()) {
                lineElement.endX = lineElement.startX;
                lineElement.endY = lineElement.startY;
                lineElement.setPointType(LineElement.LINE_TYPE_END_POINT);
                sendLineDataToOther();
            }
        }
    }

    /**
     * hide the status and navigation bars and keep them hidden.
     *
     */
    public void setAlwaysHideStatusAndNavigation() {
        ShareScreenUtils.hideViewStatusAndNavigation(this);
        // The listener reapplies full-screen and hide-navigation flags whenever the status bar
        // becomes visible again.
        setOnSystemUiVisibilityChangeListener((int visibility) -> {
            // hide the bars again once the status bar shows up
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // Immersive sticky keeps the bars hidden after a swipe only briefly reveals them.
                setSystemUiVisibility(getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
    }
}
