/*
 * Shows a drawable as a center-cropped, full-size background that Glide runs through a
 * GlideBlurTransformation, with a solid-color mask layered over it. The constructor reads the blur
 * value and mask color from XML attributes and builds one Glide request option from the blur
 * value. It then adds the image child and the mask child. setBlurDrawable loads each new drawable
 * into the image child through that stored option, or hides the whole view when given null.
 */
package com.huawei.hicallmanager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.blur.GlideBlurTransformation;

/**
 * view for blur background
 *
 */
public class BlurView extends FrameLayout {
    private static final String TAG = "BlurView";

    private Context mContext;

    private ImageView mIvBlurBg;

    private RequestOptions mBlurBitmapRequestOptions;

    private float mBlurValue;

    private int mMaskColor;

    public BlurView(@NonNull Context context) {
        this(context, null);
    }

    public BlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BlurView);
        // Defaults to 0 when the layout sets no blurValue attribute.
        mBlurValue = ta.getFloat(R.styleable.BlurView_blurValue, 0F);
        // Defaults to the transparent color resource, so an unset mask color leaves the image
        // untinted.
        mMaskColor = ta.getColor(R.styleable.BlurView_maskColor, getResources().getColor(R.color.transparent, null));
        // Both values are already read, so the TypedArray can be released here.
        ta.recycle();

        // Built once, so the blur value is fixed at construction and every later load reuses this
        // option.
        mBlurBitmapRequestOptions = RequestOptions.bitmapTransform(new GlideBlurTransformation(mBlurValue));
        initView();
    }

    private void addBlurView() {
        mIvBlurBg = new ImageView(mContext);
        mIvBlurBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mIvBlurBg.setLayoutParams(params);
        addView(mIvBlurBg);
    }

    private void addMaskView() {
        View view = new View(mContext);
        view.setBackgroundColor(mMaskColor);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    private void initView() {
        // Children draw in the order they are added, so the image must come first and the mask
        // second for the mask to cover it.
        addBlurView();
        addMaskView();
    }

    /**
     * public interface for user to set blur drawable resource
     * @param blurDrawable blur drawable resource
     */
    public void setBlurDrawable(Drawable blurDrawable) {
        if (blurDrawable == null) {
            Log.error(TAG, "blurDrawable is null.");
            // Hides the view instead of clearing it, so any earlier image stays in the ImageView
            // but is not shown.
            setVisibility(GONE);
            return;
        }
        // Undoes a GONE left by an earlier null call.
        setVisibility(VISIBLE);
        Glide.with(mContext)
                .load(blurDrawable)
                .apply(mBlurBitmapRequestOptions)
                .into(mIvBlurBg);
    }
}
