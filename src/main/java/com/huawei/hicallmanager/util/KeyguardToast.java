package com.huawei.hicallmanager.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Keyguard Toast
 */
public class KeyguardToast {
	private final static String TAG = "KeyguardToast";

	/**
	 * Every public instance method delegates to this toast; it is set in each constructor.
	 */
	Toast mToast = null;

	private static final String GETWINDOWPARAMS = "getWindowParams";

	private KeyguardToast(Toast toast) {
		mToast = toast;
	}

	/**
	 * default toast,duration is LENGTH_SHORT
	 * 
	 * @param context
	 *            the context of text appearance
	 */
	public KeyguardToast(Context context) {
		Toast t = new Toast(context);
		WindowManager.LayoutParams rw = getToastWindowParams(t);
		// When the window params cannot be read, the toast is still used but without the flag that
		// lets it show over the lock screen.
		if (rw != null) {
			// OR keeps the flags already set on the toast and adds only show-when-locked.
			rw.flags = rw.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		}
		mToast = t;
	}

	/**
	 * show toast message.
	 */
	public void show() {
		mToast.show();

	}

	/**
	 * cancel toast message for keyguard
	 */
	public void cancel() {
		mToast.cancel();
	}

	/**
	 * set view for toast message
	 *
	 * @param view
	 *            the root view of toast message
	 */
	public void setView(View view) {
		mToast.setView(view);
	}

	/**
	 * get toast view
	 *
	 * @return toast view
	 */
	public View getView() {
		return mToast.getView();
	}

	/**
	 * set toast message duration time.
	 *
	 * @param duration
	 *            the time of toast message
	 */
	public void setDuration(int duration) {
		mToast.setDuration(duration);
	}

	/**
	 * get toast message duration time.
	 *
	 * @return the time of toast message
	 */
	public int getDuration() {
		return mToast.getDuration();
	}

	/**
	 * make a toast object,display content text at system level
	 *
	 * @param context
	 *            the context of text appearance
	 * @param text
	 *            the text of toast message
	 * @param duration
	 *            the time of toast message
	 */
	public static KeyguardToast makeText(Context context, CharSequence text, int duration) {
		Toast t = Toast.makeText(context, text, duration);
		WindowManager.LayoutParams rw = getToastWindowParams(t);
		if (rw != null) {
			rw.flags = rw.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		}

		return new KeyguardToast(t);
	}

	/**
	 * Set the position of the notification.
	 *
	 * @param gravity
	 *            The gravity constant to use for positioning the notification
	 *            inside its container.
	 * @param xOffset
	 *            The horizontal offset
	 * @param yOffset
	 *            The vertical offset
	 */
	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

	/**
	 * make a toast object,content text of resource ID
	 * 
	 * @param context
	 *            the context of text appearance
	 * @param resId
	 *            the resource id for toast message
	 * @param duration
	 *            the time of toast message
	 */
	public static KeyguardToast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		// Returns null for a null context, so callers must check before calling show.
		if (context == null) {
			return null;
		}
		return makeText(context, context.getResources().getText(resId), duration);
	}

	/**
	 * set toast content text
	 *
	 * @param s
	 *            the text of toast message
	 */
	public void setText(CharSequence s) {
		mToast.setText(s);
	}

	/**
	 * The window params are fetched through reflection on Toast's declared method; each failure is
	 * logged and gives null rather than an exception.
	 */
	private static WindowManager.LayoutParams getToastWindowParams(Toast toast) {
		WindowManager.LayoutParams wpParams = null;
		try {
			Method getWPMethod = Toast.class.getDeclaredMethod(GETWINDOWPARAMS);
			getWPMethod.setAccessible(true);
			wpParams = (WindowManager.LayoutParams) getWPMethod.invoke(toast);
		} catch (IllegalAccessException e) {
			Log.d(TAG, "getToastWindowParams IllegalAccessException");
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "getToastWindowParams NoSuchMethodException");
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "getToastWindowParams IllegalArgumentException");
		} catch (InvocationTargetException e) {
			Log.d(TAG, "getToastWindowParams InvocationTargetException");
		}
		return wpParams;
	}

	/**
	 * Desc: Create a toast and display it.
	 * 
	 * @param context
	 *            The corresponding context.
	 * @param text
	 *            The text to show.
	 */
	public static void showKeyguardToast(Context context, String text) {
		// The String overload does no null check on context, so what happens with a null context
		// depends on Toast.makeText.
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Desc: Create a toast and display it.
	 * 
	 * @param context
	 *            The corresponding context.
	 * @param resId
	 *            The resId of the text to show.
	 */
	public static void showKeyguardToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		// Checks context here because getString needs a non-null context before the String
		// overload runs.
		showKeyguardToast(context, context.getString(resId));
	}
}
