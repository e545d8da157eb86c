/*
 * Drives an emoticon panel that takes turns with the soft keyboard under a chat input field. A
 * Builder gathers the input view, the toggle button, the host (activity, fragment or dialog
 * fragment), the callback and the panel settings, and build() configures a new instance and wires
 * its listeners. Tapping the toggle button either slides the panel up from below and hides the
 * keyboard, or slides it down and shows the keyboard once that animation ends. Tapping the input
 * field while the panel is open does the second of these. The mIsShowingSticker flag is the state
 * every path reads and flips, and LayoutCallBack hooks run before each switch and 200 ms after it;
 * static helpers also turn emoji codes in text into image spans.
 */
package com.huawei.emoticons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BuiltInEmojiInfo;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.emoticons.util.ExtensionsPanelVisibilityEvent;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;

import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

public class EmoticonsKeyboard {
  /**
   * TYPE_SHOW_EMOJI_AND_RECENT
   */
  public static final int TYPE_SHOW_EMOJI_AND_RECENT = 272;

  /**
   * TYPE_SHOW_AUDIO_EMOJI
   */
  public static final int TYPE_SHOW_AUDIO_EMOJI = 257;

  /**
   * TYPE_SHOW_ALL
   */
  public static final int TYPE_SHOW_ALL = 273;

  /**
   * CHAT_EMOTION_SCALE
   */
  public static final float CHAT_EMOTION_SCALE = 1.65f;

  private static final String TAG = "StickerKeyboard";

  /**
   * Duration in ms of both slide animations; also the delay before the panel's refresh, so loading
   * starts after the slide-in has finished.
   */
  private static final int PANEL_ANIMA_DURATION = 200;

  /**
   * BACKGROUND_DARK
   */
  public static final int BACKGROUND_DARK = 0;

  /**
   * BACKGROUND_LIGHT
   */
  public static final int BACKGROUND_LIGHT = 1;

  /**
   * Delay in ms before the afterKeyBoardShow and afterStickerShow callbacks run on the main
   * thread.
   */
  private static final int UNLOCK_CONTENT_HEIGHT_DELAY_TIME = 200;
  /**
   * Has two roles: the Builder's default minimum interval for the toggle button's duplicate-click
   * filter, and the delay in ms between the end of the hide animation and onStickerHidden.
   */
  private static final int INTERVALS_TIMES = 100;

  /**
   * Last known soft keyboard height. It is seeded from the shared preference
   * key_soft_keyboard_height (0 if absent) and replaced only by non-zero measurements, so a
   * measurement taken while the keyboard is closed keeps the old value. setPanelHeight uses it as
   * a floor for the panel height.
   */
  private int mSoftKeyboardHeight;
  private EditText mSendMessageEditText;
  private View mStickerBtn;
  private ImageView mStickerBtnIcon;

  /**
   * Whether the panel is open. It is set true synchronously in showStickerPanel and set false when
   * the hide animation starts rather than when it ends, so code running during the slide-out
   * already sees the panel as closed.
   */
  private boolean mIsShowingSticker;

  /**
   * Panel view, created lazily by initStickerLayout from the callback's getStickerLayoutView. It
   * stays null if no fragment manager is available or that view is not an EmoticonsView, and every
   * use checks for null.
   */
  private EmoticonsView mStickerLayout;

  /**
   * A background requested before the panel existed is held in these three fields and applied on
   * the next showStickerPanel, after which this flag is cleared.
   */
  private boolean mIsUpdatedBackground;

  private Drawable mBackground;

  private LayoutCallBack mLayoutCallback;

  private int mBackgroundType;

  /**
   * Input limits that reach the panel only once, when initStickerLayout creates it.
   */
  private int mMaxInputSize;
  private int mMaxInputLineLimit;

  /**
   * For hideKeyboard, showKeyboard and getKeyboardHeight, the activity is used when it is set and
   * the dialog fragment otherwise.
   */
  private FragmentActivity mRootActivity;

  private DialogFragment mRootFragment;
  /**
   * Consulted only for a fragment manager, where it takes priority over the activity and the
   * dialog fragment.
   */
  private Fragment mFragment;

  /**
   * Decides which EditText listener setEditTextListener installs: a click listener in text-editor
   * mode, otherwise a touch listener.
   */
  private boolean mIsFromTextEditor;

  /**
   * Passed to the panel and compared with TYPE_SHOW_ALL and TYPE_SHOW_AUDIO_EMOJI to decide
   * whether the panel receives the layout callback. It is read only when the panel is created or a
   * callback is set.
   */
  private int mEmoticonShowType;

  /**
   * Minimum interval handed to the toggle button's NoDuplicateClickListener in initViews.
   */
  private int mBtnIntervalTime;

  /**
   * Y offsets for the slide animations, as fractions of the panel's own height. An offset of 0 is
   * its laid-out position; an offset of 1 is one full panel height lower, entirely below that
   * place.
   */
  private float mStickerAnimationMove;
  private float mStickerAnimationMoved;

  /**
   * Its sticker layout height is reread on every setPanelHeight; the other settings reach the
   * panel only when it is created.
   */
  private AudioEmoticonsConfig mAudioEmoticonsConfig;

  /**
   * Runs onClickEditText on ACTION_DOWN and returns false, so the EditText still handles the touch
   * itself.
   */
  private View.OnTouchListener mOnEditTextTouchListener;

  /**
   * Click-based counterpart used in text-editor mode; clicks reported as duplicates do nothing.
   */
  private View.OnClickListener mOnEditTextClickListener;

  /**
   * Private: instances come only from Builder.build(), which sets the host and panel fields and
   * then calls initViews.
   */
  private EmoticonsKeyboard(
      EditText editText,
      View stickerBtn,
      ImageView stickerBtnIcon,
      LayoutCallBack callBack,
      int btnIntervalTime) {
    mIsShowingSticker = false;
    mIsUpdatedBackground = false;
    mStickerAnimationMove = 0f;
    mStickerAnimationMoved = 1f;
    mSoftKeyboardHeight = 0;
    // Both listeners are created once, so setEditTextListener can reinstall the same instances
    // after onClickEditText has cleared the touch listener.
    mOnEditTextTouchListener =
        (view, event) -> {
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onClickEditText();
          }
          return false;
        };
    mOnEditTextClickListener =
        new NoDuplicateClickListener() {
          @Override
          public void onNormalClick(View view) {
            onClickEditText();
          }

          @Override
          public void onDuplicateClick() {}
        };
    mSendMessageEditText = editText;
    mStickerBtn = stickerBtn;
    mStickerBtnIcon = stickerBtnIcon;
    mLayoutCallback = callBack;
    mBtnIntervalTime = btnIntervalTime;
  }

  /**
   * 默认emoji大小，文本替换表情
   *
   * @param context : context
   * @param textView : 控件
   * @param content : 需要替换内容
   * @return SpannableString
   */
  public static SpannableString formatSpanableStr(
      Context context, TextView textView, CharSequence content) {
    // Delegates to SpanStringUtils using its default emoji size.
    return SpanStringUtils.getEmojiContent(context, textView, content);
  }

  /**
   * 文本替換表情
   *
   * @param context : context
   * @param textView : 控件
   * @param content : 需要替换内容
   * @param emojiSize : emoji 大小
   * @return SpannableString
   */
  public static SpannableString formatSpanableStr(
      Context context, TextView textView, CharSequence content, float emojiSize) {
    // Same conversion, but with the caller's emoji size.
    return SpanStringUtils.getEmojiContent(
        context,
        textView,
        content,
        emojiSize);
  }

  /**
   * 文本替换表情
   *
   * @param context : context
   * @param textView : 控件
   * @param content : 需要替换内容
   * @param builtInEmojiInfo : emoji 设置
   * @return SpannableString
   */
  public static SpannableString formatAndAnalysisSpanableStr(
      Context context, TextView textView, String content, BuiltInEmojiInfo builtInEmojiInfo) {
    // Uses a fixed size of 1.45F, not CHAT_EMOTION_SCALE, together with the given built-in emoji
    // settings.
    return SpanStringUtils.getEmojiContent(
        context,
        textView,
        content,
        1.45F,
        builtInEmojiInfo);
  }

  /**
   * 文本替换表情,处理搜索状态时使用
   *
   * @param context : context
   * @param textView : 控件
   * @param content : 需要替换内容
   * @return SpannableString
   */
  public static SpannableString formatSpanableStrForSearch(
      Context context, TextView textView, CharSequence content) {
    // Variant of the conversion that delegates to the search-specific SpanStringUtils method.
    return SpanStringUtils.getEmojiContentForSearch(context, textView, content);
  }

  /**
   * 点击贴图按钮的时候触发
   */
  public void onClickStickerBt(int softKeyboardHeight) {
    // Same flow as the no-argument overload, except that the keyboard height comes from the
    // caller; 0 means unknown and keeps the stored height.
    if (!mIsShowingSticker) {
      if (softKeyboardHeight != 0) {
        mSoftKeyboardHeight = softKeyboardHeight;
      }

      // Order: the callback runs first, then the panel is shown and sized from mSoftKeyboardHeight
      // (hence the height update above). Then the keyboard is hidden, the EditText listener
      // removed by onClickEditText is reinstalled, and afterStickerShow is scheduled 200 ms later.
      beforeStickerShow();
      showStickerPanel();
      hideKeyboard();
      setEditTextListener();
      afterStickerShow();
    } else {
      // The keyboard is shown only inside onPanelHidden, after the 200 ms slide-out ends. The
      // touch listener is then dropped, so further taps in the field do not rerun onClickEditText
      // while typing.
      beforeKeyBoardShow();
      hideStickerPanel(
          new OnPanelStateChangedListener() {
            @Override
            public void onPanelHidden() {
              showKeyboard();
              if (mSendMessageEditText != null) {
                mSendMessageEditText.setOnTouchListener(null);
              }

              afterKeyBoardShow();
            }
          });
    }
  }

  /**
   * 点击贴图按钮的时候触发
   */
  public void onClickStickerBt() {
    LogUtils.info("StickerKeyboard", "onClickStickerBt, mIsShowingSticker: " + mIsShowingSticker);

    if (!mIsShowingSticker) {
      // Measured now, while the keyboard may still be open; a result of 0 keeps the value loaded
      // from preferences or measured earlier.
      int softKeyboardHeight = getKeyboardHeight();
      LogUtils.info(TAG, "current soft key board height: " + softKeyboardHeight);
      if (softKeyboardHeight != 0) {
        mSoftKeyboardHeight = softKeyboardHeight;
      }

      beforeStickerShow();
      showStickerPanel();
      hideKeyboard();
      setEditTextListener();
      afterStickerShow();
    } else {
      beforeKeyBoardShow();
      hideStickerPanel(
          new OnPanelStateChangedListener() {
            @Override
            public void onPanelHidden() {
              showKeyboard();
              if (mSendMessageEditText != null) {
                mSendMessageEditText.setOnTouchListener(null);
              }

              afterKeyBoardShow();
            }
          });
    }
  }

  private void afterKeyBoardShow() {
    if (mLayoutCallback == null) {
      return;
    }

    // Uses a new main-looper Handler on each call. The callback field is read again when the
    // runnable runs 200 ms later, so it reaches whichever callback is set at that time.
    new Handler(Looper.getMainLooper())
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                mLayoutCallback.afterKeyBoardShow();
              }
            },
            UNLOCK_CONTENT_HEIGHT_DELAY_TIME);
  }

  private void afterStickerShow() {
    if (mLayoutCallback == null) {
      return;
    }

    // Same 200 ms delayed dispatch as afterKeyBoardShow.
    new Handler(Looper.getMainLooper())
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                mLayoutCallback.afterStickerShow();
              }
            },
            UNLOCK_CONTENT_HEIGHT_DELAY_TIME);
  }

  private void beforeKeyBoardShow() {
    if (mLayoutCallback == null) {
      return;
    }

    // Runs synchronously, before any animation or keyboard change starts.
    mLayoutCallback.beforeKeyBoardShow();
  }

  private void beforeStickerShow() {
    if (mLayoutCallback == null) {
      return;
    }

    mLayoutCallback.beforeStickerShow();
  }

  private Optional<FragmentManager> getFragmentManager() {
    // Priority order is the fragment, then the activity, then the dialog fragment. The result is
    // empty when none of them is bound, and in that case initStickerLayout never creates the
    // panel.
    if (mFragment != null) {
      return Optional.of(mFragment.getChildFragmentManager());
    }

    if (mRootActivity != null) {
      return Optional.of(mRootActivity.getSupportFragmentManager());
    }

    if (mRootFragment != null) {
      return Optional.of(mRootFragment.getChildFragmentManager());
    }

    return Optional.empty();
  }

  private int getKeyboardHeight() {
    // Falls back to the dialog fragment whenever no activity is bound, even if the dialog fragment
    // is null too.
    if (mRootActivity == null) {
      return KeyboardHelper.computeCurrentKeyboardHeight(mRootFragment);
    }
    return KeyboardHelper.computeCurrentKeyboardHeight(mRootActivity);
  }

  private Optional<Context> getRootContext() {
    if (mRootActivity != null) {
      // ofNullable on the dialog fragment's context below yields empty when that context is null.
      return Optional.ofNullable(mRootActivity);
    }

    if (mRootFragment != null) {
      return Optional.ofNullable(mRootFragment.getContext());
    }

    return Optional.empty();
  }

  private void hideKeyboard() {
    // Uses the activity when it is bound and the dialog fragment otherwise, the same rule as
    // showKeyboard.
    if (mRootActivity != null) {
      KeyboardHelper.hideKeyboard(mRootActivity);
    } else {
      KeyboardHelper.hideKeyboard(mRootFragment);
    }
  }

  private void hideStickerPanel(OnPanelStateChangedListener panelStateListener) {
    LogUtils.info(TAG, "Hide sticker keyboard");
    // Because of this early return, panelStateListener is not called when the panel is already
    // closed or does not exist.
    if (!mIsShowingSticker || mStickerLayout == null) {
      return;
    }

    // Slides Y from offset 0 (in place) to 1 (one panel height down); X stays at 0.
    TranslateAnimation a =
        new TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            mStickerAnimationMove,
            Animation.RELATIVE_TO_SELF,
            mStickerAnimationMove,
            Animation.RELATIVE_TO_SELF,
            mStickerAnimationMove,
            Animation.RELATIVE_TO_SELF,
            mStickerAnimationMoved);
    a.setDuration(PANEL_ANIMA_DURATION);
    a.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {}

          @Override
          public void onAnimationEnd(Animation animation) {
            LogUtils.info(TAG, "Hiding sticker panel animation end.");
            // On end the view is set to GONE and the panel is told to hide. A GONE event goes to
            // the default EventBus, and the caller's follow-up runs (for example, showing the
            // keyboard). The layout callback is told 100 ms later.
            mStickerLayout.setVisibility(View.GONE);
            mStickerLayout.hide();
            EventBus.getDefault().post(new ExtensionsPanelVisibilityEvent(View.GONE));
            if (panelStateListener != null) {
              panelStateListener.onPanelHidden();
            }

            mStickerLayout.postDelayed(
                new Runnable() {
                  @Override
                  public void run() {
                    if (mLayoutCallback != null) {
                      mLayoutCallback.onStickerHidden();
                    }
                  }
                },
                INTERVALS_TIMES);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}
        });
    mStickerLayout.startAnimation(a);
    // The flag flips when the animation starts, not when it ends.
    mIsShowingSticker = false;
  }

  private void initStickerLayout() {
    // Creates the panel once. Later calls go straight to setPanelHeight, so each show resizes the
    // panel with the current keyboard height and config.
    if (mStickerLayout == null && mLayoutCallback != null) {
      View stickerLayoutView = mLayoutCallback.getStickerLayoutView();
      getFragmentManager()
          .ifPresent(
              fragmentManager -> {
                if (stickerLayoutView instanceof EmoticonsView) {
                  mStickerLayout = (EmoticonsView) stickerLayoutView;
                  mStickerLayout.setEmoticonShowType(mEmoticonShowType);
                  mStickerLayout.setMaxInputSize(mMaxInputSize);
                  mStickerLayout.setMaxInputLineLimit(mMaxInputLineLimit);
                  mStickerLayout.setAudioEmoticonsConfig(mAudioEmoticonsConfig);
                  mStickerLayout.setAdapter(fragmentManager);
                  mStickerLayout.attachEditText(mSendMessageEditText);
                  // Only these two show types hand the layout callback to the panel itself.
                  if (mEmoticonShowType == TYPE_SHOW_ALL
                      || mEmoticonShowType == TYPE_SHOW_AUDIO_EMOJI) {
                    mStickerLayout.setViewLayoutCallback(mLayoutCallback);
                  }
                }
              });
    }

    setPanelHeight();
  }

  public static boolean isEmojiName(String name) {
    // Example: "[a]" passes the bracket check and is then looked up, while "a" or "[a" returns
    // false without a lookup. A one-character "[" fails because its last character is also '['.
    if (TextUtils.isEmpty(name)) {
      return false;
    }
    int length = name.length();
    if (name.charAt(0) != '[' || name.charAt(length - 1) != ']') {
      return false;
    }
    // True only for names the emoji manager recognises.
    return EmojiIconsManager.getInstance().isEmoji(name);
  }

  private void initViews() {
    // Installed at build time, so the first tap in the field already goes through onClickEditText.
    setEditTextListener();
    if (mStickerBtn != null) {
      // Each accepted click toggles the panel and then updates the icon. Clicks inside
      // mBtnIntervalTime go to onDuplicateClick, which does nothing.
      mStickerBtn.setOnClickListener(
          new NoDuplicateClickListener(mBtnIntervalTime) {
            @Override
            public void onNormalClick(View v) {
              onClickStickerBt();
              refreshStickIcon();
            }

            @Override
            public void onDuplicateClick() {
              // 暂无实际使用
            }
          });
    }

    // The saved height is loaded before initStickerLayout, so the first setPanelHeight already
    // uses it; nothing in this class writes that key.
    Optional<Context> contextOptional = getRootContext();
    if (contextOptional.isPresent()) {
      mSoftKeyboardHeight =
          SharedPreferencesHelper.getInt(contextOptional.get(), "key_soft_keyboard_height", 0);
    }

    // Creates and sizes the panel at build time when the callback, fragment manager and view type
    // allow it.
    initStickerLayout();
  }

  private void onClickEditText() {
    // Both branches end with the keyboard shown and the touch listener removed. When the panel is
    // open, the keyboard waits for the slide-out to finish.
    if (mIsShowingSticker) {
      beforeKeyBoardShow();
      hideStickerPanel(
          () -> {
            showKeyboard();
            if (mSendMessageEditText != null) {
              mSendMessageEditText.setOnTouchListener(null);
            }

            afterKeyBoardShow();
          });
    } else {
      beforeKeyBoardShow();
      showKeyboard();
      if (mSendMessageEditText != null) {
        mSendMessageEditText.setOnTouchListener(null);
      }

      afterKeyBoardShow();
    }

    // hideStickerPanel has already set mIsShowingSticker to false synchronously, so the icon
    // switches at the tap, not when the animation ends.
    refreshStickIcon();
  }

  private void refreshStickIcon() {
    if (mStickerBtnIcon == null) {
      return;
    }

    // Shows the filled emotion icon while the panel is open and the plain sticker icon otherwise.
    if (mIsShowingSticker) {
      mStickerBtnIcon.setImageResource(R.drawable.ic_emotion_fill);
    } else {
      mStickerBtnIcon.setImageResource(R.drawable.ic_mt_toolbar_sticker);
    }
  }

  private void setDialogFragment(DialogFragment rootFragment) {
    mRootFragment = rootFragment;
  }

  private void setEditTextListener() {
    // In text-editor mode the click listener is set, and the setOnTouchListener(null) calls
    // elsewhere leave it in place. Otherwise the touch listener is set, and those calls remove it.
    if (mSendMessageEditText != null) {
      if (mIsFromTextEditor) {
        mSendMessageEditText.setOnClickListener(mOnEditTextClickListener);
      } else {
        mSendMessageEditText.setOnTouchListener(mOnEditTextTouchListener);
      }
    }
  }

  private void setFragment(Fragment fragment) {
    mFragment = fragment;
  }

  private void setIsFromTextEditor(boolean isFromTextEditor) {
    mIsFromTextEditor = isFromTextEditor;
  }

  private void setMaxInputLineLimit(int max) {
    mMaxInputLineLimit = max;
  }

  private void setMaxInputSize(int max) {
    mMaxInputSize = max;
  }

  private void setPanelHeight() {
    if (mStickerLayout == null) {
      return;
    }

    // Sizing needs a root context; without one the panel keeps its current height.
    Optional<Context> contextOptional = getRootContext();
    if (!contextOptional.isPresent()) {
      return;
    }

    ViewGroup.LayoutParams stickerLayoutLayoutParams = mStickerLayout.getLayoutParams();
    // Example: a config height of 600 with a keyboard height of 800 gives 800, and with a keyboard
    // height of 400 gives 600. A config height of 0 or less is used as it is, without comparing it
    // to the keyboard height.
    int height = mAudioEmoticonsConfig.getStickerLayoutHeight();
    if (height > 0) {
      height = Math.max(mSoftKeyboardHeight, height);
    }

    LogUtils.info(
        TAG,
        "reset emoticonsKey board height : old height = "
            + stickerLayoutLayoutParams.height
            + ", new height = "
            + height);

    stickerLayoutLayoutParams.height = height;
    mStickerLayout.setLayoutParams(stickerLayoutLayoutParams);
  }

  private void setRootActivity(FragmentActivity activity) {
    mRootActivity = activity;
  }

  private void showKeyboard() {
    if (mRootActivity != null) {
      // Opens the keyboard for the current EditText through the activity when it is bound,
      // otherwise through the dialog fragment.
      KeyboardHelper.showKeyboard(mRootActivity, mSendMessageEditText);
    } else {
      KeyboardHelper.showKeyboard(mRootFragment, mSendMessageEditText);
    }
  }

  private void showStickerPanel() {
    LogUtils.info(TAG, "Showing sticker keyboard: " + mIsShowingSticker);

    // 1、初始化stickerLayout
    initStickerLayout();
    // Without a panel nothing is shown and mIsShowingSticker stays false, so the next toggle takes
    // the show path again.
    if (mStickerLayout == null) {
      return;
    }

    // 2、显示StickerLayout
    // 当贴图键盘不可见时才显示
    if (!mIsShowingSticker) {
      // 显示StickerLayout
      mStickerLayout.setVisibility(View.VISIBLE);
      // The view is made visible before the animation starts so the slide-in is drawn; EventBus
      // subscribers learn that the panel opened.
      EventBus.getDefault().post(new ExtensionsPanelVisibilityEvent(View.VISIBLE));

      // Slides Y from one panel height down (1) to its place (0).
      TranslateAnimation a =
          new TranslateAnimation(
              Animation.RELATIVE_TO_SELF,
              mStickerAnimationMove,
              Animation.RELATIVE_TO_SELF,
              mStickerAnimationMove,
              Animation.RELATIVE_TO_SELF,
              mStickerAnimationMoved,
              Animation.RELATIVE_TO_SELF,
              mStickerAnimationMove);
      a.setDuration(PANEL_ANIMA_DURATION);
      mStickerLayout.startAnimation(a);
      mIsShowingSticker = true;

      // 动画结束即面板弹出后启动加载Sticker数据
      mStickerLayout.postDelayed(() -> mStickerLayout.refresh(), PANEL_ANIMA_DURATION);
    }

    // 3、贴图键盘更新背景
    if (mIsUpdatedBackground) {
      // Applies a background stored by setBackground before the panel existed; this runs on a show
      // even when the panel was already open.
      mStickerLayout.updateBackground(mBackground, mBackgroundType);
      mIsUpdatedBackground = false;
    }
  }

  private void unlockContentHeight() {
    // do nothing
  }

  /**
   * Hiding sticker layout
   */
  public void hideStickerLayout() {
    // Starts the animated hide, which does nothing when the panel is closed, while the keyboard is
    // hidden at once. onStickerHidden is called directly below and, when a hide animation ran,
    // again 100 ms after it ends.
    hideStickerPanel(
        () -> {
          unlockContentHeight();
        });

    hideKeyboard();
    // Reinstalls the EditText listener so the next tap in the field goes through onClickEditText.
    setEditTextListener();
    if (mLayoutCallback != null) {
      mLayoutCallback.onStickerHidden();
    }
  }

  /**
   * If StickerLayout is showing
   */
  public boolean isShowingSticker() {
    return mIsShowingSticker;
  }

  /**
   * 刷新贴图面板
   */
  public void refresh() {
    // Does nothing before the panel exists.
    if (mStickerLayout != null) {
      mStickerLayout.refresh();
    }
  }

  public void setAudioEmoticonsConfig(AudioEmoticonsConfig config) {
    // Affects the panel height from the next show onward; the other settings reach the panel only
    // if it is created after this call.
    mAudioEmoticonsConfig = config;
  }

  public void setBackground(Drawable background, int backgroundType) {
    // A null background is ignored. Before the panel exists the values are stored for
    // showStickerPanel to apply.
    if (background == null) {
      return;
    }

    if (mStickerLayout != null) {
      mStickerLayout.updateBackground(background, backgroundType);
    } else {
      mBackground = background;
      mIsUpdatedBackground = true;
      mBackgroundType = backgroundType;
    }
  }

  public void setEditText(@NonNull MeeTimeEmoticonsEditText editText) {
    // Uses the wrapper's inner EditText. No listener is installed on it here; that waits for the
    // next setEditTextListener call.
    mSendMessageEditText = editText.getDelegateEditText();
    if (mStickerLayout != null) {
      mStickerLayout.attachEditText(mSendMessageEditText);
    }
  }

  public void setEmoticonShowType(int emoticonShowType) {
    // Read only when the panel is created or a callback is set, so a change after creation does
    // not reach an existing panel.
    mEmoticonShowType = emoticonShowType;
  }

  public void setIsShowingSticker(boolean isShowingSticker) {
    // Changes only the flag and the icon, without animating, touching the panel's visibility or
    // changing the keyboard.
    this.mIsShowingSticker = isShowingSticker;
    refreshStickIcon();
  }

  public void setStickerViewLayoutCallback(LayoutCallBack callback) {
    // Replaces the callback used by every hook, and forwards it to an existing panel only for the
    // two show types that use it.
    mLayoutCallback = callback;
    if (mStickerLayout != null
        && (mEmoticonShowType == TYPE_SHOW_ALL || mEmoticonShowType == TYPE_SHOW_AUDIO_EMOJI)) {
      mStickerLayout.setViewLayoutCallback(callback);
    }
  }

  /**
   * OnPanelStateChangedListener
   */
  public interface OnPanelStateChangedListener {
    /**
     * onPanelHidden
     */
    void onPanelHidden();
  }

  /**
   * LayoutCallBack
   */
  public interface LayoutCallBack {
    /**
     * afterKeyBoardShow
     */
    void afterKeyBoardShow();

    /**
     * beforeStickerShow
     */
    void beforeStickerShow();

    /**
     * afterStickerShow
     */
    void afterStickerShow();

    /**
     * sendImageEmoticon
     *
     * @param emojiName emojiName
     */
    void sendImageEmoticon(String emojiName);

    /**
     * sendAudioEmojiMessage
     *
     * @param emojiMessageBean emojiMessageBean
     */
    default void sendAudioEmojiMessage(EmojiMessageBean emojiMessageBean) {
      // do nothing
    }

    /**
     * beforeKeyBoardShow
     */
    void beforeKeyBoardShow();

    /**
     * onStickerHidden
     */
    void onStickerHidden();

    /**
     * Get stickerView.
     *
     * @return StickerView layout.
     */
    View getStickerLayoutView();
  }

  /**
   * Builder
   */
  public static class Builder {
    private EditText editText;

    private View stickerBtn;

    private ImageView stickerBtnIcon;

    private DialogFragment dialogFragment;

    private FragmentActivity activity;

    private Fragment fragment;

    private LayoutCallBack callback;

    /**
     * Defaults to 100 ms (INTERVALS_TIMES) for the toggle button's duplicate-click filter.
     */
    private int intervalTime = INTERVALS_TIMES;

    private int mEmoticonShowType = TYPE_SHOW_ALL;

    /**
     * When this is still null at build time, getDefaultAudioEmoticonsConfig supplies a config.
     */
    private AudioEmoticonsConfig mAudioEmoticonsConfig;

    /**
     * Defaults: an input size of 0 and no effective line limit (Integer.MAX_VALUE).
     */
    private int mMaxInputSize = 0;
    private int mMaxInputLineLimit = Integer.MAX_VALUE;

    private boolean mIsFromTextEditor;

    /**
     * EmoticonsKeyboard.Builder
     *
     * @param callback callback
     */
    public Builder(@NonNull LayoutCallBack callback) {
      this.callback = callback;
    }

    private AudioEmoticonsConfig getDefaultAudioEmoticonsConfig() {
      // Builds the defaults from app resources through the AppHolder context. The panel height is
      // the sticker_min_panel_height dimension converted to int, which setPanelHeight later raises
      // to the keyboard height when that is larger.
      return new AudioEmoticonsConfig()
          .setIsShowBottomDivider(true)
          // 音频表情是否显示标题
          .setIsShowTitle(true)
          // 设置更新文案
          .setUpdateText(
              AppHolder
                  .getInstance().getContext()
                  .getResources().getString(R.string.em_audio_emoji_update))
          // 设置更新文案的色值
          .setUpdateTextColorResId(android.R.attr.textColorSecondary)
          // 音频表情表情条目文本的色值
          .setEmojiItemTextColorResId(android.R.attr.textColorSecondary)
          // 音频表情表情文本选中色值的透明度
          .setEmojiItemTextDefaultColorAlpha(1.0F)
          // 音频表情表情文本普通色值的透明度
          .setEmojiItemTextNormalColorAlpha(1.0F)
          // 贴图面板高度
          .setStickerLayoutHeight(
              NumericUtils.convertFloatToInt(
                  AppHolder.getInstance().getContext().getResources()
                      .getDimension(R.dimen.sticker_min_panel_height)))
          // 默认不静音
          .setIsMute(false)
          // 默认不需要下载完成立即发送
          .setIsSendWhenFirstDownloaded(false)
          // 默认响应主题变化
          .setIsResponseUiModeChanged(true)
          // 设置音频表情竖屏每行显示的图片数
          .setPortEmojiPanelColumnCount(
              AppHolder.getInstance().getContext().getResources()
                  .getInteger(R.integer.image_column))
          // 设置音频表情横屏每行显示的图片数
          .setLandEmojiPanelColumnCount(
              AppHolder.getInstance().getContext().getResources()
                  .getInteger(R.integer.land_image_column))
          // 设置音频表情发送后的下载动画
          .setDownloadAudioEmojiAnimation(1);
    }

    /**
     * bindActivity
     *
     * @param activity activity
     * @return Builder
     */
    public Builder bindActivity(@NonNull FragmentActivity activity) {
      this.activity = activity;
      return this;
    }

    /**
     * bindBtnIntervalTime
     *
     * @param intervalTime intervalTime
     * @return Builder
     */
    public Builder bindBtnIntervalTime(int intervalTime) {
      this.intervalTime = intervalTime;
      return this;
    }

    /**
     * bindDialogFragment
     *
     * @param dialogFragment dialogFragment
     * @return Builder
     */
    public Builder bindDialogFragment(@NonNull DialogFragment dialogFragment) {
      this.dialogFragment = dialogFragment;
      return this;
    }

    /**
     * bindEditText
     *
     * @param editText editText
     * @return Builder
     */
    public Builder bindEditText(EditText editText) {
      this.editText = editText;
      return this;
    }

    /**
     * bindFragment
     *
     * @param fragment fragment
     * @return Builder
     */
    public Builder bindFragment(@NonNull Fragment fragment) {
      this.fragment = fragment;
      return this;
    }

    /**
     * bindStickerBtn
     *
     * @param stickerBtn stickerBtn
     * @return Builder
     */
    public Builder bindStickerBtn(View stickerBtn) {
      this.stickerBtn = stickerBtn;
      return this;
    }

    /**
     * 设置控制贴图键盘显示隐藏开关的图片
     *
     * @param stickerBtnIcon 控制贴图键盘显示隐藏开关的图片
     * @return Builder
     */
    public Builder bindStickerBtnIcon(ImageView stickerBtnIcon) {
      this.stickerBtnIcon = stickerBtnIcon;
      return this;
    }

    /**
     * build
     *
     * @return EmoticonsKeyboard
     */
    public EmoticonsKeyboard build() {
      // A default config is created only when none was set; a supplied config is used as it is.
      if (mAudioEmoticonsConfig == null) {
        mAudioEmoticonsConfig = getDefaultAudioEmoticonsConfig();
      }

      EmoticonsKeyboard stickerKeyboard =
          new EmoticonsKeyboard(editText, stickerBtn, stickerBtnIcon, callback, intervalTime);
      // Activity and dialog fragment are both passed even when null; the keyboard helpers then
      // prefer the activity.
      stickerKeyboard.setRootActivity(activity);
      stickerKeyboard.setDialogFragment(dialogFragment);
      // The plain fragment is kept only when DisplayShareUtils.isSupportSplitAndInFront accepts
      // the activity. Otherwise fragment managers come from the activity or the dialog fragment.
      if (DisplayShareUtils.isSupportSplitAndInFront(activity)) {
        stickerKeyboard.setFragment(fragment);
      }
      stickerKeyboard.setEmoticonShowType(mEmoticonShowType);
      stickerKeyboard.setMaxInputSize(mMaxInputSize);
      stickerKeyboard.setMaxInputLineLimit(mMaxInputLineLimit);
      stickerKeyboard.setIsFromTextEditor(mIsFromTextEditor);
      stickerKeyboard.setAudioEmoticonsConfig(mAudioEmoticonsConfig);
      // initViews runs last because it reads the host, show type, limits and config set above in
      // order to create and size the panel.
      stickerKeyboard.initViews();
      return stickerKeyboard;
    }

    /**
     * setAudioEmoticonsConfig
     *
     * @param config config
     * @return Builder
     */
    public Builder setAudioEmoticonsConfig(AudioEmoticonsConfig config) {
      mAudioEmoticonsConfig = config;
      return this;
    }

    /**
     * setEmoticonShowType
     *
     * @param emoticonShowType emoticonShowType
     * @return Builder
     */
    public Builder setEmoticonShowType(int emoticonShowType) {
      mEmoticonShowType = emoticonShowType;
      return this;
    }

    /**
     * setIsFromTextEditor
     *
     * @param isFromTextEditor isFromTextEditor
     * @return Builder
     */
    public Builder setIsFromTextEditor(boolean isFromTextEditor) {
      mIsFromTextEditor = isFromTextEditor;
      return this;
    }

    /**
     * setMaxInputLineLimit
     *
     * @param max max
     * @return Builder
     */
    public Builder setMaxInputLineLimit(int max) {
      mMaxInputLineLimit = max;
      return this;
    }

    /**
     * setMaxInputSize
     *
     * @param max max
     * @return Builder
     */
    public Builder setMaxInputSize(int max) {
      mMaxInputSize = max;
      return this;
    }
  }
}
