/*
 * Shows an alert dialog in which the user edits a link and then confirms or cancels it. showDialog
 * stores the link and listener before showing; onCreateDialog builds the title, the content view
 * and two buttons, and an on-show hook takes over the button clicks so a confirm can keep the
 * dialog open. Confirm passes the text through UrlVaildator.getUrl: an empty result shows an error
 * and greys out the confirm button until the text changes, otherwise the listener receives the
 * extracted link. Cancel, the back key from the keyboard and dismissal reach the listener as
 * separate callbacks. Only the link survives recreation, not the listener.
 */
package com.huawei.story.mediaedit.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.story.util.UrlVaildator;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

import java.util.Optional;

public class LinkShareDialog extends BaseDialogFragment implements MeeTimeUrlEditText.KeyImeChange {

    private static final String TAG = "LinkShareDialog";

    /**
     * Resolved by name to a resource id when the dialog is created; if no such style exists,
     * getIdentifier returns 0 and the builder uses the context's default alert dialog theme.
     */
    private static final String THEME_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;

    private static final String KEY_LINK = "link";

    /**
     * A longer link is still put into the edit text, but the cursor is not moved to its end and an
     * error is logged.
     */
    private static final int MAX_LENGTH = 1000;

    // Padding applied to every side of the link edit text
    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * The dialog returned from onCreateDialog; the text watcher and the button handlers reach the
     * buttons through it.
     */
    private AlertDialog mAlertDialog;

    private MeeTimeUrlEditText mShareLinkEditText;

    private HwErrorTipTextLayout mShareLinkErrorText;

    private String mLink;

    /**
     * Set only by showDialog and not saved in the instance state, so it is null after the system
     * recreates the dialog; every use checks for that.
     */
    private Listener mListener;

    /**
     * Assigned in onCreateDialog and used afterwards for colors and strings.
     */
    private Context mContext;

    /**
     * Runs the cancel callback before dismissing, so the listener hears onChooseCancel and then
     * onDismiss. A dialog recreated by the system has no listener and only closes.
     */
    private void onNegativeButtonClicked(DialogInterface dialog, int which) {
        if (mListener != null) {
            mListener.onChooseCancel();
        }
        KeyboardHelper.hideKeyboard(this);
        dialog.dismiss();
    }

    /**
     * Example: if getUrl gives an empty string, the error tip appears, the confirm button takes
     * the disabled color and stops taking clicks, and the dialog stays open until an edit
     * re-enables it through the text watcher. Otherwise the keyboard is hidden, the listener gets
     * the extracted link instead of the raw text, and the dialog is dismissed, which also leads to
     * onDismiss.
     */
    private void onPositiveButtonClicked(DialogInterface dialog, int which) {
        Optional.ofNullable(mShareLinkEditText.getDelegateEditText()).ifPresent(editText -> {
            String editLink = UrlVaildator.getUrl(editText.getText().toString());
            Dialog dialogInterface = getDialog();
            if (TextUtils.isEmpty(editLink) && dialogInterface instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                mShareLinkErrorText.setVisibility(View.VISIBLE);
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.basic_theme_color_disable));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                Resources resources = mContext.getResources();
                setErrorMsg(mShareLinkErrorText,
                        resources.getString(com.huawei.story.R.string.st_edit_link_add_toast));
            } else {
                KeyboardHelper.hideKeyboard(this);
                if (mListener != null) {
                    mListener.onChooseComplete(editLink);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Called by the text watcher with an empty message after each edit.
     */
    private void setErrorMsg(HwErrorTipTextLayout errorTextLayout, String errorMsg) {
        if (errorTextLayout != null) {
            errorTextLayout.setError(errorMsg);
        }
    }

    private void setLink(String link) {
        mLink = link;
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 分享链接弹窗显示
     *
     * @param link     链接
     * @param fragment fragmentManager
     * @param listener 弹窗监听器
     * @return LinkShareDialog
     */
    public static LinkShareDialog showDialog(@NonNull String link, FragmentManager fragment,
        Listener listener) {
        // The link and listener are set before show, so they are in place when onCreateDialog
        // runs.
        LinkShareDialog fragmentDialog = new LinkShareDialog();
        fragmentDialog.setLink(link);
        fragmentDialog.setListener(listener);
        fragmentDialog.show(fragment, TAG);
        return fragmentDialog;
    }

    private void updateDialogContentView(@NonNull AlertDialog.Builder builder) {
        // Inflated without a parent because the AlertDialog hosts the view through setView.
        View inflate = LayoutInflater.from(mContext).inflate(com.huawei.story.R.layout.st_share_link_dialog, null);
        builder.setView(inflate);
        mShareLinkEditText = inflate.findViewById(com.huawei.story.R.id.st_share_link_edit_text);
        mShareLinkEditText.setBackground(null);
        mShareLinkEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mShareLinkEditText.getDelegateEditText().setLayoutParams(lp);
        mShareLinkErrorText = inflate.findViewById(com.huawei.story.R.id.st_share_link_parent);
        UiUtils.setUrlEditTextStyle(mShareLinkEditText, mContext);
        // The text is set before the watcher below is attached, so the watcher does not fire here
        // while mAlertDialog is still unassigned.
        mShareLinkEditText.getDelegateEditText().setText(mLink);
        int lenth = mLink.length();
        if (lenth > MAX_LENGTH) {
            LogUtils.error(TAG, "The number of character exceeds the maximum");
        } else {
            int linkLength = mLink.length();
            mShareLinkEditText.getDelegateEditText().setSelection(linkLength);
        }
        mShareLinkEditText.setKeyImeChangeListener(this);
        mShareLinkEditText.getDelegateEditText().requestFocus();
        // Any edit undoes the state left by a rejected confirm: the confirm button becomes
        // clickable again, gets back its normal color, and the error tip is reset.
        mShareLinkEditText.getDelegateEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int startIndex,
                int number, int afterNumber) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int startIndex, int beforeNumber,
                int afterNumber) {
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.basic_theme_color));
                setErrorMsg(mShareLinkErrorText, "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Opens the keyboard on the edit text once the content is built; onActivityCreated also
        // asks the window to keep it visible.
        KeyboardHelper.showKeyboard(this,
            mShareLinkEditText.getDelegateEditText());
    }

    /**
     * Clears focus and closes the dialog; both steps are skipped when the edit text has no
     * delegate.
     */
    public void clearFocus() {
        Optional.ofNullable(mShareLinkEditText.getDelegateEditText()).ifPresent(editText -> {
            editText.clearFocus();
            dismiss();
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Dialog dialog = getDialog();

        if (dialog == null) {
            return;
        }

        Optional.ofNullable(dialog.getWindow()).ifPresent(window -> {
            // Makes the window full screen, keeps the keyboard visible and resizes the layout
            // above it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // set background dim back to 0
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the system gets back the link that showDialog set.
        if (savedInstanceState != null) {
            mLink = savedInstanceState.getString(KEY_LINK, "");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate after recreation; without it a recreated dialog would lose the
        // link.
        outState.putString(KEY_LINK, mLink);
    }

    /**
     * The buttons get null listeners here and real ones in the on-show hook, because the button
     * views exist only once the dialog is shown. A listener set directly on a button view replaces
     * the AlertDialog handling that dismisses after any button click, which is what lets a
     * rejected link keep the dialog open.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtils.info(TAG, "on create dialog");
        mContext = getContext();
        int themeAlert = getResources().getIdentifier(THEME_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), themeAlert);
        Resources resources = mContext.getResources();
        builder.setTitle(resources.getString(com.huawei.story.R.string.st_edit_link_add));
        updateDialogContentView(builder);
        mAlertDialog = builder.create();
        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
            resources.getString(com.huawei.story.R.string.tool_menu_cancel), (DialogInterface.OnClickListener) null);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
            resources.getString(com.huawei.story.R.string.st_edit_link_confirm),
            (DialogInterface.OnClickListener) null);
        mAlertDialog.setOnShowListener(dialog -> {
            mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(mContext, R.color.basic_theme_color));
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(mContext, R.color.basic_theme_color));
            mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(view -> onPositiveButtonClicked(dialog, 0));
            mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(view -> onNegativeButtonClicked(dialog, 0));
        });
        return mAlertDialog;
    }

    /**
     * Reports every dismissal, so a confirm or cancel is followed by onDismiss.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * Back pressed while the keyboard is up reports a cancel and hides the keyboard but leaves the
     * dialog open. The key code is read from the event, not from the keyCode argument.
     */
    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.onChooseCancel();
            }
            KeyboardHelper.hideKeyboard(this);
        }
    }

    /**
     * 弹窗事件监听
     */
    public interface Listener {
        /**
         * 点击消失
         */
        void onDismiss();

        /**
         * 完成点击
         *
         * @param link 链接
         */
        void onChooseComplete(String link);

        /**
         * 取消点击
         */
        void onChooseCancel();
    }

}
