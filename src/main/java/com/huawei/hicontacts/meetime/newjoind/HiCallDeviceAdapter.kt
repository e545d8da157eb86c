/*
 * Binds a cursor of new-contact rows into one list item layout that can show a section title with
 * a count badge, a "load more" row, or a contact row, choosing the section from the ITEM_TYPE
 * column. newView inflates the layout once and caches its child views in a ViewHolder; bindView
 * reads fixed column indexes from the cursor and fills the chosen section. A contact row is either
 * an existing local contact or an incoming request, which it tells apart by a CONTACT_ID of -1.
 * Click listeners copy the row's values at bind time, open detail, settings or chat screens, and
 * mark records as read on ContactsThreadPool. Title badge counts come from DeviceFinder rather
 * than the cursor, and getContactId moves the shared cursor as a side effect.
 */
package com.huawei.hicontacts.meetime.newjoind

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.SQLException
import android.icu.text.NumberFormat
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.huawei.base.utils.DensityUtils
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.base.utils.NoDuplicateClickListener
import com.huawei.caas.messages.aidl.common.utils.GsonUtils
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.hicontacts.utils.ActivityStartHelper
import com.huawei.hicontactlib.utils.LanguageUtil
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher
import com.huawei.hicontacts.photo.ContactListPhotoUtils
import com.huawei.hicontacts.photo.ContactPhotoManager
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo
import com.huawei.hicontacts.utils.CommonConstants
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.FragmentJumpHelper
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.MeeTimeMessageUtils
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.hiuikit.widget.RingView
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.CaasUtil
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.vendor.api.content.IntentExApi
import com.huawei.uikit.hwbutton.widget.HwButton
import com.huawei.user.avatar.AvatarLoader
import com.huawei.user.utils.AvatarUtils
import avatar.photo.AvatarPhotoLoader

import java.util.ArrayList

/**
 * hicall device adapter
 *
 */
class HiCallDeviceAdapter(private val mContext: Context, cursor: Cursor?, autoRequery: Boolean) :
    CursorAdapter(mContext, cursor, autoRequery) {

    /**
     * Caches every child view that any item type needs, because one inflated layout serves titles,
     * load-more rows and contact rows alike. Each bind hides the sections it does not use, and a
     * recycled view keeps whatever visibility, text and listeners the previous row left on it.
     */
    data class ViewHolder(
        val view: View,
        val photoView: ImageView,
        val photoBorder: RingView,
        val nameView: TextView,
        val descriptionView: TextView,
        val permissionView: TextView,
        val buttonContainer: View,
        val contentContainer: View,
        val indicator: ImageView, // 未读蓝色点
        val typeIconLayout: View,
        val typeIcon: ImageView,
        val contactTitlesLayout: View,
        val newMsgNumberView: TextView,
        val contactBadgeLayout: View,
        val contactTitlesTextView: TextView,
        val moreContactLayout: View,
        val newContactMoreTextView: TextView,
        val newContactItemLayout: View,
        val newContactListLineView: View,
        val requestDescriptionView: TextView,
        val newContactListItemBageTop: View,
        val newContactListItemBageButtom: View
    )

    /**
     * Inflates the item layout, looks up every child once into a ViewHolder stored as the view's
     * tag, and caps the width of the accept controls so they leave room for the avatar and the
     * text column.
     */
    override fun newView(context: Context, cursor: Cursor?, parent: ViewGroup?): View {
        Log.debug(TAG, "HiCallDeviceAdapter,newView")
        var view: View? = null
        val fontScale = DensityUtils.getFontSizeScale()
        /**
         * Above a font scale of 1.45 a separate large-text layout is inflated. Both layouts must
         * define every id looked up below, or findViewById returns null and the non-null Kotlin
         * types throw.
         */
        if (fontScale > 1.45f) {
            view = LayoutInflater.from(context).inflate(R.layout.new_big_joined_contact_list_item, null)
        } else {
            view =  LayoutInflater.from(context).inflate(R.layout.new_joined_contact_list_item, null)
        }
        val photoView: ImageView = view!!.findViewById(R.id.new_joined_contacts_avatar)
        val photoBorder: RingView = view.findViewById(R.id.new_joined_contacts_avatar_border)
        val nameView: TextView = view.findViewById(R.id.new_joined_contacts_name)
        val descriptionView: TextView = view.findViewById(R.id.new_joined_description)
        val permissionView: TextView = view.findViewById(R.id.new_joined_description_permission)
        val buttonContainer: View = view.findViewById(R.id.accept_button_container)
        val contentContainer: View = view.findViewById(R.id.content_container)
        val indicator: ImageView = view.findViewById(R.id.indicator)
        val typeIconLayout: View = view.findViewById(R.id.new_contact_type_layout)
        val typeIcon: ImageView = view.findViewById(R.id.new_contact_type_icon)
        val contactTitlesLayout: View = view.findViewById(R.id.new_contact_item_titles)
        val newMsgNumberView: TextView = view.findViewById(R.id.new_contact_badge_count)
        val contactBadgeLayout: View = view.findViewById(R.id.contact_badge_layout)
        val contactTitlesTextView: TextView = view.findViewById(R.id.new_contact_title_text)
        val moreContactLayout: View = view.findViewById(R.id.new_contact_more_layout)
        val newContactMoreTextView: TextView = view.findViewById(R.id.new_contact_more_text)
        val newContactItemLayout: View = view.findViewById(R.id.new_contact_item)
        val newContactListLineView: View = view.findViewById(R.id.new_contact_list_line_view)
        val requestDescriptionView: TextView = view.findViewById(R.id.new_joined_request_description)
        val newContactListItemBageTop: View = view.findViewById(R.id.new_contact_list_item_bage_top)
        val newContactListItemBageButtom: View = view.findViewById(R.id.new_contact_list_item_bage_buttom)
        val holder = ViewHolder(view, photoView, photoBorder, nameView, descriptionView, permissionView,
                buttonContainer, contentContainer, indicator, typeIconLayout, typeIcon,
                contactTitlesLayout, newMsgNumberView, contactBadgeLayout,
                contactTitlesTextView, moreContactLayout, newContactMoreTextView, newContactItemLayout,
                newContactListLineView, requestDescriptionView, newContactListItemBageTop, newContactListItemBageButtom)
        /**
         * The cap is the screen width minus one third of it, minus paddings, the avatar width and
         * margins. For example, a 1080 px screen leaves 1080 - 360 = 720 px before the five
         * dimensions are subtracted.
         */
        val screenWidth = mContext.resources.displayMetrics.widthPixels
        val qrCodeWidth = screenWidth / 3
        var acceptButtonMaxWidth = screenWidth - qrCodeWidth -
                mContext.resources.getDimensionPixelOffset(R.dimen.maxPaddingStart) -
                mContext.resources.getDimensionPixelOffset(R.dimen.maxPaddingEnd) -
                mContext.resources.getDimensionPixelOffset(R.dimen.new_contact_joined_item_image_with) -
                mContext.resources.getDimensionPixelOffset(R.dimen.margin_l) -
                mContext.resources.getDimensionPixelOffset(R.dimen.new_contact_joined_content_margin_start)
        holder.buttonContainer.findViewById<HwButton>(R.id.accept_button).maxWidth = acceptButtonMaxWidth
        holder.buttonContainer.findViewById<TextView>(R.id.accept_text).maxWidth = acceptButtonMaxWidth
        /**
         * bindView casts this tag back to ViewHolder, so every view this adapter binds must come
         * from newView.
         */
        view.tag = holder
        return view
    }

    /**
     * Does nothing when the view, context or cursor is null, so such a row keeps its recycled
     * content.
     */
    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        Log.debug(TAG, "HiCallDeviceAdapter,bindView")
        if (view != null && context != null && cursor != null) {
            bindLayout(view.tag as ViewHolder, cursor, context)
        }
    }

    /**
     * Chooses one of three sections from ITEM_TYPE (column 23). Titles are types 4 and 1, contact
     * rows are types 2 and 5, and the load-more row is type 3. Every branch sets all three section
     * visibilities, because a recycled view may still show the sections of another type. An
     * unknown type changes nothing.
     */
    private fun bindLayout(holder: ViewHolder, cursor: Cursor, context: Context?) {
        val itemType = cursor.getIntSafely(ITEM_TYPE, 0)
        when (itemType) {
            NEW_CONTACT_TITLE_CONTENT -> {
                holder.contactTitlesLayout.visibility = View.VISIBLE
                holder.moreContactLayout.visibility = View.GONE
                holder.newContactItemLayout.visibility = View.GONE
                bindNewContactTitle(holder, cursor, NEW_CONTACT_TITLE_CONTENT)
            }
            NEW_CONTACTS_CONTENT -> {
                holder.contactTitlesLayout.visibility = View.GONE
                holder.moreContactLayout.visibility = View.GONE
                holder.newContactItemLayout.visibility = View.VISIBLE
                bindBackground(holder, cursor)
                bindNormal(holder, cursor, context)
            }
            APPLY_TITLE_CONTENT -> {
                holder.contactTitlesLayout.visibility = View.VISIBLE
                holder.moreContactLayout.visibility = View.GONE
                holder.newContactItemLayout.visibility = View.GONE
                bindNewContactTitle(holder, cursor, APPLY_TITLE_CONTENT)
            }
            APPLY_CONTENT -> {
                holder.contactTitlesLayout.visibility = View.GONE
                holder.moreContactLayout.visibility = View.VISIBLE
                holder.newContactItemLayout.visibility = View.GONE
                bindBackground(holder, cursor)
                bindLoadMoreApply(holder, cursor)
            }
            NEW_CONTACTS_CONTENT_ITEM-> {
                holder.contactTitlesLayout.visibility = View.GONE
                holder.moreContactLayout.visibility = View.GONE
                holder.newContactItemLayout.visibility = View.VISIBLE
                bindBackground(holder, cursor)
                bindNormal(holder, cursor, context)
            }
            else -> Log.debug(TAG, "bindLayout,nothing")
        }
    }

    /**
     * Shows the load-more row with the text from the CONTACT_TITLES column, or hides it when that
     * text is null or empty.
     */
    private fun bindLoadMoreApply(holder: ViewHolder, cursor: Cursor) {
        val moreText = cursor.getStringSafely(CONTACT_TITLES)
        if (TextUtils.isEmpty(moreText)) {
            holder.moreContactLayout.visibility = View.GONE
        } else {
            holder.moreContactLayout.visibility = View.VISIBLE
            holder.newContactMoreTextView.text = moreText
        }
        // The lambda reads mListener only when the row is clicked, so a listener set after binding
        // still takes effect. While mListener is null, a click does nothing.
        holder.moreContactLayout.setOnClickListener{
            mListener?.let {
                it()
            }
        }
    }

    /**
     * Fills a section title and its badge. For an apply title the badge shows DeviceFinder's
     * message count; for the other title it shows the new-contacts count. Both counts are fetched
     * again on each bind rather than read from the cursor.
     */
    private fun bindNewContactTitle(holder: ViewHolder,
                                    cursor: Cursor, typeApplyTitle: Int) {
        val messageCount = DeviceFinder.getInstance(mContext).messageCount
        val newContactsCount = DeviceFinder.getInstance(mContext).contactsCount
        Log.info(TAG, "messageCount :" +
                messageCount + "newContactsCount :" + newContactsCount)
        val numberFormat = NumberFormat.getInstance()
        val newMsgTitle = cursor.getStringSafely(CONTACT_TITLES)
        // Above a font scale of 1.45 both the title and the badge get larger fixed sizes in dp.
        // Otherwise only the badge size is set, and the title keeps its current size.
        if (DensityUtils.getFontSizeScale() > 1.45f) {
            holder.contactTitlesTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.300001f)
            holder.newMsgNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        } else {
            holder.newMsgNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
        }
        // A count of 0 hides the badge. Counts up to 99 are shown as a localized number, and
        // larger counts are capped, so 150 shows as the formatted 99 followed by "+".
        if (typeApplyTitle == APPLY_TITLE_CONTENT) {
            if (messageCount == 0) {
                holder.contactBadgeLayout.visibility = View.GONE
            } else {
                holder.contactBadgeLayout.visibility = View.VISIBLE
                if (messageCount <= DEFAULT_BADGE_MAX_NUM) {
                    holder.newMsgNumberView.text = numberFormat.format(messageCount)
                } else {
                    holder.newMsgNumberView.text = (numberFormat.format(DEFAULT_BADGE_MAX_NUM)
                            + "+")
                }
                // Resizes the badge background to fit the digits just written; the text must be
                // set first because the two-digit case measures the text.
                updateBatchSize(holder, messageCount)
            }
        } else {
            if (newContactsCount == 0) {
                holder.contactBadgeLayout.visibility = View.GONE
            } else {
                holder.contactBadgeLayout.visibility = View.VISIBLE
                if (newContactsCount <= DEFAULT_BADGE_MAX_NUM) {
                    holder.newMsgNumberView.text = numberFormat.format(newContactsCount)
                } else {
                    holder.newMsgNumberView.text = (numberFormat.format(DEFAULT_BADGE_MAX_NUM)
                            + "+")
                }
                updateBatchSize(holder, newContactsCount)
            }
        }
        holder.contactTitlesTextView.text = newMsgTitle
        // Registering an empty listener makes the title layout clickable, so a tap on a title is
        // taken by that layout and does nothing.
        holder.contactTitlesLayout.setOnClickListener{}
    }

    /**
     * Picks the row's rounded background and divider from the CONTACT_ITEM_SPACE column (26): 1
     * rounds both ends and hides the divider, 2 rounds the top, 4 rounds the bottom, and 3 uses
     * the square middle background. Any other value leaves the previous background and divider
     * visibility in place.
     */
    private fun bindBackground(holder: ViewHolder, cursor: Cursor) {
        val localBackgroundState = cursor.getIntSafely(CONTACT_ITEM_SPACE, 0)
        when {
            isOnlyOneItem(localBackgroundState) -> {
                holder.newContactItemLayout.setBackgroundResource(R.drawable.new_contacts_list_radius_selector)
                holder.newContactListLineView.visibility = View.GONE
                holder.newContactListItemBageTop.visibility = View.VISIBLE
                holder.newContactListItemBageButtom.visibility = View.VISIBLE
            }
            isFirstItem(localBackgroundState) -> {
                holder.newContactItemLayout.setBackgroundResource(R.drawable.new_contact_list_back_top_selector)
                holder.newContactListLineView.visibility = View.VISIBLE
                holder.newContactListItemBageTop.visibility = View.VISIBLE
                holder.newContactListItemBageButtom.visibility = View.GONE
            }
            isLastItem(localBackgroundState) -> {
                holder.newContactItemLayout.setBackgroundResource(R.drawable.new_contact_list_back_bottom_selector)
                // The last-item case also gives the load-more layout a bottom-rounded background,
                // because a load-more row (type 3) can close a card.
                holder.moreContactLayout.setBackgroundResource(R.drawable.new_contact_list_back_bottom_selector)
                holder.newContactListLineView.visibility = View.GONE
                holder.newContactListItemBageTop.visibility = View.GONE
                holder.newContactListItemBageButtom.visibility = View.VISIBLE
            }
            isMiddleItem(localBackgroundState) -> {
                holder.newContactItemLayout.setBackgroundResource(R.drawable.new_contact_list_back_selector)
                holder.newContactListLineView.visibility = View.VISIBLE
                holder.newContactListItemBageTop.visibility = View.GONE
                holder.newContactListItemBageButtom.visibility = View.GONE
            }
            else -> { }
        }
    }

    /**
     * Each helper compares the background state against one constant; bindBackground tests them in
     * the order single, first, last, middle.
     */
    private fun isOnlyOneItem(state: Int): Boolean = state == SINGLE_ITEM_BACKGROUND

    private fun isFirstItem(state: Int): Boolean = state == FIRST_ITEM_BACKGROUND

    private fun isLastItem(state: Int): Boolean = state == LAST_ITEM_BACKGROUND

    private fun isMiddleItem(state: Int): Boolean = state == MIDDLE_ITEM_BACKGROUND

    /**
     * Binds a contact row: name, avatar, story ring, then either request controls or a
     * description, followed by the row click. It returns at once when the context is null, leaving
     * the recycled row unbound.
     */
    private fun bindNormal(holder: ViewHolder, cursor: Cursor, context: Context?) {
        context ?: return
        val displayName = bindName(holder, cursor)
        bindPhoto(holder, cursor, displayName)
        bindStory(holder, cursor)
        // A CONTACT_ID of -1 marks a request row with no local contact; the apply id and the
        // request JSON in DMQ are read only in that case and stay empty strings otherwise.
        val contactIdLong = cursor.getLongSafely(CONTACT_ID, -1L)
        val isHiCallNewContact = contactIdLong == -1L
        var applyId = ""
        if (isHiCallNewContact) {
            applyId = cursor.getStringSafely(APPLY_ID) ?: ""
        }
        if (isHiCallNewContact) {
            holder.buttonContainer.visibility = View.VISIBLE
            bindRequestView(holder, cursor, context, applyId)
        } else {
            // For an existing contact, the accept area, unread dot and waiting text are hidden
            // first; bindDescription may show the accept area again for the greeting button.
            holder.buttonContainer.visibility = View.GONE
            holder.indicator.visibility = View.GONE
            holder.buttonContainer.findViewById<TextView>(R.id.accept_text).visibility = View.GONE
            bindDescription(holder, cursor)
        }
        var requestDmq = ""
        if (isHiCallNewContact) {
            requestDmq = cursor.getStringSafely(DMQ) ?: ""
        }
        // These values are copied now because the listener runs later, when the cursor has moved
        // to another row. The display name is taken from the name view, so it includes the remark
        // suffix or the missing-name text set by bindName.
        val lookupKey = cursor.getStringSafely(LOOKUP_KEY)
        val accountId = cursor.getStringSafely(ACCOUNT_ID, "")
        val display = holder.nameView.text
        val displayNameSafely = cursor.getStringSafely(DISPLAY_NAME)
        // A click on a request row opens the request details; a click on a contact row opens the
        // contact details through a lookup URI built from the contact id and lookup key.
        // onDuplicateClick is empty, so clicks the listener counts as duplicates do nothing.
        holder.view.setOnClickListener(object : NoDuplicateClickListener() {
            override fun onNormalClick(v: View) {
                if (isHiCallNewContact) {
                    gotoRequestDetailsPage(context, applyId, requestDmq, displayNameSafely)
                } else {
                    val uri = ContactsContract.Contacts.getLookupUri(contactIdLong, lookupKey)
                    gotoContactDetailsPage(context, uri!!, accountId, contactIdLong, display?.toString())
                }
            }
            override fun onDuplicateClick() { }
        })
        // Only rows of type 2 get a long-click listener. It returns false, so the long press is
        // not consumed and passes on as if no listener were set.
        val contactItemType = cursor.getIntSafely(ITEM_TYPE, 0)
        if (contactItemType == NEW_CONTACTS_CONTENT) {
            holder.view.setOnLongClickListener(View.OnLongClickListener { v ->
                false
            })
        }
    }

    /**
     * Uses a stored official avatar path when the account id is not empty and the message feature
     * is on. Otherwise it passes an empty path together with a circular default image request
     * built from the name and the contact id.
     */
    private fun bindPhoto(holder: ViewHolder, cursor: Cursor, displayName: String?) {
        Log.debug(TAG, "HiCallDeviceAdapter,bindPhoto")
        var officialAvatarPath = ""
        val accountId: String? = cursor.getStringSafely(ACCOUNT_ID, "")
        if (!TextUtils.isEmpty(accountId)) {
            if (AppConfig.getInstance().isSupportMessageFeature) {
                val avatar =
                    accountId?.let { AvatarPhotoLoader.getInstance().getAvatarPhotoPath(it) }
                if (!TextUtils.isEmpty(avatar)) {
                    officialAvatarPath = avatar!!
                }
            }
        }
        if (!TextUtils.isEmpty(officialAvatarPath)) {
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, officialAvatarPath,
                holder.photoView, null)
        } else {
            val contactId = cursor.getLongSafely(CONTACT_ID, -1L)
            val request = ContactPhotoManager.DefaultImageRequest().apply {
                // The letter avatar uses the display name, falls back to the remark name, and uses
                // an empty string when both are null.
                this.displayName = getNameAvatarText(cursor)
                this.identifier = ContactPhotoManager.convertContactIdToLocal(contactId)
                this.isCircular = true
            }
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, officialAvatarPath, holder.photoView, request)
        }
    }

    /**
     * Writes the display name to the name view and returns it. When the formatted name is null or
     * empty, the missing-name string is used instead, so the result is never empty.
     */
    private fun bindName(holder: ViewHolder, cursor: Cursor): String? {
        var displayName: String? = getNameText(cursor)
        val forceLeftToRightDisplayName = FormatUtils.forceLeftToRight(displayName)
        if (forceLeftToRightDisplayName == null || forceLeftToRightDisplayName.isEmpty()) {
            displayName = mContext.getString(R.string.missing_name)
        } else {
            displayName = forceLeftToRightDisplayName
        }
        holder.nameView.text = displayName
        return displayName!!
    }

    /**
     * Shows a ring around the avatar when a story model exists for the row's account id. The
     * ring's colour depends on the read status, and tapping the avatar opens the story view. The
     * whole step is skipped when the message feature is off.
     */
    private fun bindStory(holder: ViewHolder, cursor: Cursor) {
        if (!MeetimeFeatureManager.isSupportMessageFeature()) {
            return
        }
        val accountId = cursor.getStringSafely(ACCOUNT_ID, "")
        val contactStoryModel = ContactStoryEventDispatcher.getInstance().getContactStoryModelByUserId(
                accountId)
        // Without a story the ring is hidden and the avatar is made non-clickable, which turns off
        // a story listener that a previous row may have left on this recycled view.
        if (contactStoryModel == null) {
            holder.photoBorder.visibility = View.GONE
            if (holder.photoView.isClickable()) {
                holder.photoView.setClickable(false)
            }
            return
        }
        holder.photoBorder.visibility = View.VISIBLE
        // A readStatus of 0 gets the unread ring colour; every other value gets the read colour.
        if (contactStoryModel.readStatus == 0) {
            holder.photoBorder.setRingColor(R.color.st_create_border_unread_color)
        } else {
            holder.photoBorder.setRingColor(R.color.st_create_border_read_color)
        }
        holder.photoView.setOnClickListener(object : NoDuplicateClickListener() {
            override fun onNormalClick(v: View?) {
                ContactStoryEventDispatcher.launchStoryView(mContext, contactStoryModel, "1")
            }
            override fun onDuplicateClick() { }
        })
    }

    /**
     * Binds the accept controls of a request row from the request JSON in the DMQ column. It sets
     * the avatar of the other party, the request message, whether the button or a status text
     * shows, and the unread dot from APPLY_READ_STATE.
     */
    private fun bindRequestView(
        holder: ViewHolder, cursor: Cursor, context: Context, applyId: String?
    ) {
        val extraOrigin = cursor.getStringSafely(DMQ, "")
        val button = holder.buttonContainer.findViewById<HwButton>(R.id.accept_button)
        val textButton = holder.buttonContainer.findViewById<TextView>(R.id.accept_text)
        holder.buttonContainer.findViewById<ImageView>(R.id.greeting_button).visibility = View.GONE
        button.visibility = View.VISIBLE
        button.text = mContext.getString(R.string.detail_apply_accept)
        // This first listener asks the user to bind a phone number when CaasUtil reports that this
        // is required. Otherwise it opens the settings page, but only when the request JSON is not
        // empty. The code below may replace this listener.
        button.setOnClickListener(object : NoDuplicateClickListener() {
            override fun onNormalClick(v: View?) {
                if (CaasUtil.isStartBindPhoneNumber(context)) {
                    CaasUtil.startBindPhoneNumber(context)
                } else if (!TextUtils.isEmpty(extraOrigin)) {
                    gotoRequestSettingsPage(context, extraOrigin, applyId)
                }
            }
            override fun onDuplicateClick() {}
        })
        // When the request JSON does not parse, the avatar, request message and button state are
        // left as set above or as a previous row left them.
        if (!TextUtils.isEmpty(extraOrigin)) {
            val notifyPhoneNumberRequest = GsonUtils.parseObject(extraOrigin,
                    NotifyPhoneNumberReq::class.java)
            notifyPhoneNumberRequest?.let {
                val display = cursor.getStringSafely(DISPLAY_NAME)
                val localAccountId = SharedPreferencesUtils.getHmsInfo(mContext)
                // The target is the other party of the request. If the local account id equals
                // fromAccountId, the target is toAccountId; in every other case it is
                // fromAccountId.
                val targetAccountId = if (localAccountId == it.fromAccountId) {
                    notifyPhoneNumberRequest.toAccountId
                } else {
                    notifyPhoneNumberRequest.fromAccountId
                }
                bindRequestPhoto(holder.photoView, targetAccountId, display)
                // An empty request message is replaced by the default request-setting string, and
                // the request text then replaces the normal description line.
                var applyMsg = notifyPhoneNumberRequest.extInfo.applyMsg
                if (TextUtils.isEmpty(applyMsg)) {
                    applyMsg = mContext.getString(R.string.request_setting)
                }
                holder.requestDescriptionView.text = applyMsg
                holder.requestDescriptionView.visibility = View.VISIBLE
                holder.descriptionView.visibility = View.GONE
                // applyConfigInfo is a JSON string nested inside extInfo and is parsed separately.
                // When it does not parse, the button keeps its earlier state.
                val applyConfigInfo = GsonUtils.parseObject(it.extInfo.applyConfigInfo,
                        ApplyConfigInfo::class.java)
                applyConfigInfo?.let {
                    // An empty applyAccountId, or one equal to the local account, means this side
                    // sent the request. In that case the button is swapped for a
                    // waiting-confirmation text; otherwise the button stays and gets a listener
                    // that reports an analytics event before proceeding.
                    if (TextUtils.isEmpty(applyConfigInfo.applyAccountId) ||
                            localAccountId == applyConfigInfo?.applyAccountId) {
                        button.visibility = View.GONE
                        textButton.visibility = View.VISIBLE
                        textButton.text = mContext.getString(R.string.detail_apply_wait_confirm)
                    } else {
                        button.visibility = View.VISIBLE
                        textButton.visibility = View.GONE
                        button.setOnClickListener(object : NoDuplicateClickListener() {
                            override fun onNormalClick(v: View?) {
                                HiAnalyticsHelper.report(6030)
                                if (CaasUtil.isStartBindPhoneNumber(context)) {
                                    CaasUtil.startBindPhoneNumber(context)
                                } else {
                                    gotoRequestSettingsPage(context, extraOrigin, applyId)
                                }
                            }
                            override fun onDuplicateClick() { }
                        })
                    }
                }
                // A PHONE_NUMBER_ANSWER event with answerType 1 overrides the state set above: an
                // accepted text is shown, and the record is marked as seen and read on the thread
                // pool with service type 2.
                if (("PHONE_NUMBER_ANSWER".equals(notifyPhoneNumberRequest.eventType))
                        && notifyPhoneNumberRequest.answerType == 1) {
                    button.visibility = View.GONE
                    textButton.visibility = View.VISIBLE
                    textButton.text = mContext.getString(R.string.detail_apply_accepted)
                    ContactsThreadPool.getInstance().execute {
                        NewContactsRepository.updateMessageSeenAndRead(context,
                                APPLICATION_TYPE, applyId) }
                }
            }
        }
        // The unread dot shows unless APPLY_READ_STATE equals 1. bringToFront keeps the dot drawn
        // above its siblings.
        val readStatus = cursor.getIntSafely(APPLY_READ_STATE, 0)
        if (readStatus == RECEIVER_IS_READ) {
            holder.indicator.visibility = View.GONE
        } else {
            holder.indicator.visibility = View.VISIBLE
        }
        holder.indicator.bringToFront()
    }

    /**
     * Loads the account photo of the other party. When the account id or display name is empty, it
     * sets a default avatar with empty name and identifier. The mContext null check can never
     * fire, because the constructor property is non-null.
     */
    private fun bindRequestPhoto(view: ImageView, accountId: String?, displayName: String?) {
        if (mContext == null) {
            return
        }
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(displayName)) {
            val request = ContactPhotoManager.DefaultImageRequest("", "", true)
            view.setImageDrawable(ContactPhotoManager.getDefaultAvatarDrawableForContact(
                mContext.resources, request))
            return
        }
        // The callback gets the loaded path. If it is empty, a default letter avatar is built from
        // the display name and an identifier derived from the account id.
        AvatarLoader.getInstance(mContext).loadAccountPhoto(view, accountId, displayName,
                null) { userAccountId, accountPhotoPath ->
            if (!TextUtils.isEmpty(accountPhotoPath)) {
                AvatarUtils.setImageViewRoundPhoto(view, accountPhotoPath, userAccountId, null)
            } else {
                val identifier = NewContactsRepository.getIdentifierByAccountId(userAccountId)
                val request = ContactPhotoManager.DefaultImageRequest(displayName, identifier, true)
                val defaultAvatarDrawable = ContactPhotoManager.getDefaultAvatarDrawableForContact(
                    mContext.resources, request)
                view.setImageDrawable(defaultAvatarDrawable)
            }
        }
    }

    /**
     * Fills an existing-contact row: the description from the capability bits, the permission text
     * from the camera owner, the unread dot from READ_STATE, and a greeting button that opens the
     * chat screen.
     */
    private fun bindDescription(holder: ViewHolder, cursor: Cursor) {
        val cameraOwner: Int = cursor.getIntSafely(AUDIO_OWNER, 0)
        val screenOwner: Int = cursor.getIntSafely(SCREEN_OWNER, 0)
        val alternateDevice: Int = cursor.getIntSafely(AIDE_DEVICE, -1)
        val capability: Long = cursor.getLongSafely(CAPABILITY, 0)
        val readState = cursor.getIntSafely(READ_STATE, 0)
        val button = holder.buttonContainer.findViewById<HwButton>(R.id.accept_button)
        val textButton = holder.buttonContainer.findViewById<TextView>(R.id.accept_text)
        val greetingButton = holder.buttonContainer.findViewById<ImageView>(R.id.greeting_button)
        greetingButton.visibility = View.VISIBLE
        if (LanguageUtil.isLayoutRTL()) {
            greetingButton.setImageResource(R.drawable.ic_new_contact_greeting_rtl)
        }
        val accountId = cursor.getStringSafely(ACCOUNT_ID, "")
        val greetingPhoneNumber = cursor.getStringSafely(PHONE_NUMBER, "")
        val displayName = cursor.getStringSafely(DISPLAY_NAME, "")
        val deId = cursor.getStringSafely(DEVICE_COMBINATION_ID, "")
        val deviceType = cursor.getIntSafely(DEVICE_TYPE, 0)
        val localContactId = cursor.getLongSafely(CONTACT_ID, -1L)
        // The chat screen receives a list holding this row's single device combination id, with an
        // empty string when the column is null, for both device-list extras.
        val hiCallDeviceList = ArrayList<String>().apply { add(deId ?: "") }
        val applyStatus = HiCallUtils.getDescriptionText(mContext, -1, capability)
        val permissionState = HiCallUtils.getPermissionStateText(mContext, cameraOwner, -1)

        holder.descriptionView.text = applyStatus
        holder.requestDescriptionView.visibility = View.GONE
        holder.descriptionView.visibility = View.VISIBLE
        holder.permissionView.text = permissionState
        // The greeting area shows only when all four checks pass: the message feature is on, the
        // app is not on the in-car screen, screenOwner is greater than 0, and the capability
        // supports messaging. Even then the accept button and text stay hidden.
        if (AppConfig.getInstance().isSupportMessageFeature &&
            !HiCarUtils.isInHiCarScreen(mContext) &&
            screenOwner > 0 &&
                MeeTimeMessageUtils.isSupportMeeTimeMessage(capability)) {
            holder.buttonContainer.visibility = View.VISIBLE
            button.visibility = View.GONE
            textButton.visibility = View.GONE
            greetingButton.visibility = View.VISIBLE
        } else {
            holder.buttonContainer.visibility = View.GONE
        }
        // A READ_STATE of 0 shows the unread dot; any other value hides it.
        when (readState) {
            0 -> {
                holder.indicator.visibility = View.VISIBLE
            }
            else -> {
                holder.indicator.visibility = View.GONE
            }
        }
        // Builds an explicit intent for the chat activity carrying the contact's name, ids, phone
        // number and device list. It shows chat in a split pane when split display is supported
        // and in front, and starts the activity otherwise. It then marks the contact as read and
        // reports an analytics event.
        greetingButton.setOnClickListener(object : NoDuplicateClickListener() {
            override fun onNormalClick(v: View) {
                val intent = Intent()
                val cn = ComponentName(
                    "com.huawei.meetime",
                    "com.huawei.message.chat.ui.MessageChatActivity")
                intent.component = cn
                intent.putExtra("extra_display_name", displayName)
                intent.putExtra("extra_contact_id", localContactId)
                intent.putExtra("extra_phone_number", greetingPhoneNumber)
                intent.putExtra("extra_hw_account_id", accountId)
                intent.putExtra("extra_is_from", 1)
                intent.putExtra("extra_is_from_greeting", true)
                intent.putStringArrayListExtra("extra_hicall_device_list", hiCallDeviceList)
                intent.putStringArrayListExtra("extra_support_message_device_list", hiCallDeviceList)
                // Device-specific extras are added only when the device type maps to a thread type
                // greater than 0.
                val threadType = MeeTimeMessageUtils.getMessageThreadType(deviceType)
                if (threadType > 0) {
                    intent.putExtra("extra_device_com_id", deId)
                    intent.putExtra("device_type", deviceType)
                    intent.putExtra("thread_type", threadType)
                }
                if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                    FragmentJumpHelper.showMessageChatFragment(mContext,
                        intent, R.id.contact_appbar_right_container, 0)
                } else {
                    ActivityStartHelper.startActivity(mContext, intent)
                }
                // The background task is given the application context, so it does not hold the
                // adapter's context.
                val applicationContext = mContext.applicationContext
                ContactsThreadPool.getInstance().execute {
                    NewContactsRepository.updateNewContactNewAndRead(applicationContext,
                            HICALL_MESSAGE_SERVICE_TYPE, accountId, localContactId) }
                HiAnalyticsHelper.report(6219)
            }
            override fun onDuplicateClick() { }
        })
    }

    /**
     * Adds request fields to the details intent. It does nothing when the JSON is empty, does not
     * parse, or has an empty applyConfigInfo. The account id it adds is the other party, chosen as
     * in bindRequestView.
     */
    private fun fillDataForContactDetails(intent: Intent, requestDmq: String?) {
        if (TextUtils.isEmpty(requestDmq)) {
            return
        }
        val notifyPhoneNumberRequest = GsonUtils.parseObject(requestDmq,
                NotifyPhoneNumberReq::class.java)
        notifyPhoneNumberRequest?.let {
            val applyConfigInfo = notifyPhoneNumberRequest.extInfo.applyConfigInfo
            if (!TextUtils.isEmpty(applyConfigInfo) && notifyPhoneNumberRequest != null) {
                val localAccountId = SharedPreferencesUtils.getHmsInfo(mContext)
                val targetAccountId = if (localAccountId == it.fromAccountId) {
                    notifyPhoneNumberRequest.toAccountId
                } else {
                    notifyPhoneNumberRequest.fromAccountId
                }
                intent.putExtra("apply_msg", notifyPhoneNumberRequest.extInfo.applyMsg)
                intent.putExtra("phone_number",
                        notifyPhoneNumberRequest.localContactInfo.phoneNumber)
                intent.putExtra("account_id", targetAccountId)
                intent.putExtra("apply_config_info", applyConfigInfo)
            }
        }
    }

    /**
     * With column 9 equal to 0, only the display name is used, or "" when it is null. Otherwise
     * both names are combined, so a display name X and a remark name Y give "X(Y)"; only one of
     * them gives that one, and neither gives "".
     */
    private fun getNameText(cursor: Cursor): String {
        val displayName = cursor.getStringSafely(DISPLAY_NAME)
        val remarkName = cursor.getStringSafely(MESSAGE_REMARK_NAME)
        val nameType = cursor.getIntSafely(INDEX_HAS_PHONE_NUMBER, 0)
        if (nameType == 0) {
            if (displayName != null) {
                return displayName
            }
            return ""
        } else {
            if (displayName != null && remarkName != null) {
                return "$displayName($remarkName)"
            } else if (displayName != null && remarkName == null) {
                return displayName
            } else if (displayName == null && remarkName != null) {
                return remarkName
            }
        }
        return ""
    }

    /**
     * Prefers the display name, then the remark name, and returns "" when both are null; it never
     * returns null despite its type.
     */
    private fun getNameAvatarText(cursor: Cursor): String? {
        var nameAvatarText: String? = ""
        val contactName = cursor.getStringSafely(DISPLAY_NAME)
        val remarkName = cursor.getStringSafely(MESSAGE_REMARK_NAME)
        if (contactName != null) {
            nameAvatarText = contactName
        } else if (remarkName != null) {
            nameAvatarText = remarkName
        }
        return nameAvatarText
    }

    /**
     * Writes the width back through setLayoutParams so that the change is applied to the badge
     * layout.
     */
    private fun setParentLayoutWidth(holder: ViewHolder, width: Int) {
        val params = holder.contactBadgeLayout.layoutParams
        params.width = width
        holder.contactBadgeLayout.layoutParams = params
    }

    /**
     * Sizes the badge for its digit count. A count below 10 uses a fixed width and the one-digit
     * background; a larger count measures the badge text "42" or "99+" and adds padding on both
     * sides. For example, 150 measures "99+".
     */
    private fun updateBatchSize(holder: ViewHolder, newContactsCount: Int) {
        val isBatchOne: Boolean = newContactsCount < DEFAULT_BADGE_COUNT_TWO_DIGITS
        val size = if (newContactsCount <= DEFAULT_BADGE_MAX_NUM) newContactsCount.toString()
        else DEFAULT_BADGE_MAX
        val layoutParams = holder.contactBadgeLayout.layoutParams
        val batchDrawableId: Int
        val fontScale = DensityUtils.getFontSizeScale()
        if (isBatchOne) {
            setParentLayoutWidth(holder, mContext.resources.getDimensionPixelSize(R.dimen.batch_one_width))
            if (fontScale > 1.45f) {
                // The layoutParams object was read before setParentLayoutWidth ran, and it is the
                // same object that call changed. The width chosen here, followed by the assignment
                // after the if, therefore overrides the width set there.
                layoutParams.width = mContext.resources.getDimensionPixelSize(R.dimen.contact_editor_account_arrow_height)
            } else {
                layoutParams.width = mContext.resources.getDimensionPixelSize(R.dimen.hicall_new_joined_badge_height)
            }
            batchDrawableId = R.drawable.newcontact_badge_icon_one
        } else {
            setParentLayoutWidth(holder, mContext.resources.getDimensionPixelSize(R.dimen.batch_two_width))
            val paddingStart = mContext.resources.getDimensionPixelSize(
                R.dimen.hicall_new_joined_badge_padding) +
                    mContext.resources.getDimensionPixelSize(R.dimen.margin_xs)
            val paddingEnd = paddingStart
            layoutParams.width = holder.newMsgNumberView.paint.measureText(size).toInt() +
                    paddingStart + paddingEnd
            batchDrawableId = R.drawable.newcontact_badge_icon_two
        }
        holder.contactBadgeLayout.layoutParams = layoutParams
        // The background is looked up by resource id on every bind, because the one-digit and
        // two-digit shapes differ.
        holder.contactBadgeLayout.background = mContext.resources.getDrawable(batchDrawableId, null)
    }

    /**
     * The column indexes below must match the column order of the cursor passed to this adapter. A
     * mismatch makes the getSafely readers return their defaults or the values of other columns.
     */
    companion object {
        private const val TAG = "HiCallDeviceAdapter"
        private const val HICALL_MESSAGE_SERVICE_TYPE = 2
        private const val RECEIVER_IS_READ = 1
        private const val DEFAULT_BADGE_MAX_NUM = 99
        private const val DEFAULT_BADGE_MAX = "99+"
        private const val DEFAULT_BADGE_COUNT_TWO_DIGITS = 10
        private const val APPLICATION_TYPE = 2
        private const val SINGLE_ITEM_BACKGROUND = 1 //返回单一item背景
        private const val FIRST_ITEM_BACKGROUND = 2 //返回第一个item背景
        private const val LAST_ITEM_BACKGROUND = 4 //返回最后一个item背景
        private const val MIDDLE_ITEM_BACKGROUND = 3 //返回中间一个item背景
        /**
         * Item types read from the ITEM_TYPE column. Types 2 and 5 bind the same way, except that
         * only type 2 rows get the long-click listener.
         */
        private const val APPLY_TITLE_CONTENT = 1
        private const val NEW_CONTACTS_CONTENT = 2
        private const val APPLY_CONTENT = 3
        private const val NEW_CONTACT_TITLE_CONTENT = 4
        private const val NEW_CONTACTS_CONTENT_ITEM = 5

        // Cursor column indexes
        private const val CONTACT_ID = 1
        private const val DISPLAY_NAME = 2
        private const val DEVICE_TYPE = 4
        private const val LOOKUP_KEY = 5
        private const val MESSAGE_REMARK_NAME = 8
        private const val INDEX_HAS_PHONE_NUMBER = 9
        private const val SCREEN_OWNER = 10
        private const val AUDIO_OWNER = 12
        private const val ACCOUNT_ID = 13
        private const val PHONE_NUMBER = 14
        private const val AIDE_DEVICE = 15
        private const val CAPABILITY = 16
        private const val READ_STATE = 17
        private const val DEVICE_COMBINATION_ID = 18
        private const val DMQ = 19
        private const val APPLY_ID = 20
        private const val APPLY_READ_STATE = 21
        private const val ITEM_TYPE = 23
        private const val CONTACT_TITLES = 25
        private const val CONTACT_ITEM_SPACE = 26
    }

    /**
     * Deletes message rows whose apply_id matches and returns true only when at least one row was
     * removed. A SQLException or any other exception is logged and gives false.
     */
    fun deleteRequestMsgData(context: Context, applyId: String?): Boolean {
        var deleteResult = false
        val uri = NewContactsRepository.getMessageUriWithUserId(context)
        val selectionArgs = arrayOf(applyId)
        try {
            val deleteCount = context.contentResolver.delete(
                    uri, "apply_id=?", selectionArgs)
            if (deleteCount > 0) {
                deleteResult = true
            }
        } catch (exception: SQLException) {
            Log.error(TAG, "deleteRequestMsgData:" +
                    ExceptionMapping.getMappedException("SQLException"))
        } catch (exception: Exception) {
            Log.error(TAG, "deleteRequestMsgData fail")
        }
        return deleteResult
    }

    /**
     * Opens the contact details activity in request mode, or shows an already-added toast when the
     * request was answered with answerType 1. In both cases the record is marked as seen and read
     * on the thread pool.
     */
    private fun gotoRequestDetailsPage(
        context: Context?, applyId: String?, requestDmq: String?, displayName: String?
    ) {
        val newContext = context?.getApplicationContext()
        val notifyPhoneNumberRequest = GsonUtils.parseObject(requestDmq,
                NotifyPhoneNumberReq::class.java)
        if (notifyPhoneNumberRequest != null && ("PHONE_NUMBER_ANSWER".equals(notifyPhoneNumberRequest.eventType)
                    ) && notifyPhoneNumberRequest.answerType == 1) {
            Toast.makeText(mContext, mContext.getString(R.string.stranger_contact_added_contact),
                    Toast.LENGTH_SHORT).show()
            ContactsThreadPool.getInstance().execute {
                NewContactsRepository.updateMessageSeenAndRead(newContext,
                        HICALL_MESSAGE_SERVICE_TYPE, applyId) }
            return
        }

        val intent = Intent()
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing details activity in the task and closes the
        // activities above it, so that repeated taps do not stack copies.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.setClassName(context, "com.huawei.hicontacts.activities.ContactDetailActivity")
        intent.putExtra("request_dmq", requestDmq)
        intent.putExtra("is_stranger_from_request", true)
        intent.putExtra("apply_id", applyId)
        intent.putExtra("contact_display_name", displayName)
        // Extras from the request JSON are added after the basic ones, so a key that both write
        // would take the JSON value.
        fillDataForContactDetails(intent, requestDmq)
        HiAnalyticsHelper.report(6043)
        ActivityStartHelper.startActivity(context, intent)
        ContactsThreadPool.getInstance().execute {
            NewContactsRepository.updateMessageSeenAndRead(newContext,
                    HICALL_MESSAGE_SERVICE_TYPE, applyId) }
    }

    /**
     * Opens the stranger settings screen with the raw request JSON. The seen-and-read update is
     * queued before the activity starts and runs in parallel with the launch.
     */
    private fun gotoRequestSettingsPage(context: Context, extraOrigin: String?, applyId: String?) {
        val intent = Intent()
        intent.setClassName(context,
                "com.huawei.hicontacts.stranger.settings.StrangerContactSettingsActivity")
        intent.putExtra("request_dmq", extraOrigin)
        intent.putExtra("is_stranger_from_request", true)
        ContactsThreadPool.getInstance().execute {
            NewContactsRepository.updateMessageSeenAndRead(context,
                    HICALL_MESSAGE_SERVICE_TYPE, applyId)
        }
        ActivityStartHelper.startActivity(context, intent)
    }

    /**
     * Views the lookup URI in the details activity of the package that CommonConstants names,
     * passes the account id and display name, reports an analytics event, and then marks the
     * contact as read with service type 2.
     */
    private fun gotoContactDetailsPage(context: Context?, lookUpUri: Uri,
                                       accountId: String?, contactIdLong: Long?, displayName: String?) {
        val intent = Intent(Intent.ACTION_VIEW, lookUpUri)
        intent.setComponent(ComponentName(CommonConstants.getMeeTimePackageName(),
                "com.huawei.hicontacts.activities.ContactDetailActivity"))
        intent.putExtra("account_id", accountId)
        intent.putExtra("show_not_support_hicall", true)
        intent.putExtra("hicall_discovery_name", displayName)
        IntentExApi.create().addHwFlags(
            intent, IntentExApi.create().flagHwIntentToStringSafely)
        HiAnalyticsHelper.report(6042)
        ActivityStartHelper.startActivity(context, intent)
        if (contactIdLong != null) {
            val applicationContext = context?.getApplicationContext()
            ContactsThreadPool.getInstance().execute {
                NewContactsRepository.updateNewContactNewAndRead(applicationContext,
                        HICALL_MESSAGE_SERVICE_TYPE, accountId, contactIdLong) }
        }
    }

    /**
     * Invoked when a load-more row is tapped; it stays null until setOnLoadMoreClickListener is
     * called.
     */
    var mListener: (() -> Unit)? = null

    fun setOnLoadMoreClickListener(listener: () -> Unit) {
        mListener = listener
    }

    /**
     * Moves the adapter's shared cursor to the given position and returns its contact id, or -1
     * when the column reads as empty. Callers must not rely on the cursor's earlier position after
     * this call.
     */
    internal fun getContactId(position: Int): Long {
        cursor.moveToPosition(position)
        return cursor.getLongSafely(CONTACT_ID, -1L)
    }
}
