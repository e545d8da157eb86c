/*
 * Shows a row of story thumbnails for a contact inside the contact detail screen and opens the
 * story list or stranger settings screens when tapped. Contact fields come from the arguments
 * bundle in onCreate and can be replaced later through updateData; both sources feed the extras of
 * the launched intents. The presenter is created in onCreate, bound to this fragment in
 * onCreateView and unbound in onDestroyView, and it pushes thumbnail paths back through
 * updateStories. That callback moves to the UI thread, works out how many thumbnails fit across
 * the screen width, and hands the trimmed list to the adapter shown inside the custom view.
 */
package com.huawei.hicontacts.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.discovery.widget.DiscoveryItemDecorator;
import com.huawei.hicontacts.discovery.widget.DiscoveryMomentsCustomView;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import java.util.List;
import java.util.Optional;

/**
 * This fragment is used to display "Discovery" entrance in {@link ContactInfoFragment}
 *
 */
public class ContactDiscoveryEntranceFragment extends HwBaseFragment
        implements ContactDetailsDiscoveryContract.View {
    private static final String TAG = "ContactDiscoveryEntranceFragment";
    private static final String CONTACT_NUMBER_SELECT_ACTIVITY =
            "com.huawei.himsg.dialog.ContactNumberSelectActivity";
    private static final String EXTRA_CURRENT_NUMBER = "extra_current_number";
    private static final String EXTRA_ACCOUNT_ID = "extra_account_id";

    /**
     * Created in onViewCreated, so it is null until the view exists; it shares mListener with the
     * custom view, so tapping a thumbnail or the card does the same thing.
     */
    private DiscoveryEntranceAdapter mAdapter;
    /**
     * Created in onCreate; it holds this fragment only between onCreateView and onDestroyView.
     */
    private ContactDetailsDiscoveryContract.Presenter mPresenter;

    /**
     * Contact fields are read in initFromArguments and overwritten by updateData; they are passed
     * on as extras when the story list screen is opened.
     */
    private String mAccountId;
    private String mDisplayName;
    private String mBackground;
    private int backgroundColor;
    private boolean mIsNormalContact;
    private boolean isHasBigPhoto;
    private boolean isFromCloud;
    private boolean isProfile;

    /**
     * Set only by updateData, so it stays false until that method is called.
     */
    private boolean mHasProfile;
    private boolean isNameContact;
    /**
     * Read only from the initial arguments; it hides the slender divider in onViewCreated.
     */
    private boolean mIsFromRequest;
    private boolean mIsBlack;

    private DiscoveryMomentsCustomView mCustomView;
    private View mPermissionContainer;

    /**
     * Shared click handler for the card and each thumbnail. It reports event 6025 first; when the
     * parent is ContactInfoFragment it also reports by contact type and refreshes the parent
     * before the story list screen is launched.
     */
    private DiscoveryMomentsCustomView.ClickListener mListener = () -> {
        // Nothing happens once the fragment is no longer attached to an activity.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {

            HiAnalyticsHelper.report(6025);

            Fragment fragment = getParentFragment();
            ContactInfoFragment contactInfoFragment;
            if (fragment instanceof ContactInfoFragment) {
                contactInfoFragment = (ContactInfoFragment) fragment;
                ShareState shareState = contactInfoFragment.getShareState();

                // Without a share state the handler stops here, so the story list screen is not
                // opened at all.
                if (shareState == null) {
                    return;
                }

                // Unknown number calls are reported like saved contacts
                if ((shareState.isNoNameContact()
                        || shareState.isStrangerFromGroup()
                        || shareState.isStrangerFromRequest())
                        && !contactInfoFragment.isUnknownNumberCall()) {
                    // Reached for no-name contacts and for group or request strangers, except
                    // unknown-number calls; the recommend tip is switched off in the share state
                    // and the custom view is redrawn from that new state.
                    HiAnalyticsHelper.report(6062);
                    shareState.setShowRecommendTips(false);

                    mCustomView.setShowRecommendTips(getActivity(),
                            mAccountId, shareState.getShowRecommendState());
                } else {
                    HiAnalyticsHelper.report(6061);
                }

                // Runs on both branches, so the parent reloads its discovery data after every tap.
                contactInfoFragment.updateDiscoveryData();
            }

            // When the parent is not a ContactInfoFragment, the reporting above is skipped and the
            // screen is opened straight away.
            Intent intent = new Intent();
            intent.putExtra("account_id", mAccountId);
            intent.putExtra("contact_display_name", mDisplayName);
            intent.putExtra("background_index", mBackground);
            intent.putExtra("background_color", backgroundColor);
            intent.putExtra("is_has_big_photo", isHasBigPhoto);
            intent.putExtra("is_avatar_from_cloud", isFromCloud);
            intent.putExtra("is_profile", isProfile);
            intent.putExtra("has_profile", mHasProfile);
            intent.putExtra("is_name_contact", isNameContact);
            intent.putExtra("is_black", mIsBlack);
            // Startup the UserSelfDynamicListActivity
            intent.setClassName(activity,
                    "com.huawei.moments.story.ui.UserSelfDynamicListActivity");
            ActivityStartHelper.startActivity(activity, intent);
        });
    };

    /**
     * Returns how many thumbnails to show: the smallest of the count, MAX_STORY_COUNT and the
     * number of item slots that fit in the screen width left after margins and the title. A count
     * of zero or less gives 0.
     */
    private int getMaxStoryCount(@NonNull View layout, int count) {
        if (count <= 0) {
            return 0;
        }

        int screenWidth = ContactDpiAdapter.getScreenSize(getContext(), true);
        // Horizontal space in pixels taken by the card margins, the discovery start and end
        // margins and the extra card margins.
        int offset = ContactDpiAdapter.getNewPxDpi(R.dimen.hwadvancedcardview_margin_m, getContext()) * 2
                + ContactDpiAdapter.getNewPxDpi(R.dimen.contact_detail_discovery_start_margin, getContext()) * 2
                + ContactDpiAdapter.getNewPxDpi(R.dimen.hwadvancedcardview_margin_m_12, getContext())
                + ContactDpiAdapter.getNewPxDpi(R.dimen.hwadvancedcardview_margin_m, getContext())
                + ContactDpiAdapter.getNewPxDpi(R.dimen.contact_detail_discovery_end_margin, getContext());

        // Discovery custom view title
        TextView title = layout.findViewById(R.id.tv_title);
        // The title's measured width is used, so before layout it adds 0 and more items fit.
        offset += getTextSize(title);

        // Each slot is one item plus its divider.
        int itemSize = ContactDpiAdapter.getNewPxDpi(R.dimen.discovery_item_size, getContext())
                + DiscoveryItemDecorator.getItemDividerSize(getContext());

        int widthForInnerItem = screenWidth - offset;

        // Calculate the number of elements that can be displayed on the current lateral screen
        int maxSize;

        // Example: a 1080 px screen with a 400 px offset and 136 px slots gives 680 / 136 = 5
        // slots; with 8 stories the result is min(5, min(8, 5)) = 5. If no width is left or the
        // slot size is not positive, the cap falls back to MAX_STORY_COUNT.
        if (widthForInnerItem > 0 && itemSize > 0) {
            maxSize = widthForInnerItem / itemSize;
        } else {
            maxSize = ContactDetailsDiscoveryContract.MAX_STORY_COUNT;
        }

        int intSize = Math.min(count, ContactDetailsDiscoveryContract.MAX_STORY_COUNT);
        /*
         * If the array size is less than the maximum display size, display all
         * if the array size is greater than the maximum display size,
         * display the maximum number of items allowed to be displayed
         */
        return Math.min(maxSize, intSize);
    }

    /**
     * A null title counts as zero width.
     */
    private int getTextSize(TextView title) {
        int titleSize = 0;

        if (title == null) {
            return titleSize;
        }

        titleSize = title.getWidth();
        return titleSize;
    }

    /**
     * Null arguments leave every field at its Java default; missing keys fall back to an empty
     * string, 0 or false.
     */
    private void initFromArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAccountId = BundleHelper.getSafeString(arguments, "account_id", "");
            mDisplayName = BundleHelper.getSafeString(arguments, "contact_display_name", "");
            mBackground = BundleHelper.getSafeString(arguments, "background_index", "");
            backgroundColor = BundleHelper.getSafeInt(arguments, "background_color", 0);
            mIsNormalContact = BundleHelper.getSafeBoolean(arguments, "is_normal_contact", false);
            isHasBigPhoto = BundleHelper.getSafeBoolean(arguments, "is_has_big_photo", false);
            isFromCloud = BundleHelper.getSafeBoolean(arguments, "is_avatar_from_cloud", false);
            isProfile = BundleHelper.getSafeBoolean(arguments, "is_profile", false);
            isNameContact = BundleHelper.getSafeBoolean(arguments, "is_name_contact", false);
            mIsFromRequest = BundleHelper.getSafeBoolean(arguments, "is_stranger_from_request");
            mIsBlack = BundleHelper.getSafeBoolean(arguments, "is_black");
        }
    }

    /**
     * Creates new instance of fragment
     */
    public static ContactDiscoveryEntranceFragment newInstance(@NonNull Bundle bundle) {
        ContactDiscoveryEntranceFragment fragment = new ContactDiscoveryEntranceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromArguments();

        // The presenter creates its own model, so story loading is ready before any view is bound.
        mPresenter = new ContactDiscoveryEntrancePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding before inflating means updates delivered from here on reach this fragment;
        // updateStories itself checks for a finishing activity or a detached fragment.
        mPresenter.bindView(this);
        return inflater.inflate(R.layout.fragment_discovery_enterance_widget, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, stories delivered by the model are dropped by the presenter instead of
        // reaching this fragment.
        mPresenter.unBindView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter and the custom view get the same listener, so every tap follows one path.
        mAdapter = new DiscoveryEntranceAdapter();
        mAdapter.setClickListener(mListener);
        mCustomView = view.findViewById(R.id.dm_custom);
        mCustomView.setTitle(getResources().getString(R.string.contacts_detail_dynamic));
        mCustomView.setClickListener(mListener);

        Fragment fragment = getParentFragment();
        ContactInfoFragment contactInfoFragment;
        if (fragment instanceof ContactInfoFragment) {
            contactInfoFragment = (ContactInfoFragment) fragment;
            ShareState shareState = contactInfoFragment.getShareState();

            // The initial recommend-tip state comes from the parent's share state; without a
            // ContactInfoFragment parent or a share state, the view keeps its default.
            if (shareState != null) {
                mCustomView.setShowRecommendTips(getActivity(),
                        mAccountId, shareState.getShowRecommendState());
            }
        }

        mPermissionContainer = view.findViewById(R.id.rv_permission_container);
        // The permission entry is shown only for normal contacts; updateData repeats this check
        // when the flag changes.
        mPermissionContainer.setVisibility(mIsNormalContact ? View.VISIBLE : View.GONE);
        // Tapping it opens the stranger contact settings screen with the normal-contact flag and
        // the account id.
        mPermissionContainer.setOnClickListener(preview ->
                Optional.ofNullable(getActivity()).ifPresent(activity -> {
            Intent intent = new Intent();
            intent.putExtra("is_normal_contact", mIsNormalContact);
            intent.putExtra("account_id", mAccountId);
            // Startup the StrangerContactSettingsActivity
            intent.setClassName(activity, "com.huawei.hicontacts.stranger.settings"
                    + ".StrangerContactSettingsActivity");
            ActivityStartHelper.startActivity(activity, intent);
        }));

        View divider = view.findViewById(R.id.discovery_custom_divider_slender);
        if (divider != null && mIsFromRequest) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Update data in arguments
     */
    public void updateData(@NonNull Bundle bundle) {
        mAccountId = BundleHelper.getSafeString(bundle, "account_id", "");
        mDisplayName = BundleHelper.getSafeString(bundle,
                "contact_display_name", "");
        mBackground = BundleHelper.getSafeString(bundle,
                "background_index", "");
        backgroundColor = BundleHelper.getSafeInt(bundle, "background_color", 0);
        mIsNormalContact = BundleHelper.getSafeBoolean(
                bundle, "is_normal_contact", false);
        isHasBigPhoto = BundleHelper.getSafeBoolean(bundle, "is_has_big_photo", false);
        isFromCloud = BundleHelper.getSafeBoolean(
                bundle, "is_avatar_from_cloud", false);
        isProfile = BundleHelper.getSafeBoolean(bundle, "is_profile", false);
        isNameContact = BundleHelper.getSafeBoolean(bundle, "is_name_contact", false);
        mHasProfile = BundleHelper.getSafeBoolean(bundle, "has_profile", false);

        // Needed because updateData can run before onViewCreated has found the container.
        if (mPermissionContainer != null) {
            mPermissionContainer.setVisibility(mIsNormalContact ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateStories(List<String> storyList) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The work is posted to the UI thread, and the finishing and detached state is checked
        // again inside because it can change before the runnable runs.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || isDetached()) {
                return;
            }

            // A null or empty list leaves whatever the adapter already shows.
            if (storyList == null || storyList.isEmpty()) {
                Log.info(TAG, "No Stories");
                return;
            }

            // maxSize is the final thumbnail count; setMaxCount must run before updateData because
            // updateData trims the list to that count.
            int maxSize = getMaxStoryCount(mCustomView, storyList.size());
            mCustomView.setAdapter(mAdapter, getMaxStoryCount(mCustomView, maxSize));
            mAdapter.setMaxCount(maxSize);
            mAdapter.updateData(storyList);
        });
    }
}
