/*
 * Loads a contact or official-account avatar from a URL string or a Uri into an ImageView through
 * Glide, then center-crops it and rounds all four corners. Both public loaders take the same path:
 * check for null, build the request options, then start Glide only if ActivityHelper accepts the
 * context. The options cache on disk with DiskCacheStrategy.ALL and turn off animation. The
 * placeholder is the view's current image. The error image is a circular LetterTileDrawable built
 * by getDefaultImageForContact, or a fixed resource when no request is given.
 */
package com.huawei.hicontacts.photo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;

public class ContactListPhotoUtils {
    private static final String TAG = "ContactListPhotoUtils";

    /**
     * Radius set on the GlideTransformItem and applied to every corner of the loaded avatar.
     */
    private static final int ROUND_CORNER = 90;

    private static final int TYPE_CONTACT = 7;

    /**
     * set Official Account Avatar
     *
     * @param context                  context
     * @param url                      url
     * @param imageItem                imageItem
     * @param defaultImageRequest request
     */
    public static void setOfficialAccountAvatar(Context context, String url,
                                                ImageView imageItem,
                                                ContactPhotoManager.DefaultImageRequest defaultImageRequest) {
        // A null context or view is logged and the method returns before any options are built, so
        // nothing loads and the view keeps its current image.
        if (context == null) {
            Log.error(TAG, "setOfficialAccountAvatar context NULL");
            return;
        }
        if (imageItem == null) {
            Log.error(TAG, "setOfficialAccountAvatar imagetitle NULL");
            return;
        }

        // Options, including the letter-tile error image, are built before the context check, so
        // that work is done even when the load is skipped.
        RequestOptions requestOptions = getRequestOptions(imageItem, context, defaultImageRequest);

        // Glide starts only when ActivityHelper accepts the context; otherwise the method returns
        // without logging.
        if (ActivityHelper.isValidContext(context)) {
            Glide.with(context).load(url).apply(requestOptions).into(imageItem);
        }
    }

    /**
     * set Official Account Avatar
     *
     * @param context                  context
     * @param uri                      uri
     * @param imageItem                imageItem
     * @param defaultImageRequest request
     */
    public static void setOfficialAccountAvatar(Context context, Uri uri, ImageView imageItem,
                                                ContactPhotoManager.DefaultImageRequest defaultImageRequest) {
        if (context == null) {
            Log.error(TAG, "setOfficialAccountAvatar context NULL");
            return;
        }
        if (imageItem == null) {
            Log.error(TAG, "setOfficialAccountAvatar imagetitle NULL");
            return;
        }

        RequestOptions requestOptions = getRequestOptions(imageItem, context, defaultImageRequest);

        if (ActivityHelper.isValidContext(context)) {
            // Same flow as the String overload; only the model given to Glide differs.
            Glide.with(context).load(uri).apply(requestOptions).into(imageItem);
        }
    }

    /**
     * get Default ImageForContact
     *
     * @param resources                  resources
     * @param defaultImageRequest request
     * @return Drawable
     */
    public static Drawable getDefaultImageForContact(Resources resources,
                                                     ContactPhotoManager.DefaultImageRequest defaultImageRequest) {
        // No photo bytes are passed, so draw has nothing to decode; contactType decides list or
        // detail sizing and colors, and false selects the non-shortcut letter ratio.
        TileDrawable drawable = new LetterTileDrawable(resources, /* is shortcut */  false,
            defaultImageRequest.contactType,null);

        // With no identifier, the name goes in as the identifier, so colors are hashed from the
        // name and no letter is set; the tile then shows the default avatar. With an identifier,
        // the name supplies the letter.
        if (TextUtils.isEmpty(defaultImageRequest.identifier)) {
            drawable.setContactDetails(null, defaultImageRequest.displayName);
        } else {
            drawable.setContactDetails(defaultImageRequest.displayName,
                    defaultImageRequest.identifier);
        }

        // Full-size content, no vertical shift and a circular background; setIsPure does nothing
        // in LetterTileDrawable.
        drawable.setScale(1.0f);
        drawable.setOffset(0);
        drawable.setIsCircular(true);
        drawable.setIsPure(false);

        return drawable;
    }

    private static RequestOptions getRequestOptions(ImageView imageItem,
                                                    Context context,
                                                    ContactPhotoManager.DefaultImageRequest defaultIconRequest) {
        // Stays null when no request is given, so the error image falls back to the fixed resource
        // below.
        Drawable defalutImage = null;
        if (defaultIconRequest != null) {
            defalutImage = getDefaultImageForContact(imageItem.getResources(), defaultIconRequest);
        }
        GlideTransformItem transformItem = new GlideTransformItem();
        transformItem.setContext(context);
        transformItem.setTransformType(1001);
        transformItem.setRadius(ROUND_CORNER);
        GlideCornerTransform cornerTransform = new GlideCornerTransform(transformItem);
        cornerTransform.setRoundCorner(true, true, true, true);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.dontAnimate();
        int defaultDrawable = R.drawable.ic_hu_default_member_avatar;
        // While loading, the view keeps whatever it already shows; an empty view gets the fixed
        // default avatar instead.
        Drawable holederDrawable = imageItem.getDrawable();
        if (holederDrawable == null) {
            requestOptions.placeholder(defaultDrawable);
        } else {
            requestOptions.placeholder(holederDrawable);
        }

        // A failed load shows the letter tile when one was built, otherwise the same fixed
        // resource used as placeholder.
        if (defalutImage == null) {
            requestOptions.error(defaultDrawable);
        } else {
            requestOptions.error(defalutImage);
        }

        // Transformations apply in order: the image is first cropped to fill the view, then its
        // corners are rounded.
        return requestOptions.transform(new CenterCrop(),cornerTransform);
    }
}
