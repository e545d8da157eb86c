/*
 * Implements CardBuilder by recording every card property as one entry in a private Bundle. All
 * named setters end in a setParam overload keyed by a fixed string, so calling a setter again
 * overwrites the earlier value. Drawable overloads first rasterize through drawableToBitmap and
 * then delegate to the Bitmap overload. Style overloads substitute a default enum for null before
 * writing its int value beside the image. Card type, priority and the auto-remove flag live in
 * fields instead of the bundle and are read through the getters, and build stamps a version string
 * and wraps the layout bundle under cardLayout.
 */
package com.huawei.hicarsdk.builder.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.hicarsdk.builder.CardBuilder;
import com.huawei.hicarsdk.constant.ConstantEx;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AbstractCardBuilder implements CardBuilder {
    /**
     * Key for the button array. setButton and setButtons spell the same key as a literal, so all
     * three must stay equal.
     */
    private static final String BUTTONS = "buttons";
    /**
     * These text keys are shared by the plain and image overloads, so the text lands under one key
     * whichever variant is called.
     */
    private static final String OPT_TEXT = "optText";
    private static final String SUB_TEXT = "subText";
    /**
     * Layout entries gathered by every setParam call. build adds version to it and nests it, and
     * nothing here ever clears it.
     */
    private Bundle mCardBundle = new Bundle();
    private int mCardType;
    private Context mContext;
    /**
     * Defaults to false and is never written to mCardBundle; only getCardAutoRemove exposes it.
     */
    private boolean mIsAutoRemove = false;
    private int mPriority;

    /**
     * The resource-id form stores backgroundId while the Bitmap forms store background, so both
     * keys can end up set at once.
     */
    public CardBuilder setBackground(int resId) {
        return setParam("backgroundId", resId);
    }

    public CardBuilder setEnlargeRoad(int resId) {
        return setParam("enLargeRoadResId", resId);
    }

    public CardBuilder setInfoImage(int resId) {
        return setParam("infoImageId", resId);
    }

    public CardBuilder setMapLane(int resId) {
        return setParam("mapLaneImageId", resId);
    }

    public CardBuilder setMapLaneDark(int resId) {
        return setParam("mapLaneImageDarkId", resId);
    }

    public CardBuilder setMapLaneLight(int resId) {
        return setParam("mapLaneImageLightId", resId);
    }

    public CardBuilder setMapTurnDark(int resId) {
        return setParam("mapTurnImageDarkId", resId);
    }

    public CardBuilder setMapTurnLight(int resId) {
        return setParam("mapTurnImageLightId", resId);
    }

    public CardBuilder setOptText(String str) {
        return setParam(OPT_TEXT, str);
    }

    /**
     * Base int writer behind every resource-id setter. A second write to the same key replaces the
     * first.
     */
    public CardBuilder setParam(@NonNull String str, int i) {
        this.mCardBundle.putInt(str, i);
        return this;
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public CardBuilder setPendingIntent(@NonNull PendingIntent pendingIntent) {
        return setParam("activityIntent", pendingIntent);
    }

    public CardBuilder setSubText(String str) {
        return setParam(SUB_TEXT, str);
    }

    /**
     * Writes two entries, the icon id under cardIconId and the title under cardTitle. The Bitmap
     * form uses cardIcon instead of cardIconId.
     */
    public CardBuilder setTitle(int i, String str) {
        return setParam("cardIconId", i).setParam("cardTitle", str);
    }

    /**
     * A null style becomes IMMERSIVE, so setBackground(id, null) writes backgroundId plus
     * backgroundStyle equal to IMMERSIVE.getValue().
     */
    public CardBuilder setBackground(int i, ConstantEx.BackgroundStyle backgroundStyle) {
        if (backgroundStyle == null) {
            backgroundStyle = ConstantEx.BackgroundStyle.IMMERSIVE;
        }
        return setParam("backgroundId", i).setParam("backgroundStyle", backgroundStyle.getValue());
    }

    public CardBuilder setEnlargeRoad(Bitmap bitmap) {
        return setParam("enLargeRoad", bitmap);
    }

    /**
     * A null style becomes IMAGE before its int value is stored as infoImageStyle.
     */
    public CardBuilder setInfoImage(int i, ConstantEx.InfoImageStyle infoImageStyle) {
        if (infoImageStyle == null) {
            infoImageStyle = ConstantEx.InfoImageStyle.IMAGE;
        }
        return setParam("infoImageId", i).setParam("infoImageStyle", infoImageStyle.getValue());
    }

    /**
     * Declared to return AbstractCardBuilder, so chained calls keep this class's type.
     */
    public AbstractCardBuilder setInfoText(String str) {
        setParam("infoText", str);
        return this;
    }

    public CardBuilder setMapLane(Bitmap bitmap) {
        return setParam("mapLaneImage", bitmap);
    }

    public CardBuilder setMapLaneDark(Bitmap bitmap) {
        return setParam("mapLaneImageDark", bitmap);
    }

    public CardBuilder setMapLaneLight(Bitmap bitmap) {
        return setParam("mapLaneImageLight", bitmap);
    }

    public CardBuilder setMapTurnDark(Bitmap bitmap) {
        return setParam("mapTurnImageDark", bitmap);
    }

    public CardBuilder setMapTurnLight(Bitmap bitmap) {
        return setParam("mapTurnImageLight", bitmap);
    }

    /**
     * The text goes under optText and the ids go as an int array under optTextImagesId. Calling
     * with no ids stores an empty array.
     */
    public CardBuilder setOptText(String str, int... imageIds) {
        return setParam(OPT_TEXT, str).setParam("optTextImagesId", imageIds);
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public CardBuilder setParam(@NonNull String str, @NonNull Parcelable parcelable) {
        this.mCardBundle.putParcelable(str, parcelable);
        return this;
    }

    public CardBuilder setPendingIntent(@NonNull Intent intent) {
        return setParam("pendingIntent", intent);
    }

    public CardBuilder setSubText(String str, int... imageIds) {
        return setParam(SUB_TEXT, str).setParam("subTextImagesId", imageIds);
    }

    public CardBuilder setTitle(Bitmap bitmap, String str) {
        return setParam("cardIcon", bitmap).setParam("cardTitle", str);
    }

    public AbstractCardBuilder setMainText(String str) {
        setParam("mainText", str);
        return this;
    }

    /**
     * The delegated call already returns this, so ignoring its result changes nothing.
     */
    public CardBuilder setMapLane(Drawable drawable) {
        setMapLane(drawableToBitmap(drawable));
        return this;
    }

    public CardBuilder setMapLaneDark(Drawable drawable) {
        return setMapLaneDark(drawableToBitmap(drawable));
    }

    public CardBuilder setMapLaneLight(Drawable drawable) {
        return setMapLaneLight(drawableToBitmap(drawable));
    }

    public CardBuilder setMapTurnDark(Drawable drawable) {
        return setMapTurnDark(drawableToBitmap(drawable));
    }

    public CardBuilder setMapTurnLight(Drawable drawable) {
        return setMapTurnLight(drawableToBitmap(drawable));
    }

    /**
     * The bitmaps are stored as a parcelable array under optTextImages, next to the text.
     */
    public CardBuilder setOptText(String str, Bitmap... bitmapArr) {
        return setParam(OPT_TEXT, str).setParam("optTextImages", bitmapArr);
    }

    public CardBuilder setParam(@NonNull String str, @NonNull String value) {
        this.mCardBundle.putString(str, value);
        return this;
    }

    public CardBuilder setSubText(String str, Bitmap... bitmapArr) {
        return setParam(SUB_TEXT, str).setParam("subTextImages", bitmapArr);
    }

    public CardBuilder setTitle(Drawable drawable, String str) {
        return setTitle(drawableToBitmap(drawable), str);
    }

    public CardBuilder setBackground(Bitmap bitmap, ConstantEx.BackgroundStyle backgroundStyle) {
        if (backgroundStyle == null) {
            backgroundStyle = ConstantEx.BackgroundStyle.IMMERSIVE;
        }
        return setParam("background", bitmap).setParam("backgroundStyle", backgroundStyle.getValue());
    }

    public AbstractCardBuilder setMainText(String str, int... imageIds) {
        setParam("mainText", str).setParam("mainTextImagesId", imageIds);
        return this;
    }

    public CardBuilder setParam(@NonNull String str, @NonNull ArrayList<String> arrayList) {
        this.mCardBundle.putStringArrayList(str, arrayList);
        return this;
    }

    /**
     * Converts each drawable, in order, into a parallel Bitmap array; i and bitmapIndex step
     * together so positions match. It then reuses the Bitmap overload, so the images land under
     * subTextImages. A null element yields a null bitmap, and a null array throws at
     * drawableArr.length.
     */
    public CardBuilder setSubText(String str, Drawable... drawableArr) {
        Bitmap[] bitmapArr = new Bitmap[drawableArr.length];
        int length = drawableArr.length;
        int i = 0;
        int bitmapIndex = 0;
        while (i < length) {
            bitmapArr[bitmapIndex] = drawableToBitmap(drawableArr[i]);
            i++;
            bitmapIndex++;
        }
        return setSubText(str, bitmapArr);
    }

    public CardBuilder setBackground(Drawable drawable) {
        return setBackground(drawableToBitmap(drawable));
    }

    public CardBuilder setInfoImage(Drawable drawable) {
        return setInfoImage(drawableToBitmap(drawable));
    }

    public CardBuilder setParam(@NonNull String str, boolean value) {
        this.mCardBundle.putBoolean(str, value);
        return this;
    }

    public CardBuilder setBackground(Drawable drawable, ConstantEx.BackgroundStyle backgroundStyle) {
        return setBackground(drawableToBitmap(drawable), backgroundStyle);
    }

    public CardBuilder setInfoImage(Drawable drawable, ConstantEx.InfoImageStyle infoImageStyle) {
        return setInfoImage(drawableToBitmap(drawable), infoImageStyle);
    }

    public CardBuilder setParam(@NonNull String str, @NonNull int[] iArr) {
        this.mCardBundle.putIntArray(str, iArr);
        return this;
    }

    public AbstractCardBuilder setBackground(Bitmap bitmap) {
        setParam("background", bitmap);
        return this;
    }

    public AbstractCardBuilder setInfoImage(Bitmap bitmap) {
        setParam("infoImage", bitmap);
        return this;
    }

    public CardBuilder setParam(@NonNull String str, @NonNull Parcelable[] parcelableArr) {
        this.mCardBundle.putParcelableArray(str, parcelableArr);
        return this;
    }

    public AbstractCardBuilder setInfoImage(Bitmap bitmap, ConstantEx.InfoImageStyle infoImageStyle) {
        if (infoImageStyle == null) {
            infoImageStyle = ConstantEx.InfoImageStyle.IMAGE;
        }
        setParam("infoImage", bitmap).setParam("infoImageStyle", infoImageStyle.getValue());
        return this;
    }

    /**
     * Card type and priority are fixed here, and no setter changes them later.
     */
    public AbstractCardBuilder(Context context, int cardType, int priority) {
        this.mContext = context;
        this.mCardType = cardType;
        this.mPriority = priority;
    }

    /**
     * Rasterizes a drawable into a new ARGB_8888 bitmap. A null drawable returns null, which the
     * calling setter then stores as the image value.
     */
    private static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Rect bounds = drawable.getBounds();
        // Non-empty bounds take precedence over the intrinsic size; for example, bounds
        // (10,10,60,40) give 50 by 30 whatever the intrinsic size is.
        int width = !bounds.isEmpty() ? bounds.width() : drawable.getIntrinsicWidth();
        int height = !bounds.isEmpty() ? bounds.height() : drawable.getIntrinsicHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // A size at or below zero, such as the intrinsic -1 of a drawable without one, is raised
        // to 1 so createBitmap gets a valid size.
        Bitmap createBitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1, config);
        Canvas canvas = new Canvas(createBitmap);
        // Resets the drawable's bounds to the bitmap size before drawing, so afterwards the
        // caller's drawable keeps bounds 0,0,width,height.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public Bundle build() {
        // The version entry is written on every call, so repeated builds keep the same value. The
        // outer bundle is created afresh on each call.
        this.mCardBundle.putString("version", "1.0");
        Bundle bundle = new Bundle();
        bundle.putBundle("cardLayout", this.mCardBundle);
        return bundle;
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public boolean getCardAutoRemove() {
        return this.mIsAutoRemove;
    }

    public int getCardType() {
        return this.mCardType;
    }

    public int getPriority() {
        return this.mPriority;
    }

    /**
     * Appends rather than replaces. With no array yet it starts one of length 1; otherwise it
     * copies into an array one slot longer, so two earlier buttons give a length-3 array with the
     * new bundle at index 2.
     */
    public CardBuilder setButton(@NonNull Bundle bundle) {
        Parcelable[] parcelableArray = this.mCardBundle.getParcelableArray("buttons");
        Parcelable[] parcelables;
        if (parcelableArray == null) {
            parcelables = new Parcelable[]{bundle};
        } else {
            parcelables = Arrays.copyOf(parcelableArray, parcelableArray.length + 1);
            parcelables[parcelables.length - 1] = bundle;
        }
        return setParam("buttons", parcelables);
    }

    /**
     * Stores the given array as the whole button list, discarding any buttons added through
     * setButton.
     */
    public CardBuilder setButtons(@NonNull Bundle... bundleArr) {
        return setParam("buttons", bundleArr);
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public CardBuilder setCardAutoRemove(boolean isAutoRemove) {
        this.mIsAutoRemove = isAutoRemove;
        return this;
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public CardBuilder setMapArrivalInfo(ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        return setParam("mapArrivalInfoFirstLine", arrayList).setParam("mapArrivalInfoSecondLine", arrayList2);
    }

    @Override // com.huawei.hicarsdk.builder.CardBuilder
    public CardBuilder setReBuild(boolean isReBuild) {
        return setParam("renew", isReBuild);
    }
}
