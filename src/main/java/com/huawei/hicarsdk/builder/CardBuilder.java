/*
 * Declares the fluent contract for describing a card. Each setter records one property and returns
 * a CardBuilder so calls chain, and build turns the gathered properties into a Bundle. Three
 * getters report the card type, the priority and the auto-remove flag. Most visual properties come
 * in resource-id, Bitmap and Drawable forms, and several also take an optional style enum.
 */
package com.huawei.hicarsdk.builder;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.hicarsdk.constant.ConstantEx;

import java.util.ArrayList;

public interface CardBuilder {
    /**
     * In AbstractCardBuilder the result wraps all layout entries in an inner bundle stored under
     * cardLayout.
     */
    Bundle build();

    /**
     * AbstractCardBuilder keeps auto-remove out of the built Bundle, so callers read it here
     * rather than from build.
     */
    boolean getCardAutoRemove();

    int getCardType();

    int getPriority();

    CardBuilder setBackground(int resId);

    CardBuilder setBackground(int i, ConstantEx.BackgroundStyle backgroundStyle);

    CardBuilder setBackground(Bitmap bitmap);

    CardBuilder setBackground(Bitmap bitmap, ConstantEx.BackgroundStyle backgroundStyle);

    CardBuilder setBackground(Drawable drawable);

    CardBuilder setBackground(Drawable drawable, ConstantEx.BackgroundStyle backgroundStyle);

    /**
     * Appends one button bundle, such as the result of ButtonBuilder.build, to any buttons already
     * set.
     */
    CardBuilder setButton(Bundle bundle);

    /**
     * Replaces the whole button list, which drops buttons that were added one by one before.
     */
    CardBuilder setButtons(Bundle... bundleArr);

    CardBuilder setCardAutoRemove(boolean isAutoRemove);

    CardBuilder setEnlargeRoad(int resId);

    CardBuilder setEnlargeRoad(Bitmap bitmap);

    CardBuilder setInfoImage(int resId);

    CardBuilder setInfoImage(int i, ConstantEx.InfoImageStyle infoImageStyle);

    CardBuilder setInfoImage(Bitmap bitmap);

    CardBuilder setInfoImage(Bitmap bitmap, ConstantEx.InfoImageStyle infoImageStyle);

    CardBuilder setInfoImage(Drawable drawable);

    CardBuilder setInfoImage(Drawable drawable, ConstantEx.InfoImageStyle infoImageStyle);

    CardBuilder setInfoText(String str);

    CardBuilder setMainText(String str);

    CardBuilder setMainText(String str, int... imageIds);

    CardBuilder setMapArrivalInfo(ArrayList<String> arrayList, ArrayList<String> arrayList2);

    CardBuilder setMapLane(int resId);

    CardBuilder setMapLane(Bitmap bitmap);

    CardBuilder setMapLane(Drawable drawable);

    CardBuilder setMapLaneDark(int resId);

    CardBuilder setMapLaneDark(Bitmap bitmap);

    CardBuilder setMapLaneDark(Drawable drawable);

    CardBuilder setMapLaneLight(int resId);

    CardBuilder setMapLaneLight(Bitmap bitmap);

    CardBuilder setMapLaneLight(Drawable drawable);

    CardBuilder setMapTurnDark(int resId);

    CardBuilder setMapTurnDark(Bitmap bitmap);

    CardBuilder setMapTurnDark(Drawable drawable);

    CardBuilder setMapTurnLight(int resId);

    CardBuilder setMapTurnLight(Bitmap bitmap);

    CardBuilder setMapTurnLight(Drawable drawable);

    CardBuilder setOptText(String str);

    CardBuilder setOptText(String str, int... imageIds);

    CardBuilder setOptText(String str, Bitmap... bitmapArr);

    /**
     * The setParam overloads write any key directly, and the named setters in AbstractCardBuilder
     * are built on top of them.
     */
    CardBuilder setParam(@NonNull String str, int i);

    CardBuilder setParam(@NonNull String str, Parcelable parcelable);

    CardBuilder setParam(@NonNull String str, @NonNull String value);

    CardBuilder setParam(@NonNull String str, @NonNull ArrayList<String> arrayList);

    CardBuilder setParam(@NonNull String str, boolean value);

    CardBuilder setParam(@NonNull String str, @NonNull int[] iArr);

    CardBuilder setParam(@NonNull String str, Parcelable[] parcelableArr);

    CardBuilder setPendingIntent(PendingIntent pendingIntent);

    CardBuilder setPendingIntent(Intent intent);

    /**
     * AbstractCardBuilder stores this flag under the key renew.
     */
    CardBuilder setReBuild(boolean isReBuild);

    CardBuilder setSubText(String str);

    CardBuilder setSubText(String str, int... imageIds);

    CardBuilder setSubText(String str, Bitmap... bitmapArr);

    CardBuilder setSubText(String str, Drawable... drawableArr);

    /**
     * The int form takes the icon's resource id, while the Bitmap and Drawable forms take the
     * image itself.
     */
    CardBuilder setTitle(int i, String str);

    CardBuilder setTitle(Bitmap bitmap, String str);

    CardBuilder setTitle(Drawable drawable, String str);
}
