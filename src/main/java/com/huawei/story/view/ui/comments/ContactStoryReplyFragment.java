/*
 * Runs the reply dialog for a contact's story, with an input bar from the base class and a row of
 * eight quick-reply emoji buttons. Typed text is cleaned by setCommentsContents and sent through
 * getStoryViewFragment().sendStoryComment, then the dialog is dismissed. A tapped emoji is sent as
 * its emoji code. Its animations are drawn as copies in animLayout, and when the row fade ends the
 * explode animation starts; its completion callback, onAnimationComplete, calls dismiss. The
 * mIsDismissed and isDismissOnResume fields keep a dismissal pending until the explosion has run
 * or the fragment is resumed.
 */
package com.huawei.story.view.ui.comments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.R;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaeffect.util.MsgAnimUtils;
import com.huawei.message.animation.AnimationHelper;
import com.huawei.story.view.ui.animation.ExplodeAnimationHelper;
import com.huawei.story.view.ui.animation.ExplodeSelectEmoji;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 处理好友动态的回复评论fragment
 */
public class ContactStoryReplyFragment extends BaseStoryReplyFragment
        implements ExplodeAnimationHelper.ExplodeAnimationCallback {
    private static final String TAG = ContactStoryReplyFragment.class.getSimpleName();

    /**
     * The click listener matches a view's tag against these strings to pick an index into
     * QUICK_REPLY_ID_ARRAY. A tag that matches none is only logged, but the tapped view has
     * already gone through hideReplyLayout and scaleView by then.
     */
    private static final String TAG_QUICK_REPLY_1 = "tag_quick_reply_1";
    private static final String TAG_QUICK_REPLY_2 = "tag_quick_reply_2";
    private static final String TAG_QUICK_REPLY_3 = "tag_quick_reply_3";
    private static final String TAG_QUICK_REPLY_4 = "tag_quick_reply_4";
    private static final String TAG_QUICK_REPLY_5 = "tag_quick_reply_5";
    private static final String TAG_QUICK_REPLY_6 = "tag_quick_reply_6";
    private static final String TAG_QUICK_REPLY_7 = "tag_quick_reply_7";
    private static final String TAG_QUICK_REPLY_8 = "tag_quick_reply_8";
    /**
     * Milliseconds for the three stages of the tapped emoji's animation, which run one after
     * another: 200 + 200 + 600 = 1000 ms in total.
     */
    private static final int SCALE_UP_ANIM_DURATION = 200;
    private static final int SCALE_DOWN_ANIM_DURATION = 200;
    private static final int FADE_OUT_ANIM_DURATION = 600;

    private View mQuickReply;
    private StoryItem mStoryItem;
    private Context mContext;

    private ExplodeSelectEmoji explodeSelectEmoji;
    private RelativeLayout animLayout;
    /**
     * Set by dismissOnResume when the dialog cannot be closed yet; onResume then closes the dialog
     * and clears the flag.
     */
    private boolean isDismissOnResume;

    /**
     * Position i must match both st_view_quick_reply_{i+1} in initQuickReply and
     * TAG_QUICK_REPLY_{i+1} in the click listener, because both map a button to its emoji through
     * this index.
     */
    private static final List<Integer> QUICK_REPLY_ID_ARRAY = Collections.unmodifiableList(
            Arrays.asList(R.drawable.em_standard_lol, R.drawable.em_standard_like, R.drawable.em_standard_woah,
                    R.drawable.em_standard_what, R.drawable.em_standard_clap, R.drawable.em_standard_finger_heart,
                    R.drawable.em_standard_celebrate, R.drawable.em_standard_fire));

    private final View.OnClickListener mOnClickListener = v -> {
        if (null == v) {
            return;
        }
        // A view with no tag gives the string "null", which falls through to the default branch.
        String tag = String.valueOf(v.getTag());
        hideReplyLayout();
        // The animation starts before the send is attempted, so it plays even when
        // onClickQuickReply finds no emoji code and sends nothing.
        scaleView(v);
        switch (tag) {
            case TAG_QUICK_REPLY_1:
                onClickQuickReply(0);
                break;
            case TAG_QUICK_REPLY_2:
                onClickQuickReply(1);
                break;
            case TAG_QUICK_REPLY_3:
                onClickQuickReply(2);
                break;
            case TAG_QUICK_REPLY_4:
                onClickQuickReply(3);
                break;
            case TAG_QUICK_REPLY_5:
                onClickQuickReply(4);
                break;
            case TAG_QUICK_REPLY_6:
                onClickQuickReply(5);
                break;
            case TAG_QUICK_REPLY_7:
                onClickQuickReply(6);
                break;
            case TAG_QUICK_REPLY_8:
                onClickQuickReply(7);
                break;
            default:
                LogUtils.debug(TAG, "Invalid tag");
                break;
        }
    };

    private void explodeView(View view) {
        // Kept in a field so that dismiss can check isAnimStarted and hold off closing the dialog
        // while the explosion is running.
        explodeSelectEmoji = new ExplodeSelectEmoji(view, animLayout);
        explodeSelectEmoji.startExplodeAnimation(view, this);
    }

    private Bitmap getBitmapView() {
        // Uses the layout params rather than the measured size, so these must hold positive pixel
        // values; createBitmap rejects zero or negative sizes such as MATCH_PARENT.
        int viewWidth = mQuickReply.getLayoutParams().width;
        int viewHeight = mQuickReply.getLayoutParams().height;
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mQuickReply.draw(canvas);
        return bitmap;
    }

    /**
     * Scans every entry of the emoji map and returns the first key whose drawable id equals
     * imageId. It returns an empty string when none matches, which onClickQuickReply takes to mean
     * nothing is sent.
     */
    private static String getEmoticonCode(int imageId) {
        Map<String, Integer> emojiKeys = EmojiIconsManager.getInstance().getAllData();
        for (Map.Entry<String, Integer> entry : emojiKeys.entrySet()) {
            if (imageId == entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }

    @NonNull
    private AnimatorSet getFadeOutAnimeSet() {
        // Snapshots the whole quick-reply row into a bitmap and overlays it at the same spot in
        // animLayout. The real row is then set to GONE, so only the copy fades out over 150 ms.
        Bitmap bitmap = getBitmapView();
        int[] loc = new int[2];
        ImageView frameForCircleAnim = new ImageView(getContext());
        frameForCircleAnim.setImageBitmap(bitmap);
        mQuickReply.getLocationInWindow(loc);
        RelativeLayout.LayoutParams quickReplyLayoutParams =
                new RelativeLayout.LayoutParams(mQuickReply.getWidth(), mQuickReply.getHeight());
        quickReplyLayoutParams.leftMargin = loc[0];
        // Converts window coordinates into animLayout's, which the code treats as starting below
        // the status bar; for example, a window y of 300 with a 96 px status bar gives a topMargin
        // of 204.
        quickReplyLayoutParams.topMargin = loc[1] - AppUtils.getStatusBarHeight(getContext());

        quickReplyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        quickReplyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        animLayout.addView(frameForCircleAnim, quickReplyLayoutParams);
        mQuickReply.setVisibility(View.GONE);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(frameForCircleAnim, "alpha", 1.0f, 0);
        AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
        fadeOutAnimatorSet.setDuration(150L).play(fadeOutAnimator);
        fadeOutAnimatorSet.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
        return fadeOutAnimatorSet;
    }

    @NonNull
    private AnimatorSet getSelectedEmojiAnimationSet(View view) {
        AnimatorSet selectedEmojiAnimationSet = new AnimatorSet();
        BitmapDrawable drawable = null;
        // Only an ImageView that holds a BitmapDrawable is animated. Any other view gets an empty
        // set, which ends at once, while the row fade still runs.
        if (view instanceof ImageView) {
            // ImageView是否存在有效图片
            Drawable viewDrawable = ((ImageView) view).getDrawable();
            if (viewDrawable instanceof BitmapDrawable) {
                drawable = (BitmapDrawable) viewDrawable;
            }
        }
        if (drawable == null) {
            return selectedEmojiAnimationSet;
        }
        int[] loc = new int[2];
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(drawable.getBitmap());
        view.getLocationInWindow(loc);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
        layoutParams.leftMargin = loc[0];
        layoutParams.topMargin = loc[1] - AppUtils.getStatusBarHeight(getContext());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        animLayout.addView(imageView, layoutParams);

        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.2f);
        // The negative second control point makes the scale dip slightly below 1.0 before it rises
        // to 1.2.
        PathInterpolator scaleUpInterpolator = new PathInterpolator(0.6f, -0.9f, 0.5f, 1);
        AnimatorSet scaleUpAnimeSet = new AnimatorSet();
        scaleUpAnimeSet.setDuration(SCALE_UP_ANIM_DURATION);
        scaleUpAnimeSet.setInterpolator(scaleUpInterpolator);
        scaleUpAnimeSet.playTogether(scaleUpX, scaleUpY);

        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.2f, 0.65f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.2f, 0.65f);
        AnimatorSet scaleDownAnimeSet = new AnimatorSet();
        scaleDownAnimeSet.setDuration(SCALE_DOWN_ANIM_DURATION);
        scaleDownAnimeSet.playTogether(scaleDownX, scaleDownY);

        Animator alphaAnimationSet = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0);
        alphaAnimationSet.setInterpolator(AnimationHelper.Interpolator.SHARP_33_33);
        AnimatorSet fadeOutAnimeSet = new AnimatorSet();
        fadeOutAnimeSet.setDuration(FADE_OUT_ANIM_DURATION);
        fadeOutAnimeSet.play(alphaAnimationSet);

        // Grow to 1.2, shrink to 0.65, then fade out, one after another, on the copy in
        // animLayout; the tapped button itself is never transformed.
        selectedEmojiAnimationSet.playSequentially(scaleUpAnimeSet, scaleDownAnimeSet, fadeOutAnimeSet);
        return selectedEmojiAnimationSet;
    }

    private void initQuickReply(View view) {
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_1, 0);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_2, 1);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_3, 2);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_4, 3);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_5, 4);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_6, 5);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_7, 6);
        initQuickReplyI(view, com.huawei.story.R.id.st_view_quick_reply_8, 7);
    }

    /**
     * Skips an id that the layout does not contain. The bounds check keeps an index outside the
     * eight emoji from reaching the list.
     */
    private void initQuickReplyI(View view, int viewId, int index) {
        ImageView quickReplyView = (ImageView) view.findViewById(viewId);
        if (quickReplyView != null) {
            quickReplyView.setOnClickListener(mOnClickListener);

            if (index >= 0 && index < QUICK_REPLY_ID_ARRAY.size()) {
                quickReplyView.setImageResource(QUICK_REPLY_ID_ARRAY.get(index));
            }
        }
    }

    public static View getQuickReplyView(ContactStoryReplyFragment contactStoryReplyFragment) {
        return contactStoryReplyFragment.mQuickReply;
    }

    /**
     * 创建好友动态回复评论fragment实例对象
     *
     * @param storyItem     故事{@link StoryItem}
     * @param showKeyboards 显示键盘 true：显示键盘 false：不显示键盘
     * @return {@link ContactStoryReplyFragment}
     */
    public static ContactStoryReplyFragment newInstance(@NonNull StoryItem storyItem, boolean showKeyboards) {
        // Only the keyboard flag goes into the arguments Bundle, while the story item and user are
        // set as fields. An instance recreated from its arguments therefore has a null mStoryItem,
        // and onCreateView handles that by calling dismiss.
        ContactStoryReplyFragment storyReplyFragment = new ContactStoryReplyFragment();
        storyReplyFragment.setStoryItem(storyItem);
        storyReplyFragment.setUser(storyItem.getUser());
        Bundle args = new Bundle();
        args.putBoolean("isKeyboard", showKeyboards);
        storyReplyFragment.setArguments(args);
        return storyReplyFragment;
    }

    public static void explodeSelectedView(ContactStoryReplyFragment contactStoryReplyFragment, View view) {
        contactStoryReplyFragment.explodeView(view);
    }

    /**
     * Sends the emoji code as the comment, with closeKeyboard set to true. It does not dismiss;
     * for quick replies that happens after the explode animation, through onAnimationComplete.
     */
    private void onClickQuickReply(int id) {
        if (id < 0 || id >= QUICK_REPLY_ID_ARRAY.size()) {
            return;
        }
        String replyContent = getEmoticonCode(QUICK_REPLY_ID_ARRAY.get(id));
        if (TextUtils.isEmpty(replyContent)) {
            return;
        }
        String accountId = AccountUtils.getAccountId(mContext);
        getStoryViewFragment().sendStoryComment(replyContent, mStoryItem, accountId, true);
    }

    /**
     * getSelectedEmojiAnimationSet runs first, so the tapped view's window position is read before
     * getFadeOutAnimeSet sets the row to GONE. Both sets start together, so the explosion begins
     * when the 150 ms fade ends, while the emoji copy is still in its 1000 ms sequence.
     */
    private void scaleView(View view) {
        AnimatorSet scaleUpAnimeSet = getSelectedEmojiAnimationSet(view);
        Animator fadeAnimatorSet = getFadeOutAnimeSet();
        fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                explodeSelectedView(ContactStoryReplyFragment.this, view);
            }
        });
        AnimatorSet spreadAnimatorSet = new AnimatorSet();
        spreadAnimatorSet.playTogether(scaleUpAnimeSet, fadeAnimatorSet);
        spreadAnimatorSet.start();
    }

    /**
     * Strips trailing whitespace and collapses runs of blank lines to one empty line. For example,
     * "hi··\n··\n\n\nthere·" (· is a space) becomes "hi··\n··\n\n\nthere" after the trim, then
     * "hi\n\n\n\nthere" once the double space-newline runs are replaced, then "hi\n\nthere".
     */
    private String setCommentsContents(String commentsContents) {
        if (TextUtils.isEmpty(commentsContents)) {
            return "";
        }
        String comments = commentsContents.replaceAll("\\s+$", "");
        comments = comments.replaceAll("( {2,}\n|\r{2,}\n){2,}", "\n\n");
        comments = comments.replaceAll("\r\n| \n", "\n");
        comments = comments.replaceAll("\n{2,}", "\n\n");
        return comments;
    }

    private void setStoryItem(StoryItem storyItem) {
        mStoryItem = storyItem;
    }

    /**
     * Fades the row in only when the input is empty and the row is not already visible. A null
     * Editable or a missing input bar leaves the row as it is.
     */
    private void showQuickReplyLayout() {
        if (mInputBarWidget != null) {
            Optional.ofNullable(mInputBarWidget.getContract().getCurrentInputEditText().getText()).ifPresent(text -> {
                if (TextUtils.isEmpty(text.toString()) && mQuickReply.getVisibility() != View.VISIBLE) {
                    MsgAnimUtils.fadeIn(mQuickReply,
                            mContext.getResources().getInteger(android.R.integer.config_shortAnimTime), 0, null);
                }
            });
        }
    }

    /**
     * When the explosion has started, this returns before setting mIsDismissed, so the later call
     * from onAnimationComplete goes through this method again. Otherwise the close is posted to
     * the input bar's message queue, and super.dismiss is used only when there is no input bar.
     */
    @Override
    public void dismiss() {
        if (!mIsDismissed) {
            if (mQuickReply != null) {
                mQuickReply.setVisibility(View.GONE);
            }
            if (mCallback != null) {
                mCallback.handleDialogClose();
            }
            if (mInputBarWidget != null) {
                mInputBarWidget.setVisibility(View.INVISIBLE);
                if (explodeSelectEmoji != null && explodeSelectEmoji.isAnimStarted()) {
                    return;
                }
                mInputBarWidget.post(this::dismissOnResume);
            } else {
                super.dismiss();
            }
            mIsDismissed = true;
        }
    }

    /**
     * Closes the dialog only when the fragment is resumed and has a dialog. Otherwise it leaves
     * the close to onResume through isDismissOnResume.
     */
    public void dismissOnResume() {
        final Dialog dlg = getDialog();
        if (isResumed() && dlg != null) {
            dlg.dismiss();
        } else {
            isDismissOnResume = true;
        }
    }

    @Override
    public void onAnimationComplete() {
        dismiss();
    }

    @Override
    public void onClickSendBt(String content, boolean closeKeyboard) {
        // Whitespace-only input is not sent: the field is reset and a tip is shown, and the dialog
        // stays open.
        if (TextUtils.isEmpty(content) || TextUtils.getTrimmedLength(content) == 0) {
            resetSendMessageEditText();
            HiToast.makeHiText(mContext, com.huawei.story.R.string.st_view_comment_empty_tip, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String accountId = AccountUtils.getAccountId(mContext);
        // The cleaned text is sent, then the dialog is dismissed whether or not the keyboard is
        // asked to close.
        getStoryViewFragment().sendStoryComment(setCommentsContents(content), mStoryItem, accountId, closeKeyboard);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView inflates with mContext, and the send paths read the
        // account id from it.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(mContext, com.huawei.story.R.layout.st_view_story_reply_dialog_layout, null);
        mQuickReply = view.findViewById(com.huawei.story.R.id.st_view_quick_reply_layout);
        animLayout = view.findViewById(com.huawei.story.R.id.rl_anim);

        // Missing data only starts a dismissal; the view is still built and returned, so the
        // initialisation below runs either way.
        if (mStoryItem == null || getStoryViewFragment() == null) {
            dismiss();
        }

        initBaseStoryReplyView(view);
        initQuickReply(view);
        setTextChangeListener(mTextWatcher);
        setOnBackClickListener(this::dismiss); // 键盘返回键按钮点击事件
        return view;
    }

    @Override
    public void onInputBarVisibilityChanged(boolean visible) {
        super.onInputBarVisibilityChanged(visible);
        // 判断输入框的显示或隐藏
        if (visible) {
            showQuickReplyLayout();
        } else {
            // Hiding the input bar hides the quick-reply row with it, with no animation.
            mQuickReply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardShow() {
        // After dismissal a late keyboard event neither runs the base handling nor brings the row
        // back.
        if (!mIsDismissed) {
            super.onKeyboardShow();
            showQuickReplyLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 故事已过期或隐私策略为 6 时关闭
        if (mStoryItem != null && (mStoryItem.isStoryExpired() || mStoryItem.getPrivatePolicy() == 6)) {
            dismiss();
        }
        final Dialog dlg = getDialog();
        // Finishes a dismissal that dismissOnResume put off while the fragment was not resumed.
        if (isDismissOnResume && dlg != null) {
            dlg.dismiss();
            isDismissOnResume = false;
        }
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty input shows the row at once, with no fade, and disables send; any text hides
            // the row and enables send.
            if (TextUtils.isEmpty(s)) {
                getQuickReplyView(ContactStoryReplyFragment.this).setVisibility(View.VISIBLE);
                updateSendBt(false);
            } else {
                getQuickReplyView(ContactStoryReplyFragment.this).setVisibility(View.GONE);
                updateSendBt(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
