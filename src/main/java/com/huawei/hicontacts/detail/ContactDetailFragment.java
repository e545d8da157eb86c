/*
 * Shows a contact's detail entries in a ListView, with an optional "more" footer, and hands item
 * clicks, context menus and lifecycle events to an IContactDetailPresenter. onCreate takes the
 * shared ShareState and MultiShrinkScroller from a parent ContactInfoFragment and builds the
 * presenter. onActivityCreated then binds the list and footer views, and the presenter fills them
 * back through the IContactDetailView methods. Touch and drag events on the fragment root are
 * forwarded to the list. Two dialogs, one for picking an eSpace number and one for picking an SMS
 * number, keep visibility flags that are saved with the list state and restored on recreation.
 */
package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.utils.BackgroundViewCacher;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This fragment shows Contact Entry List for contact detail information.
 */
public class ContactDetailFragment extends HwBaseFragment implements IContactDetailView {

    private static final String TAG = ContactDetailFragment.class.getSimpleName();

    private ListView mListView;

    private LinearLayout mMoreLayout;

    private IContactDetailPresenter mContactDetailPresenter = null;

    private static final String KEY_LIST_STATE = "list_state";

    private static final String IP_DIALOG_VISIBLE = "ip_dialog";

    private static final String SMS_DIALOG_VISIBLE = "sms_dialog";

    private static final int INVALID_POSITION = -1;

    /**
     * True from the moment the eSpace dialog is shown until an item is picked or the dialog is
     * dismissed; saved and restored across recreation.
     */
    private boolean mIsIpDialogVisible;

    /**
     * Same lifecycle as mIsIpDialogVisible, but for the send-message chooser dialog.
     */
    private boolean mIsSmsDialogVisible;

    /**
     * Shared with the parent ContactInfoFragment and passed to the presenter; stays null when the
     * parent is some other fragment.
     */
    private ShareState mState;

    /**
     * Taken from the parent ContactInfoFragment in onCreate and exposed to the presenter through
     * getScroller.
     */
    private MultiShrinkScroller mScroller;

    private Parcelable mListState;

    private AlertDialog mIpDialog;

    private AlertDialog mMessageDialog;

    /**
     * Sums the measured heights of every adapter row, measuring each at the list's exact width
     * with unbounded height. This gives the height needed to show all rows at once; for example,
     * three rows of 56 px give 168. It returns 0 when no adapter is set, and also when rows
     * measure to zero because the list has not been laid out yet.
     */
    private int getDetailListHeight() {
        Adapter listAdapter = mListView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mListView.getMeasuredWidth(),
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing null as convertView makes the adapter build a fresh view for each row, so
            // measuring never reuses a row that is on screen.
            View view = listAdapter.getView(i, null, mListView);
            if (view != null) {
                view.measure(widthMeasureSpec, heightMeasureSpec);
                totalHeight += view.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    /**
     * Restores the saved list state and both dialog visibility flags; with a null bundle, as on a
     * first creation, the fields keep their defaults.
     */
    private void getValueFromSaveState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        mListState = savedInstanceState.getParcelable(KEY_LIST_STATE);
        mIsIpDialogVisible = savedInstanceState.getBoolean(IP_DIALOG_VISIBLE);
        mIsSmsDialogVisible = savedInstanceState.getBoolean(SMS_DIALOG_VISIBLE);
    }

    /**
     * Static accessor used by the anonymous touch and drag listeners to reach the list, which may
     * still be null before onActivityCreated.
     */
    public static ListView getFragmentListView(ContactDetailFragment contactDetailFragment) {
        return contactDetailFragment.mListView;
    }

    /**
     * True only when the eSpace dialog was marked visible and an instance of it exists that is not
     * on screen now. On a freshly created fragment mIpDialog is null, so this stays false.
     */
    private boolean isEspaceDialogshow() {
        if (mIsIpDialogVisible && (mIpDialog != null) && !mIpDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isEspaceDialogshow, applied to the send-message dialog and its flag.
     */
    private boolean isMessageDialogshow() {
        if (mIsSmsDialogVisible && (mMessageDialog != null) && !mMessageDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Needs getView() to be non-null and the presenter to exist, so it can only run once
     * onCreateView and onCreate have finished.
     */
    private void setListProperty() {
        View fragmentView = getView();

        mListView = fragmentView.findViewById(R.id.detail_list);
        mListView.setOnItemClickListener(mContactDetailPresenter.getDetailItemClickListener());
        mListView.setItemsCanFocus(true);
        mListView.setFastScrollEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // On a HiCar screen, key navigation replaces touch focus: right and down move to the call
        // log history view.
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            View listView = mListView;
            if (listView instanceof KeyEventInterceptableListView) {
                listView.setFocusableInTouchMode(false);
                ((KeyEventInterceptableListView) mListView).setDefaultInterceptKeyEventListenerForHiCar(
                        getActivity(),
                        R.id.actions_view_container,
                        null);
                listView.setNextFocusRightId(R.id.calllog_history);
                listView.setNextFocusDownId(R.id.calllog_history);
            }
        }
    }

    private void setMoreOnClick() {
        View fragmentView = getView();

        mMoreLayout = fragmentView.findViewById(R.id.more_layout);
        if (mMoreLayout == null) {
            return;
        }

        mMoreLayout.setOnClickListener(mContactDetailPresenter.getMoreClickListener());
        ViewUtil.setStateListIcon(getContext(), mMoreLayout, false);
    }

    /**
     * The colour is set in the show listener because the dialog's buttons can only be fetched once
     * the dialog is shown. The activity check covers the fragment being detached by the time the
     * dialog appears.
     */
    private void setNegativeButtonColor(AlertDialog messageDialog) {
        messageDialog.setOnShowListener(di -> {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Resources res = activity.getResources();
            Button negativeButton = messageDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton == null || res == null) {
                return;
            }

            negativeButton.setTextColor(res.getColor(R.color.cancel_text_color, activity.getTheme()));
        });
    }

    private void updateMoreLayout(boolean shouldShowMoreLayout) {
        if (mMoreLayout != null) {
            mMoreLayout.setVisibility(shouldShowMoreLayout ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public MultiShrinkScroller getScroller() {
        return mScroller;
    }

    @Override
    public void invalidateViews() {
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    /**
     * Delegates to the base fragment's validity check so the presenter can skip updates once the
     * view is gone.
     */
    @Override
    public boolean isViewStateValid() {
        return isFragmentValid();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.debug(TAG, "onActivityCreated");
        TraceLogUtils.beginTrace("ContactDetailFragment_onActivityCreated");

        super.onActivityCreated(savedInstanceState);

        getView().setOnTouchListener(mForwardTouchToListView);
        getView().setOnDragListener(mForwardDragToListView);

        setListProperty();
        setMoreOnClick();

        mContactDetailPresenter.onActivityCreated(savedInstanceState, null);

        mContactDetailPresenter.initDetailView(mListView);
        TraceLogUtils.endTrace("ContactDetailFragment_onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            Log.error(TAG, "onActivityResult result not ok for aResultCode:" + resultCode);
            return;
        }

        switch (requestCode) {
            case 1000:
                mContactDetailPresenter.processActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        AdapterView.AdapterContextMenuInfo menuInfo = null;
        try {
            if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
                menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            }
        } catch (ClassCastException e) {
            Log.error(TAG, "bad menuInfo");
            return false;
        } catch (RuntimeException e) {
            Log.error(TAG, "bad menuInfo exception");
            return false;
        }

        if (menuInfo == null) {
            return false;
        }
        switch (item.getItemId()) {
            case 1000:
                mContactDetailPresenter.copyToClipboard(menuInfo.position);
                return true;
            case 1001:
                return true;
            case 1002:
                long dataId = mListView.getItemIdAtPosition(menuInfo.position);
                Log.info(TAG, "onContextItemSelected dataId" + dataId);
                return true;
            case 1003:
                mContactDetailPresenter.editBeforeCall(menuInfo);
                return true;
            case 1004:
                mContactDetailPresenter.editorHiCallSharedDeviceNote(menuInfo);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("ContactDetailFragment_onCreate");
        Fragment fragment = getParentFragment();
        if (fragment instanceof ContactInfoFragment) {
            IContactInfoView contactInfoView = (IContactInfoView) fragment;
            mState = contactInfoView.getShareState();
            mScroller = contactInfoView.getScroller();
        }
        super.onCreate(savedInstanceState);
        mContactDetailPresenter = new ContactDetailPresenter(this, mState);
        getValueFromSaveState(savedInstanceState);
        mContactDetailPresenter.onCreate(savedInstanceState, null);
        TraceLogUtils.endTrace("ContactDetailFragment_onCreate");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        mContactDetailPresenter.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("ContactDetailFragment_onCreateView");
        Log.debug(TAG, "onCreateView");
        View fragmentView = BackgroundViewCacher.getInstance(getContext())
                .getViewFromCache(R.layout.contact_detail_fragment);
        TraceLogUtils.endTrace("ContactDetailFragment_onCreateView");
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mContactDetailPresenter.onDestroy();

        if (mIpDialog != null && mIpDialog.isShowing()) {
            mIpDialog.dismiss();
        }
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        mContactDetailPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        TraceLogUtils.beginTrace("ContactDetailFragment_onResume");
        Log.debug(TAG, "onResume");
        mContactDetailPresenter.onResume();

        mListView.invalidateViews();
        super.onResume();
        TraceLogUtils.endTrace("ContactDetailFragment_onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mListView != null) {
            outState.putParcelable(KEY_LIST_STATE, mListView.onSaveInstanceState());
        }

        outState.putBoolean(IP_DIALOG_VISIBLE, mIsIpDialogVisible);
        outState.putBoolean(SMS_DIALOG_VISIBLE, mIsSmsDialogVisible);

        mContactDetailPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.debug(TAG, "onStart");
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.onStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mIpDialog != null && mIpDialog.isShowing()) {
            mIpDialog.dismiss();
        }
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }

        mContactDetailPresenter.onStop();
        super.onStop();
    }

    @Override
    public void registerContextMenu(ActionsViewContainer view) {
        registerForContextMenu(view);
    }

    @Override
    public void setAdapter(ContactDetailAdapter contactDetailAdapter) {
        if (mListView != null) {
            mListView.setAdapter(contactDetailAdapter);
        }
    }

    @Override
    public void setIsScrollStopStatus(boolean hasStopped) {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setIsScrollStopStatus(hasStopped);
        }
    }

    public void setIsShowContactDetailDivider(boolean isShow) {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setIsShowContactDetailDivider(isShow);
        }
    }

    public void setIsShowHiCallDetailDividerSlender(boolean isShow) {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setIsShowHiCallDetailDividerSlender(isShow);
        }
    }

    @Override
    public void setIsShowNickNameTips(boolean isShow) {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setIsShowNickNameTips(isShow);
        }
    }

    public void setIsShowPhoneDividerSlender(boolean isShow) {
        if (mContactDetailPresenter != null) {
            mContactDetailPresenter.setIsShowPhoneDividerSlender(isShow);
        }
    }

    @Override
    public void showEspaceDialog(final ArrayList<ContactDetailEntry.DetailViewEntry> espaceNumbers,
            final Contact contactData, boolean isForce) {
        if (espaceNumbers == null || espaceNumbers.isEmpty()) {
            return;
        }

        if (contactData == null) {
            return;
        }
        if (!isForce && !isEspaceDialogshow()) {
            return;
        }

        final Context context = getContext();
        ContactDetailUtils.UserAdapter iPDialogAdapter = new ContactDetailUtils.UserAdapter(espaceNumbers, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (iPDialogAdapter.getCount() != 1) {
            builder.setAdapter(iPDialogAdapter, (dialog, which) -> {
                dialog.dismiss();
                mIsIpDialogVisible = false;
                if (espaceNumbers.size() > which) {
                    CommonContactsUtils.removeDashesAndBlanks(espaceNumbers.get(which).data);
                }
            });

            builder.setNegativeButton(android.R.string.cancel, null);
            mIsIpDialogVisible = true;
            mIpDialog = builder.create();
            mIpDialog.setOnDismissListener(di -> {
                mIsIpDialogVisible = false;
            });
            mIpDialog.show();
            Button negativeButton = mIpDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(getResources().getColor(R.color.cancel_text_color));
            mIpDialog.getListView().setDivider(null);
            mIpDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
            mIpDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
        }
    }

    @Override
    public void showMessageDialog(ArrayList<ContactDetailEntry.DetailViewEntry> messageEntries) {
        if (messageEntries == null || messageEntries.isEmpty()) {
            return;
        }

        if (!isMessageDialogshow()) {
            return;
        }

        ArrayAdapter<String> phonesAdapter = new ArrayAdapter<>(getContext(), R.layout.select_dialog_item);

        // Maps list positions to numbers so the click handler can look up the chosen number by its
        // index.
        final HashMap<Integer, String> tempHash = new HashMap<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int primaryPosition = INVALID_POSITION;
        int size = messageEntries.size();

        for (int index = 0; index < size; index++) {
            phonesAdapter.insert(messageEntries.get(index).data, index);

            // When several entries are primary, the last one wins, since later indexes overwrite
            // primaryPosition.
            if (messageEntries.get(index).isPrimary) {
                primaryPosition = index;
            }
            tempHash.put(index, messageEntries.get(index).data);
        }

        // Stops when the first entry's number is null or empty, even if later entries have
        // numbers.
        if (tempHash.isEmpty() || TextUtils.isEmpty(tempHash.get(0))) {
            return;
        }

        if (phonesAdapter.getCount() == 1) {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("smsto", tempHash.get(0), null));
            HelpUtils.addIntentSafePrintFlag(intent);
            ActivityStartHelper.startActivityWithToast(getContext(), intent);
        } else if (primaryPosition >= 0) {
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("smsto", tempHash.get(primaryPosition), null));
            HelpUtils.addIntentSafePrintFlag(intent);
            ActivityStartHelper.startActivityWithToast(getContext(), intent);
        } else {
            builder.setTitle(getActivity().getString(R.string.contact_menu_send_message))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setSingleChoiceItems(phonesAdapter, primaryPosition,
                            (dialog, which) -> {
                                dialog.dismiss();
                                mIsSmsDialogVisible = false;
                                Intent intent = new Intent(Intent.ACTION_SENDTO,
                                        Uri.fromParts("smsto", tempHash.get(which), null));
                                HelpUtils.addIntentSafePrintFlag(intent);
                                ActivityStartHelper.startActivityWithToast(getContext(), intent);
                            });
            mIsSmsDialogVisible = true;
            mMessageDialog = builder.create();
            mMessageDialog.setOnDismissListener(dialog -> {
                mIsSmsDialogVisible = false;
            });
            setNegativeButtonColor(mMessageDialog);
            mMessageDialog.show();
            mMessageDialog.getListView().setDivider(getActivity().getDrawable(R.drawable.list_divider));
            mMessageDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
            mMessageDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
        }
    }

    @Override
    public void updateDetailViewLayout(boolean isMoreLayoutVisible, boolean isMoreLayoutVisibleChange, boolean shouldShowMoreLayout) {
        updateListLayout(isMoreLayoutVisible, isMoreLayoutVisibleChange);
        updateMoreLayout(shouldShowMoreLayout);
    }

    /**
     * For HiCar key navigation, left and up lead to the voice action layout when it exists, and to
     * the back button container otherwise.
     */
    public void updateListFocusForHiCar(boolean hasVoiceActionLayout) {
        if (hasVoiceActionLayout) {
            mListView.setNextFocusLeftId(R.id.voice_action_layout);
            mListView.setNextFocusUpId(R.id.voice_action_layout);
        } else {
            mListView.setNextFocusLeftId(R.id.backImg_container);
            mListView.setNextFocusUpId(R.id.backImg_container);
        }
    }

    @Override
    public void updateListLayout(boolean isMoreLayoutVisible, boolean isMoreLayoutVisibleChange) {
        // Skips the update when the list is not yet bound or the fragment is detached, because
        // both the resources and the layout params need a live view.
        if (mListView == null || !isAdded() || getActivity() == null) {
            return;
        }

        int orientation = getResources().getConfiguration().orientation;
        boolean isPort = false;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }

        LayoutParams ll = mListView.getLayoutParams();
        if (ll instanceof MarginLayoutParams) {
            MarginLayoutParams lll = (MarginLayoutParams) ll;
            if (isMoreLayoutVisibleChange) {
                lll.height = getDetailListHeight();
            }

            if (isPort && isMoreLayoutVisible && mState.getShowAllEntries()) {
                lll.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.button_footer_height);
            } else {
                lll.bottomMargin = 0;
            }
            mListView.setLayoutParams(lll);
        }
    }

    /**
     * Forwards every touch on the fragment root to the list, so touches outside the list's bounds
     * still scroll it. Returns false while the list is unbound, leaving the event unhandled.
     */
    private OnTouchListener mForwardTouchToListView = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (ContactDetailFragment.getFragmentListView(ContactDetailFragment.this) != null) {
                ContactDetailFragment.getFragmentListView(ContactDetailFragment.this).dispatchTouchEvent(event);
                return true;
            }
            return false;
        }
    };

    /**
     * Drag counterpart of mForwardTouchToListView; drags are forwarded only once the list exists.
     */
    private OnDragListener mForwardDragToListView = new OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            if (ContactDetailFragment.getFragmentListView(ContactDetailFragment.this) == null) {
                return false;
            }

            ContactDetailFragment.getFragmentListView(ContactDetailFragment.this).dispatchDragEvent(event);
            return true;
        }
    };
}
