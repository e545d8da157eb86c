/*
 * Shows a contact photo full screen, zooming it out of a rectangle passed in the intent and
 * shrinking it back into that rectangle on exit. onCreate sets up the window and decodes the image
 * from the intent data, either as a content stream or as a file path. When decoding gives nothing
 * and CommonUtils.isUrl accepts the data string, Glide loads the image from that address instead.
 * The enter animation waits for the first layout pass and is built as one AnimatorSet kept in
 * mZoomAnimator. The exit path reverses that same set and finishes when it ends, so a smooth exit
 * depends on the enter animation having run; root taps, photo taps and the back key all take that
 * path.
 */
package com.huawei.hicontacts.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.ColorSpace
import android.graphics.Rect
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.bumptech.glide.Glide
import com.huawei.base.utils.ActivityHelper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.R
import com.huawei.hicontacts.base.BaseActivity
import com.huawei.hicontacts.base.IWindowContract
import com.huawei.hicontacts.utils.CommonNotchMethods
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hicontacts.widget.RoundZoomImageView
import com.huawei.hiuikit.BaseWindow
import com.huawei.pluginresources.LanguageInstallHelper
import com.huawei.preview.widget.DragViewPager
import com.huawei.utils.CommonUtils
import java.io.File
import java.io.FileNotFoundException

class PhotoViewActivity : BaseActivity(), IWindowContract {
    private lateinit var mPhotoView: RoundZoomImageView
    private lateinit var mRootView: View
    /**
     * Assigned only in constructAnimatorAndStart. When it is uninitialized, no enter animation was
     * built, and exit finishes without animating.
     */
    private lateinit var mZoomAnimator: AnimatorSet

    /**
     * Called from onCreate before setContentView, because requestWindowFeature must run before
     * content is added to the window.
     */
    private fun configFullScreen() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    /**
     * Picks the decoder from the URI scheme: the content scheme is read through the content
     * resolver, and any other scheme is treated as a plain file path. A missing URI shows the
     * default avatar.
     */
    private fun setPhotoImage() {
        val photoUri = intent.data
        if (photoUri == null) {
            Log.info(TAG, "setPhotoImage, photo uri is null, show default photo.")
            mPhotoView.setImageResource(R.drawable.ic_hu_default_member_avatar)
            return
        }
        var bitmap: Bitmap? = null
        if (ContentResolver.SCHEME_CONTENT == photoUri.scheme) {
            try {
                // use closes the stream after decoding. The preferred color space is Display P3
                // when the screen supports wide color gamut, otherwise sRGB.
                bitmap = contentResolver.openInputStream(photoUri).use { BitmapFactory.decodeStream(
                    it,
                    null,
                    Options().apply {
                        inPreferredColorSpace = ColorSpace.get(
                            if (EmuiFeatureManager.isSupportScreenWideColorGamut(HiContactsApp.getContext())) ColorSpace.Named.DISPLAY_P3
                            else ColorSpace.Named.SRGB
                        )
                    }
                ) }
            } catch (exception: FileNotFoundException) {
                Log.error(TAG, "Failed to get photo bitmap due to unable to retrieve file")
            }
        } else {
            try {
                // The whole URI string is used as the file path and canonicalized before decoding,
                // with the same color space choice as the content branch.
                bitmap = BitmapFactory.decodeFile(
                    File(photoUri.toString()).canonicalPath,
                    Options().apply {
                        inPreferredColorSpace = ColorSpace.get(
                            if (EmuiFeatureManager.isSupportScreenWideColorGamut(HiContactsApp.getContext())) ColorSpace.Named.DISPLAY_P3
                            else ColorSpace.Named.SRGB
                        )
                    }
                )
            } catch (exception: FileNotFoundException) {
                Log.error(TAG, "Failed to get photo bitmap due to unable to retrieve file")
            }
        }
        // Both catch blocks leave bitmap null, and so does data that does not decode, so every
        // failure reaches this branch.
        if (bitmap == null) {
            Log.info(TAG, "setPhotoImage bitmap is null")
            if (ActivityHelper.isActivityActive(this) && CommonUtils.isUrl(photoUri.toString())) {
                Log.info(TAG, "setPhotoImage is hms photo")
                // Uses the application context. The size parameter is appended to the address, and
                // the result is cropped to 1080x1080. The default avatar covers both the wait and
                // any load error.
                Glide.with(HiContactsApp.getContext())
                    .load(photoUri.toString() + HMS_ACCOUNT_PHOTO_PARAM)
                    .override(PHOTO_WIDTH, PHOTO_HEIGHT)
                    .centerCrop()
                    .error(R.drawable.ic_hu_default_member_avatar)
                    .placeholder(R.drawable.ic_hu_default_member_avatar)
                    .into(mPhotoView)
            } else {
                mPhotoView.setImageResource(R.drawable.ic_hu_default_member_avatar)
            }
            return
        }
        mPhotoView.setImageBitmap(bitmap)
    }

    /**
     * Without the extra, a 1x1 rect at the screen origin is used, so the zoom starts from a single
     * pixel in the top-left corner.
     */
    private fun getOriginPhotoRectFromIntent(): Rect {
        return IntentHelper.getParcelableExtra(intent, EXTRA_KEY_PHOTO_RECT, Rect::class.java)
            ?: Rect(0, 0, 1, 1)
    }

    /**
     * Guards the divisions in performEnterAnimation, since a zero view size or zero intrinsic size
     * would give infinite or NaN scales.
     */
    private fun isValidate(): Boolean {
        return (mPhotoView.getHeight() != 0) && (mPhotoView.getWidth() != 0) && (mPhotoView.getDrawable() != null) &&
                (mPhotoView.getDrawable().intrinsicWidth != 0) &&
                (mPhotoView.getDrawable().intrinsicHeight != 0)
    }

    /**
     * The listener removes itself so the enter animation starts once, after the first layout, when
     * the view size is known.
     */
    private fun initAnimation() {
        mPhotoView.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mPhotoView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    performEnterAnimation()
                }
            })
    }

    private fun performEnterAnimation() {
        // An unusable view size or drawable, or a zoom already running, closes the screen instead
        // of animating.
        if (!isValidate() || (this::mZoomAnimator.isInitialized && mZoomAnimator.isRunning())) {
            Log.info(TAG, "performEnterAnimation,invalid state or animation running,finish and return")
            finish()
            return
        }
        // Zoom from the caller's photo rect to the fitted drawable size in this view.
        val originPhotoRect = getOriginPhotoRectFromIntent()
        val photoViewWidth = mPhotoView.getWidth().toFloat()
        val photoViewHeight = mPhotoView.getHeight().toFloat()
        val mPhotoViewLocation = intArrayOf(0, 0)
        mPhotoView.getLocationOnScreen(mPhotoViewLocation)
        val drawableIntrinsicWidth = mPhotoView.getDrawable().intrinsicWidth.toFloat()
        val drawableIntrinsicHeight = mPhotoView.getDrawable().intrinsicHeight.toFloat()
        val drawableScale: Float
        // Fit-center scale. For a 1080x1920 view and a 500x500 drawable, 0.5625 < 1, so the scale
        // is 1080/500 = 2.16 and the fitted image is 1080x1080.
        if (photoViewWidth / photoViewHeight < drawableIntrinsicWidth / drawableIntrinsicHeight) {
            drawableScale = photoViewWidth / drawableIntrinsicWidth
        } else {
            drawableScale = photoViewHeight / drawableIntrinsicHeight
        }
        val valueWidth = drawableIntrinsicWidth * drawableScale
        val valueHeight = drawableIntrinsicHeight * drawableScale
        // Start scales shrink the fitted image to the caller's rect. For example, a 200x200 rect
        // against a 1080x1080 image gives about 0.185 on each axis.
        var startXScale = originPhotoRect.width().toFloat() / valueWidth
        var startYScale = originPhotoRect.height().toFloat() / valueHeight
        // The offset moves the fitted image's screen top-left onto the rect's top-left. With the
        // view at (0,0) and a 1080x1080 image centred in 1920, the image top is (1920-1080)/2 =
        // 420, so a rect top of 300 gives translationY = -120.
        val translationX =
            (originPhotoRect.left.toFloat()) - (mPhotoViewLocation.get(INDEX_X).toFloat()
                    + (photoViewWidth - valueWidth) / HALF_DIVIDE_FACTOR)
        val translationY =
            (originPhotoRect.top.toFloat()) - (mPhotoViewLocation.get(INDEX_Y).toFloat()
                    + (photoViewHeight - valueHeight) / HALF_DIVIDE_FACTOR)
        val scaleXAnimator =
            ObjectAnimator.ofFloat(mPhotoView, View.SCALE_X, startXScale, SCALE_ORIGIN)
        val scaleYAnimator =
            ObjectAnimator.ofFloat(mPhotoView, View.SCALE_Y, startYScale, SCALE_ORIGIN)
        val translationXAnimator = ObjectAnimator.ofFloat(
            mPhotoView,
            View.TRANSLATION_X,
            translationX,
            TRANSLATION_ORIGIN
        )
        val translationYAnimator = ObjectAnimator.ofFloat(
            mPhotoView,
            View.TRANSLATION_Y,
            translationY,
            TRANSLATION_ORIGIN
        )
        // The pivot sits at the fitted image's top-left corner, so scaling keeps that corner fixed
        // and the translation alone places it on the rect.
        mPhotoView.setPivotX((photoViewWidth - valueWidth) / HALF_DIVIDE_FACTOR)
        mPhotoView.setPivotY((photoViewHeight - valueHeight) / HALF_DIVIDE_FACTOR)
        // The corner radius starts at half the fitted size, which makes a square image a circle at
        // fraction 0, and falls to 0 at the end. It rises again when exit reverses the set.
        scaleXAnimator.addUpdateListener {
            mPhotoView.setRoundCornerRadius(
                valueWidth / HALF_DIVIDE_FACTOR * (1 - it.animatedFraction),
                valueHeight / HALF_DIVIDE_FACTOR * (1 - it.animatedFraction)
            )
            mPhotoView.invalidate()
        }
        constructAnimatorAndStart(scaleXAnimator!!, scaleYAnimator!!, translationXAnimator!!, translationYAnimator!!)
    }

    private fun constructAnimatorAndStart(
        animatorScaleX: ObjectAnimator, animatorScaleY: ObjectAnimator,
        animatorTranslationX: ObjectAnimator, animatorTranslationY: ObjectAnimator,
    ) {
        // The root background fades from transparent to opaque. mutate keeps that alpha change
        // from touching state shared with other users of the drawable.
        val drawable = mRootView.getBackground()?.mutate()
        val alphaAnimator = ObjectAnimator.ofInt(
            drawable,
            "alpha",
            ALPHA_TRANSPARENT,
            ALPHA_OPAQUE
        )
        // All five animators play together with one duration and interpolator, so exit can replay
        // the whole zoom with a single reverse call.
        mZoomAnimator = AnimatorSet()
        mZoomAnimator.play(animatorScaleX)
            .with(animatorScaleY)
            .with(animatorTranslationX)
            .with(animatorTranslationY)
            .with(alphaAnimator)
        mZoomAnimator.setDuration(ANIMATION_ENTER_DURATION)
        mZoomAnimator.setInterpolator(FastOutSlowInInterpolator())
        mZoomAnimator.start()
    }

    /**
     * Only a built, idle set is reversed with the shorter exit duration, and its end listener
     * finishes the activity. If the set was never built or is still running, the activity finishes
     * at once.
     */
    private fun performExitAnimation() {
        if (this::mZoomAnimator.isInitialized && !mZoomAnimator.isRunning()) {
            mZoomAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    finish()
                }
            })
            mZoomAnimator.setInterpolator(FastOutSlowInInterpolator())
            mZoomAnimator.setDuration(ANIMATION_EXIT_DURATION)
            mZoomAnimator.reverse()
        } else {
            finish()
        }
    }

    /**
     * A tap on the root or on the photo exits. The other callbacks do nothing, and onLongClick
     * returns false, leaving the long press unconsumed.
     */
    private fun setOnClickListener() {
        mRootView.setOnClickListener {
            performExitAnimation()
        }
        mPhotoView.setActionListener(object : DragViewPager.OnActionListener {
            override fun onExit() {}
            override fun onTap(view: View) {
                performExitAnimation()
            }

            override fun onLongClick(): Boolean {
                return false
            }

            override fun onAlphaChange(alpha: Int) {}
        })
    }

    /**
     * The order matters: window flags before setContentView, views found before the image is set,
     * and the layout listener registered after the image is in place.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            Log.error(TAG, "onCreate,intent is null,return")
        }
        configFullScreen()
        CommonNotchMethods.setActivityUseNotchScreen(this, false)
        setContentView(R.layout.hicontacts_contact_photo_view_activity)
        mPhotoView = findViewById(R.id.photo_view)
        mRootView = findViewById(R.id.contact_photo_view_root)
        setPhotoImage()
        setOnClickListener()
        initAnimation()
    }

    /**
     * Always reports RESULT_OK with no data. overridePendingTransition(0, 0) turns off the window
     * transition, so the zoom is the only visible change.
     */
    public override fun finish() {
        setResult(RESULT_OK, null)
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * The back key goes through the exit animation rather than the default finish.
     */
    override fun onBackPressed() {
        performExitAnimation()
    }

    /**
     * Language resources are refreshed before the base class handles the new configuration.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        LanguageInstallHelper.updateResources(this)
        super.onConfigurationChanged(configuration)
    }

    /**
     * With TalkBack on, gaining window focus moves focus to the photo and sends a hover-enter
     * event for accessibility services.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && CommonUtilMethods.isTalkBackEnabled(applicationContext)) {
            mPhotoView.requestFocus()
            mPhotoView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        }
    }

    /**
     * The insets argument is not used; the side safe padding is applied to the root view instead.
     */
    override fun onWindowInsetsChange(safeInsets: Rect?) {
        BaseWindow.setSideRegionSafePadding(mRootView)
    }

    companion object {
        private const val TAG = "PhotoViewActivity"
        /**
         * Public key under which callers pass the photo's Rect. It is compared with
         * getLocationOnScreen values, so it is read as screen coordinates.
         */
        const val EXTRA_KEY_PHOTO_RECT = "photo_location_rect"
        private const val INDEX_X = 0
        private const val INDEX_Y = 1
        private const val ALPHA_TRANSPARENT = 0
        private const val ALPHA_OPAQUE = 255
        private const val TRANSLATION_ORIGIN = 0f
        private const val SCALE_ORIGIN = 1f
        private const val HALF_DIVIDE_FACTOR = 2f
        private const val ANIMATION_ENTER_DURATION = 350L
        private const val ANIMATION_EXIT_DURATION = 300L
        private const val PHOTO_WIDTH = 1080
        private const val PHOTO_HEIGHT = 1080
        private const val HMS_ACCOUNT_PHOTO_PARAM = "?size=361"
    }
}
