/*
 * Shows or hides the outgoing-number row on a contact detail screen and fills in its text. The row
 * is visible only when three things are true: the contact is saved, the number list from
 * RegisterModeUtils has more than one entry, and ProviderCompatibilityManager reports multi-number
 * support. Two SharedPreferences listeners keep the cached default number and the multiple-number
 * flag current, and redraw the row when either changes. Call registerSpChangeListener and
 * unregisterSpChangeListener as a pair. initContactWithLayout must run before text or visibility
 * updates have any effect. Tapping the row starts a number picker, passing the account id, the
 * contact id and the last chosen number.
 */
package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.LanguageUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Optional;

public class ContactWithItemViewContainer {
    /**
     * The click handler uses this activity class name with the package from
     * CommonConstants.getMeeTimePackageName() to build an explicit intent.
     */
    private static final String CONTACT_NUMBER_SELECT_ACTIVITY =
            "com.huawei.himsg.dialog.ContactNumberSelectActivity";
    /**
     * These are the extra keys the click handler puts on the picker intent.
     */
    private static final String EXTRA_ACCOUNT_ID = "extra_account_id";
    private static final String EXTRA_CONTACT_ID = "extra_contact_id";
    private static final String EXTRA_CURRENT_NUMBER = "extra_current_number";
    /**
     * A change under this key makes the default-number listener reread the number and redraw the
     * row.
     */
    private static final String KEY_HICALL_PHONE_NUMBER = "hicall_phone_number";
    /**
     * A change under this key makes the list listener recompute the multiple-number flag.
     */
    private static final String KEY_CONTACT_NUMBER_LIST = "contact_number_list";
    private static final String TAG = ContactWithItemViewContainer.class.getSimpleName();

    // If the list size >1 or not, to figure out view visibility.
    private boolean mHasMultipleCallOutNum = false;
    /**
     * This holds the last isSavedContact value passed to updateOutgoingNumView, so redraws started
     * by a preference listener apply the same saved-contact rule.
     */
    private boolean mIsSavedContact = false;

    // Default phone number
    private String mDefaultOutgoingNum;
    // last number
    private String mOutgoingNumFromDb;

    /**
     * The refresh methods read both stored values through this fragment's context. When it is null
     * they only log and keep their previous values.
     */
    private Fragment mFragment;
    // View for CallOut Number
    private View mContactWithViewLayout;

    /**
     * It is set in registerSpChangeListener and kept so that unregistering detaches from the same
     * SharedPreferences instance.
     */
    private SharedPreferences mPreferencesForDefaultNum;
    // Register listener to update outgoingNum view
    private final SharedPreferences.OnSharedPreferenceChangeListener
            mSpChangeListenerForDefaultNum = (sharedPreferences, key) -> {
        // The value is refreshed before the view so the redraw picks up the new default number.
        if (KEY_HICALL_PHONE_NUMBER.equals(key)) {
            refreshDefaultNumValue();
            refreshDefaultNumView();
        }
    };

    /**
     * It is stored for the same reason as the default-number preferences: unregistering must use
     * the same instance.
     */
    private SharedPreferences mPreferencesForNumList;
    // Register listener to update number list state and outgoingNum view
    private final SharedPreferences.OnSharedPreferenceChangeListener mSpChangeListenerForNumList =
            (sharedPreferences, key) -> {
                if (KEY_CONTACT_NUMBER_LIST.equals(key)) {
                    // The old flag is kept so that only a change in whether there is more than one
                    // number causes a redraw. For example, a list growing from 2 to 3 entries
                    // keeps the flag true and does nothing.
                    boolean oldValue = mHasMultipleCallOutNum;
                    refreshNumListSize();
                    if (mHasMultipleCallOutNum != oldValue) {
                        refreshViewAfterNumListSizeChanged();
                    }
                }
            };

    /**
     * Both stored values are read up front, so the first updateOutgoingNumView call already has
     * the default number and the multiple-number flag. The row view itself is bound later, in
     * initContactWithLayout.
     */
    public ContactWithItemViewContainer(Fragment fragment) {
        this.mFragment = fragment;
        refreshDefaultNumValue();
        refreshNumListSize();
    }

    private void refreshDefaultNumValue() {
        if (mFragment == null) {
            Log.warn(TAG, "refreshDefaultNumValue, null fragment.");
            return;
        }
        // A null result becomes an empty string, so formatting and display never receive null.
        mDefaultOutgoingNum = SharedPreferencesUtils.getPhoneNumber(mFragment.getContext());
        if (mDefaultOutgoingNum == null) {
            Log.warn(TAG, "refreshDefaultNumValue, empty default number.");
            mDefaultOutgoingNum = "";
        }
    }

    /**
     * Update default outgoing number view
     */
    private void refreshDefaultNumView() {
        if (mFragment == null) {
            Log.warn(TAG, "refreshDefaultNumView, null fragment.");
            return;
        }
        // Only an HwBaseFragment can be passed to updateOutgoingNumView, so other fragment types
        // are not redrawn. Passing an empty number makes the row show the default number.
        if (mFragment instanceof HwBaseFragment) {
            HwBaseFragment baseFragment = (HwBaseFragment) mFragment;
            ContactWithItemViewContainer.this.updateOutgoingNumView("", mIsSavedContact,
                    baseFragment);
        }
    }

    private void refreshNumListSize() {
        if (mFragment == null) {
            Log.warn(TAG, "refreshMultipleNumFlag, null fragment.");
            return;
        }
        // A list of 2 numbers sets the flag true, and a list of 0 or 1 sets it false. A null list
        // leaves the flag as it was, which is false from its initializer.
        List<String> numberList = RegisterModeUtils.getContactNumberList(mFragment.getContext());
        if (numberList != null) {
            if (numberList.size() > 1) {
                mHasMultipleCallOutNum = true;
            } else {
                mHasMultipleCallOutNum = false;
                Log.info(TAG, "refreshMultipleNumFlag, list size <= 1");
            }
        } else {
            Log.info(TAG, "refreshMultipleNumFlag, list is null");
        }
    }

    /**
     * Update number view after number list size changed.
     */
    private void refreshViewAfterNumListSizeChanged() {
        // Going to true needs a full redraw because visibility also depends on the saved-contact
        // and provider checks. Going to false only needs hiding, since the row is never shown
        // without multiple numbers.
        if (mHasMultipleCallOutNum) {
            refreshDefaultNumView();
        } else {
            ContactWithItemViewContainer.this.updateOutgoingNumViewVisibility(false);
        }
    }

    /**
     * If root is null nothing is bound, mContactWithViewLayout stays null, and later visibility
     * and text updates do nothing.
     */
    public void initContactWithLayout(View root, IContactInfoPresenter contactInfoPresenter,
            Activity activity, HwBaseFragment fragment) {
        if (root == null) {
            return;
        }

        // CallOutNum view
        mContactWithViewLayout = root.findViewById(R.id.contact_with_container);
        // Repeated taps go to onDuplicateClick, which is empty, so only onNormalClick launches the
        // picker.
        mContactWithViewLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ACCOUNT_ID, contactInfoPresenter.getAccountId());
                // The contact id extra is added only when the presenter has contact data.
                Optional.ofNullable(contactInfoPresenter.getContactData())
                        .ifPresent(contact -> intent.putExtra(EXTRA_CONTACT_ID, contact.getId()));
                // The current number is sent only after updateOutgoingNumView has stored a
                // non-default number.
                if (!TextUtils.isEmpty(ContactWithItemViewContainer.this.mOutgoingNumFromDb)) {
                    intent.putExtra(EXTRA_CURRENT_NUMBER,
                            ContactWithItemViewContainer.this.mOutgoingNumFromDb);
                }
                intent.setClassName(CommonConstants.getMeeTimePackageName(), CONTACT_NUMBER_SELECT_ACTIVITY);
                HiAnalyticsHelper.report(6049);
                ActivityStartHelper.startActivityForResultWithToast(activity, intent, 103);
            }
        });

        // Posting defers the padding until the view's message queue runs. The padding is skipped
        // if the fragment is no longer valid by then.
        mContactWithViewLayout.post(() -> {
            if (fragment.isFragmentValid()) {
                BaseWindow.Companion.setSideRegionSafePadding(mContactWithViewLayout);
            }
        });
    }

    /**
     * This returns false until initContactWithLayout has bound the row.
     */
    public boolean isOutgoingNumViewVisible() {
        return mContactWithViewLayout != null
                && mContactWithViewLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Register the listeners to the SharedPreferences.
     */
    public void registerSpChangeListener(Context context) {
        if (context == null) {
            Log.warn(TAG, "registerSpChangeListener, null context.");
            return;
        }
        // The two listeners watch two different preference files. One comes from
        // SharedPreferencesUtils; the other is the file named after the package, opened with mode
        // 0, which is Context.MODE_PRIVATE.
        mPreferencesForDefaultNum = SharedPreferencesUtils.getSharedPreferences(context);
        Optional.ofNullable(mPreferencesForDefaultNum)
                .ifPresent(value -> value.registerOnSharedPreferenceChangeListener(
                        mSpChangeListenerForDefaultNum));

        mPreferencesForNumList = SharedPreferencesHelper.getSharedPreferences(context,
                context.getPackageName(), 0);
        Optional.ofNullable(mPreferencesForNumList)
                .ifPresent(value -> value.registerOnSharedPreferenceChangeListener(
                        mSpChangeListenerForNumList));
    }

    /**
     * Unregister the listener
     */
    public void unregisterSpChangeListener() {
        // If register was never called, or found no preferences, both fields are null and this
        // does nothing.
        Optional.ofNullable(mPreferencesForDefaultNum).ifPresent(value -> value
                .unregisterOnSharedPreferenceChangeListener(mSpChangeListenerForDefaultNum));
        Optional.ofNullable(mPreferencesForNumList).ifPresent(value -> value
                .unregisterOnSharedPreferenceChangeListener(mSpChangeListenerForNumList));
    }

    /**
     * Show current outgoing number for callout, empty number would use default number.
     *
     * @param outgoingNum to show, default number would be used when empty
     * @param isSavedContact if saved to device contacts
     * @param fragment to show view
     */
    public void updateOutgoingNumView(String outgoingNum, boolean isSavedContact,
            final HwBaseFragment fragment) {
        if (fragment == null) {
            Log.warn(TAG, "updateOutgoingNumView, null fragment.");
            return;
        }
        final FragmentActivity activity = fragment.getActivity();

        boolean needToShowView;
        // The flag is stored before the checks so later listener-driven redraws reuse it.
        mIsSavedContact = isSavedContact;

        // For example, a saved contact with 2 listed numbers and provider support gives VISIBLE.
        // If any one of the three is false, the row is GONE.
        needToShowView =
                mIsSavedContact && mHasMultipleCallOutNum && ProviderCompatibilityManager
                        .isMeetimeSupportMultiNumberMultiAccount(activity);
        String numberToShow;
        boolean shouldUseDefault;
        // A null or empty outgoingNum falls back to the cached default number. The final text is
        // then wrapped in the hicontact_default_number string.
        if (TextUtils.isEmpty(outgoingNum)) {
            numberToShow = mDefaultOutgoingNum;
            shouldUseDefault = true;
            Log.info(TAG, "updateOutgoingNumView, use default.");
        } else {
            numberToShow = outgoingNum;
            shouldUseDefault = false;
        }

        boolean finalNeedToShowView = needToShowView;
        String finalNumberToShow = numberToShow;
        // All view work runs on the activity's UI thread. If the activity is null the whole UI
        // update is skipped, including the mOutgoingNumFromDb update, although mIsSavedContact has
        // already changed.
        Optional.ofNullable(activity).ifPresent(value -> value.runOnUiThread(() -> {
            // Validity is checked again because the runnable may run after the fragment has been
            // detached.
            if (fragment.isFragmentValid()) {
                updateOutgoingNumViewVisibility(finalNeedToShowView);
                // The view maybe null when haven't been initialized.
                TextView outgoingNumView = null;
                if (mContactWithViewLayout != null) {
                    outgoingNumView = mContactWithViewLayout.findViewById(R.id.outgoing_number);
                }

                String showNumber = HiCallOverSeaHelper
                        .getShowFormatNumber(activity, finalNumberToShow);
                // In RTL layouts the formatted number is forced left-to-right so its digits keep
                // their order.
                if (LanguageUtil.isLayoutRTL()) {
                    showNumber = FormatUtils.forceLeftToRight(showNumber);
                }

                // Formatting and direction are applied before the number goes into the resource
                // string, so only the number part is forced left-to-right.
                if (shouldUseDefault) {
                    showNumber =
                            activity.getResources().getString(R.string.hicontact_default_number,
                                    showNumber);
                }
                if (outgoingNumView != null) {
                    outgoingNumView.setText(showNumber);
                }

                // When the default is shown, the previous explicit number is kept, so the picker
                // still receives the last number that was actually chosen.
                mOutgoingNumFromDb = shouldUseDefault ? mOutgoingNumFromDb : outgoingNum;
            }
        }));
    }

    /**
     * GONE rather than INVISIBLE removes the row from layout. Before initContactWithLayout this
     * does nothing.
     */
    public void updateOutgoingNumViewVisibility(boolean needToShowView) {
        Optional.ofNullable(mContactWithViewLayout).ifPresent(value -> {
            value.setVisibility(needToShowView ? View.VISIBLE : View.GONE);
        });
    }
}
