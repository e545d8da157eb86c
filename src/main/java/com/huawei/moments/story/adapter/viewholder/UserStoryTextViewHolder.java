/*
 * Holds the views for a text-only story row. The constructor passes the text type index and a null
 * context to the base class. initSubView inflates a text body layout into the stub and stores the
 * text container, the text view and a link area with its label, which the getters then return.
 * Each of those views is null until initSubView has run.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;

/**
 * UserStoryTextViewHolder
 *
 */
public class UserStoryTextViewHolder extends BaseUserStoryViewHolder {

    private ConstraintLayout dynamicLinkLayout;
    private TextView dynamicLinkText;
    private TextView dynamicText;
    private LinearLayout dynamicTextContainer;

    /**
     * getDynamicLinkLayout
     *
     * @return ConstraintLayout
     */
    public ConstraintLayout getDynamicLinkLayout() {
        return dynamicLinkLayout;
    }

    /**
     * getDynamicLinkText
     *
     * @return TextView
     */
    public TextView getDynamicLinkText() {
        return dynamicLinkText;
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

    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView, Context context) {
        // The stub must get its layout before inflate(). It can be inflated only once, so this
        // method runs at most once per holder.
        stubView.setLayoutResource(R.layout.mt_dynamic_viewstub_txtbody);
        View inflateView = stubView.inflate();
        dynamicTextContainer = inflateView.findViewById(R.id.dynamic_text_container);
        dynamicText = inflateView.findViewById(R.id.dynamic_text);
        // The link views come from the same inflated layout as the text views, so a text row and
        // its link share one body.
        dynamicLinkLayout = inflateView.findViewById(R.id.publish_link_layout);
        dynamicLinkText = inflateView.findViewById(R.id.publish_link_text);
    }

    /**
     * UserStoryTextViewHolder
     *
     * @param itemView View
     */
    public UserStoryTextViewHolder(@NonNull View itemView) {
        super(itemView, MtStoryType.TEXT.getIndex(), null);
    }
}
