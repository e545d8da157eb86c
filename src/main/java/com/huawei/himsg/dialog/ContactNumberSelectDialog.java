/*
 * Shows a single-choice list of the user's registered contact numbers and returns the chosen one
 * to the hosting activity. onCreateDialog reads the account, current number, thread and contact
 * ids from the host activity's intent, and a stored thread's account overrides the intent's. It
 * then builds the dialog and fills the number list. Tapping a row records its position and rebinds
 * the list; binding marks the checked row and copies its number into mSelectedNumber, which OK
 * reads. OK starts a background update, sets RESULT_OK with the number and finishes the activity
 * at once; Cancel, Back or an empty selection return RESULT_CANCELED.
 */
package com.huawei.himsg.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicontacts.faform.NotifyFa;
import com.huawei.himsg.R;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.tips.ContactNumberTipUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * ContactNumberSelectDialog
 *
 */

public class ContactNumberSelectDialog extends DialogFragment {
    /**
     * define constant: "selected_position"
     */
    private static final String SELECTED_POSITION = "selected_position";

    /**
     * Divider inset in pixels on the start side, passed straight to ItemRecyclerViewDivider; the
     * end side uses END_PADDING, and in right-to-left layouts the two swap sides.
     */
    private static final int START_PADDING = 76;

    private static final int END_PADDING = 76;

    private String mMeetimeNumber;

    private String mAccountId;

    private String mCurNumber;

    /**
     * Set only while a row is bound as checked, not on the click itself, so OK sees the last row
     * that was bound as checked.
     */
    private String mSelectedNumber;

    private long mThreadId;

    /**
     * Holds numbers as returned by formatHwAccountNumber, with empty results dropped; adapter
     * positions index this list.
     */
    private List<String> mNumberList = new ArrayList<>();

    /**
     * -1 means no explicit pick, in which case the row equal to mMeetimeNumber is shown checked;
     * the value is saved and restored across recreation under SELECTED_POSITION.
     */
    private int mPosition = -1;

    /**
     * Stays null when the thread id is 0 or no stored thread matches; it is passed to the
     * change-tip handler either way.
     */
    private ThreadItem mThreadItem = null;

    private long mContactId;

    /**
     * Define constants: TAG
     */
    public static final String TAG = "ContactNumberSelectDialog";

    /**
     * show the number select dialog
     *
     * @param fragmentManager fragment manager
     */
    public static void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        // If a dialog with this tag already exists, for example one restored after recreation, it
        // is shown again instead of adding a duplicate.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof ContactNumberSelectDialog) {
            Optional.ofNullable(((ContactNumberSelectDialog) fragment).getDialog()).ifPresent(Dialog::show);
            return;
        }

        ContactNumberSelectDialog contactNumberSelectDialog = new ContactNumberSelectDialog();
        contactNumberSelectDialog.setTargetFragment(null, 1);
        // Not cancelable, so touching outside cannot close it silently; Back is handled by the key
        // listener, which also sets the cancel result.
        contactNumberSelectDialog.setCancelable(false);
        contactNumberSelectDialog.show(fragmentManager, TAG);
    }

    /**
     * Draws a horizontal divider line below every row except the last, inset by the given start
     * and end padding plus the window's horizontal safe padding.
     */
    public static class ItemRecyclerViewDivider extends RecyclerView.ItemDecoration {
        private static final int VERTICAL = 1;

        private Drawable mDivider;

        private int mOrientation;

        private Context mContext;

        private int mStartPadding;

        private int mEndPadding;

        public ItemRecyclerViewDivider(Context context, int orientation, int startPadding, int endPadding) {
            mContext = context;
            mDivider = ContextCompat.getDrawable(mContext, R.drawable.emui_horizontal_divider_nopadding);
            mEndPadding = endPadding;
            mStartPadding = startPadding;
            setOrientation(orientation);
        }

        private void setOrientation(int orientation) {
            // Any value other than VERTICAL is logged and replaced, so mOrientation is always
            // VERTICAL once constructed.
            if (orientation != VERTICAL) {
                LogUtils.error(TAG, "setOrientation, orientation is " + orientation);
                mOrientation = VERTICAL;
            } else {
                mOrientation = orientation;
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            if (mOrientation == VERTICAL) {
                // Reserves the divider's height below each item, including the last, so row
                // spacing stays uniform even where no line is drawn.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getLayoutManager() == null) {
                LogUtils.error(TAG, "ItemRecyclerViewDivider parent getLayoutManager is null!");
                return;
            }
            if (mOrientation == VERTICAL) {
                drawVerticalView(canvas, parent);
            }
        }

        /**
         * draw vertical block view
         *
         * @param canvas c
         * @param parent parent view
         */
        private void drawVerticalView(Canvas canvas, RecyclerView parent) {
            int horizontalPadding = BaseWindow.Companion.getHorizontalSafePadding(mContext);
            // Example: width 1000, no parent padding and a safe padding of 0 give start 76 and end
            // 924; with right-to-left text the start and end insets are exchanged, which changes
            // nothing while both are 76.
            int start = parent.getPaddingStart() + mStartPadding + horizontalPadding;
            int end = parent.getWidth() - parent.getPaddingEnd() - mEndPadding - horizontalPadding;
            if (CommonUtils.isDeviceUsingRtlLanguage(mContext)) {
                start = parent.getPaddingStart() + mEndPadding + horizontalPadding;
                end = parent.getWidth() - parent.getPaddingEnd() - mStartPadding - horizontalPadding;
            }
            int childCount = parent.getChildCount();
            RecyclerView.Adapter adapter = parent.getAdapter();
            // Only the number adapter knows which rows get a line, so any other adapter draws
            // nothing.
            if (!(adapter instanceof ContactSelectItemAdapter)) {
                return;
            }
            ContactSelectItemAdapter itemAdapter = (ContactSelectItemAdapter) adapter;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                // Skips the last row, so with 3 numbers lines appear below positions 0 and 1 only.
                if (!itemAdapter.isShowDivider(position)) {
                    continue;
                }
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (!(layoutParams instanceof RecyclerView.LayoutParams)) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
                // The line starts right under the child plus its bottom margin, inside the space
                // reserved by getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(start, top, end, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without a usable activity there is no intent to read, so a plain framework dialog
        // without the number list is returned.
        if (!ActivityHelper.isValidContext(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        Intent intent = activity.getIntent();
        mAccountId = IntentHelper.getStringExtra(intent, ContactNumberSelectActivity.EXTRA_ACCOUNT_ID).orElse("");
        mCurNumber = IntentHelper.getStringExtra(intent, ContactNumberSelectActivity.EXTRA_CURRENT_NUMBER).orElse("");
        mThreadId = IntentHelper.getLongExtra(intent, ContactNumberSelectActivity.EXTRA_THREAD_ID, 0L);
        mContactId = IntentHelper.getLongExtra(intent, ContactNumberSelectActivity.EXTRA_CONTACT_ID, 0L);
        LogUtils.info(TAG, "onCreateDialog. accountId:"
                + LogUtils.toLogSafeId(mAccountId)
                + ", curNumber:" + LogUtils.toLogSafePhoneNumber(mCurNumber)
                + ", threadId:" + mThreadId);
        // A known thread's own account id takes precedence over the intent's, provided the thread
        // has one.
        if (mThreadId != 0L) {
            mThreadItem = MessageDbManager.getInstance().queryThreadById(mThreadId).orElse(null);
            if (mThreadItem != null && !TextUtils.isEmpty(mThreadItem.getAccountId())) {
                mAccountId = mThreadItem.getAccountId();
            }
        }
        // Without an account id the default number cannot be looked up, so the plain framework
        // dialog is returned.
        if (TextUtils.isEmpty(mAccountId)) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Restores the user's earlier pick after recreation; with no saved state the default -1
        // lets the MeeTime default number be preselected instead.
        mPosition = BundleHelper.getInt(savedInstanceState, SELECTED_POSITION, -1);
        mMeetimeNumber = ContactNumberTipUtils.queryMeeTimeDefaultNumber(activity, mAccountId);
        AlertDialog dialog = new AlertDialog.Builder(activity, getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null)).create();
        // The list is filled after the adapter is attached; rows are bound only when the dialog
        // lays out after this method returns, so they see the full list.
        initView(activity, dialog);
        initValue();
        return dialog;
    }

    private void initValue() {
        List<String> list = RegisterModeUtils.getContactNumberList(getContext());
        if (list == null) {
            return;
        }
        for (String number : list) {
            // Entries whose formatted form is empty are dropped, so positions may not match the
            // raw list from RegisterModeUtils.
            String formatNumber = PhoneNumberUtil.formatHwAccountNumber(getContext(), number);
            if (!TextUtils.isEmpty(formatNumber)) {
                mNumberList.add(formatNumber);
            }
        }
    }

    private void initView(Activity activity, AlertDialog dialog) {
        dialog.setTitle(activity.getResources().getString(R.string.contact_him_or_her_with));
        // Cancel and the Back key both go through clickCancel, so the activity gets
        // RESULT_CANCELED and finishes on either path.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(android.R.string.cancel), (di, ii) -> clickCancel(activity));
        dialog.setOnKeyListener((di, ii, event) -> {
            if (ii == KeyEvent.KEYCODE_BACK) {
                clickCancel(activity);
                return true;
            }
            return false;
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok),
                (dialog1, which) -> clickOk(activity, mSelectedNumber));
        dialog.setOnShowListener(dialog1 -> {
            // Dialog buttons exist only after the dialog is shown, hence they are coloured in the
            // show listener.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(activity.getColor(R.color.basic_theme_color));
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(activity.getColor(R.color.basic_theme_color));
        });

        View decorated = LayoutInflater.from(activity).inflate(R.layout.msg_contact_number_select_dialog, null);
        TextView textView = decorated.findViewById(R.id.tv_message);
        textView.setText(activity.getResources().getString(com.huawei.himsg.R.string.contact_with_the_num_description));
        RecyclerView numberDialogList = decorated.findViewById(R.id.number_dialog_list);
        numberDialogList.setLayoutManager(new LinearLayoutManager(activity));
        ContactSelectItemAdapter adapter = new ContactSelectItemAdapter();
        numberDialogList.setAdapter(adapter);
        ItemRecyclerViewDivider itemDecoration = new ItemRecyclerViewDivider(activity, ItemRecyclerViewDivider.VERTICAL, START_PADDING, END_PADDING);
        numberDialogList.addItemDecoration(itemDecoration);
        dialog.setView(decorated);
    }

    private void clickOk(Activity activity, String selectedNumber) {
        // An empty selection means no row was ever bound as checked; that case is handled like
        // Cancel.
        if (mNumberList != null && !TextUtils.isEmpty(selectedNumber)) {
            LogUtils.info(TAG, "clickOk, selectedNumber:" + LogUtils.toLogSafePhoneNumber(selectedNumber)
                    + ", meetimeNumber:" + LogUtils.toLogSafePhoneNumber(mMeetimeNumber)
                    + ", mThreadId:" + mThreadId);
            ThreadExecutor.getInstance().execute(() -> {
                // Because && binds tighter than ||, the change tip fires in two cases: there is no
                // MeeTime number and the pick differs from the current number, or there is one and
                // the pick differs from it. Example: with default "A", picking "B" gives a tip and
                // picking "A" gives none.
                if (TextUtils.isEmpty(mMeetimeNumber) && !TextUtils.equals(mCurNumber, selectedNumber)
                        || (!TextUtils.isEmpty(mMeetimeNumber) && !TextUtils.equals(mMeetimeNumber, selectedNumber))) {
                    ContactNumberTipUtils.handleContactNumberTip("sub_event_contact_number_change",
                            selectedNumber, mThreadItem);
                }
                // Picking the default MeeTime number leaves the stored number as it is and only
                // notifies of the new outgoing number.
                if (!TextUtils.isEmpty(mMeetimeNumber) && TextUtils.equals(mMeetimeNumber, selectedNumber)) {
                    // meetimeNumber as default number,not need update messageNumber and meetimeNumber
                    mCurNumber = selectedNumber;
                    NotifyFa.notifyOutgoingNumberUpdate(activity, mContactId, selectedNumber);
                    return;
                }
                // Use the selected number and update the selected number to local
                int result = ContactNumberTipUtils.updateContactNumberInDb(mAccountId, selectedNumber);
                LogUtils.info(TAG, "clickOk, result = " + result);
                if (result > 0) {
                    Optional<IGroupManager> group = HiMsgManagerFactory.getGroupInstance();
                    group.ifPresent(iGroupManager -> iGroupManager.queryMeeTimeDefaultNumber());
                }
                mCurNumber = selectedNumber;
                NotifyFa.notifyOutgoingNumberUpdate(activity, mContactId, selectedNumber);
            });
            // use the selected number to contact
            Intent data = new Intent();
            data.putExtra(ContactNumberSelectActivity.EXTRA_CONTACT_SELECTED_NUMBER, selectedNumber);
            activity.setResult(Activity.RESULT_OK, data);
            ActivityHelper.finishActivityNotAnimate(activity);
        } else {
            LogUtils.info(TAG, "clickOk, not need proc. curPhoneNumber:" + LogUtils.toLogSafePhoneNumber(mCurNumber)
                    + ", selectedNumber:" + LogUtils.toLogSafePhoneNumber(selectedNumber));
            clickCancel(activity);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(SELECTED_POSITION, mPosition);
        super.onSaveInstanceState(outState);
    }

    private void clickCancel(Activity activity) {
        // Clears the pick before dismissing, and dismisses allowing state loss since cancel may
        // arrive after state was saved.
        mPosition = -1;
        dismissAllowingStateLoss();
        activity.setResult(Activity.RESULT_CANCELED);
        ActivityHelper.finishActivityNotAnimate(activity);
    }

    /**
     * Holds the number text and its radio button for one row of msg_contact_number_select_item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;

        RadioButton radioBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.msg_contact_number);
            radioBtn = itemView.findViewById(R.id.msg_radio_button);
        }
    }

    /**
     * number list adapter class definitions
     */
    public class ContactSelectItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View contactItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_contact_number_select_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(contactItemView);
            viewHolder.itemView.setOnClickListener(itemView -> {
                // Records the tapped row and rebinds every row so only one radio stays checked; a
                // row with no valid position yields -1, which again means no explicit pick.
                mPosition = viewHolder.getAdapterPosition();
                notifyDataSetChanged();
            });
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Positions past the end of the list are left unbound rather than throwing.
            if (CollectionHelper.isEmpty(mNumberList) || position >= mNumberList.size()) {
                return;
            }
            String number = mNumberList.get(position);
            // Only the display text is reformatted, and forced left-to-right in right-to-left
            // locales so digits keep their order; mSelectedNumber keeps the list entry itself.
            number = PhoneNumberUtil.getFormatNumber(number);
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                number = CaasUtil.forceLeftToRight(number);
            }
            holder.numberView.setText(number);
            // A row is checked when it is the explicit pick, or when there is no pick and it
            // equals the MeeTime default number; binding that row also stores its number for OK.
            if (mPosition == position || (mPosition == -1 && !TextUtils.isEmpty(mMeetimeNumber)
                    && TextUtils.equals(mMeetimeNumber, mNumberList.get(position)))) {
                holder.radioBtn.setChecked(true);
                mSelectedNumber = mNumberList.get(position);
            } else {
                holder.radioBtn.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return mNumberList != null ? mNumberList.size() : 0;
        }

        /**
         * determine if divider need to show
         *
         * @param position position
         * @return true if the divider is shown below this position
         */
        public boolean isShowDivider(int position) {
            // Example: with 3 items, positions 0 and 1 return true and position 2 returns false;
            // an empty list returns false for any position.
            if (getItemCount() <= 0) {
                return false;
            }
            return position < (getItemCount() - 1);
        }
    }
}
