package com.huawei.message.chat.ui.audio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;

/**
 * Draws a voice message's played-progress fill over its unplayed background, both drawn into
 * offscreen bitmaps and combined with a PorterDuff mode. Call initView first so colors, radii and
 * paints exist, then init; drawing starts only once onSizeChanged has built the bitmaps.
 */
public class AudioPlayBgView extends View {
    private static final String TAG = "AudioPlayBgView";

    /**
     * Path.addRoundRect takes eight values, an x and y radius for each corner, clockwise from
     * top-left.
     */
    private static final int RADIUS_NUMBER = 8;

    // Audio background width
    private float mPlayBgWidth;

    // Audio play background type, send, receive or stealth
    private int mType = -1;

    // Total width of the play background
    private int mPlayBgTotalWidth;

    // Activate status
    private boolean isActivate = false;

    // Canvas and bitmap for audio button
    private Canvas mDstCanvas;
    private Canvas mSrcCanvas;
    private Bitmap mDstBitmap;
    private Bitmap mSrcBitmap;

    // Path to draw audio background
    private Path mPath;

    private Paint mPaint;
    private Paint mDefaultPaint;
    private Paint mProgressPaint;

    private PorterDuffXfermode mPorterDuffXfermode;

    private RectF mDefaultRectF;
    private RectF mProgressRectF;

    private float[] mRadiusPlayList = new float[RADIUS_NUMBER];
    private float[] mRadiusDefaultList = new float[RADIUS_NUMBER];

    private float[] mRadiusNormalList = new float[RADIUS_NUMBER];

    private Resources mResources;

    private int mSendDefaultColor;
    private int mSendProgressColor;
    private int mRevDefaultColor;
    private int mRevProgressColor;

    // Stealth background color
    private int mStealthDefaultColor;
    private int mStealthProgressColor;

    // Small radius display size
    private int mRadiusSmall;

    // Large radius display size
    private int mRadiusBig;

    // Currently playing audio message id
    private long mMessageId;

    // Play background move direction, 0 indicates the audio is moving from left to right,
    // 1 indicates the audio is from right to left
    private int mMoveDirection;

    // Wave style, 1 selects the chat bubble colors and corner radii
    private int mWaveType;

    public AudioPlayBgView(Context context) {
        this(context, null);
    }

    public AudioPlayBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayBgView(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
    }

    /**
     * Both bitmaps span the full total width so the progress and the background share one
     * coordinate space. When the size check fails, the bitmaps stay as they were and onDraw skips
     * drawing while they are null.
     */
    private void createBitmapCanvas() {
        int playBgHeight = getHeight();
        if (mPlayBgTotalWidth <= 0 || playBgHeight <= 0) {
            // Play background size is 0
            LogUtils.info(TAG, "createBitmapCanvas: parameter is invalid, return.");
            return;
        } else {
            // Create dst bitmap and canvas
            mDstBitmap = Bitmap.createBitmap(mPlayBgTotalWidth, playBgHeight, Bitmap.Config.ARGB_8888);
            mDstCanvas = new Canvas(mDstBitmap);

            // Create src bitmap and canvas
            mSrcBitmap = Bitmap.createBitmap(mPlayBgTotalWidth, playBgHeight, Bitmap.Config.ARGB_8888);
            mSrcCanvas = new Canvas(mSrcBitmap);
        }
    }

    /**
     * The layer is clipped to the played part only, so the background bitmap shows just under the
     * progress. For direction 1 with total 300 and played 120, the layer covers x from 180 to 300.
     */
    private void drawPlayBackground(Canvas canvas) {
        LogUtils.info(TAG, "drawPlayBackground: mPlayBgWidth is " + mPlayBgWidth);
        int saveLayerId = 0;
        if (mMoveDirection == 0) {
            saveLayerId = canvas.saveLayer(0, 0, mPlayBgWidth, getHeight(), mPaint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        } else {
            saveLayerId = canvas.saveLayer(mPlayBgTotalWidth - mPlayBgWidth, 0, mPlayBgTotalWidth, getHeight(), mPaint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }
        // Draw dst bitmap
        canvas.drawBitmap(mDstBitmap, 0, 0, mPaint);

        // Draw src bitmap
        mPaint.setXfermode(mPorterDuffXfermode);
        // initXfermode replaced the DST_IN mode made in initPaint, so SRC_IN is what applies here:
        // the progress shows only where the background already has pixels.
        canvas.drawBitmap(mSrcBitmap, 0, 0, mPaint);
        // Cleared so the paint's next dst draw is plain source-over.
        mPaint.setXfermode(null);

        // Merges the layer into the view's canvas.
        canvas.restoreToCount(saveLayerId);
    }

    private void initDefaultRect() {
        LogUtils.info(TAG, "initDefaultRect");
        mDefaultRectF = new RectF(0, 0, mPlayBgTotalWidth, getHeight());
    }

    /**
     * The mode set below is overwritten by initXfermode, so initXfermode must stay last.
     */
    private void initPaint() {
        // default paint
        mDefaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDefaultPaint.setAntiAlias(true);
        mDefaultPaint.setStyle(Paint.Style.FILL);
        mDefaultPaint.setDither(true);
        mDefaultPaint.setFilterBitmap(true);

        // progress bar paint
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setDither(true);
        mProgressPaint.setFilterBitmap(true);

        mPaint = new Paint();
        mPath = new Path();
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        initXfermode();
    }

    /**
     * Types 1 and 7 get send colors, 2, 8 and 9 receive colors, 3 and 10 stealth colors. Any other
     * type leaves the paints at their default color.
     */
    private void initPaintColor() {
        LogUtils.info(TAG, "initPaintColor");
        switch (mType) {
            case 1:
            case 7:
                mDefaultPaint.setColor(mSendDefaultColor);
                mProgressPaint.setColor(mSendProgressColor);
                break;

            case 2:
            case 8:
            case 9:
                mDefaultPaint.setColor(mRevDefaultColor);
                mProgressPaint.setColor(mRevProgressColor);
                break;

            case 3:
            case 10:
                mDefaultPaint.setColor(mStealthDefaultColor);
                mProgressPaint.setColor(mStealthProgressColor);
                break;

            default:
                LogUtils.info(TAG, "initPlayViewColor: audio type is invalid.");
                break;
        }
    }

    /**
     * Chooses corner radii from wave type, message type and direction. The first pair is for the
     * played part, the second for the full background. Only types 1, 2, 3 and 10 set a pair. Type
     * 2 drawn in direction 1 takes the type 1 shape, and type 1 in direction 1 takes the type 2
     * shape.
     */
    private void initPaintRadius() {
        // radius of auditory play background
        if (mWaveType == 1) {
            // 主叫播放时
            float[] audioPlaySend = {mRadiusBig, mRadiusBig, 0, 0, 0, 0, mRadiusBig, mRadiusBig};
            // 主叫播放完毕
            float[] audioPlaySendOver = {mRadiusBig, mRadiusBig, mRadiusSmall, mRadiusSmall, mRadiusBig,
                    mRadiusBig, mRadiusBig, mRadiusBig}; // 发送完毕
            // 被叫播放时
            float[] auditoryPlayRev = {mRadiusSmall, mRadiusSmall, 0, 0, 0, 0, mRadiusBig, mRadiusBig};
            // 被叫播放完毕
            float [] auditoryPlayRevOver = {mRadiusSmall, mRadiusSmall, mRadiusBig, mRadiusBig,
                    mRadiusBig, mRadiusBig, mRadiusBig, mRadiusBig}; // 接收完毕
            // When this and the next check both fail, the arrays keep the values from an earlier
            // call, or all zeros.
            if ((mType == 1) && (mMoveDirection == 0)
                    || (mType == 2) && (mMoveDirection != 0)) {
                mRadiusPlayList = audioPlaySend;
                mRadiusDefaultList = audioPlaySendOver;
            }
            if ((mType == 2) && (mMoveDirection == 0)
                    || (mType == 1) && (mMoveDirection != 0)) {
                mRadiusPlayList = auditoryPlayRev;
                mRadiusDefaultList = auditoryPlayRevOver;
            }
        } else {
            // 自己播放
            float [] audiolayles = {mRadiusBig, mRadiusBig, 0, 0, 0, 0, mRadiusBig, mRadiusBig};    // 播放发送方
            float [] audiolayles1 = {0, 0, mRadiusSmall, mRadiusSmall, mRadiusBig, mRadiusBig, 0, 0};    //发送方播放完
            // 对端播放
            float[] audiolayles2 = {mRadiusSmall, mRadiusSmall, 0, 0, 0, 0, mRadiusBig, mRadiusBig};   //  播放接收方
            float[] audiolayles3 = {mRadiusSmall, mRadiusSmall, 0, 0, 0, 0, mRadiusBig, mRadiusBig};// 接收方播放完毕
            if ((mType == 1) && (mMoveDirection == 0)
                    || (mType == 2) && (mMoveDirection != 0)) {
                mRadiusPlayList = audiolayles;
                mRadiusDefaultList = audiolayles1;
            }
            if ((mType == 2) && (mMoveDirection == 0)
                    || (mType == 1) && (mMoveDirection != 0)) {
                mRadiusPlayList = audiolayles2;
                mRadiusDefaultList = audiolayles3;
            }
        }

        // Stealth types run last and override any shape chosen above.
        float[] steathPlay = {mRadiusBig, mRadiusBig, 0, 0, 0, 0, mRadiusBig, mRadiusBig};
        float[] stealthPlayOver =
                {mRadiusBig, mRadiusBig, mRadiusBig, mRadiusBig, mRadiusBig, mRadiusBig, mRadiusBig, mRadiusBig};
        if (mType == 3 || mType == 10) {
            mRadiusPlayList = steathPlay;
            mRadiusDefaultList = stealthPlayOver;
        }

        // set normal voice play progress bar is all 0
        mRadiusNormalList = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Direction 0 grows from the left edge and direction 1 grows from the right edge. With a total
     * of 300 and played 120, the result is [0,120] or [180,300].
     */
    private void initProgressRectF() {
        LogUtils.info(TAG, "initProgressRectF");
        if (mMoveDirection == 0) {
            mProgressRectF = new RectF(0, 0, mPlayBgWidth, getHeight());
        } else {
            mProgressRectF = new RectF(mPlayBgTotalWidth - mPlayBgWidth, 0, mPlayBgTotalWidth, getHeight());
        }
    }

    private void initXfermode() {
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    private void makeDstBitmap() {
        // Make normal background
        paintPlayBackground(mDstCanvas, mDefaultPaint, mDefaultRectF, mRadiusDefaultList);
    }

    /**
     * Clears the existing bitmap and redraws the current progress, so a shrinking width leaves no
     * old fill behind.
     */
    private void makeSrcBitmap() {
        LogUtils.info(TAG, "makeSrcBitmap: mPlayBgWidth is " + mPlayBgWidth + ", messageId is " + mMessageId);
        if (mSrcCanvas == null || mSrcBitmap == null) {
            LogUtils.error(TAG, "makeSrcBitmap: canvas or bitmap is null.");
            return;
        }
        // Make active src bitmap
        mSrcCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Draw audio play progress bar rounding rect
        mSrcCanvas.drawRoundRect(mProgressRectF, 0, 0, mProgressPaint);

        // Paint bitmap audio progress bar
        mSrcCanvas.drawBitmap(mSrcBitmap, 0, 0, mProgressPaint);
    }

    /**
     * mPath is shared and reset on each call, so only the current rounded rect is drawn.
     */
    private void paintPlayBackground(Canvas canvas, Paint paint, RectF rectF, float[] radius) {
        // Draw background bitmap
        if (canvas == null || mPath == null || paint == null || radius == null) {
            // parameter is invalid
            return;
        }
        LogUtils.info(TAG, "paintPlayBackground");
        // Draw rounding rect
        mPath.reset();
        mPath.addRoundRect(rectF, radius, Path.Direction.CW);
        // Draw bitmap audio play background
        canvas.drawPath(mPath, paint);
    }

    /**
     * @param audioType       Audio play type, send or receive
     * @param totalWidth      Audio total display width
     * @param msgId           MsgId of current audio message
     * @param playBgDirection Move direction of play background, 0 indicates from left to right, 1 indicates from right to left
     */
    public void init(int audioType, int totalWidth, long msgId, int playBgDirection) {
        // Called before any field changes. The new total width is used only on the next
        // onSizeChanged, because that is where the bitmaps are built.
        requestLayout();
        LogUtils.info(TAG, "init: audioType is " + audioType + ", totalWidth is " + totalWidth
                + ", message id is " + msgId);
        mType = audioType;
        mPlayBgTotalWidth = totalWidth;
        mMessageId = msgId;
        mMoveDirection = playBgDirection;
        initPaintColor();
        initPaintRadius();
    }

    /**
     * @param waveType wave style, 1 selects the chat bubble colors
     */
    public void initView(int waveType) {
        mWaveType = waveType;
        LogUtils.info(TAG, "initView: width is " + getWidth());
        // Software rendering makes the saveLayer and Xfermode compositing draw consistently on
        // this view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Init background color for audio play view
        mResources = getContext().getResources();
        // With wave type 1, the bubble colors are used and played and unplayed parts differ in
        // color. Otherwise each side uses one color for both, so progress is not visible by color.
        if (mWaveType == 1) {
            mSendDefaultColor =
                    mResources.getColor(R.color.ic_im_chat_item_received_right_bg, getContext().getTheme());
            mSendProgressColor =
                    mResources.getColor(R.color.im_chat_message_audio_send_played_bg, getContext().getTheme());
            mRevDefaultColor = mResources.getColor(R.color.ic_im_chat_item_received_bg, getContext().getTheme());
            mRevProgressColor =
                    mResources.getColor(R.color.im_chat_message_audio_receive_played_bg, getContext().getTheme());
        } else {
            mSendDefaultColor = mResources.getColor(R.color.video_msg_default_send_bg, getContext().getTheme());
            mSendProgressColor = mResources.getColor(R.color.video_msg_default_send_bg, getContext().getTheme());
            mRevDefaultColor = mResources.getColor(R.color.video_msg_default_rcv_bg, getContext().getTheme());
            mRevProgressColor = mResources.getColor(R.color.video_msg_default_rcv_bg, getContext().getTheme());
        }
        mStealthDefaultColor =
                mResources.getColor(R.color.im_stealth_info_audio_no_play_background, getContext().getTheme());
        mStealthProgressColor =
                mResources.getColor(R.color.im_stealth_info_audio_play_background, getContext().getTheme());
        mRadiusSmall = mResources.getDimensionPixelSize(R.dimen.im_message_chat_item_background_radius_3dp);
        mRadiusBig = mResources.getDimensionPixelSize(R.dimen.im_message_chat_item_background_radius_20dp);

        initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        if (mDstBitmap == null || mDstCanvas == null || mSrcBitmap == null || mSrcCanvas == null) {
            LogUtils.error(TAG, "onDraw bitmap or canvas is null");
            return;
        }
        LogUtils.info(TAG, "onDraw: isHardwareAccelerated is " + canvas.isHardwareAccelerated());
        drawPlayBackground(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.info(TAG,
                "onSizeChanged: newWidth is " + w + ", oldWidth is " + oldw + ", messageId is " + mMessageId);
        // Order matters: the bitmaps must exist before the background and progress are drawn into
        // them.
        initDefaultRect();
        createBitmapCanvas();
        makeDstBitmap();

        initProgressRectF();
        makeSrcBitmap();
        invalidate();
    }

    /**
     * Set activate status for current audio play view
     *
     * @param activate Audio play view activate status
     */
    public void setActivate(boolean activate) {
        LogUtils.info(TAG, "setActivate: new activate is " + activate + ", old isActivate is " + isActivate);
        // Only a state change is stored. The flag does not affect drawing.
        if (activate == isActivate) {
            return;
        }
        isActivate = activate;
    }

    /**
     * Invoke this method to update audio play width while playing.
     *
     * @param playBgWidth   new play background width
     * @param moveDirection move direction of play background
     * @param messageId     id of the playing audio message
     */
    public void updatePlayBgWidth(float playBgWidth, int moveDirection, long messageId) {
        LogUtils.info(TAG, "updatePlayBgWidth: playBgWidth is " + playBgWidth + ", moveDirection is " + moveDirection
                + ", messageId is " + messageId);
        mMessageId = messageId;
        mPlayBgWidth = playBgWidth;
        mMoveDirection = moveDirection;
        initProgressRectF();
        makeSrcBitmap();
        invalidate();
    }

}
