package com.huawei.meetime.vendor.hihonor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * windowManager class
 *
 */
@Singleton
@ApiDefine(uri = WindowManagerApi.class)
public class WindowManagerHonor implements WindowManagerApi {

   /**
	* Flag to allow showing non-system overlay windows
	*/
   public static final int FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS = 0x00000080;
   /**
    * Any non-empty value of the property counts as a curved side display. It is read once, when
    * the class is initialized.
    */
   private static final String TAG = WindowManagerHonor.class.getSimpleName();
   /**
	* Whether the device has a curved side display
	*/
   public static final boolean IS_CURVED_SIDE_DISP =
         !TextUtils.isEmpty(SystemPropertiesApi.create().get("msc.config.curved_side_disp", ""));
   /**
    * Applied through addPrivateFlags, not addHwFlags.
    */
   private static final int PRIVATE_FLAG_TRUSTED_OVERLAY = 536870912;
   /**
	* use to judge is initialized
	*/
   private static volatile boolean isSystemTypeInited = false;
   /**
	* Mark whether the device is a hw phone
	*/
   private static volatile boolean isHwPhone = false;
   /**
    * The mode constants below call isHwPhone() during class initialization. The two volatile flags
    * above must therefore be declared and initialized first, or their initializers would overwrite
    * the cached result.
    */
   public static final int INVALID_MODE = -1;
   /**
	* default display side mode, invalid when not a hw phone
	*/
   public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT = isHwPhone() ? 0 : INVALID_MODE;

   /**
	* always display side mode, invalid when not a hw phone
	*/
   public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = isHwPhone() ? 1 : INVALID_MODE;

   /**
	* never display side mode, invalid when not a hw phone
	*/
   public static final int LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER = !isHwPhone() ? INVALID_MODE : 2;

   /**
	* clear the hw blur behind flag
	*
	* @param layoutParams layout param
	*/
   @Override
   public void clearHwBlurBehindFlag(WindowManager.LayoutParams layoutParams) {
      // This value matches getFlagBlurBehind and the flag added by addHwFlags(layoutParams) and
      // setRedialDialogPhoneWindowBlurBg.
      new WindowManagerEx.LayoutParamsEx(layoutParams).clearHwFlags(33554432);
   }

   /**
	* Get blur feature is enable or not
	*
	* @return boolean
	*/
   @Override
   public boolean getBlurFeatureEnabled() {
      boolean b;
      try {
         // NoSuchMethodError is an Error, not an Exception, so it needs its own catch when the
         // platform lacks this method; the result is then false.
         b = WindowManagerEx.getBlurFeatureEnabled();
      } catch (NoSuchMethodError error) {
         LogUtils.debug(TAG, "No static method getBlurFeatureEnabled()!");
         b = false;
      }
      return b;
   }

   /**
	* Set window background blur
	*
	* @param layoutParams layoutParams
	* @param flags hw flags
	* @param style style
	*/
   @Override
   public void setWindowBgBlur(WindowManager.LayoutParams layoutParams, int flags, int style) {
      // window background blur
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      hwLayoutParams.addHwFlags(flags);
      hwLayoutParams.setBlurStyle(style);
      // Always sets side mode 1 here, whether or not the display has curved sides.
      hwLayoutParams.setDisplaySideMode(1);
   }

   /**
	* set the flag for allow show hicar window
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void addAllowShowNonSystemOverlayWindowsFlag(WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      hwLayoutParams.addHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
   }

   /**
	* Set phone window background blur.
	*
	* @param style style
	* @param window window
	* @param layoutParams layoutParams
	*/
   @Override
   public void setPhoneWindowBlurBg(int style, int window, WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      // The first argument is applied as hw flags and the second as the blur style.
      hwLayoutParams.addHwFlags(style);
      hwLayoutParams.setBlurStyle(window);
   }

   /**
	* set the emui style
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void setEmuiStyle(WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      // The magic style is always set; the side mode changes only on curved side displays.
      hwLayoutParams.setIsMagicStyle(1);
      if (IS_CURVED_SIDE_DISP) {
         hwLayoutParams.setDisplaySideMode(
               1);
      }
   }

   /**
    * set display cutout mode always
    *
	* @param layoutParams layoutParams
	*/
    @Override
    public void setDisplayCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
        WindowManagerEx.LayoutParamsEx.setDisplayCutoutModeAlways(layoutParams);
    }

   /**
	* set display side mode always on curved side displays
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void setLayoutInDisPlaySideModeAlways(WindowManager.LayoutParams layoutParams) {
      // Does nothing on displays without curved sides.
      if (IS_CURVED_SIDE_DISP) {
         WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
         hwLayoutParams.setDisplaySideMode(1);
      }
   }

   /**
	* Set call dialog layout in safe area
	*
	* @param layoutParams layoutParams
	* @param inDisplaySideMode inDisplaySideMode
	*/
   @Override
   public void configInCallActivity(WindowManager.LayoutParams layoutParams, boolean inDisplaySideMode) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      // Hw flag 2 is always added; side mode 1 is set only when requested.
      hwLayoutParams.addHwFlags(2);
      if (inDisplaySideMode) {
         hwLayoutParams.setDisplaySideMode(1);
      }
   }

   /**
	* Configure Layout Parameters
	*
	* @param needFlag needFlag
	* @param layoutParams layoutParams
	*/
   @Override
   public void configAllowShowNonSystemOverlayWindowsFlag(boolean needFlag, WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      // Adds or clears the same bit, so repeated calls with the same needFlag leave the params
      // unchanged.
      if (needFlag) {
         hwLayoutParams.addHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
      } else {
         hwLayoutParams.clearHwFlags(FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS);
      }
   }

   /**
    * Sets the gesture navigation parameter of the window.
    *
    * @param context context
    * @param can canOverFabricWindow
    * @param hide hideFabricWindow
    * @param hid ignoreBackGesture
    */
   @Override
   public void setGestureNavModeWindowManager(Context context, int can, int hide, int hid) {
      try {
         // Looked up by name at run time; any lookup or invocation failure below is logged and the
         // call returns normally.
         Class<?> className = Class.forName("com.hihonor.android.app.WindowManagerEx");
         Method method = className.getMethod("setGestureNavMode",
            Context.class, int.class, int.class, int.class);
         // The method is invoked without a receiver, as a static method.
         method.invoke(null, context, can, hide, hid);
         LogUtils.error(TAG, "setGestureNavMode success");
      } catch (InvocationTargetException e) {
         LogUtils.error(TAG, "setGestureNavMode InvocationTargetException");
      } catch (NoSuchMethodException e) {
         LogUtils.error(TAG, "setGestureNavMode NoSuchMethodException");
      } catch (IllegalAccessException e) {
         LogUtils.error(TAG, "setGestureNavMode IllegalAccessException");
      } catch (ClassNotFoundException e) {
         LogUtils.error(TAG, "setGestureNavMode ClassNotFoundException");
      }
   }

   /**
	* Set phone window background blur.
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void setRedialDialogPhoneWindowBlurBg(WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      // Adds the same blur behind value as addHwFlags(layoutParams), plus blur style 6, the value
      // getStyleCardThickDark returns.
      hwLayoutParams.addHwFlags(33554432);
      hwLayoutParams.setBlurStyle(6);
   }

   /**
	* Add the given hw flags to the window.
    *
	* @param style style
	* @param layoutParams layoutParams
	*/
    @Override
    public void addHwFlags(WindowManager.LayoutParams layoutParams, int style) {
        // Unlike the one-argument overload, this adds the caller's flags instead of the blur
        // behind flag.
        WindowManagerEx.LayoutParamsEx paramEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        paramEx.addHwFlags(style);
    }

   /**
	* add the blur behind flag
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void addHwFlags(WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      hwLayoutParams.addHwFlags(33554432);
   }

   /**
	 * initialize safeInsets
	 *
	 * @param activity The activity to be modified
	 * @param callback A callback function after initialization
	 */
   @Override
   public void initSafeInsets(Activity activity, Consumer<Rect> callback) {
      // A null activity or a null decor view ends the call without invoking the callback.
      final View contentView = activity != null ? activity.getWindow().getDecorView() : null;
      if (contentView == null) {
         return;
      }
      // The insets are read before the version check, but they are used only on version 21 and
      // above.
      final WindowInsets windowInsets = contentView.getRootWindowInsets();
      // Below version 21 the callback is never called.
      if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
         return;
      }
      final DisplaySideRegionEx displaySideRegion =
            WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
      // The callback runs only when both the region and its safe insets are non-null.
      Optional.ofNullable(displaySideRegion)
         .map(DisplaySideRegionEx::getSafeInsets)
         .ifPresent(callback);
   }

   /**
    * getSafeInsets
    *
    * @param windowInsets windowInsets
    * @return optional rect
    */
   @Override
   public Optional<Rect> getSafeInsets(WindowInsets windowInsets) {
      // Unlike initSafeInsets, this also requires isHwPhone(). Otherwise, or when the region or
      // its insets are null, the result is empty.
      if (isHwPhone() && EmuiVersionUtil.getEmuiVersionCode() >= 21) {
         return Optional.ofNullable(WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets)).map(
                 DisplaySideRegionEx::getSafeInsets);
      }
      return Optional.empty();
   }

   /**
	* Set the display side mode if it is one of the valid modes
	*
	* @param layoutParams layoutParams
	* @param displaySideMode displaySideMode user defined modes
	*/
   @Override
   public void setDisplaySideMode(WindowManager.LayoutParams layoutParams, int displaySideMode) {
      // On a non-hw phone all three mode constants are -1, so every mode is rejected here. On a hw
      // phone only 0, 1 and 2 pass the checks below.
      if (displaySideMode == INVALID_MODE) {
         return;
      }

      // Example: on a non-hw phone, the 1 returned by getLayoutInDisplaySideModeAlways is not in
      // this set, so it is ignored.
      if (displaySideMode != LAYOUT_IN_DISPLAY_SIDE_MODE_DEFAULT
            && displaySideMode != LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS && displaySideMode
            != LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER) {

         return;
      }
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      hwLayoutParams.setDisplaySideMode(displaySideMode);
   }

   /**
	* @return hw brand phone
	*/
   public static boolean isHwPhone() {
      // The first call caches the result. isSystemTypeInited is set even when the query returns
      // empty, so false then stays for the process lifetime.
      if (!isSystemTypeInited) {
         // A parsed value of 0 means not a hw phone; any other number means a hw phone.
         invokeMethodOfSystem(AppHolder.getInstance().getContext(), "getInt",
                 new Class[]{String.class, int.class}).ifPresent(itemValue
             -> isHwPhone = 0 != NumericUtils.parseInt(itemValue.toString(),0));
         isSystemTypeInited = true;
      }
      return isHwPhone;
   }

   /**
	* invokeMethod of system
	* @param context context
	* @param methodObject methodObject
	* @param parameterTypes parameterTypes
	*/
   private static Optional<Object> invokeMethodOfSystem(Context context, String methodObject,
                                                        Class[] parameterTypes) {
      // A null context, for example during early class initialization, yields empty rather than an
      // exception.
      if (context == null) {
         return Optional.empty();
      }

      try {
         // load android.os.systemproperties
         ClassLoader classLoader = context.getClassLoader();
         String systemProperties = "android.os.SystemProperties";
         Class<?> clazz = classLoader.loadClass(systemProperties);

         // get Method
         String roAPILevel = "ro.build.magic_api_level";
         // The parameter types must fit the fixed arguments below, a String key and an int default
         // of 0.
         Method getIntMethod = clazz.getMethod(methodObject, parameterTypes);
         // The method is static, so the receiver passed here is ignored.
         Object itemValue = getIntMethod.invoke(clazz, roAPILevel, 0);
         return Optional.ofNullable(itemValue);
      } catch (ClassNotFoundException ignored) {
         LogUtils.warn(TAG, "invoke method of system class not found");
      } catch (NoSuchMethodException ignored) {
         LogUtils.warn(TAG, "invoke method of system method not found");
      } catch (IllegalAccessException ignored) {
         LogUtils.warn(TAG, "invoke method of system access illegal");
      } catch (InvocationTargetException ignored) {
         LogUtils.warn(TAG, "invoke method of system invoke exception");
      }
      // Any reflection failure above ends here with an empty result.
      return Optional.empty();
   }

   /**
	* set the window to a higher level
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void setTrustedOverlay(WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      hwLayoutParams.addPrivateFlags(PRIVATE_FLAG_TRUSTED_OVERLAY);
   }

   /**
	* set dialog blurStyle
	*
	* @param layoutParams layoutParams
	*/
   @Override
   public void setBlurStyle(WindowManager.LayoutParams layoutParams) {
      WindowManagerEx.LayoutParamsEx hwLayoutParams = new WindowManagerEx.LayoutParamsEx(layoutParams);
      hwLayoutParams.setBlurStyle(2);
   }

   /**
    * getDisplaySize
    *
    * @param privateDisplayWidth privateDisplayWidth
    * @param privateDisplayHeight privateDisplayHeight
    * @param size size
    */
   @Override
   public void getDisplaySize(int privateDisplayWidth, int privateDisplayHeight, Point size) throws RemoteException {
      // RemoteException is not caught and reaches the caller.
      com.hihonor.android.app.WindowManagerEx.getDisplaySize(privateDisplayWidth, privateDisplayHeight, size);
   }

   /**
    * get display side region
    *
    * @param windowInsets windowInsets
    * @return display side region
    */
   @Override
   public Rect getDisplaySideRegion(WindowInsets windowInsets) {
      DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
      // Null when the insets carry no display side region, or when the region has no safe insets.
      return displaySideRegion != null ? displaySideRegion.getSafeInsets() : null;
   }

   /**
    * judge whether a display side region is available
    *
    * @param windowInsets windowInsets
    * @return true or false
    */
   @Override
   public boolean getDisplaySideRegionFlag(WindowInsets windowInsets) {
      // True under the same condition that lets getDisplaySideRegion read a region.
      return WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets) != null;
   }

   /**
    * set private flag show for all users
    *
    * @param layoutParams layoutParams
    */
   @Override
   public void setPrivateFlagShowForAllUsers(WindowManager.LayoutParams layoutParams) {
      // The flag value is read from the platform rather than fixed here.
      new WindowManagerEx.LayoutParamsEx(layoutParams)
            .addPrivateFlags(WindowManagerEx.LayoutParamsEx.getPrivateFlagShowForAllUsers());
   }

   /**
    * get initial display size type
    *
    * @return int
    */
   @Override
   public int getDisplaySizeTypeInitial() {
      // Fixed initial type, 0.
      return 0;
   }

   /**
    * getFlagShowHicarWindow
    *
    * @return FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS
    */
   @Override
   public int getFlagShowHicarWindow(){
      // The same constant that addAllowShowNonSystemOverlayWindowsFlag and
      // configAllowShowNonSystemOverlayWindowsFlag use.
      return FLAG_ALLOW_SHOW_NON_SYSTEM_OVERLAY_WINDOWS;
   }

   /**
    * gethw flag will blur behind
    *
    * @return HWFLAG_WILL_BLUR_BEHIND
    */
   @Override
   public int getFlagBlurBehind() {
      // Must match the value used by clearHwBlurBehindFlag, addHwFlags(layoutParams) and
      // setRedialDialogPhoneWindowBlurBg.
      return 33554432;
   }

   /**
	 * get hw flag will not dim magic
	 *
	* @return HWFLAG_WILL_NOT_DIM_MAGIC
	*/
   @Override
   public int getFlagBlurSelf() {
      // Fixed value, distinct from the blur behind flag.
      return 67108864;
   }

   /**
	 * get layout in display side mode always
	 *
	* @return LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS
	*/
   @Override
   public int getLayoutInDisplaySideModeAlways() {
      // Always 1, even though LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS is -1 on non-hw phones.
      return 1;
   }

   /**
	 * get layout in display side mode never
	* @return LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER
	*/
   @Override
   public int getLayoutInDisplaySideModeNever() {
      // Always 2, even though LAYOUT_IN_DISPLAY_SIDE_MODE_NEVER is -1 on non-hw phones.
      return 2;
   }

   /**
	 *get card of hw thin light
	* @return BLUR_STYLE_CARD_THIN_LIGHT
	*/
   @Override
   public int getStyleCardThinLight() {
      // The blur style values are fixed, and each of the five must stay distinct.
      return 0;
   }

   /**
	 * get card of hw thin dark
	 *
	 * @return BLUR_STYLE_CARD_THIN_DARK
	 */
   @Override
   public int getStyleCardThinDark() {
      return 4;
   }

   /**
	 * get card of hw thick light
	 * @return BLUR_STYLE_CARD_THICK_LIGHT
	 */
   @Override
   public int getStyleCardThickLight() {
      // The same style that setBlurStyle(layoutParams) applies.
      return 2;
   }

   /**
	 * get card of hw thick dark
	 * @return BLUR_STYLE_CARD_THICK_DARK
	 */
   @Override
   public int getStyleCardThickDark() {
      // The same style that setRedialDialogPhoneWindowBlurBg applies.
      return 6;
   }

   /**
	 * get hw background medium dark
	 * @return BLUR_STYLE_BACKGROUND_MEDIUM_DARK
	 */
   @Override
   public int getStyleBackGroundMediumDark() {
      // Fixed value, 105.
      return 105;
   }

   @Override
   public boolean getDisplayCastFlagMethodValid() {
      // Only probes for the display manager's cast flag method; it is never invoked here.
      try {
         Class.forName("com.hihonor.android.hardware.display.DisplayManagerEx")
               .getMethod("setDisplayCastFlag", int.class, int.class);
         return true;
      } catch (ClassNotFoundException | NoSuchMethodException | SecurityException e) {
         LogUtils.e(TAG, "method no found");
      }
      return false;
   }

   @Override
   public void addSecurityTag(android.view.Window window) {
      if (window == null) {
         LogUtils.error(TAG, "window is null");
         return;
      }
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      try {
         // The watermark bit of the maker's extra window flags, where the system has that field.
         java.lang.reflect.Field field = layoutParams.getClass().getDeclaredField("hwExtFlags");
         field.setAccessible(true);
         field.setInt(layoutParams, field.getInt(layoutParams) | 0x100000);
      } catch (NoSuchFieldException | IllegalAccessException e) {
         LogUtils.error(TAG, "addSecurityTag " + e.getClass().getSimpleName());
      }
      window.setAttributes(layoutParams);
   }
}
