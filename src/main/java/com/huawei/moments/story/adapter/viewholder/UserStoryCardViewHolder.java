/*
 * Holds the views for a share-card story row in a RecyclerView list. The constructor passes the
 * share-card type index and a null context to the base class. initSubView then sets a card body
 * layout on the given ViewStub, inflates it, and stores the title, content, image, private-marker
 * and text views it finds there. The getters return those stored views, so each one stays null
 * until initSubView has run.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;

/**
 * UserStoryCardViewHolder
 *
 */
public class UserStoryCardViewHolder extends BaseUserStoryViewHolder {

    private ConstraintLayout dynamicShareCardLayout;
    private TextView dynamicText;
    private LinearLayout dynamicTextContainer;
    private TextView shareCardContent;
    private ImageView shareCardImg;
    private TextView shareCardTitle;
    private ImageView privateImage;

    /**
     * getDynamicLinkLayout
     *
     * @return ConstraintLayout
     */
    public ConstraintLayout getDynamicLinkLayout() {
        // This returns the same field as getDynamicShareCardLayout, so both getters give the same
        // share-card layout.
        return dynamicShareCardLayout;
    }

    /**
     * getDynamicShareCardLayout
     *
     * @return ConstraintLayout
     */
    public ConstraintLayout getDynamicShareCardLayout() {
        return dynamicShareCardLayout;
    }

    /**
     * getDynamicText
     *
     * @return TextView
     */
    public TextView getDynamicText() {
        return dynamicText;
    }

    /**
     * getDynamicTextContainer
     *
     * @return LinearLayout
     */
    public LinearLayout getDynamicTextContainer() {
        return dynamicTextContainer;
    }

    /**
     * getPrivateImage
     *
     * @return ImageView
     */
    public ImageView getPrivateImage() {
        return privateImage;
    }

    /**
     * getShareCardContent
     *
     * @return TextView
     */
    public TextView getShareCardContent() {
        return shareCardContent;
    }

    /**
     * getShareCardImg
     *
     * @return ImageView
     */
    public ImageView getShareCardImg() {
        return shareCardImg;
    }

    /**
     * getShareCardTitle
     *
     * @return TextView
     */
    public TextView getShareCardTitle() {
        return shareCardTitle;
    }

    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView, Context context) {
        // The layout resource has to be set before inflate(). A ViewStub replaces itself in its
        // parent when inflated, and a second inflate() throws IllegalStateException, so this
        // method can run only once per holder.
        stubView.setLayoutResource(R.layout.mt_dynamic_viewstub_cardbody);
        View inflateView = stubView.inflate();
        // findViewById searches only the newly inflated subtree. If an id is missing from that
        // layout, the field stays null and so does its getter's result.
        dynamicTextContainer = inflateView.findViewById(R.id.dynamic_text_container);
        dynamicText = inflateView.findViewById(R.id.dynamic_text);
        dynamicShareCardLayout = inflateView.findViewById(R.id.publish_share_card_layout);
        shareCardImg = inflateView.findViewById(R.id.share_card_img);
        privateImage = inflateView.findViewById(R.id.share_card_private_image);
        shareCardTitle = inflateView.findViewById(R.id.dynamic_share_card_title);
        shareCardContent = inflateView.findViewById(R.id.dynamic_share_card_content);
    }

    /**
     * UserStoryCardViewHolder
     *
     * @param itemView View
     */
    public UserStoryCardViewHolder(@NonNull View itemView) {
        // The base class gets a null context here, unlike the image holder, which passes its
        // context through.
        super(itemView, MtStoryType.SHARE_CARD.getIndex(), null);
    }
}
