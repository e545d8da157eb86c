/*
 * Maps official-account card JSON to chat view-type numbers and builds the matching view holders.
 * getViewTypeByCardType reads the card's "type" and "source" fields and returns one of four card
 * types (20001 to 20004), 39, or -1. isSupportExpress and isSupportViewType are cheap checks on
 * the raw input and on a view type. createViewHolder sends the four card types to the
 * notification, guide or menu holder, each inflated through createCardContainerView. Any other
 * value goes to ViewTypeEnum. One shared instance is reached through getInstance.
 */
package com.huawei.message.officialaccount.common.template.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.himsg.jscard.ExtraParams;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ChatBaseViewHolder;
import com.huawei.message.chat.adapter.viewholder.ViewTypeEnum;

import java.util.Optional;

public class OfficialCardFactory {
    /*card view type : [20000,30000]*/
    public static final int CARD_EXPRESS_VIEW_TYPE_BASE = 20000;
    /**
     * Inclusive upper bound of the card view-type range checked by isSupportViewType, so 20000 and
     * 30000 both count as card types.
     */
    private static final int CARD_EXPRESS_VIEW_TYPE_BASE_MAX_LIMIT = 30000;

    /**
     * Values compared with the avatar and nickname switches of ExtraParams: 0 shows the avatar or
     * name and 1 hides it.
     */
    static final int CARD_SERVICE_ACCOUNT_AVATAR_OR_NAME_SHOW = 0;
    static final int CARD_SERVICE_ACCOUNT_AVATAR_OR_NAME_HIDE = 1;

    /**
     * The four card view types are 20001 to 20004, all inside the inclusive 20000 to 30000 range.
     */
    public static final int CARD_VIEW_TYPE_EXPRESS_NOTIFICATION = CARD_EXPRESS_VIEW_TYPE_BASE + 1;
    public static final int CARD_VIEW_TYPE_EXPRESS_GUIDE = CARD_EXPRESS_VIEW_TYPE_BASE + 2;
    public static final int CARD_VIEW_TYPE_EXPRESS_MENU = CARD_EXPRESS_VIEW_TYPE_BASE + 3;
    public static final int CARD_VIEW_TYPE_GUIDE_NO_PHOTO = CARD_EXPRESS_VIEW_TYPE_BASE + 4;

    private static final String TAG = OfficialCardFactory.class.getSimpleName();

    /**
     * Codes expected in the card JSON "type" field; each is only valid together with a specific
     * "source" value.
     */
    private static final int EXPRESS_BODY_TELETEXT_TYPE = 0;
    private static final int EXPRESS_BODY_GUIDE_TYPE = 1;
    private static final int EXPRESS_BODY_MENU_TYPE = 2;
    private static final int EXPRESS_BODY_NOTIFICATION_TYPE = 3;

    /**
     * The nested holder class creates the single factory when that class is first initialised, and
     * the JVM makes that initialisation thread-safe.
     */
    public static class ChatCardFactoryInstance {
        private static OfficialCardFactory sChatCardFactory = new OfficialCardFactory();

        private ChatCardFactoryInstance() {
        }

        public static OfficialCardFactory getFactory() {
            return sChatCardFactory;
        }
    }

    public static synchronized OfficialCardFactory getInstance() {
        return ChatCardFactoryInstance.getFactory();
    }

    public ChatBaseViewHolder createViewHolder(ViewGroup parent,
            Integer viewType, boolean isReceivedMsg) {
        LogUtils.info(TAG, "viewType = " + viewType);
        // viewType must be non-null, because each comparison unboxes it.
        if (viewType == CARD_VIEW_TYPE_EXPRESS_NOTIFICATION) {
            return createJsViewHolder(parent, true, isReceivedMsg, viewType);
        } else if ((viewType == CARD_VIEW_TYPE_EXPRESS_GUIDE) || (viewType == CARD_VIEW_TYPE_GUIDE_NO_PHOTO)) {
            return createJsGuideViewHolder(parent, true, isReceivedMsg, viewType);
        } else if (viewType == CARD_VIEW_TYPE_EXPRESS_MENU) {
            return createJsMenuViewHolder(parent, true, isReceivedMsg, viewType);
        }
        // Values other than the four card types are resolved by ViewTypeEnum.
        return ViewTypeEnum.valueOf(viewType).createViewHolder(parent);
    }

    /**
     * 通過cardJson獲取viewType
     *
     * @param cardJson js卡片json數據
     * @return 卡片的type
     */
    public int getViewTypeByCardType(String cardJson, ExtraParams extraParams) {
        int viewType;
        // A card JSON string that cannot be parsed into an object gives -1, the same result as an
        // unknown card.
        JsonObject cardObject = GsonUtils.parseObject(cardJson);
        if (cardObject == null) {
            return -1;
        }
        // Optional.ofNullable only catches an absent key. An explicit JSON null arrives as a
        // JsonNull element, and getAsInt on it throws, which the catch turns into -1.
        Optional typeOptional = Optional.ofNullable(cardObject.get("type"));
        if (!typeOptional.isPresent()) {
            return -1;
        }
        try {
            // getAsInt and getAsString throw UnsupportedOperationException, NumberFormatException
            // or IllegalStateException for elements they cannot convert. The catch below turns
            // that into -1.
            int type = ((JsonElement) typeOptional.get()).getAsInt();
            Optional sourceOptional = Optional.ofNullable(cardObject.get("source"));
            if (!sourceOptional.isPresent()) {
                return -1;
            }
            String source = ((JsonElement) sourceOptional.get()).getAsString();
            if (TextUtils.isEmpty(source)) {
                return -1;
            }

            // Only these type and source pairs are mapped: 3 with "HAG" is a notification, 2 with
            // "HAG" is a menu, 1 with "MTO" is a guide, and 0 with "MTO" gives 39. For example,
            // type 3 with source "MTO" falls through to -1.
            if ((type == EXPRESS_BODY_NOTIFICATION_TYPE) && "HAG".equals(source)) {
                viewType = CARD_VIEW_TYPE_EXPRESS_NOTIFICATION;
            } else if ((type == EXPRESS_BODY_MENU_TYPE) && "HAG".equals(source)) {
                viewType = CARD_VIEW_TYPE_EXPRESS_MENU;
            } else if ((type == EXPRESS_BODY_GUIDE_TYPE) && "MTO".equals(source)) {
                // A guide card keeps the photo layout unless both switches are hidden. A null
                // extraParams also keeps it. For example, avatar 1 and nickname 0 gives 20002,
                // while avatar 1 and nickname 1 gives 20004.
                if ((extraParams == null) || (extraParams.getAvatarSwitch() == CARD_SERVICE_ACCOUNT_AVATAR_OR_NAME_SHOW)
                    || (extraParams.getNicknameSwitch() == CARD_SERVICE_ACCOUNT_AVATAR_OR_NAME_SHOW)) {
                    viewType = CARD_VIEW_TYPE_EXPRESS_GUIDE;
                    LogUtils.info(TAG, "load viewType: CARD_VIEW_TYPE_EXPRESS_GUIDE");
                } else {
                    viewType = CARD_VIEW_TYPE_GUIDE_NO_PHOTO;
                    LogUtils.info(TAG, "load viewType: CARD_VIEW_TYPE_GUIDE_NO_PHOTO");
                }
            } else if ((type == EXPRESS_BODY_TELETEXT_TYPE) && "MTO".equals(source)) {
                // rich text view type of the chat list
                viewType = 39;
            } else {
                viewType = -1;
                LogUtils.info(TAG, "viewType = " + viewType);
            }
        } catch (UnsupportedOperationException | NumberFormatException | IllegalStateException exception) {
            LogUtils.error(TAG, "getViewTypeByCardType, " + exception.getClass().getSimpleName());
            return -1;
        }
        return viewType;
    }

    /**
     * Only checks that sourceId is 22 or 23 and that both keys exist, without reading their
     * values. A card that passes can still get -1 from getViewTypeByCardType.
     */
    public boolean isSupportExpress(int sourceId, final String cardJson) {
        JsonObject cardObject = GsonUtils.parseObject(cardJson);
        if (cardObject == null) {
            return false;
        }
        if (((sourceId != 22)
            && (sourceId != 23))
            || !cardObject.has("type") || !cardObject.has("source")) {
            return false;
        }
        return true;
    }

    /**
     * Checks the whole reserved range, not only the four defined types, so 25000 also returns
     * true. viewType must be non-null because it is unboxed.
     */
    public boolean isSupportViewType(Integer viewType) {
        return (viewType >= CARD_EXPRESS_VIEW_TYPE_BASE)
            && (viewType <= CARD_EXPRESS_VIEW_TYPE_BASE_MAX_LIMIT);
    }

    /**
     * The notification, guide and menu cards share one container layout, and only the no-photo
     * guide uses its own. The view is inflated without attaching to the parent, because the
     * RecyclerView attaches it later.
     */
    private View createCardContainerView(@NonNull ViewGroup parent,
            boolean left, boolean isReceivedMsg, Integer viewTyp) {
        int layout = 0;
        if (viewTyp == CARD_VIEW_TYPE_EXPRESS_NOTIFICATION) {
            layout = R.layout.im_chat_message_item_service_card_left;
        } else if (viewTyp == CARD_VIEW_TYPE_EXPRESS_GUIDE) {
            layout = R.layout.im_chat_message_item_service_card_left;
        } else if (viewTyp == CARD_VIEW_TYPE_GUIDE_NO_PHOTO) {
            layout = R.layout.im_chat_message_item_service_card_no_photo;
            LogUtils.info(TAG, "card container view is no_photo");
        } else if (viewTyp == CARD_VIEW_TYPE_EXPRESS_MENU) {
            layout = R.layout.im_chat_message_item_service_card_left;
        } else {
            LogUtils.info(TAG, "no found viewType = " + viewTyp);
        }
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /**
     * Each create method inflates the container for its view type and wraps it in the holder class
     * for that card kind.
     */
    private ChatBaseViewHolder createJsViewHolder(@NonNull ViewGroup parent, boolean left,
            boolean isReceivedMsg, Integer viewType) {
        LogUtils.info(TAG, "createJsViewHolder, isReceivedMsg = " + left);
        View view = createCardContainerView(parent, left, isReceivedMsg, viewType);
        return new ChatJsCardViewHolder(view, left, isReceivedMsg);
    }

    private ChatBaseViewHolder createJsMenuViewHolder(@NonNull ViewGroup parent,
        boolean left, boolean isReceivedMsg, Integer viewType) {
        LogUtils.info(TAG, "createJsMenuViewHolder, isReceivedMsg = " + left);
        View view = createCardContainerView(parent, left, isReceivedMsg, viewType);
        return new ChatJsCardMenuViewHolder(view, left, isReceivedMsg);
    }

    /**
     * Only the guide holder is given viewType, because it serves both the 20002 and 20004 types.
     */
    private ChatBaseViewHolder createJsGuideViewHolder(@NonNull ViewGroup parent,
            boolean left, boolean isReceivedMsg, Integer viewType) {
        LogUtils.info(TAG, "createJsGuideViewHolder, isReceivedMsg = " + left);
        View view = createCardContainerView(parent, left, isReceivedMsg, viewType);
        return new ChatJsCardGuideViewHolder(view, left, isReceivedMsg, viewType);
    }
}
