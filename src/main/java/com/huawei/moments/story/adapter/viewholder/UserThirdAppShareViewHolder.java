/*
 * Holds the views for a story row that shows content shared from another app, registered under the
 * share-product type index with a null context. initSubView inflates the share layout and stores
 * its container, avatar, title, description and private marker. It also keeps a weak reference to
 * the whole item view, which getRootView exposes.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;

import java.lang.ref.WeakReference;

/**
 * UserThirdAppShareViewHolder
 *
 */
public class UserThirdAppShareViewHolder extends BaseUserStoryViewHolder {

    private ImageView avatar;
    private ConstraintLayout parent;
    private TextView description;
    private TextView title;
    /**
     * A weak reference does not keep the row view alive. Callers of getRootView must check get()
     * for null.
     */
    private WeakReference<View> mRootView;
    private ImageView thirdAppPrivateImage;

    /**
     * getRootView
     *
     * @return WeakReference<View>
     */
    public WeakReference<View> getRootView() {
        return mRootView;
    }

    /**
     * getThirdAppPrivateImage
     *
     * @return ImageView
     */
    public ImageView getThirdAppPrivateImage() {
        return thirdAppPrivateImage;
    }

    /**
     * getThirdAppShareAvatar
     *
     * @return ImageView
     */
    public ImageView getThirdAppShareAvatar() {
        return avatar;
    }

    /**
     * getThirdAppShareDescription
     *
     * @return TextView
     */
    public TextView getThirdAppShareDescription() {
        return description;
    }

    /**
     * getThirdAppShareParent
     *
     * @return ConstraintLayout
     */
    public ConstraintLayout getThirdAppShareParent() {
        return parent;
    }

    /**
     * getThirdAppShareTitle
     *
     * @return TextView
     */
    public TextView getThirdAppShareTitle() {
        return title;
    }

    @Override
    public void initSubView(int subViewId, @NonNull ViewStub stubView, Context context) {
        stubView.setLayoutResource(R.layout.mt_third_app_share_layout);
        View inflateView = stubView.inflate();
        // This wraps itemView, the whole row, not the inflated share layout. It is null until
        // initSubView runs.
        mRootView = new WeakReference<>(itemView);
        parent = inflateView.findViewById(R.id.third_app_share_parent);
        avatar = inflateView.findViewById(R.id.third_app_img_avatar);
        title = inflateView.findViewById(R.id.third_app_title_text);
        description = inflateView.findViewById(R.id.third_app_description_text);
        thirdAppPrivateImage = inflateView.findViewById(R.id.third_app_private_image);
    }

    /**
     * UserThirdAppShareViewHolder
     *
     * @param itemView View
     */
    public UserThirdAppShareViewHolder(@NonNull View itemView) {
        // The share-product type index is what tells this holder apart from the share-card holder
        // in the base class.
        super(itemView, MtStoryType.SHARE_PRODUCT.getIndex(), null);
    }
}
