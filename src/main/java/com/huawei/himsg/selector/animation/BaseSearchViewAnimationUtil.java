/*
 * Drives the enter and exit animations of a search bar through a HwSearchAnimation subclass built
 * from views given by the setters. The setters must run before startSearchOpenAnimation, which
 * builds the animation only once and reuses it afterwards. exitSearchAnimation uses that built
 * animation, so it needs an earlier open. While entering, the back button, mask and list are made
 * unclickable, then re-enabled at the end, when focus moves to the search view. Exiting hides the
 * mask and reports onCancelAnimationEnd. The animation callback switches a
 * SearchAnimationLinearLayout search view to draw its background across its margins in search
 * mode.
 */
package com.huawei.himsg.selector.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.himsg.R;
import com.huawei.uikit.hwsearchanimation.anim.HwSearchAnimation;

import java.util.Optional;

public class BaseSearchViewAnimationUtil {
    /**
     * Value in dp, converted through DensityUtils.dp2px in getSearchMarginStart.
     */
    private static final int SEARCH_VIEW_MARGIN_START = 44;
    private View mAnimationBackButton;
    private View mSearchMaskView;
    private View mSearchView;
    /**
     * Looked up inside the search view by setSearchView and used only for the margin calculation.
     */
    private View mInnerSearchLayout;
    private RecyclerView mListView;
    private Toolbar mToolbar;
    private SearchAnimationCallback mAnimationCallback;
    private BaseSearchAnimation mAnimation;

    /**
     * Returns early once built, so views set after the first open are not picked up; the third
     * animation parameter is passed as null.
     */
    private void initHwSearchAnimation() {
        if (mAnimation != null) {
            return;
        }
        HwSearchAnimation.AnimationParams params = new HwSearchAnimation.AnimationParams(mSearchView, mSearchMaskView,
            null, mAnimationBackButton, mListView);

        mAnimation = new BaseSearchAnimation(mToolbar, params);
        // The flag is true when entering search mode, so the margin background is drawn only while
        // search mode is shown.
        mAnimation.setAnimationCallBack((isEnterSearchMode) -> {
            if (mSearchView instanceof SearchAnimationLinearLayout) {
                SearchAnimationLinearLayout temp = (SearchAnimationLinearLayout) mSearchView;
                temp.setDrawBackgroundIncludingMargin(isEnterSearchMode);
            }
        });
    }

    /**
     * The mask is made visible before the animator starts so it can take part in the enter
     * animation.
     */
    private void beforeEnterSearchAnimation() {
        if (mSearchMaskView != null) {
            mSearchMaskView.setVisibility(View.VISIBLE);
        }
        if (mAnimationCallback != null) {
            mAnimationCallback.beforeEnterAnimationStart();
        }
    }

    public void startSearchOpenAnimation() {
        initHwSearchAnimation();
        beforeEnterSearchAnimation();
        // If getAnimator returns null nothing animates, although the mask is already visible and
        // beforeEnterAnimationStart has already run.
        Optional.ofNullable(mAnimation.getAnimator(true))
            .ifPresent(animator -> {
                setEnterSearchAnimationListener(animator);
                animator.start();
            });
    }

    private void setEnterSearchAnimationListener(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Optional.ofNullable(getAnimationBackButton())
                    .ifPresent(backButtonView -> {
                        View view = backButtonView.findViewById(R.id.hi_hwsearchview_search_back);
                        if (view != null) {
                            view.setClickable(false);
                        }
                    });
                Optional.ofNullable(getSearchMaskView())
                    .ifPresent(searchMaskView -> {
                        searchMaskView.setClickable(false);
                    });
                Optional.ofNullable(getListView())
                    .ifPresent(listView -> {
                        listView.setClickable(false);
                    });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Optional.ofNullable(getAnimationBackButton())
                    .ifPresent(backButtonView -> {
                        View view = backButtonView.findViewById(R.id.hi_hwsearchview_search_back);
                        if (view != null) {
                            view.setClickable(true);
                        }
                    });
                Optional.ofNullable(getSearchMaskView())
                    .ifPresent(searchMaskView -> {
                        searchMaskView.setClickable(true);
                    });
                Optional.ofNullable(getListView())
                    .ifPresent(listView -> {
                        listView.setClickable(true);
                    });
                // Not null-checked, so setSearchView must have been called.
                getSearchView().requestFocus();
            }
        });
    }

    private void setExitSearchAnimatorListener(Animator animator) {
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Optional.ofNullable(getSearchMaskView())
                    .ifPresent(searchMaskView -> {
                        searchMaskView.setVisibility(View.GONE);
                        // Runs inside the mask's ifPresent, so the callback fires only when a mask
                        // view was set.
                        if (getAnimationCallback() != null) {
                            getAnimationCallback().onCancelAnimationEnd();
                        }
                    });
            }
        });
    }

    public void exitSearchAnimation() {
        // mAnimation is dereferenced directly and is null until startSearchOpenAnimation has run.
        Optional.ofNullable(mAnimation.getAnimator(false))
            .ifPresent(animator -> {
                setExitSearchAnimatorListener(animator);
                animator.start();
            });
    }

    public void setAnimationBackButton(@NonNull View animationBackButton) {
        mAnimationBackButton = animationBackButton;
    }

    public void setAnimationCallback(@Nullable SearchAnimationCallback animationCallback) {
        mAnimationCallback = animationCallback;
    }

    public void setListView(@NonNull RecyclerView listView) {
        mListView = listView;
    }

    public void setSearchMaskView(@NonNull View searchMaskView) {
        mSearchMaskView = searchMaskView;
    }

    public void setSearchView(@NonNull View searchView) {
        mSearchView = searchView;
        mInnerSearchLayout = searchView.findViewById(R.id.base_separate_select_search_bar);
    }

    public void setToolbar(@NonNull Toolbar toolbar) {
        mToolbar = toolbar;
    }

    private View getAnimationBackButton() {
        return mAnimationBackButton;
    }

    private RecyclerView getListView() {
        return mListView;
    }

    private View getSearchMaskView() {
        return mSearchMaskView;
    }

    private View getSearchView() {
        return mSearchView;
    }

    private View getInnerSearchLayout() {
        return mInnerSearchLayout;
    }

    private SearchAnimationCallback getAnimationCallback() {
        return mAnimationCallback;
    }

    public interface SearchAnimationCallback {
        void onCancelAnimationEnd();

        void beforeEnterAnimationStart();
    }

    /**
     * Non-static so it can read the outer view fields through their getters.
     */
    public class BaseSearchAnimation extends HwSearchAnimation {

        public BaseSearchAnimation(@NonNull Object curView,
                                   @NonNull View searchButton,
                                   @NonNull AnimationParams params) {
            super(curView, searchButton, params);
        }

        public BaseSearchAnimation(@NonNull Toolbar toolbar,
                                   @NonNull AnimationParams params) {
            super(toolbar, params);
        }

        @Override
        public int getSearchMarginStart() {
            // Falls back to the default margin unless both the back button and the inner layout
            // are set.
            if (getAnimationBackButton() == null || getInnerSearchLayout() == null) {
                return super.getSearchMarginStart();
            }
            // The cast drops any fraction of x; for example, if dp2px gives 132 and x is 16.7, the
            // result is 132 - 16 = 116.
            int buttonX = (int) getInnerSearchLayout().getX();
            return DensityUtils.dp2px(getInnerSearchLayout().getContext(),
                SEARCH_VIEW_MARGIN_START) - buttonX;
        }
    }
}
