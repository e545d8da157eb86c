/*
 * Wraps a view class that is loaded by name at runtime and forwards five calls to it through
 * reflection. The constructor decides once whether the feature applies. If it does, the
 * constructor loads the class and builds an instance with a (View, FragmentActivity, callback)
 * constructor. Each forwarding method returns at once when the feature is off or no instance
 * exists. Reflection failures are logged with only the exception class, so the calls become no-ops
 * instead of throwing. Methods are looked up again on every call by exact name and parameter
 * types.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall;

import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.presenter.SmartSearchPresenter;
import com.huawei.contacts.standardlib.log.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * Call HiCallSearchView through reflection.
 */
public class ReflectHiCallSearchView {
    /**
     * Resolved with Class.forName, so the class must be on the app's class path at runtime.
     */
    private static final String CLASS_NAME = "com.huawei.hicontacts.dialpad.HiCallSearchView";
    private static final String TAG = "ReflectHiCallSearchView";

    private Class mHiCallSearchViewClazz = null;
    /**
     * Stays null when the feature is off or construction fails; every forwarding method checks it.
     */
    private Object mHiCallSearchViewObj = null;

    /**
     * True only when isCurrentAppContacts is false for the host activity.
     */
    private boolean mIsHiCallDialSearchCapable;

    /**
     * Use constructor to instantiate the mHiCallSearchViewObj.
     * Need to pay attention to the final constructor declaration in the HiCallSearchView class.
     *
     * @param rootView fragment root view
     * @param activity host activity
     * @param callBack call back interface
     */
    public ReflectHiCallSearchView(
            View rootView, FragmentActivity activity,
            SmartSearchPresenter.SmartSearchPresenterCallBack callBack) {
        this.mIsHiCallDialSearchCapable = !FeatureHubServiceKt.isCurrentAppContacts(activity);
        Log.info(TAG, "capable of hi call dial search: " + mIsHiCallDialSearchCapable);
        // Returns before any class loading, so the wrapped class is never touched in this case.
        if (!mIsHiCallDialSearchCapable) {
            return;
        }

        try {
            mHiCallSearchViewClazz = Class.forName(CLASS_NAME);
            // getConstructor needs a public constructor whose parameter types match these three
            // classes exactly.
            mHiCallSearchViewObj = mHiCallSearchViewClazz
                    .getConstructor(View.class, FragmentActivity.class,
                            SmartSearchPresenter.SmartSearchPresenterCallBack.class)
                    .newInstance(rootView, activity, callBack);
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException
                | NoSuchMethodException | IllegalAccessException e) {
            // An exception thrown inside the target constructor arrives wrapped in
            // InvocationTargetException; in every caught case the instance stays null.
            Log.warn(TAG, "Failed to instantiate HiCallSearchView due to " + e.getClass());
        }
    }

    /**
     * Invoke HiCallSearchView#hideAllView through reflection.
     */
    public void hideAllView() {
        if (!mIsHiCallDialSearchCapable || mHiCallSearchViewObj == null) {
            return;
        }

        try {
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones.
            mHiCallSearchViewClazz.getDeclaredMethod("hideAllView").invoke(mHiCallSearchViewObj);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.warn(TAG, "Failed to invoke HiCallSearchView#hideAllView due to " + e.getClass());
        }
    }

    /**
     * Invoke HiCallSearchView#onConfigurationChanged through reflection.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!mIsHiCallDialSearchCapable || mHiCallSearchViewObj == null) {
            return;
        }

        try {
            // The Configuration is passed through unchanged.
            mHiCallSearchViewClazz.getDeclaredMethod("onConfigurationChanged", Configuration.class)
                    .invoke(mHiCallSearchViewObj, newConfig);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.warn(TAG, "Failed to invoke HiCallSearchView#onConfigurationChanged due to "
                    + e.getClass());
        }
    }

    /**
     * Invoke HiCallSearchView#setHiCallGuideVisibility through reflection.
     */
    public void setHiCallGuideVisibility(boolean visible, String contextId) {
        if (!mIsHiCallDialSearchCapable || mHiCallSearchViewObj == null) {
            return;
        }

        try {
            // boolean.class names a primitive parameter; invoke unboxes the autoboxed visible
            // argument to match it.
            mHiCallSearchViewClazz.getDeclaredMethod("setHiCallGuideVisibility", boolean.class, String.class)
                    .invoke(mHiCallSearchViewObj, visible, contextId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.warn(TAG, "Failed to invoke HiCallSearchView#setHiCallGuideVisibility due to "
                    + e.getClass());
        }
    }

    /**
     * Invoke HiCallSearchView#setSearchResultListener through reflection.
     */
    public void setSearchResultListener(View.OnTouchListener onSearchResultTouchListener) {
        if (!mIsHiCallDialSearchCapable || mHiCallSearchViewObj == null) {
            return;
        }

        try {
            // The lookup matches the declared parameter type View.OnTouchListener, and the
            // listener is passed on as given.
            mHiCallSearchViewClazz.getDeclaredMethod("setSearchResultListener", View.OnTouchListener.class)
                    .invoke(mHiCallSearchViewObj, onSearchResultTouchListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.warn(TAG, "Failed to invoke HiCallSearchView#setSearchResultListener due to "
                    + e.getClass());
        }
    }

    /**
     * Invoke HiCallSearchView#showPinYinGuideView through reflection.
     */
    public void showPinYinGuideView(boolean isVisible) {
        if (!mIsHiCallDialSearchCapable || mHiCallSearchViewObj == null) {
            return;
        }

        try {
            // isVisible is autoboxed here and unboxed by invoke to match the primitive parameter.
            mHiCallSearchViewClazz.getDeclaredMethod("showPinYinGuideView", boolean.class)
                    .invoke(mHiCallSearchViewObj, isVisible);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.warn(TAG, "Failed to invoke HiCallSearchView#showPinYinGuideView due to " + e.getClass());
        }
    }
}
