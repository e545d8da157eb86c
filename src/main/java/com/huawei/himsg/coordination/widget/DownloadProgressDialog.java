/*
 * Progress dialog with two layouts: a horizontal bar with a bold percent text and a cancel view,
 * or a spinner layout. Setters called before onCreate keep max, message, progress and
 * indeterminate in fields, and onCreate inflates the chosen layout and replays them, so
 * setProgressStyle must be called before show. Percent text is redrawn through a Handler message,
 * coalesced so at most one update waits in the queue. Progress reaches the bar only while the
 * dialog is started, which onStart and onStop track.
 */
package com.huawei.himsg.coordination.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ConstUtils;
import com.huawei.meetime.vendor.resource.Resource;

import java.text.NumberFormat;

/**
 * A dialog presenting progress to the user
 */
public class DownloadProgressDialog extends AlertDialog {

    /**
     * Spinner progress style.
     */
    public static final int STYLE_SPINNER = 0;

    /**
     * Horizontal progress style with a percent text and a cancel button.
     */
    public static final int STYLE_HORIZONTAL = 1;

    /**
     * Read only in onCreate, so changing the style after the dialog has been created does not
     * change its layout.
     */
    private int mProgressStyle = STYLE_SPINNER;

    private TextView mMessageView;
    private ProgressBar mProgressBar;
    /**
     * Progress kept while the dialog is not started or has no bar; onCreate replays it only when
     * above 0.
     */
    private int mProgressVal;
    private TextView mProgressPercent;
    private NumberFormat mProgressPercentFormat;
    /**
     * True between onStart and onStop; setProgress uses it to choose between applying and storing
     * a value.
     */
    private boolean mIsStarted;
    private boolean mIsIndeterminate;
    /**
     * Max kept before the bar exists; onCreate applies it only when positive.
     */
    private int mMax;
    private CharSequence mMessage;
    private View mCancel;
    private View mSpace;
    /**
     * Created only for the horizontal layout, so the spinner style never posts percent updates.
     */
    private Handler mViewUpdateHandler;

    /**
     * DownloadProgressDialog multi download
     *
     * @param context context
     */
    public DownloadProgressDialog(@NonNull Context context) {
        // Wraps the caller's context in the dialog theme looked up by name before handing it to
        // AlertDialog.
        super(
                new ContextThemeWrapper(
                        context,
                        context.getResources()
                                .getIdentifier(
                                        ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null)));
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // Default whole-percent format, used for the percent text until setProgressPercentFormat
        // replaces it.
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Static accessors through which the Handler subclass below reads the dialog's bar, percent
     * view and format.
     */
    public static ProgressBar getProgressBar(DownloadProgressDialog dialog) {
        return dialog.mProgressBar;
    }

    public static TextView getProgressPercent(DownloadProgressDialog dialog) {
        return dialog.mProgressPercent;
    }

    public static NumberFormat getProgressPercentFormat(DownloadProgressDialog dialog) {
        return dialog.mProgressPercentFormat;
    }

    /**
     * Inflates the horizontal layout and binds its views; it must run before super.onCreate so the
     * view is set when AlertDialog builds its content.
     */
    private void initView(Context context) {
        @SuppressLint("InflateParams")
        View view =
                LayoutInflater.from(context)
                        .inflate(Resource.Layout.EMUI_DIALOG_HORIZONTAL_PROGRESS, null);
        mMessageView = view.findViewById(android.R.id.content);
        mProgressBar = view.findViewById(Resource.Id.PROGRESS);
        mProgressPercent = view.findViewById(Resource.Id.PROGRESS_PERCENT);
        mCancel = view.findViewById(Resource.Id.CANCEL);
        mSpace = view.findViewById(Resource.Id.TEXT_SPACER_NO_BUTTONS);
        mSpace.setVisibility(View.VISIBLE);
        // The no-argument Handler binds to the looper of the thread running onCreate, so percent
        // updates are drawn on that thread.
        mViewUpdateHandler =
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        int progress = getProgressBar(DownloadProgressDialog.this).getProgress();
                        int max = getProgressBar(DownloadProgressDialog.this).getMax();
                        // Example: progress 2 and max 3 give 0.667, shown by the default format as
                        // 67%; a null format or a max of 0 clears the text instead of dividing by
                        // zero.
                        if (getProgressPercentFormat(DownloadProgressDialog.this) != null
                                && max != 0) {
                            double percent = (double) progress / (double) max;
                            String progressPercent =
                                    getProgressPercentFormat(DownloadProgressDialog.this)
                                            .format(percent);
                            SpannableString spannedProgress = new SpannableString(progressPercent);
                            spannedProgress.setSpan(
                                    new StyleSpan(Typeface.BOLD),
                                    0,
                                    spannedProgress.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            getProgressPercent(DownloadProgressDialog.this)
                                    .setText(spannedProgress);
                        } else {
                            getProgressPercent(DownloadProgressDialog.this).setText("");
                        }
                    }
                };
        view.setTag(this);
        setView(view);
    }

    private void onProgressChanged() {
        // Skips posting while a what-0 message is queued, so a burst of changes collapses into one
        // redraw that reads the bar's latest values.
        if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
            mViewUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * disable cancel button
     *
     * @param reserveSpace reserve space or not
     */
    public void disableCancelButton(boolean reserveSpace) {
        // Must be called after onCreate in horizontal style, since only then are mCancel and
        // mSpace bound.
        mCancel.setVisibility(View.GONE);
        if (reserveSpace) {
            mSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until onCreate has run in horizontal style.
     */
    public View getCancelButton() {
        return mCancel;
    }

    public int getProgress() {
        // Reads the bar rather than mProgressVal, so a value still held for later is reported as
        // 0.
        return this.mProgressBar != null ? this.mProgressBar.getProgress() : 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        // Style picks the layout; the spinner branch binds only the bar and message, leaving
        // cancel, spacer and percent views unset.
        if (mProgressStyle == STYLE_HORIZONTAL) {
            initView(context);
        } else {
            @SuppressLint("InflateParams")
            View view =
                    LayoutInflater.from(context)
                            .inflate(Resource.Layout.PROGRESS_DIALOG_EMUI, null);
            this.mProgressBar = view.findViewById(android.R.id.progress);
            this.mMessageView = view.findViewById(android.R.id.message);
            setView(view);
        }
        // Replays values stored before the views existed; zero or negative max and progress are
        // not replayed.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // onCreate runs before onStart, so mIsStarted is false here and this call keeps the value
        // in mProgressVal rather than applying it to the bar.
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
        setIndeterminate(mIsIndeterminate);
        // Posts an initial percent update so the text matches the replayed max and current bar
        // value.
        onProgressChanged();
        // Runs after setView because AlertDialog installs the custom view during its own onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From here on setProgress writes straight to the bar.
        this.mIsStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mIsStarted = false;
    }

    /**
     * Change the indeterminate mode for this progress dialog. Before the views exist the value
     * is kept and applied when the dialog is created.
     *
     * @param indeterminate true to enable indeterminate mode, false otherwise
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgressBar != null) {
            this.mProgressBar.setIndeterminate(indeterminate);
        } else {
            mIsIndeterminate = indeterminate;
        }
    }

    /**
     * Sets the maximum allowed progress value.
     */
    public void setMax(int max) {
        // Once the bar exists a new max changes the ratio, so the percent text is refreshed too.
        if (mProgressBar != null) {
            this.mProgressBar.setMax(max);
            onProgressChanged();
        } else {
            this.mMax = max;
        }
    }

    /**
     * Set the message
     */
    @Override
    public void setMessage(CharSequence message) {
        // Writes into this layout's own text view rather than AlertDialog's message area.
        if (mMessageView != null) {
            this.mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    /**
     * Sets the current progress value; before the dialog is started the value is kept for later.
     */
    public void setProgress(int value) {
        // Both conditions are needed: the bar must be bound and the dialog started, otherwise the
        // value is only stored.
        if (mIsStarted && mProgressBar != null) {
            mProgressBar.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Change the format of the percent text shown next to the progress bar.
     *
     * @param format A {@link NumberFormat} used to format the progress ratio, or {@code null}
     * to show no percent text.
     */
    public void setProgressPercentFormat(NumberFormat format) {
        // Before initView the handler is null, so the refresh is skipped and the new format is
        // used on the first later update.
        this.mProgressPercentFormat = format;
        onProgressChanged();
    }

    /**
     * Set the style of this dialog.
     */
    public void setProgressStyle(int style) {
        // Only honored when set before the dialog is first shown, as onCreate reads it once.
        this.mProgressStyle = style;
    }
}
