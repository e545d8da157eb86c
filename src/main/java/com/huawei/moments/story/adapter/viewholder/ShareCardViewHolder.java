/*
 * Builds a shared-link card from a ViewStub. The two-argument initSubView inflates the card layout
 * and caches the card container, body, image, image edit frame, title and content views. The
 * adapter reads these through the getters. The overload that takes the edit flag and context does
 * nothing here. All fields are null until inflation runs.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;

/**
 * 分享链接ViewHolder
 *
 */
public class ShareCardViewHolder extends BaseStoryViewHolder {
    private static final String TAG = "ShareCardViewHolder";

    private ConstraintLayout cardLayout;

    private LinearLayout cardBody;

    private TextView cardTitle;

    private TextView cardContent;

    private ImageView cardImage;

    private FrameLayout editImgLayout;

    public ShareCardViewHolder(View view) {
        // Registers with the SHARE_CARD type index.
        super(view, MtStoryType.SHARE_CARD.getIndex());
    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub, boolean isEdit, Context context) {

    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub) {
        stub.setLayoutResource(R.layout.mt_dynamic_share_card_item);
        View statusCardInflate = stub.inflate();
        // cardLayout is assigned before the null check, so it can be set even when the other
        // fields stay null.
        cardLayout = statusCardInflate.findViewById(R.id.share_card_layout);
        LinearLayout cardBodyEdit = statusCardInflate.findViewById(R.id.dynamic_share_card);
        // Without the card body the remaining lookups are skipped, leaving the image, edit frame,
        // title and content null.
        if (cardBodyEdit == null) {
            return;
        }
        cardBody = cardBodyEdit;
        editImgLayout = statusCardInflate.findViewById(R.id.edit_card_item_image_layout);
        cardImage = statusCardInflate.findViewById(R.id.dynamic_share_card_img);
        cardTitle = statusCardInflate.findViewById(R.id.dynamic_share_card_title);
        cardContent = statusCardInflate.findViewById(R.id.dynamic_share_card_content);
    }

    public LinearLayout getCardBody() {
        return cardBody;
    }

    public TextView getCardContent() {
        return cardContent;
    }

    public ImageView getCardImage() {
        return cardImage;
    }

    public ConstraintLayout getCardLayout() {
        return cardLayout;
    }

    public TextView getCardTitle() {
        return cardTitle;
    }

    public FrameLayout getEditImgLayout() {
        return editImgLayout;
    }
}
