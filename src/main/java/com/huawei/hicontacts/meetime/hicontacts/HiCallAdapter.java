/*
 * Adapts a list of HiCall contact rows into HiContactListItemView rows for both the contact list
 * and keyword search results. getView picks neighbour entries, reuses or creates a row, and
 * bindView fills it with text, photo, sub header, divider, selection background and story badge. A
 * row click is debounced, then queued on a main-looper handler, which records the selected contact
 * and subtitle before opening the detail page as a split-screen fragment or an activity.
 * mCurrentContactId and mSubTitle decide which row is highlighted. The static lastClickTime and
 * lastClickUri are shared by every instance.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.base.BaseListAdapter;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactStoryUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.contacts.standardlib.MeetimeFeatureManager;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hiuikit.widget.BubblePopupWindow;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for the HiCall contacts list, also used to show the keyword search results.
 */
public class HiCallAdapter extends BaseListAdapter<HiCallContactListItemParam>
        implements HiContactListItemView.CheckInCallCallback {

    /**
     * Log tag, also exposed through getLogTag for the handler.
     */
    private static final String TAG = "HiCallAdapter";

    /**
     * Bundle keys that carry a click from sendMessageForDetail to the handler; IS_HAS_PHONE holds
     * whether the contact has a photo id.
     */
    private static final String CONTACT_URI = "contact_uri";

    private static final String IS_HAS_PHONE = "is_has_photo";

    private static final String CONTACT_ID = "contact_id";

    private static final String SUB_TITLE = "sub_title";

    /**
     * Window in milliseconds within which a second click on the last opened contact is ignored.
     */
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 300;

    private static final int GO_TO_DETAIL_PAGE = 2;

    /**
     * Delay in milliseconds before a deferred detail message is handled again.
     */
    private static final int POST_DELAY_TIME = 300;

    private static final int NUMBER_ONE = 1;

    /**
     * Uptime of the last click accepted by isShouldJumpToContactDetail; static, so shared across
     * adapters.
     */
    private static long lastClickTime = 0;

    /**
     * Set only after the handler has opened a detail page, not on every click.
     */
    private static String lastClickUri = "";

    /**
     * Id of the highlighted contact, -1 until one is chosen; paired with mSubTitle because one
     * contact can appear under several section headers.
     */
    private long mCurrentContactId = -1;

    /**
     * Kept so a repeated in-call warning replaces the previous toast instead of stacking.
     */
    private Toast mInCallToastForHiCar = null;

    private boolean mIsCurrentTabSelected;

    /**
     * Kept so closePopupWindow can dismiss the story tip.
     */
    private BubblePopupWindow mBubblePopUpWindow;

    private boolean isScrolling;

    /**
     * Section header text of the row that was selected, compared in isItemMatch.
     */
    private String mSubTitle = "";

    /**
     * Main-looper handler that opens the detail page one click at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (message.what == GO_TO_DETAIL_PAGE) {
                Bundle bundle = message.getData();
                // If another detail message is already queued, that queued one is dropped and this
                // one is re-posted after the delay. For example, with clicks on A and then B,
                // handling A removes B and re-sends A, so the earlier click is the one that opens.
                if (getHandler(HiCallAdapter.this).hasMessages(GO_TO_DETAIL_PAGE)) {
                    LogUtils.d(getLogTag(), "already has message go to detail page");
                    getHandler(HiCallAdapter.this).removeMessages(GO_TO_DETAIL_PAGE);
                    Message msg = Message.obtain();
                    msg.setData(bundle);
                    msg.what = GO_TO_DETAIL_PAGE;
                    getHandler(HiCallAdapter.this).sendMessageDelayed(msg, POST_DELAY_TIME);
                } else {
                    // Selection must be stored before opening, because viewContact puts mSubTitle
                    // into the detail extras.
                    setCurrentContactId(bundle.getLong(CONTACT_ID), bundle.getString(SUB_TITLE));
                    Uri uri = Uri.parse(bundle.getString(CONTACT_URI));
                    boolean isHasPhoto = bundle.getBoolean(IS_HAS_PHONE);
                    openContact(HiCallAdapter.this, uri, isHasPhoto);
                    // Recording the uri after opening lets isShouldJumpToContactDetail ignore a
                    // quick repeat click on the same contact.
                    setLastClickUri(bundle.getString(CONTACT_URI));
                }
            }
        }
    };

    private SearchViewChangeFocusListener mSearchViewChangeFocusListener;

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Subtitle of a row is its group section header, or an empty string when the row has none.
     */
    private String getSubTitle(int position) {
        String subTitle = "";
        if (getGroupSectionHeader(position).isPresent()) {
            subTitle = getGroupSectionHeader(position).get();
        }
        return subTitle;
    }

    public HiCallAdapter(Context context, FragmentManager fm,
                         ArrayList<HiCallContactListItemParam> dataList, boolean enableIndexer) {
        super(context, fm, dataList, enableIndexer);
    }

    /**
     * A non-empty photo path loads the avatar from that path without a fallback request. Otherwise
     * a circular default image is requested from the display name and local contact id, using the
     * photo uri when one is set.
     */
    private void bindPhoto(HiContactListItemView view, HiCallContactListItemParam entry,
                           String displayName) {
        String photoUrl = entry.getPhotoPath();
        Uri photoUri = null;
        if (!TextUtils.isEmpty(photoUrl)) {
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext,
                    photoUrl,
                    view.getPhotoView(),
                    null);
        } else {
            ContactPhotoManager.DefaultImageRequest request =
                    new ContactPhotoManager.DefaultImageRequest();
            request.displayName = displayName;
            request.identifier = ContactPhotoManager.convertContactIdToLocal(entry.getContactId());
            request.isCircular = true;
            if (!TextUtils.isEmpty(entry.getPhotoUriString())) {
                photoUri = Uri.parse(entry.getPhotoUriString());
            }
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext,
                    photoUri,
                    view.getPhotoView(),
                    request);
        }
    }

    /**
     * Runs only when the message feature is on and the host is the main menu activity. The story
     * view is updated even for a null model, but the photo click that launches the story and the
     * first-time tip are attached only when a model exists.
     */
    private void bindStoryView(HiContactListItemView view, HiCallContactListItemParam param,
                               int position) {
        if (!MeetimeFeatureManager.isSupportMessageFeature() || param == null) {
            return;
        }

        if (!(mContext instanceof Activity)
                || !CommonUtils.isMainMenuActivity((Activity) mContext)) {
            return;
        }

        ContactStoryModel contactStoryModel =
                ContactStoryEventDispatcher.getInstance()
                        .getContactStoryModelByUserId(param.getAccountId());
        view.updateContactStoryView(contactStoryModel, param);
        if (contactStoryModel == null) {
            return;
        }

        ImageView photoView = view.getPhotoView();
        if (photoView != null) {
            photoView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View v) {
                    ContactStoryEventDispatcher.launchStoryView(HiCallAdapter.this.mContext,
                            contactStoryModel, "1");
                }

                @Override
                public void onDuplicateClick() {
                    // doNothing
                }
            });

            if (!ContactStoryUtils.isContactListStoryTipShown(mContext)) {
                handleContactStoryTip(view, photoView, position);
            }
        }
    }

    /**
     * Binds one row. Search mode sets the query, match type and highlight prefix and shows the
     * snippet. List mode clears the query and shows the section header instead. Listeners capture
     * this row's lookup uri and subtitle.
     */
    private void bindView(View itemView, HiCallContactListItemParam entry,
                          HiCallContactListItemParam previousEntry, HiCallContactListItemParam nextEntry,
                          int position) {
        if (itemView == null || entry == null) {
            return;
        }
        if (itemView instanceof HiContactListItemView) {
            HiContactListItemView view = (HiContactListItemView) itemView;
            char[] lowerCaseQueryString = null;
            if (mIsSearchMode) {
                view.setQueryString(mSearchString);
                if (!entry.isHwSearchCursor()) {
                    view.setDefaultType();
                }
                view.setSearchMatchType(entry.getSearchResultColumnIndex(),
                        entry.isMultiSearchContacts(), entry.getMatchTypeArray());
                lowerCaseQueryString = getLowerCaseQueryString();
            } else {
                view.setQueryString(null);
            }
            // show the call type sub header in search mode
            setSubHeaderVisible(entry, view, previousEntry);
            view.setHighlightedPrefix(lowerCaseQueryString);
            view.bindItemType(entry, mFragmentManager, false);
            view.showDisplayText(entry);
            bindPhoto(view, entry, view.getDisplayName());
            if (mIsSearchMode) {
                view.showSnippetInfo(entry);
            } else {
                view.hideSnippetInfo();
                view.showSectionHeader(entry,
                        getItemPlacementInSection(position).getSectionHeader());
            }
            setDividerVisible(entry, view, nextEntry, position);
            // The lookup uri built from id and lookup key is also the key string used for click
            // debouncing.
            Uri contactLookupUri = ContactsContract.Contacts.getLookupUri(entry.getContactId(),
                    entry.getLookupKey());
            // Captured per row so the selection can tell the same contact apart in different
            // sections.
            String currentSubTitle = getSubTitle(position);
            view.setSmsButtonClickListener(
                new SmsButtonClickListener() {
                    @Override
                    public void onSmsButtonClick(long contactId) {
                        SplitScreenSelectedHelper.setSelectParam(entry.getContactId(),
                            currentSubTitle);
                    }
                });
            view.setOnItemClickListener(
                    (clickedView, clickedParam) -> {
                        // Debounced clicks send nothing, so the handler never sees them.
                        if (isShouldJumpToContactDetail(contactLookupUri.toString())) {
                            sendMessageForDetail(entry, contactLookupUri, currentSubTitle);
                        }
                        // In a magic window the search view is told to change focus after each
                        // click, whether or not the click was debounced.
                        if (EmuiFeatureManager.isInMagicWindow(mContext)
                                && mSearchViewChangeFocusListener != null) {
                            mSearchViewChangeFocusListener.notifySearchViewChangeFocus();
                        }
                    }, entry);
            // bind selected contact view
            setViewSelectedBackGround(view, entry, currentSubTitle);

            // bind contact story model
            bindStoryView(view, entry, position);
        }
    }

    /**
     * A recycled view is reused only when it is a HiContactListItemView whose layout is still
     * valid; anything else is rebuilt in getView.
     */
    private boolean checkViewLayoutValid(View convertView) {
        // layout valid
        boolean isViewLayoutValid =
                convertView instanceof HiContactListItemView
                        && ((HiContactListItemView) convertView).isViewLayoutValid(false);
        return isViewLayoutValid;
    }

    /**
     * Rejects a click only when it comes within the interval of the last accepted click and
     * targets the last opened uri. Example: accepted at 1000 ms with lastClickUri X; X at 1200 ms
     * is rejected, and lastClickTime stays 1000. X at 1400 ms or Y at 1200 ms is accepted and
     * updates lastClickTime.
     */
    private boolean isShouldJumpToContactDetail(String clickUri) {
        boolean isClickUriEqualsLastClickUri = false;
        boolean isClickTimeValid = false;
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime < MINIMUM_CLICK_TIME_INTERVAL) {
            isClickTimeValid = true;
        }
        if (clickUri.equals(lastClickUri)) {
            isClickUriEqualsLastClickUri = true;
        }
        if (isClickTimeValid && isClickUriEqualsLastClickUri) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Neighbours are needed for the divider (next entry) and the search sub header (previous
        // entry). An item of another type counts as no neighbour.
        HiCallContactListItemParam previousEntry = null;
        HiCallContactListItemParam nextEntry = null;
        if (position > 0 && getItem(position - 1) instanceof HiCallContactListItemParam) {
            previousEntry = (HiCallContactListItemParam) getItem(position - 1);
        }
        if ((position < getCount() - NUMBER_ONE)
                && (getItem(position + NUMBER_ONE) instanceof HiCallContactListItemParam)) {
            nextEntry = (HiCallContactListItemParam) getItem(position + NUMBER_ONE);
        }
        // Creates a row when there is nothing to recycle or the recycled layout is invalid. A
        // non-HiCall item still gets a view but stays unbound.
        if (convertView == null || !checkViewLayoutValid(convertView)) {
            convertView = newView();
        }
        if (getItem(position) instanceof HiCallContactListItemParam) {
            bindView(convertView,
                    (HiCallContactListItemParam) getItem(position),
                    previousEntry,
                    nextEntry,
                    position);
        }
        return convertView;
    }

    /**
     * Rows register this adapter as in-call checker only on a HiCar screen.
     */
    private View newView() {
        final HiContactListItemView newContactView =
                new HiContactListItemView(mContext, false, mIsSearchMode);

        final boolean isHiCar = HiCarUtils.isInHiCarScreen(mContext);
        if (isHiCar) {
            newContactView.setCheckInCallCallBack(this);
        }
        return newContactView;
    }

    /**
     * Returns true while a call is active on HiCar and then shows the unable-to-call toast,
     * replacing any earlier one.
     */
    @Override
    public boolean isInCall() {
        final boolean isHiCar = HiCarUtils.isInCall(mContext);
        if (isHiCar) {
            mInCallToastForHiCar =
                    HiCarUtils.showNewToast(
                            mContext,
                            Optional.ofNullable(mInCallToastForHiCar),
                            R.string.hicar_unable_start_call_message,
                            Toast.LENGTH_LONG)
                            .orElse(null);
        }
        return isHiCar;
    }

    /**
     * In list mode the divider shows when the next row lies in the same section; the last row
     * compares against -1. In search mode it shows only when the next entry has the same mimetype,
     * so it is hidden before the next sub header.
     */
    private void setDividerVisible(HiCallContactListItemParam entry, HiContactListItemView view,
                                   HiCallContactListItemParam nextEntry, int position) {
        if (!mIsSearchMode) {
            boolean isSame = getSectionForPosition(position)
                    == (nextEntry == null ? -1 : getSectionForPosition(position + NUMBER_ONE));
            view.setDividerVisible(isSame);
        } else {
            if (nextEntry == null) {
                view.setDividerVisible(false);
            } else {
                if (entry.getMimetypeId() != nextEntry.getMimetypeId()) {
                    view.setDividerVisible(false);
                } else {
                    view.setDividerVisible(true);
                }
            }
        }
    }

    /**
     * The header is shown on the first row and wherever the mimetype differs from the previous
     * row, so each run of one type gets a single header. For example, HiCall, HiCall, telephone
     * shows headers on rows 0 and 2.
     */
    private void setSubHeaderVisible(HiCallContactListItemParam entry, HiContactListItemView view,
                                     HiCallContactListItemParam previousEntry) {
        if (!mIsSearchMode) {
            return;
        }

        String subHeaderString = "";
        // mimetype id 3 marks a HiCall entry
        if (entry.getMimetypeId() == 3) {
            subHeaderString = mContext.getString(R.string.call_with_hicall);
        } else {
            subHeaderString = mContext.getString(R.string.call_with_telephone);
        }

        if (previousEntry == null) {
            view.setSubHeaderVisible(true, subHeaderString);
        } else {
            if (entry.getMimetypeId() != previousEntry.getMimetypeId()) {
                view.setSubHeaderVisible(true, subHeaderString);
            } else {
                view.setSubHeaderVisible(false, subHeaderString);
            }
        }
    }

    /**
     * Highlight is used only in split screen, outside search mode, for the row matching the stored
     * selection. Every other row gets the normal click effect, which also resets recycled views.
     */
    private void setViewSelectedBackGround(View contactView, HiCallContactListItemParam entry,
                                           String currentSubTitle) {
        if (contactView == null || entry == null) {
            return;
        }
        View layout = contactView.findViewById(R.id.contact_item_layout);
        if (layout == null) {
            return;
        }
        if (DisplayShareUtils.isNeedSplitScreen(mContext)
                && isItemMatch(currentSubTitle, entry.getContactId())
                && !mIsSearchMode) {
            layout.setBackgroundResource(R.color.split_screen_selected_color);
        } else {
            layout.setBackgroundResource(R.color.attr_click_effect);
        }
    }

    /**
     * Refreshes the list so the highlight moves and posts a selection event; setSelectedContact
     * does the same without the event.
     */
    public void setCurrentContactId(long contactId, String subTitle) {
        mCurrentContactId = contactId;
        mSubTitle = subTitle;
        notifyDataSetChanged();
        EventBus.getDefault().post(new HiContactSelectedStatusEvent(contactId, subTitle));
    }

    /**
     * The photo flag is true when the photo id is positive. The message is sent at once, and the
     * handler decides whether to defer it.
     */
    private void sendMessageForDetail(HiCallContactListItemParam entry, Uri uri,
                                      String subTitle) {
        Message msg = Message.obtain();
        msg.what = GO_TO_DETAIL_PAGE;
        Bundle bundle = new Bundle();
        bundle.putString(CONTACT_URI, uri.toString());
        bundle.putBoolean(IS_HAS_PHONE, entry.getPhotoId() > 0);
        bundle.putLong(CONTACT_ID, entry.getContactId());
        bundle.putString(SUB_TITLE, subTitle);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * view contact
     *
     * @param uri           uri
     * @param isHasPhotoUri has or hasn't have photo
     */
    private void viewContact(Uri uri, boolean isHasPhotoUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClass(mContext, ContactDetailActivity.class);
        // The id is read from the uri and passed alongside it in the extras.
        long contactId = CommonUtilMethods.getContactIdFromUri(uri);
        if (uri == null) {
            Log.error(TAG, "contactLookupUri == NULL");
        } else if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && !mIsSearchMode) {
            Bundle intentExtras = new Bundle();
            intentExtras.putLong("EXTRA_URI_CONTACT_ID", contactId);
            intentExtras.putString("EXTRA_SUBTITLE_CONTACT", mSubTitle);
            intentExtras.putBoolean("KeyIsFromMainMenu", true);
            intentExtras.putString("EXTRA_LIST_TO_DETAIL_URI", uri.toString());
            intentExtras.putBoolean("EXTRA_CONTACT_WITH_PHOTO", isHasPhotoUri);
            intentExtras.putBoolean("IS_HIDE_BACK_ICON", true);
            FragmentJumpHelper.jumpToContactInfoFragment(mContext, intentExtras,
                    R.id.contact_appbar_right_container, 0);
            return;
        } else {
            // Otherwise the detail activity is started with the same data, marked as not from the
            // main menu.
            intent.putExtra("EXTRA_URI_CONTACT_ID", contactId);
            intent.putExtra("EXTRA_SUBTITLE_CONTACT", mSubTitle);
            intent.putExtra("KeyIsFromMainMenu", false);
            intent.putExtra("EXTRA_LIST_TO_DETAIL_URI", uri.toString());
            intent.putExtra("EXTRA_CONTACT_WITH_PHOTO", isHasPhotoUri);
        }
        ActivityStartHelper.startActivityInner(mContext, intent);
    }

    public void setCurrentTabSelected(boolean currentTabSelected) {
        mIsCurrentTabSelected = currentTabSelected;
    }

    /**
     * The tip is skipped while scrolling or when this tab is not selected. Each call makes a new
     * popup, and whether the row is at position 0 or 1 is passed to showContactListStoryTip.
     */
    private void handleContactStoryTip(HiContactListItemView itemView, ImageView anchorView,
                                       int position) {
        if (isScrolling || !mIsCurrentTabSelected) {
            return;
        }

        mBubblePopUpWindow = new BubblePopupWindow(mContext);
        ContactStoryUtils.showContactListStoryTip(itemView, mBubblePopUpWindow, anchorView,
                position <= NUMBER_ONE);
    }

    public void setScrolling(boolean flag) {
        // The flag also gates the tip in handleContactStoryTip.
        isScrolling = flag;
        // refresh once the list is idle so the story tip can be shown
        if (MeetimeFeatureManager.isSupportMessageFeature()
                && !ContactStoryUtils.isContactListStoryTipShown(mContext) && !flag) {
            notifyDataSetChanged();
        }
    }

    /**
     * The reference is cleared only when the popup was showing.
     */
    public void closePopupWindow() {
        if (mBubblePopUpWindow != null && mBubblePopUpWindow.isShowing()) {
            mBubblePopUpWindow.dismiss();
            mBubblePopUpWindow = null;
        }
    }

    public long getCurrentContactId() {
        return mCurrentContactId;
    }

    private boolean isItemMatch(String currentSubTitle, long currentContactId) {
        if (currentContactId != mCurrentContactId) {
            return false;
        } else if (TextUtils.equals(currentSubTitle, mSubTitle)) {
            return true;
        } else if (TextUtils.equals(mSubTitle, "\u2606")
                || TextUtils.equals(currentSubTitle, "\u2606")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void addSearchViewChangeFocusListener(
            SearchViewChangeFocusListener searchViewChangeFocusListener) {
        this.mSearchViewChangeFocusListener = searchViewChangeFocusListener;
    }

    /**
     * Listener notified when the search view should change its focus.
     */
    public interface SearchViewChangeFocusListener {
        /**
         * This function is used for notifying the change of the searchView
         */
        void notifySearchViewChangeFocus();
    }

    /**
     * Listener for clicks on the sms button of a contact item.
     */
    public interface SmsButtonClickListener {
        /**
         * Called when the sms button of a contact item is clicked.
         *
         * @param contactId This parameter is used for the contact ID.
         */
        void onSmsButtonClick(long contactId);
    }

    /**
     * Restores a selection without posting HiContactSelectedStatusEvent.
     */
    public void setSelectedContact(long currentContactId, String currentContactType) {
        mCurrentContactId = currentContactId;
        mSubTitle = currentContactType;

        // notify data set change
        notifyDataSetChanged();
    }

    /**
     * Static accessors let the handler reach this adapter's handler and viewContact.
     */
    public static Handler getHandler(HiCallAdapter hiCallAdapter) {
        return hiCallAdapter.handler;
    }

    public static void openContact(HiCallAdapter hiCallAdapter, Uri contactUri, boolean isHasPhoto) {
        hiCallAdapter.viewContact(contactUri, isHasPhoto);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Records the uri of the contact opened last.
     *
     * @param lastClickUri lastClickUri
     */
    public static void setLastClickUri(String lastClickUri) {
        // Static, so it is shared with every adapter's debounce check.
        HiCallAdapter.lastClickUri = lastClickUri;
    }
}
