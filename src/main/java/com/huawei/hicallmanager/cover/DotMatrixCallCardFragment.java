/*
 * Shows the cover-screen call card on a dot-matrix cover: when HwCustCoverConstants.DOTMATRIXCOVER
 * is set, the caller name scrolls in a pixel font and the call timer uses a second pixel font,
 * centred on the dot grid; otherwise several overrides defer to CoverCallCardFragment.
 * onViewCreated binds the views and reads the dot sizes, which the later setters use. The timer
 * text is shared state: setCallState writes "0" into it and shouldHideTimer reads it back.
 */
package com.huawei.hicallmanager.cover;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telecom.DisconnectCause;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.ViewUtils;

import java.util.Locale;

public class DotMatrixCallCardFragment extends CoverCallCardFragment {
    private static final int DEFAULT_SIZE_DOUBLE = 2;
    private static final float DEFAULT_SPEED = 3f;
    private static final float DEFAULT_HALF_COUNT = 0.5f;
    private static final String FANGZHENG = "/data/hw_init/product/fonts/pixelcover.ttf";
    private static final String FANGZHENGLITTER = "/data/hw_init/product/fonts/pixelcoverlitter.ttf";
    private TextView openCoverToSwitchView;
    /**
     * Pixel size of one dot. Like the two sizes below, it stays 0 if onViewCreated finds no
     * activity.
     */
    private int mDotHoleSize;
    private int mDotWidthSize;
    private int mDotTypeSize;
    private AutoScrollTextView mName;
    private TextView mTime;

    // do not show timer when state is 5 or 8 or 4
    private boolean shouldHideTimer(int state) {
        if (state == 5 || state == 8 || state == 4) {
            return true;
        }
        // For states 6, 7 and 2 the timer is hidden only while its text is "0" or empty, and
        // setCallState writes "0" for state 2.
        if (state == 6 || state == 7 || state == 2) {
            return mTime != null && mTime.getText() != null
                    && ("0".contentEquals(mTime.getText()) || "".contentEquals(mTime.getText()));
        }
        return false;
    }

    @Override
    public void displayOpenCoverToSwitchView(boolean isShow) {
        // The hint to open the cover is only toggled on a non-dot-matrix cover; on a dot-matrix
        // cover it keeps its inflated visibility.
        if (!HwCustCoverConstants.DOTMATRIXCOVER && openCoverToSwitchView != null) {
            openCoverToSwitchView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return null;
        }
        return inflater.inflate(R.layout.cover_call_card_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openCoverToSwitchView = (TextView) view.findViewById(R.id.openCoverToSwitchView);
        mName = (AutoScrollTextView) view.findViewById(R.id.nameCus_zw);
        mTime = (TextView) view.findViewById(R.id.elapsedTimeCus);

        // getActivity() is null while the fragment is detached, and then the dot sizes keep their
        // previous values.
        Resources resources = getActivity() != null ? getActivity().getResources() : null;
        if (resources != null) {
            mDotHoleSize = resources.getInteger(R.integer.dot_matrix_hole_size);
            mDotWidthSize = resources.getInteger(R.integer.dot_matrix_width_size);
            mDotTypeSize = resources.getInteger(R.integer.dot_matrix_text_size);
        }
    }

    @Override
    public void setCallState(int state, int videoState, int sessionModificationState,
            DisconnectCause disconnectCause) {
        if (!HwCustCoverConstants.DOTMATRIXCOVER) {
            super.setCallState(state, videoState, sessionModificationState, disconnectCause);
            return;
        }
        // The reset comes before the visibility check below so that shouldHideTimer sees "0";
        // state 2 also stops the name scrolling.
        if (state == 4 || state == 5 || state == 2) {
            ViewUtils.setViewText(mTime, "0");
            if (state == 2 && mName != null) {
               mName.stopScroll();
            }
        }
        ViewUtils.setViewVisibility(mTime, shouldHideTimer(state) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPrimary(String number, String name, boolean nameIsNumber, String label) {
        if (HwCustCoverConstants.DOTMATRIXCOVER && mTime != null && mName != null) {
            Typeface tf = Typeface.createFromFile(FANGZHENG);
            Typeface little = Typeface.createFromFile(FANGZHENGLITTER);
            if (little != null) {
                mTime.setTypeface(little);
            }
            if (tf != null) {
                mName.setTypeface(tf);
            }
            mName.setVisibility(View.VISIBLE);
            mTime.setTextColor(Color.WHITE);
            mName.setTextColor(Color.WHITE);
            mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDotTypeSize);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDotTypeSize);
            // A null name leaves the old text in place, but scrolling still restarts.
            if (name != null) {
                setPrimaryName(name.toUpperCase(Locale.getDefault()), nameIsNumber);
            }
            // init gets the view's current width, which Android reports as 0 before the first
            // layout pass.
            mName.setSpeed(DEFAULT_SPEED);
            mName.init(mName.getWidth());
            mName.startScroll();
        }
    }

    @Override
    public void setPrimaryCallElapsedTime(boolean show, String callTimeElapsed) {
        if (!HwCustCoverConstants.DOTMATRIXCOVER) {
            super.setPrimaryCallElapsedTime(show, callTimeElapsed);
            return;
        }
        if (mTime == null) {
            return;
        }
        if (show) {
            if (mTime.getVisibility() != View.VISIBLE) {
                mTime.setVisibility(View.VISIBLE);
            }
            mTime.setText(callTimeElapsed);
            if (callTimeElapsed != null) {
                float fi = mTime.getPaint().measureText(callTimeElapsed);
                int leftMargin;
                if (fi < mDotWidthSize) {
                    // This is half the free width in dots, rounded to nearest: with mDotWidthSize
                    // 100, text width 40 and mDotHoleSize 3, (100 - 40) / 6 + 0.5 = 10.5 truncates
                    // to 10 dots, giving a 30 px margin, half of the 60 px left over. Text as wide
                    // as the area or wider gets no margin.
                    leftMargin = (int) ((mDotWidthSize - fi) / (mDotHoleSize * DEFAULT_SIZE_DOUBLE) + DEFAULT_HALF_COUNT);
                } else {
                    leftMargin = 0;
                }
                LinearLayout.LayoutParams columnLayout = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Both the left and the start margin are set, so the offset holds whether the
                // layout resolves absolute or relative margins.
                columnLayout.setMargins(leftMargin * mDotHoleSize, 0, 0, 0);
                columnLayout.setMarginStart(leftMargin * mDotHoleSize);
                mTime.setLayoutParams(columnLayout);
            }
        } else {
            mTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrimaryName(String name, boolean nameIsNumber) {
        // On a dot-matrix cover the name is set as plain text, and nameIsNumber is not consulted.
        if (HwCustCoverConstants.DOTMATRIXCOVER) {
            ViewUtils.setViewText(mName, name);
        } else {
            super.setPrimaryName(name, nameIsNumber);
        }
    }
}
