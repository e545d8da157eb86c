/*
 * Shows a confirmation dialog before a permission-gated action and reports the user's choice
 * through a PermissionCallBack, unless a stored "skip_remind_of_smc_power_avoid" flag says not to
 * ask again. One shared instance, created lazily by InstanceHolder, caches that flag in
 * skipRemind. show reads the flag from MsgAutoClearSpUtils on first use, the preference listener
 * refreshes it when the key changes, and the clear listener resets it to false. When the dialog is
 * shown, the positive button saves the checkbox state and grants, and the negative button denies.
 * dismissDialog closes whichever dialog show created last.
 */
package app.smc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.utils.MsgAutoClearSpUtils;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.guide.PowerAvoidDetailsActivity;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;

import im.smc.DialogHelper;

public class PowerAvoidDialog
{
    public static final String TAG;
    /**
     * Holds the most recent dialog built by show; dismissDialog clears this reference only after
     * dismissing a dialog that is still showing.
     */
    public AlertDialog dialog;
    /**
     * Null until show first loads it from preferences. True means show grants at once without
     * building a dialog.
     */
    public Boolean skipRemind;
    /**
     * Checkbox from the latest inflated layout; onPositiveClick reads it, so show must have set it
     * before any positive click.
     */
    public CheckBox checkBox;
    /**
     * Kept in a final field so the exact listener object registered in the constructor stays
     * reachable for the life of this instance.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    
    static {
        TAG = "z";
    }
    
    /**
     * Registers both listeners; since InstanceHolder builds a single instance, this registration
     * happens only once.
     */
    public PowerAvoidDialog() {
        this.preferenceListener = ((sharedPreferences, key) -> this.onSkipPreferenceChanged(sharedPreferences, key));
        MsgAutoClearSpUtils.addOnSpChangeListener(AppHolder.getInstance().getContext(), this.preferenceListener);
        MsgAutoClearSpUtils.addOnClearSpListener(() -> this.resetSkipRemind());
    }
    
    /**
     * Lazily creates the shared instance on the first call, through the holder class whose static
     * initializer runs once.
     */
    public static PowerAvoidDialog getInstance() {
        return InstanceHolder.getInstance();
    }
    
    public static String getTag() {
        return PowerAvoidDialog.TAG;
    }
    
    /**
     * Loads the string and colour through the application context and spans the colour over the
     * whole text, from 0 to its length; show uses it for both button labels.
     */
    public final SpannableString createColoredText(final int stringId, final int id) {
        final Context context = AppHolder.getInstance().getContext();
        final SpannableString spannableString = new SpannableString(context.getString(stringId));
        spannableString.setSpan(new ForegroundColorSpan(context.getColor(id)), 0, spannableString.length(), 33);
        return spannableString;
    }
    
    /**
     * Builds the body text by inserting the details label into the template, then makes only that
     * label clickable. Returns early on a null context or view, and leaves the text view untouched
     * if the layout lacks it.
     */
    public final void setupDetailsLink(final Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        final String textTemplate = context.getString(R.string.smc_power_burst_avoid_dialog_text);
        final Object[] array = new Object[1];
        final String detailsText = context.getString(R.string.smc_power_burst_avoid_dialog_view_details);
        array[0] = detailsText;
        final String formattedText = String.format(textTemplate, array);
        // This is where the inserted label starts. The span covers linkStart up to linkStart plus
        // the label length, so a label at index 20 with 12 characters spans 20 to 32.
        final int linkStart = formattedText.indexOf(detailsText);
        SpannableString spannableText= new SpannableString(formattedText);
        final ClickableSpan detailsLinkSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull final View view) {
                if (view == null) {
                    LogUtils.warn(getTag(), "invalid click view!");
                    return;
                }
                LogUtils.info(getTag(), "go to smc pa details activity");
                // The details screen opens only from an Activity context; any other context just
                // logs the click and does nothing.
                if (context instanceof Activity) {
                    LogUtils.info(getTag(), "is activity");
                    final Activity activity = (Activity)context;
                    final Intent intent = new Intent(activity, PowerAvoidDetailsActivity.class);
                    ActivityHelper.startActivity(context, intent);
                }
            }
            
            @Override
            public void updateDrawState(@NonNull final TextPaint textPaint) {
                if (textPaint == null) {
                    LogUtils.warn(getTag(), "invalid paint!");
                    return;
                }
                super.updateDrawState(textPaint);
                // Removes the default link underline and recolours the label green, after the
                // superclass has applied its link styling.
                textPaint.setUnderlineText(false);
                textPaint.setColor(context.getColor(R.color.meetime_green));
            }
        };
        spannableText.setSpan(detailsLinkSpan, linkStart, detailsText.length() + linkStart, 33);
        final TextView textView = (TextView)view.findViewById(R.id.smc_power_avoid_dialog_text);
        if (textView == null) {
            return;
        }
        textView.setHighlightColor(context.getColor(R.color.hi_stranger_entry_avatar_bg));
        textView.setText(spannableText);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the label would not
        // respond to clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Reacts only to the skip key, so unrelated preference changes leave the cached flag alone.
     * The default false applies if the key was removed.
     */
    public final void onSkipPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if (TextUtils.equals(key, "skip_remind_of_smc_power_avoid")) {
            this.skipRemind = sharedPreferences.getBoolean("skip_remind_of_smc_power_avoid", false);
            LogUtils.info(PowerAvoidDialog.TAG, "refresh should skip remind: " + this.skipRemind);
        }
    }
    
    /**
     * Sets false rather than null, so the next show builds the dialog without rereading
     * preferences.
     */
    public final void resetSkipRemind() {
        this.skipRemind = false;
    }
    
    /**
     * Writes the checkbox state only when it differs from the cached flag, then grants in every
     * case. For example, a cached false with the box ticked stores true, so later show calls grant
     * at once.
     */
    public final void onPositiveClick(final Context context, final PermissionCallBack permissionCallBack, final DialogInterface dialogInterface, final int which) {
        if (this.skipRemind != this.checkBox.isChecked()) {
            this.skipRemind = this.checkBox.isChecked();
            LogUtils.info(PowerAvoidDialog.TAG, "would remind next time: " + this.skipRemind);
            MsgAutoClearSpUtils.putAsync(context, "skip_remind_of_smc_power_avoid", this.checkBox.isChecked());
        }
        permissionCallBack.onGranted();
    }
    
    /**
     * Static because it needs no instance state; it only forwards the denial.
     */
    public static void onDenyClick(final PermissionCallBack permissionCallBack, final DialogInterface dialogInterface, final int which) {
        permissionCallBack.onDenied();
    }
    
    /**
     * The checks run in order: an invalid context or a null callback returns without any callback,
     * and a stored skip grants immediately. Otherwise a new dialog is built on every call. The
     * theme is looked up by name, and cancelable only governs back-key handling.
     */
    public void show(final Context context, final PermissionCallBack permissionCallBack, final boolean cancelable) {
        if (!ActivityHelper.isValidContext(context)) {
            LogUtils.warn(PowerAvoidDialog.TAG, "invalid context!");
            return;
        }
        if (permissionCallBack == null) {
            LogUtils.info(PowerAvoidDialog.TAG, "invalid callback!");
            return;
        }
        // The first call reads the persisted flag; after that, the cached value and the two
        // listeners keep it current.
        if (this.skipRemind == null) {
            this.skipRemind = MsgAutoClearSpUtils.getBoolean(context, "skip_remind_of_smc_power_avoid", false);
        }
        if (this.skipRemind) {
            LogUtils.info(PowerAvoidDialog.TAG, "should not remind power avoid any more");
            permissionCallBack.onGranted();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null));
        final View contentView = View.inflate(context, R.layout.smc_power_burst_avoid_dialog, null);
        this.setupDetailsLink(context, contentView);
        // Replaces the checkbox reference on every show, so onPositiveClick always reads the box
        // of the latest dialog.
        this.checkBox = (CheckBox)contentView.findViewById(R.id.power_avoid_checkbox);
        final AlertDialog.Builder setView = builder.setView(contentView);
        final SpannableString positiveText = this.createColoredText(android.R.string.ok, R.color.meetime_green);
        final DialogInterface.OnClickListener positiveListener = (dialogInterface, which) -> this.onPositiveClick(context, permissionCallBack, dialogInterface, which);
        final AlertDialog.Builder setPositiveButton = setView.setPositiveButton(positiveText, positiveListener);
        final SpannableString negativeText = this.createColoredText(android.R.string.cancel, R.color.meetime_green);
        final DialogInterface.OnClickListener negativeListener =(dialogInterface, which) -> onDenyClick(permissionCallBack, dialogInterface, which);
        this.dialog = setPositiveButton.setNegativeButton(negativeText, negativeListener).create();
        DialogHelper.getInstance().setBackKeyListener(this.dialog, cancelable, context);
        // Outside touches never close the dialog, so only the buttons or the back-key handling can
        // end it.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }
    
    /**
     * Does nothing when no dialog exists or it is no longer showing; in that case the stored
     * reference is kept.
     */
    public void dismissDialog() {
        LogUtils.info(PowerAvoidDialog.TAG, "dismissDialog");
        if (this.dialog == null) {
            return;
        }
        if (!this.dialog.isShowing()) {
            return;
        }
        LogUtils.info(PowerAvoidDialog.TAG, "dismissDialog dismiss");
        this.dialog.dismiss();
        this.dialog = null;
    }
    
    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which the first
     * getInstance call triggers.
     */
    public static class InstanceHolder
    {
        public static final PowerAvoidDialog INSTANCE;
        
        static {
            INSTANCE = new PowerAvoidDialog();
        }
        
        public static PowerAvoidDialog getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
