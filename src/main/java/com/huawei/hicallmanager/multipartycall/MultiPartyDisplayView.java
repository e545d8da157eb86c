/*
 * A call tile view that inflates the multiparty surface layout, which holds a video surface, a
 * contact photo and a name label inside a rounded display container. Building the tile with the
 * attribute constructor runs init, which looks up the children, hides the photo and name, clips
 * the container to a rounded outline and sizes it as a square. Callers then fill in the photo and
 * name and can resize the tile through setSurfaceViewWh. startAnimation slides the tile sideways
 * by laying it out again on each animator frame.
 */
package com.huawei.hicallmanager.multipartycall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

public class MultiPartyDisplayView extends FrameLayout implements View.OnTouchListener, View.OnClickListener{

    public ViewGroup mDisplayView;

    public MultiPartySurfaceView mSurfaceView;

    public ImageView mContactsPhotoView;

    public TextView mContactsNameTxtView;
    private static final String TAG = "MultiPartyDisplayView";

    /**
     * This constructor does not inflate the layout or call init, so the child fields stay null
     * when the tile is built this way.
     */
    public MultiPartyDisplayView(Context context) {
        super(context);
    }

    public MultiPartyDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.multipartycall_surfaceview_layout, this);
        init();
    }

    private void init() {
        mSurfaceView = findViewById(R.id.video_surface);
        mContactsNameTxtView = findViewById(R.id.contact_name);
        mContactsPhotoView = findViewById(R.id.contact_photo);
        // The photo and name start hidden, and loadContactPhoto and setContactName change only
        // their content, never their visibility.
        mContactsPhotoView.setVisibility(View.GONE);
        mContactsNameTxtView.setVisibility(View.GONE);
        mDisplayView = findViewById(R.id.display_surface_view);
        mDisplayView.setOnClickListener(this);
        // The outline is rebuilt from the view's size, so the rounded clip with radius 16
        // follows any resize of the tile.
        mDisplayView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == null || outline == null) {
                    return;
                }
                Rect clippingRect = new Rect();
                clippingRect.set(0, 0, view.getWidth(), view.getHeight());
                outline.setRoundRect(
                    new Rect(0,
                        0,
                        clippingRect.right - clippingRect.left - 0,
                        clippingRect.bottom - clippingRect.top - 0),
                    16);
            }
        });
        // Without this call the outline would only shape shadows and would not clip the drawn
        // content to the rounded corners.
        mDisplayView.setClipToOutline(true);
        // Both sides read the same dimension, so the tile starts out square.
        int h = getResources().getDimensionPixelSize(R.dimen.multiparty_call_width_108);
        int w = getResources().getDimensionPixelSize(R.dimen.multiparty_call_width_108);
        setSurfaceViewWh(h, w);
    }

    public void setSurfaceViewWh(int w, int h) {
        // The cast requires mDisplayView to sit inside a LinearLayout, because any other parent's
        // params would throw ClassCastException. Equal start and end margins are applied again on
        // every resize.
        LinearLayout.LayoutParams params =
            (LinearLayout.LayoutParams) mDisplayView.getLayoutParams();
        params.width = w;
        params.height = h;
        params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_2));
        params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_2));
        mDisplayView.setLayoutParams(params);
    }

    public void loadContactPhoto(Drawable photo) {
        // A null photo leaves the earlier image in place. Otherwise the drawable is first turned
        // into a rounded-corner bitmap.
        if (photo != null) {
            BitmapDrawable photoDrawable = new BitmapDrawable(CallUtils.createRoundedCornerBitmap(photo));
            mContactsPhotoView.setImageDrawable(photoDrawable);
        }
    }

    public void setContactName(String name) {
        // A null or empty name keeps the existing text.
        if (!TextUtils.isEmpty(name)) {
            mContactsNameTxtView.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick view = " + v);
    }

    public void startAnimation(float startX, float endX) {
        ValueAnimator animator =
            ValueAnimator.ofInt(getTop() + getHeight() / 2, 500);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                moveView(value, 0);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void moveView(int x, int y) {
        // Keeps the current top and size and centres the view on x, so width 108 and x 300 give
        // left 246 and right 354.
        int left = x - getWidth() / 2;
        int top = getTop();
        int right = left + getWidth();
        int bottom = top + getHeight();
        layout(left, top, right, bottom);   //view relayout
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so other handlers still receive it.
        return false;
    }

}
