/*
 * Shows a dialog listing a contact's MeeTime accounts, one row per HiCallData, with a radio button
 * on the current account; tapping a row makes it the default through the presenter. setListener
 * must be called before the dialog is created; otherwise onCreateDialog returns an empty dialog
 * and notifyDataSetChange does nothing. notifyDataSetChange reloads the account and entries from
 * the presenter, announces the binding change, and dismisses the dialog once fewer than two
 * entries remain. The nested adapter builds each row from the entry's name or number, photo and
 * number list.
 */
package com.huawei.hicontacts.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.hicontacts.meetime.upload.event.BindInfoChangedEvent;
import com.huawei.hicontacts.meetime.upload.request.BindInfo;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.statistical.MapHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SwitchMeetimeContactDialogFragment extends DialogFragment {
    public static final String TAG = "SwitchMeetimeContactDialogFragment";
    /**
     * With fewer entries than this there is nothing to choose between, so notifyDataSetChange
     * closes the dialog.
     */
    private static final int DIALOG_SHOW_MIN_SIZE = 2;
    private IContactInfoPresenter mIContactInfoPresenter = null;
    /**
     * Account id shown as selected; read from the presenter when the dialog is built or refreshed,
     * and replaced when a row is tapped.
     */
    private String mCurrentHwAccountId = "";
    private MeetimeContactListAdapter mMeetimeContactListAdapter = null;

    public void notifyDataSetChange() {
        if (mIContactInfoPresenter == null) {
            return;
        }
        // The id is read again first so that the posted event, the scheduler message and the
        // adapter all use the same value.
        mCurrentHwAccountId = mIContactInfoPresenter.getAccountId();
        // The change is posted on EventBus and sent to TaskScheduler only when the presenter has
        // contact data, since both need the contact id.
        if (mIContactInfoPresenter.getContactData() != null) {
            long contactId = mIContactInfoPresenter.getContactData().getId();
            EventBus.getDefault().post(new BindInfoChangedEvent(contactId, mCurrentHwAccountId));
            TaskScheduler.getInstance().sendDefaultAccountChangeMsg(new BindInfo(contactId, mCurrentHwAccountId));
        }
        if (mMeetimeContactListAdapter != null) {
            mMeetimeContactListAdapter.setCurrentHwAccountId(mCurrentHwAccountId);
            // Builds a new list from the map's values in the map's iteration order. With 1 entry
            // the dialog is dismissed; with 3 the adapter takes the new list and redraws.
            ArrayList<HiCallData> hiCallDataList = new ArrayList<>(mIContactInfoPresenter.getHiCallDataMap().values());
            if (hiCallDataList.size() < DIALOG_SHOW_MIN_SIZE) {
                dismissAllowingStateLoss();
            } else {
                mMeetimeContactListAdapter.setHiCallData(hiCallDataList);
            }
        }
    }

    /**
     * Compares the account id from before the tap with the one after: the same id reports 0, a
     * different id reports 1. A null previous id is logged, and no report is sent.
     */
    private void sendReportForChangeAccount(String curerntHwAccountId) {
        if (curerntHwAccountId == null) {
            Log.error(TAG, "sendReportForChangeAccount, lastHwAccountId is null");
            return;
        }
        if (curerntHwAccountId.equals(mCurrentHwAccountId)) {
            HiAnalyticsHelper.sendReport(6039, MapHelper.getValue(6039), 0);
        } else {
            HiAnalyticsHelper.sendReport(6039, MapHelper.getValue(6039), 1);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a presenter there is no data to show, but a Dialog must still be returned, so a
        // bare AlertDialog is used.
        if (mIContactInfoPresenter == null) {
            return new AlertDialog.Builder(getActivity()).create();
        }
        mCurrentHwAccountId = mIContactInfoPresenter.getAccountId();
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.switch_meeting_fragment_header_text, null);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.switch_meetime_fragment_list, null);
        ListView listView = (ListView) view.findViewById(R.id.switch_meetime_contact_list);
        mMeetimeContactListAdapter = new MeetimeContactListAdapter(getActivity(), mCurrentHwAccountId,
                new ArrayList<>(mIContactInfoPresenter.getHiCallDataMap().values()));
        mMeetimeContactListAdapter.setPhotoBackgroundIndexer(mIContactInfoPresenter
                .getPhotoBackgroundIndexer());
        // The header is not selectable (false), but it still takes position 0 in the ListView, so
        // item positions are shifted by the header count.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(mMeetimeContactListAdapter);
        listView.setOnItemClickListener((parent, thisView, position, id) -> {
            // Keeps the id from before the tap so sendReportForChangeAccount can tell whether the
            // selection changed.
            String cureentHwAccountId = mCurrentHwAccountId;
            // Subtracts the header count to map the ListView position to an adapter index; an
            // out-of-range index gives null, and the id then stays the same.
            Object object = mMeetimeContactListAdapter
                    .getItem(position - listView.getHeaderViewsCount());
            if (object instanceof HiCallData) {
                HiCallData hiCallData = (HiCallData) object;
                mCurrentHwAccountId = hiCallData.getHwAccountId();
            }
            // Steps run in this order: redraw the radio buttons, tell the presenter, report the
            // change, then close the dialog.
            mMeetimeContactListAdapter.setCurrentHwAccountId(mCurrentHwAccountId);
            mMeetimeContactListAdapter.notifyDataSetChanged();
            mIContactInfoPresenter.switchDefaultMeetimeContact(mCurrentHwAccountId);
            sendReportForChangeAccount(cureentHwAccountId);
            dismissAllowingStateLoss();
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setTitle(getResources().getString(R.string.detail_multi_account_display_choose_title))
            .setOnCancelListener(null)
            .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Colours the cancel button once the dialog is shown; it first checks that the fragment is
        // attached, because getResources needs an attached fragment.
        dialog.setOnShowListener(dialogInterface -> {
            if (!isAdded()) {
                Log.info(TAG, "fragment is invalid");
                return;
            }
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextColor(getResources().getColor(R.color.cancel_text_color));
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses with state loss allowed, so the dialog is not left open when the fragment is
        // destroyed after its state is saved.
        dismissAllowingStateLoss();
    }

    public void setListener(IContactInfoPresenter listener) {
        mIContactInfoPresenter = listener;
    }

    /**
     * Adapter for the account rows; the selected id and photo background indexer are set from
     * outside and used when rows are drawn.
     */
    public static class MeetimeContactListAdapter extends BaseAdapter {
        private Context mContext;
        private List<HiCallData> mHiCallDataList = new ArrayList<>();
        private String mCurrentHwAccountId;
        private String mPhotoBackgroundIndexer;

        public MeetimeContactListAdapter(Context context, String currentHwAccountId,
                                         List<HiCallData> hiCallDataListAdapter) {
            // Stores the caller's list directly, not a copy; setHiCallData later swaps the whole
            // reference.
            mHiCallDataList = hiCallDataListAdapter;
            mContext = context;
            mCurrentHwAccountId = currentHwAccountId;
        }

        @Override
        public int getCount() {
            return mHiCallDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for indexes outside the list, which covers a position that falls on the
            // header after the offset in the click handler.
            if (position < mHiCallDataList.size() && position >= 0) {
                return mHiCallDataList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View thisView, ViewGroup parent) {
            View view = thisView;
            // Reuses the recycled row view when there is one and inflates a new one only when
            // needed.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.switch_meetime_contact_list_item, parent, false);
            }
            Object object = getItem(position);
            if (object instanceof HiCallData) {
                HiCallData hiCallData = (HiCallData) object;
                TextView textView = (TextView) view.findViewById(R.id.nick_name);
                ArrayList<String> numberList = hiCallData.getPhoneNumbers();
                List<String> formattedNumberList = new ArrayList<>();
                // Every number is formatted for display. The row's title is the MeeTime nickname,
                // or the first formatted number if there is no nickname; with neither, the title
                // is hidden.
                for (String number : numberList) {
                    formattedNumberList.add(HiCallOverSeaHelper.getShowFormatNumber(mContext, number));
                }
                if (!TextUtils.isEmpty(hiCallData.getMeetimeNickName())) {
                    textView.setText(hiCallData.getMeetimeNickName());
                    textView.setVisibility(View.VISIBLE);
                } else if (formattedNumberList.size() > 0) {
                    textView.setText(formattedNumberList.get(0));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }

                ImageView imageView = (ImageView) view.findViewById(R.id.switch_meetime_contact_photo);
                bindPhoto(imageView, hiCallData.getPhoto());

                ListView numberListView = (ListView) view
                        .findViewById(R.id.switch_meetime_contact_number_list);
                // A nested list shows all of the entry's formatted numbers and is set not to be
                // enabled, pressed or clicked.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                        mContext, R.layout.switch_meetime_contact_number_item, formattedNumberList);
                numberListView.setAdapter(arrayAdapter);
                numberListView.setEnabled(false);
                numberListView.setPressed(false);
                numberListView.setClickable(false);
                numberListView.setPressed(false);

                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
                // The radio is checked only when the current id is non-null and equals this
                // entry's account id, so a null id leaves every row unchecked.
                radioButton.setChecked(mCurrentHwAccountId != null
                        && mCurrentHwAccountId.equals(hiCallData.getHwAccountId()));
            }
            return view;
        }

        public void setCurrentHwAccountId(String currentHwAccountId) {
            mCurrentHwAccountId = currentHwAccountId;
        }

        public void setHiCallData(ArrayList<HiCallData> hiCallData) {
            mHiCallDataList = hiCallData;
            notifyDataSetChanged();
        }

        public void setPhotoBackgroundIndexer(String backgroundIndex) {
            mPhotoBackgroundIndexer = backgroundIndex;
        }

        /**
         * A null view is logged and skipped. A non-null bitmap is drawn as a round photo.
         * Otherwise a default avatar is built from the first list entry's display name and the
         * background indexer, so every row without a photo gets the same default avatar.
         */
        private void bindPhoto(ImageView imageView, Bitmap photo) {
            if (imageView == null) {
                Log.error(TAG, "bindPhoto, photo view is null,nothing can do");
                return;
            }
            if (photo != null) {
                ContactPhotoManager.setRoundPhotoForSwitchDialog(imageView, mContext.getResources(),
                        photo);
            } else {
                ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                        new ContactPhotoManager.DefaultImageRequest(
                        mHiCallDataList.get(0).getDisplayName(), mPhotoBackgroundIndexer,
                        1, true, true);
                imageView.setImageDrawable(ContactPhotoManager.getDefaultAvatarDrawableForContact(
                        mContext.getResources(), defaultImageRequest));
            }
        }
    }
}
