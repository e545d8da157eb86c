/*
 * Builds and fills a text card view shown inside a chat message bubble. createWithContainer
 * inflates the card layout, keeps references to its head, title, icon, content and description
 * views, and adds the card to a container. It must run before showWithData, updateBottomReplyStyle
 * or setOnItemLongClickListener, because those methods use the saved views. showWithData fills the
 * card from a ContentMsg and passes the listener set through setActionEventListener to ActionUtil
 * when it builds the content text, so that listener should be set first.
 */
package com.huawei.message.personification.template.localcard;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.device.bean.ContentMsg;
import com.huawei.message.R;
import com.huawei.message.personification.utils.ActionUtil;
import com.huawei.utils.CommonUtils;

import java.lang.ref.SoftReference;

public class TextCard {
    private static final String TAG = TextCard.class.getSimpleName();
    private static final String PATH_HELPER_ICON = "ic_help.png";
    private static final float ADD_LINE_SPACE = 2;
    private static final float LINE_SPACE_MULTIPLIER = 1.0f;

    /**
     * Soft reference, so the card does not keep the context alive. It stays null when the
     * constructor gets a null context, and showWithData then only hides the head.
     */
    protected SoftReference<Context> mContextRef;
    protected View mHeadView;
    protected TextView mCardTitle;
    protected TextView mCardContent;
    protected TextView mContactName;
    protected ImageView mCardIcon;

    private boolean mIsDeviceChat;
    private ActionUtil.ActionEventListener mActionEventListener;
    private static final int MAX_LINE_COUNT = 1;

    public TextCard(Context context, boolean isDeviceChat) {
        if (context != null) {
            this.mContextRef = new SoftReference<>(context);
        }
        this.mIsDeviceChat = isDeviceChat;
    }

    /**
     * Null or empty input is returned unchanged. Otherwise ActionUtil builds the CharSequence with
     * the current action listener, so a listener set later does not affect text already shown.
     */
    private CharSequence getCardContent(String cardContent) {
        if (TextUtils.isEmpty(cardContent)) {
            LogUtils.info(TAG, "getCardContent, but empty input.");
            return cardContent;
        }

        CharSequence spannableText = ActionUtil.getCommandContent(cardContent, mActionEventListener);
        return spannableText;
    }

    private void updateCardHeadLayout(@NonNull Context context) {
        // Posted to the title's message queue, so it runs later on the UI thread and reads the
        // head's measured width at that time. Example: head 1000 px, 16dp = 48 px, 8dp = 24 px,
        // icon 72 px gives 1000 - 48 - 48 - 24 - 72 = 808, so a title measuring 900 px loses its
        // top margin and one of 700 px keeps it.
        mCardTitle.post(() -> {
            int textWidth = NumericUtils.convertFloatToInt(
                    mCardTitle.getPaint().measureText(mCardTitle.getText().toString()));
            // 屏幕宽度 - 消息体距离item左侧距离 - 气泡距离屏幕右侧间距 - 图标+标题间距 - 间距 - 图标宽度 < 标题宽度 情况下修改marginTop=0
            int containWidth = mHeadView.getMeasuredWidth() - context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_margin_16dp) - context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_margin_16dp) - context.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_margin_8dp) - context.getResources()
                    .getDimensionPixelOffset(R.dimen.personification_card_icon_width);
            // Only LinearLayout params are changed; with any other params the margin is left as it
            // is.
            if (containWidth < textWidth && mCardTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCardTitle.getLayoutParams();
                layoutParams.setMargins(
                        layoutParams.getMarginStart(), 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                mCardTitle.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Maps any icon path that contains the help icon file name to the local help drawable, which
     * showWithData then uses instead of loading the path.
     */
    private void updateLocalIconInfo(@NonNull ContentMsg contentMsg) {
        if (!TextUtils.isEmpty(contentMsg.getIcon()) && contentMsg.getIcon().contains(PATH_HELPER_ICON)) {
            contentMsg.setIconResId(R.drawable.ic_public_help);
        }
    }

    /**
     * 创建卡片视图
     *
     * @param container 容器
     * @param isDeviceChat 是否为设备消息
     * @param isCompressed 是否被压缩
     */
    public void createWithContainer(@NonNull ViewGroup container, boolean isDeviceChat, boolean isCompressed) {
        // Inflated without a parent, so the layout root's own layout params are not applied;
        // addView below gives it the container's defaults.
        View cardView = LayoutInflater.from(mContextRef.get()).inflate(R.layout.im_chat_message_item_text_card, null);
        // Cards outside device chats drop the layout's background.
        if (!isDeviceChat) {
            cardView.setBackground(null);
        }

        mHeadView = cardView.findViewById(R.id.text_card_head_view);
        mCardTitle = (TextView) cardView.findViewById(R.id.text_card_title_text);
        mCardContent = (TextView) cardView.findViewById(R.id.card_content_text);
        mContactName = cardView.findViewById(R.id.missed_call_contact_name);
        mCardIcon = (ImageView) cardView.findViewById(R.id.text_card_title_icon);
        // Compressed cards get a one-line, ellipsized title and content.
        if (isCompressed) {
            updateBottomReplyStyle();
        }
        container.addView(cardView);
    }

    public TextView getCardContentView() {
        return mCardContent;
    }

    public void setActionEventListener(ActionUtil.ActionEventListener actionEventListener) {
        this.mActionEventListener = actionEventListener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener onItemLongClickListener) {
        if (mCardContent != null && onItemLongClickListener != null) {
            mCardContent.setOnLongClickListener(onItemLongClickListener);
        }
    }

    /**
     * 展示文本卡片（文本内容区域）
     *
     * @param contentMsg 文本卡片消息载体
     */
    public void showWithData(@NonNull ContentMsg contentMsg) {
        // Without a context nothing is filled: the head is hidden and the content keeps whatever
        // text it had before.
        if (null == mContextRef) {
            mHeadView.setVisibility(View.GONE);
            return;
        }
        Context context = mContextRef.get();
        if (context == null) {
            mHeadView.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(contentMsg.getTitle())) {
            mHeadView.setVisibility(View.VISIBLE);
            mCardIcon.setVisibility(View.VISIBLE);
            mCardTitle.setText(contentMsg.getTitle());
            updateLocalIconInfo(contentMsg);
            // Icon priority: a local resource id above 0 wins. Next comes a path loaded with
            // Glide, which in night mode (read from AppHolder's application context) is the dark
            // path when one is given. Otherwise the icon is hidden.
            if (contentMsg.getIconResId() > 0) {
                mCardIcon.setImageResource(contentMsg.getIconResId());
            } else if (!TextUtils.isEmpty(contentMsg.getIcon())) {
                String iconPath = contentMsg.getIcon();
                // 夜间模式下使用暗色icon
                if (CommonUtils.isNightMode(AppHolder.getInstance().getContext()) && !TextUtils.isEmpty(
                        contentMsg.getDarkIcon())) {
                    iconPath = contentMsg.getDarkIcon();
                }
                Glide.with(context).load(iconPath).into(mCardIcon);
            } else {
                LogUtils.warn(TAG, "null card icon");
                mCardIcon.setVisibility(View.GONE);
            }
            // Only titled cards recheck the head layout.
            updateCardHeadLayout(context);
        } else {
            mHeadView.setVisibility(View.GONE);
        }

        mCardContent.setText(getCardContent(contentMsg.getText()));
        // Needed so the clickable spans built by ActionUtil respond to taps.
        mCardContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Without a description the method ends here, so the body2 text size and extra line
        // spacing below are applied only to cards that show a description.
        if (TextUtils.isEmpty(contentMsg.getDescription())) {
            mContactName.setVisibility(View.GONE);
            return;
        }
        // In right-to-left layouts the description aligns to the end edge.
        if (com.huawei.message.chat.utils.CommonUtils.isLayoutRtl()) {
            mContactName.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        mContactName.setText(contentMsg.getDescription());
        mContactName.setVisibility(View.VISIBLE);
        int fontSize = context.getResources().getDimensionPixelSize(R.dimen.emui_text_size_body2);

        // mCardContent字号使用body2，并增加行距
        mCardContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Adds 2 px between lines on top of normal spacing, with a multiplier of 1.0.
        mCardContent.setLineSpacing(ADD_LINE_SPACE, LINE_SPACE_MULTIPLIER);
    }

    /**
     * 更新卡片底部回复样式
     */
    public void updateBottomReplyStyle() {
        // MAX_LINE_COUNT is 1, so both views truncate to a single line that ends in an ellipsis.
        mCardTitle.setMaxLines(MAX_LINE_COUNT);
        mCardTitle.setEllipsize(TextUtils.TruncateAt.END);
        mCardContent.setMaxLines(MAX_LINE_COUNT);
        mCardContent.setEllipsize(TextUtils.TruncateAt.END);
    }
}
