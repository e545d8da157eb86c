/*
 * Registers the vendor module with a repository. register collects pairs of an implementation
 * class and the fully qualified name of an API type into an ApiSet. It then creates one
 * VendorEmuiModule, wraps it in a ModuleProviderWrapper, and calls bootstrap with the repository,
 * the name from name() and the finished set. The class has no fields, so no state is shared
 * between calls, and each register call builds its own builder, set and module. The order the code
 * needs is simple: every add runs before build, and the built set exists before bootstrap receives
 * it.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.meetime.vendor.emui.VendorEmuiModule;
import com.huawei.meetime.vendor.emui.agpengine.gltf.GltfDataEmui;
import com.huawei.meetime.vendor.emui.app.ActivityManagerEmui;
import com.huawei.meetime.vendor.emui.app.AppWindowManagerEmui;
import com.huawei.meetime.vendor.emui.app.DevicePhoneManagerEmui;
import com.huawei.meetime.vendor.emui.app.FragmentContainerEmui;
import com.huawei.meetime.vendor.emui.app.HiViewEmui;
import com.huawei.meetime.vendor.emui.app.LocaleHelperEmui;
import com.huawei.meetime.vendor.emui.app.NotificationEmui;
import com.huawei.meetime.vendor.emui.app.NotificationManagerEmui;
import com.huawei.meetime.vendor.emui.app.PackageManagerEmui;
import com.huawei.meetime.vendor.emui.app.StatusBarManagerEmui;
import com.huawei.meetime.vendor.emui.app.WallpaperManagerEmui;
import com.huawei.meetime.vendor.emui.bluetooth.BtTwsWearDetectionEmui;
import com.huawei.meetime.vendor.emui.constant.ConstantsEmui;
import com.huawei.meetime.vendor.emui.constant.HarassmentInterceptionServiceEmui;
import com.huawei.meetime.vendor.emui.content.ContentProviderEmui;
import com.huawei.meetime.vendor.emui.content.ContextEmui;
import com.huawei.meetime.vendor.emui.content.IntentExEmui;
import com.huawei.meetime.vendor.emui.content.pm.ApplicationInfoEmui;
import com.huawei.meetime.vendor.emui.content.pm.UserInfoEmui;
import com.huawei.meetime.vendor.emui.content.res.ConfigurationEmui;
import com.huawei.meetime.vendor.emui.content.res.ResourcesEmui;
import com.huawei.meetime.vendor.emui.cover.CoverManagerEmui;
import com.huawei.meetime.vendor.emui.cust.CfgFilePolicyEmui;
import com.huawei.meetime.vendor.emui.drawable.EventBadgeEmui;
import com.huawei.meetime.vendor.emui.emcom.EmcomManagerEmui;
import com.huawei.meetime.vendor.emui.fileprotect.SfpPolicyManagerEmui;
import com.huawei.meetime.vendor.emui.fsm.FoldScreenManagerEmui;
import com.huawei.meetime.vendor.emui.gson.reflect.TypeTokenEmui;
import com.huawei.meetime.vendor.emui.hardware.SideTouchManagerEmui;
import com.huawei.meetime.vendor.emui.iawareperf.UniPerfEmui;
import com.huawei.meetime.vendor.emui.icu.TransliteratorEmui;
import com.huawei.meetime.vendor.emui.immersion.ImmersionStyleEmui;
import com.huawei.meetime.vendor.emui.ims.ImsManagerEmui;
import com.huawei.meetime.vendor.emui.libcore.IcuEmui;
import com.huawei.meetime.vendor.emui.libcore.LocaleDataEmui;
import com.huawei.meetime.vendor.emui.libcore.io.ExternalStorageFileEmui;
import com.huawei.meetime.vendor.emui.location.CountryDetectorEmui;
import com.huawei.meetime.vendor.emui.media.AudioDeviceManagerEmui;
import com.huawei.meetime.vendor.emui.media.AudioManagerEmui;
import com.huawei.meetime.vendor.emui.media.MediaPlayerEmui;
import com.huawei.meetime.vendor.emui.media.ToneGeneratorEmui;
import com.huawei.meetime.vendor.emui.motiondetection.MotionDetectionManagerEmui;
import com.huawei.meetime.vendor.emui.motiondetection.MotionRecoResultEmui;
import com.huawei.meetime.vendor.emui.motiondetection.MotionRecognitionEmui;
import com.huawei.meetime.vendor.emui.motiondetection.MotionTypeAppsEmui;
import com.huawei.meetime.vendor.emui.net.ConnectivityManagerEmui;
import com.huawei.meetime.vendor.emui.os.BuildEmui;
import com.huawei.meetime.vendor.emui.os.HwPreviewEmui;
import com.huawei.meetime.vendor.emui.os.ServiceManagerEmui;
import com.huawei.meetime.vendor.emui.os.SystemManagerEmui;
import com.huawei.meetime.vendor.emui.os.SystemPropertiesEmui;
import com.huawei.meetime.vendor.emui.os.UserHandleEmui;
import com.huawei.meetime.vendor.emui.os.UserManagerEmui;
import com.huawei.meetime.vendor.emui.os.VibratorEmui;
import com.huawei.meetime.vendor.emui.os.storage.StorageManagerEmui;
import com.huawei.meetime.vendor.emui.os.storage.StorageVolumeEmui;
import com.huawei.meetime.vendor.emui.phonenumbers.AsYouTypeFormatterEmui;
import com.huawei.meetime.vendor.emui.power.PowerManagerEmui;
import com.huawei.meetime.vendor.emui.provider.ContactsContractEmui;
import com.huawei.meetime.vendor.emui.provider.IccProviderUtilsEmui;
import com.huawei.meetime.vendor.emui.provider.MediaStoreEmui;
import com.huawei.meetime.vendor.emui.provider.SettingsEmui;
import com.huawei.meetime.vendor.emui.provider.TelephonyEmui;
import com.huawei.meetime.vendor.emui.resource.ResourceEmui;
import com.huawei.meetime.vendor.emui.screenrecorder.SurfaceControlEmui;
import com.huawei.meetime.vendor.emui.server.DisplayDeviceEmui;
import com.huawei.meetime.vendor.emui.service.DreamServiceEmui;
import com.huawei.meetime.vendor.emui.system.BuildSystemEmui;
import com.huawei.meetime.vendor.emui.system.SettingsValueEmui;
import com.huawei.meetime.vendor.emui.telecom.InCallServiceEmui;
import com.huawei.meetime.vendor.emui.telecom.TelecomManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.CallerInfoEmui;
import com.huawei.meetime.vendor.emui.telephony.CarrierConfigManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.ChrServiceManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.DisconnectCauseEmui;
import com.huawei.meetime.vendor.emui.telephony.HwSmsInterceptionListenerEmui;
import com.huawei.meetime.vendor.emui.telephony.IccConstantsEmui;
import com.huawei.meetime.vendor.emui.telephony.IccUtilsEmui;
import com.huawei.meetime.vendor.emui.telephony.IiccPhoneBookManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.MSimConstantsEmui;
import com.huawei.meetime.vendor.emui.telephony.MSimTelephonyManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.MsimSmsManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.MsimSubscriptionManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.PhoneConstantsEmui;
import com.huawei.meetime.vendor.emui.telephony.PhoneNumberUtilsEmui;
import com.huawei.meetime.vendor.emui.telephony.PhoneStateListenerEmui;
import com.huawei.meetime.vendor.emui.telephony.ServiceStateEmui;
import com.huawei.meetime.vendor.emui.telephony.SubscriptionManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.TelephonyIntentsEmui;
import com.huawei.meetime.vendor.emui.telephony.TelephonyManagerEmui;
import com.huawei.meetime.vendor.emui.telephony.TelephonyPropertiesEmui;
import com.huawei.meetime.vendor.emui.text.SpannableStringBuilderEmui;
import com.huawei.meetime.vendor.emui.text.text.HwDateUtilsEmui;
import com.huawei.meetime.vendor.emui.theme.ThemeManagerEmui;
import com.huawei.meetime.vendor.emui.utils.CallUtilsEmui;
import com.huawei.meetime.vendor.emui.utils.CustUtilsEmui;
import com.huawei.meetime.vendor.emui.utils.HwPcUtilsEmui;
import com.huawei.meetime.vendor.emui.utils.LogExceptionEmui;
import com.huawei.meetime.vendor.emui.utils.LogUtilsEmui;
import com.huawei.meetime.vendor.emui.utils.MonitorEmui;
import com.huawei.meetime.vendor.emui.utils.NotchSizeUtilEmui;
import com.huawei.meetime.vendor.emui.utils.PhoneNumberUtilEmui;
import com.huawei.meetime.vendor.emui.utils.StyleableEmui;
import com.huawei.meetime.vendor.emui.utils.SystemInfoEmui;
import com.huawei.meetime.vendor.emui.view.DisplaySideRegionEmui;
import com.huawei.meetime.vendor.emui.view.HapticFeedbackConstantsEmui;
import com.huawei.meetime.vendor.emui.view.InputMethodManagerEmui;
import com.huawei.meetime.vendor.emui.view.KeyEventEmui;
import com.huawei.meetime.vendor.emui.view.LayoutParamsEmui;
import com.huawei.meetime.vendor.emui.view.ListDeleteAnimationHelperEmui;
import com.huawei.meetime.vendor.emui.view.PositionPairEmui;
import com.huawei.meetime.vendor.emui.view.SurfaceViewEmui;
import com.huawei.meetime.vendor.emui.view.ViewEmui;
import com.huawei.meetime.vendor.emui.view.WindowEmui;
import com.huawei.meetime.vendor.emui.view.WindowManagerEmui;
import com.huawei.meetime.vendor.emui.widget.ActionBarEmui;
import com.huawei.meetime.vendor.emui.widget.AlphaIndexerListViewEmui;
import com.huawei.meetime.vendor.emui.widget.AlphaIndexerListViewStaticEmui;
import com.huawei.meetime.vendor.emui.widget.AlphaIndexerPinnedHeaderListViewEmui;
import com.huawei.meetime.vendor.emui.widget.AlphaIndexerPinnedHeaderListViewStaticEmui;
import com.huawei.meetime.vendor.emui.widget.AutoScrollListViewEmui;
import com.huawei.meetime.vendor.emui.widget.AutoScrollListViewStaticEmui;
import com.huawei.meetime.vendor.emui.widget.BottomNavigationViewEmui;
import com.huawei.meetime.vendor.emui.widget.ColumnSystemEmui;
import com.huawei.meetime.vendor.emui.widget.DigitsEditTextEmui;
import com.huawei.meetime.vendor.emui.widget.EditTextEmui;
import com.huawei.meetime.vendor.emui.widget.EmoticonsEditTextEmui;
import com.huawei.meetime.vendor.emui.widget.FastScrollerEmui;
import com.huawei.meetime.vendor.emui.widget.HideSoftKeyboardListViewEmui;
import com.huawei.meetime.vendor.emui.widget.ListViewEmui;
import com.huawei.meetime.vendor.emui.widget.NumberPickerEmui;
import com.huawei.meetime.vendor.emui.widget.PinnedHeaderListViewEmui;
import com.huawei.meetime.vendor.emui.widget.PinnedHeaderListViewStaticEmui;
import com.huawei.meetime.vendor.emui.widget.SearchViewEmui;
import com.huawei.meetime.vendor.emui.widget.StoryInputEditTextEmui;
import com.huawei.meetime.vendor.emui.widget.StoryReplyEditTextEmui;
import com.huawei.meetime.vendor.emui.widget.TextViewEmui;
import com.huawei.meetime.vendor.emui.widget.TimeAxisWidgetEmui;
import com.huawei.meetime.vendor.emui.widget.ToastEmui;
import com.huawei.meetime.vendor.emui.widget.ToolBarEmui;
import com.huawei.meetime.vendor.emui.widget.UrlEditTextEmui;
import com.huawei.meetime.vendor.emui.widget.appbar.ExpandedAppbarControllerEmui;

/**
 * A bootstrap for module "Vendor".
 */
public final class VendorModuleBootstrap {
    /**
     * Module Name
     */
    public static final String name() {
        // The module name is a fixed literal. register reads it through name() when calling
        // bootstrap, so editing this string changes both the value callers get from name() and the
        // name passed along with the api set. An empty or altered string would still compile,
        // since nothing here checks it.
        return "Vendor";
    }

    /**
     * EntryPoint
     * @param repository repository
     */
    public static final void register(Repository repository) {
        // A fresh builder is created on each call, and every add below goes into it. The
        // repository is not passed anywhere until the bootstrap call at the end. Each add takes a
        // class literal, which the compiler checks, and an API name as a plain string, which it
        // does not. A misspelled or moved API type name therefore still compiles. A new entry also
        // needs its implementation class imported above.
        ApiSet.Builder builder = ApiSet.builder();
        // Most API names follow one pattern: keep the subpackage under vendor.emui, move it under
        // vendor.api, and replace the Emui suffix with Api. For example, CoverManagerEmui in
        // vendor.emui.cover pairs with com.huawei.meetime.vendor.api.cover.CoverManagerApi. Check
        // any new string against this pattern and against the exceptions noted further down.
        builder.add(CoverManagerEmui.class, "com.huawei.meetime.vendor.api.cover.CoverManagerApi");
        // The hardware subpackage follows the same pattern: SideTouchManagerEmui becomes
        // vendor.api.hardware.SideTouchManagerApi. The list is not sorted by class or fully
        // grouped by package, so search all of it before adding a class to see whether it is
        // already present.
        builder.add(SideTouchManagerEmui.class, "com.huawei.meetime.vendor.api.hardware.SideTouchManagerApi");
        // There are two telecom entries, InCallServiceEmui and TelecomManagerEmui. Both are
        // imported from vendor.emui.telecom and paired with names under vendor.api.telecom, each
        // swapping the Emui suffix for Api.
        builder.add(InCallServiceEmui.class, "com.huawei.meetime.vendor.api.telecom.InCallServiceApi");
        builder.add(TelecomManagerEmui.class, "com.huawei.meetime.vendor.api.telecom.TelecomManagerApi");
        builder.add(MotionRecoResultEmui.class, "com.huawei.meetime.vendor.api.motiondetection.MotionRecoResultApi");
        builder.add(MotionTypeAppsEmui.class, "com.huawei.meetime.vendor.api.motiondetection.MotionTypeAppsApi");
        builder.add(MotionRecognitionEmui.class, "com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi");
        builder.add(MotionDetectionManagerEmui.class, "com.huawei.meetime.vendor.api.motiondetection.MotionDetectionManagerApi");
        builder.add(SystemInfoEmui.class, "com.huawei.meetime.vendor.api.utils.SystemInfoApi");
        builder.add(CustUtilsEmui.class, "com.huawei.meetime.vendor.api.utils.CustUtilsApi");
        builder.add(MonitorEmui.class, "com.huawei.meetime.vendor.api.utils.MonitorApi");
        builder.add(LogExceptionEmui.class, "com.huawei.meetime.vendor.api.utils.LogExceptionApi");
        builder.add(CallUtilsEmui.class, "com.huawei.meetime.vendor.api.utils.CallUtilsApi");
        builder.add(LogUtilsEmui.class, "com.huawei.meetime.vendor.api.utils.LogUtilsApi");
        builder.add(HwPcUtilsEmui.class, "com.huawei.meetime.vendor.api.utils.HwPcUtilsApi");
        builder.add(PhoneNumberUtilEmui.class, "com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi");
        builder.add(NotchSizeUtilEmui.class, "com.huawei.meetime.vendor.api.utils.NotchSizeUtilApi");
        builder.add(StyleableEmui.class, "com.huawei.meetime.vendor.api.utils.StyleableApi");
        builder.add(NotificationEmui.class, "com.huawei.meetime.vendor.api.app.NotificationApi");
        builder.add(WallpaperManagerEmui.class, "com.huawei.meetime.vendor.api.app.WallpaperManagerApi");
        builder.add(DevicePhoneManagerEmui.class, "com.huawei.meetime.vendor.api.app.DevicePhoneManagerApi");
        builder.add(NotificationManagerEmui.class, "com.huawei.meetime.vendor.api.app.NotificationManagerApi");
        builder.add(FragmentContainerEmui.class, "com.huawei.meetime.vendor.api.app.FragmentContainerApi");
        builder.add(AppWindowManagerEmui.class, "com.huawei.meetime.vendor.api.app.AppWindowManagerApi");
        builder.add(LocaleHelperEmui.class, "com.huawei.meetime.vendor.api.app.LocaleHelperApi");
        builder.add(StatusBarManagerEmui.class, "com.huawei.meetime.vendor.api.app.StatusBarManagerApi");
        builder.add(HiViewEmui.class, "com.huawei.meetime.vendor.api.app.HiViewApi");
        builder.add(ActivityManagerEmui.class, "com.huawei.meetime.vendor.api.app.ActivityManagerApi");
        builder.add(PackageManagerEmui.class, "com.huawei.meetime.vendor.api.app.PackageManagerApi");
        // This is the only fsm entry. The subpackage name is carried over unchanged into the API
        // string, vendor.api.fsm.
        builder.add(FoldScreenManagerEmui.class, "com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi");
        builder.add(SettingsValueEmui.class, "com.huawei.meetime.vendor.api.system.SettingsValueApi");
        builder.add(BuildSystemEmui.class, "com.huawei.meetime.vendor.api.system.BuildSystemApi");
        // The next four entries each come from a single-class subpackage: iawareperf, bluetooth,
        // immersion and drawable. Each subpackage name is copied into the API string exactly as
        // written.
        builder.add(UniPerfEmui.class, "com.huawei.meetime.vendor.api.iawareperf.UniPerfApi");
        builder.add(BtTwsWearDetectionEmui.class, "com.huawei.meetime.vendor.api.bluetooth.BtTwsWearDetectionApi");
        builder.add(ImmersionStyleEmui.class, "com.huawei.meetime.vendor.api.immersion.ImmersionStyleApi");
        builder.add(EventBadgeEmui.class, "com.huawei.meetime.vendor.api.drawable.EventBadgeApi");
        builder.add(WindowManagerEmui.class, "com.huawei.meetime.vendor.api.view.WindowManagerApi");
        builder.add(HapticFeedbackConstantsEmui.class, "com.huawei.meetime.vendor.api.view.HapticFeedbackConstantsApi");
        builder.add(ViewEmui.class, "com.huawei.meetime.vendor.api.view.ViewApi");
        builder.add(LayoutParamsEmui.class, "com.huawei.meetime.vendor.api.view.LayoutParamsApi");
        builder.add(PositionPairEmui.class, "com.huawei.meetime.vendor.api.view.PositionPairApi");
        builder.add(ListDeleteAnimationHelperEmui.class, "com.huawei.meetime.vendor.api.view.ListDeleteAnimationHelperApi");
        builder.add(KeyEventEmui.class, "com.huawei.meetime.vendor.api.view.KeyEventApi");
        builder.add(InputMethodManagerEmui.class, "com.huawei.meetime.vendor.api.view.InputMethodManagerApi");
        builder.add(WindowEmui.class, "com.huawei.meetime.vendor.api.view.WindowApi");
        builder.add(SurfaceViewEmui.class, "com.huawei.meetime.vendor.api.view.SurfaceViewApi");
        builder.add(DisplaySideRegionEmui.class, "com.huawei.meetime.vendor.api.view.DisplaySideRegionApi");
        builder.add(ResourceEmui.class, "com.huawei.meetime.vendor.api.resource.ResourceApi");
        // The ims and net subpackages have one entry each, both following the suffix swap pattern.
        builder.add(ImsManagerEmui.class, "com.huawei.meetime.vendor.api.ims.ImsManagerApi");
        builder.add(ConnectivityManagerEmui.class, "com.huawei.meetime.vendor.api.net.ConnectivityManagerApi");
        builder.add(AudioManagerEmui.class, "com.huawei.meetime.vendor.api.media.AudioManagerApi");
        builder.add(ToneGeneratorEmui.class, "com.huawei.meetime.vendor.api.media.ToneGeneratorApi");
        builder.add(MediaPlayerEmui.class, "com.huawei.meetime.vendor.api.media.MediaPlayerApi");
        builder.add(AudioDeviceManagerEmui.class, "com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi");
        // A nested subpackage is kept whole in the API string: agpengine.gltf under vendor.emui
        // becomes agpengine.gltf under vendor.api.
        builder.add(GltfDataEmui.class, "com.huawei.meetime.vendor.api.agpengine.gltf.GltfDataApi");
        // This is the only service entry, and it follows the pattern.
        builder.add(DreamServiceEmui.class, "com.huawei.meetime.vendor.api.service.DreamServiceApi");
        // The libcore block has three entries, including the nested io subpackage.
        // ExternalStorageFileEmui from vendor.emui.libcore.io pairs with
        // vendor.api.libcore.io.ExternalStorageFileApi.
        builder.add(LocaleDataEmui.class, "com.huawei.meetime.vendor.api.libcore.LocaleDataApi");
        builder.add(IcuEmui.class, "com.huawei.meetime.vendor.api.libcore.IcuApi");
        builder.add(ExternalStorageFileEmui.class, "com.huawei.meetime.vendor.api.libcore.io.ExternalStorageFileApi");
        // Here the package part does not follow the pattern. HwDateUtilsEmui is imported from
        // vendor.emui.text.text, but its API name is vendor.api.text.format.HwDateUtilsApi. Copy
        // such strings as written rather than deriving them. The next entry,
        // SpannableStringBuilderEmui, does follow the plain text mapping.
        builder.add(HwDateUtilsEmui.class, "com.huawei.meetime.vendor.api.text.format.HwDateUtilsApi");
        builder.add(SpannableStringBuilderEmui.class, "com.huawei.meetime.vendor.api.text.SpannableStringBuilderApi");
        // The location, icu, phonenumbers and cust subpackages each contribute one entry on this
        // line and the next three. All follow the suffix swap pattern.
        builder.add(CountryDetectorEmui.class, "com.huawei.meetime.vendor.api.location.CountryDetectorApi");
        builder.add(TransliteratorEmui.class, "com.huawei.meetime.vendor.api.icu.TransliteratorApi");
        builder.add(AsYouTypeFormatterEmui.class, "com.huawei.meetime.vendor.api.phonenumbers.AsYouTypeFormatterApi");
        builder.add(CfgFilePolicyEmui.class, "com.huawei.meetime.vendor.api.cust.CfgFilePolicyApi");
        builder.add(ContextEmui.class, "com.huawei.meetime.vendor.api.content.ContextApi");
        builder.add(IntentExEmui.class, "com.huawei.meetime.vendor.api.content.IntentExApi");
        builder.add(ApplicationInfoEmui.class, "com.huawei.meetime.vendor.api.content.pm.ApplicationInfoApi");
        builder.add(UserInfoEmui.class, "com.huawei.meetime.vendor.api.content.pm.UserInfoApi");
        builder.add(ConfigurationEmui.class, "com.huawei.meetime.vendor.api.content.res.ConfigurationApi");
        builder.add(ResourcesEmui.class, "com.huawei.meetime.vendor.api.content.res.ResourcesApi");
        builder.add(ContentProviderEmui.class, "com.huawei.meetime.vendor.api.content.ContentProviderApi");
        builder.add(MediaStoreEmui.class, "com.huawei.meetime.vendor.api.provider.MediaStoreApi");
        builder.add(TelephonyEmui.class, "com.huawei.meetime.vendor.api.provider.TelephonyApi");
        builder.add(IccProviderUtilsEmui.class, "com.huawei.meetime.vendor.api.provider.IccProviderUtilsApi");
        builder.add(ContactsContractEmui.class, "com.huawei.meetime.vendor.api.provider.ContactsContractApi");
        builder.add(SettingsEmui.class, "com.huawei.meetime.vendor.api.provider.SettingsApi");
        // The emcom and theme subpackages have one entry each.
        builder.add(EmcomManagerEmui.class, "com.huawei.meetime.vendor.api.emcom.EmcomManagerApi");
        builder.add(ThemeManagerEmui.class, "com.huawei.meetime.vendor.api.theme.ThemeManagerApi");
        builder.add(PinnedHeaderListViewStaticEmui.class, "com.huawei.meetime.vendor.api.widget.PinnedHeaderListViewStaticApi");
        builder.add(BottomNavigationViewEmui.class, "com.huawei.meetime.vendor.api.widget.BottomNavigationViewApi");
        builder.add(EmoticonsEditTextEmui.class, "com.huawei.meetime.vendor.api.widget.EmoticonsEditTextApi");
        builder.add(ColumnSystemEmui.class, "com.huawei.meetime.vendor.api.widget.ColumnSystemApi");
        builder.add(UrlEditTextEmui.class, "com.huawei.meetime.vendor.api.widget.UrlEditTextApi");
        builder.add(AutoScrollListViewEmui.class, "com.huawei.meetime.vendor.api.widget.AutoScrollListViewApi");
        builder.add(DigitsEditTextEmui.class, "com.huawei.meetime.vendor.api.widget.DigitsEditTextApi");
        builder.add(AutoScrollListViewStaticEmui.class, "com.huawei.meetime.vendor.api.widget.AutoScrollListViewStaticApi");
        builder.add(ToolBarEmui.class, "com.huawei.meetime.vendor.api.widget.ToolBarApi");
        builder.add(EditTextEmui.class, "com.huawei.meetime.vendor.api.widget.EditTextApi");
        builder.add(ToastEmui.class, "com.huawei.meetime.vendor.api.widget.ToastApi");
        builder.add(AlphaIndexerPinnedHeaderListViewEmui.class, "com.huawei.meetime.vendor.api.widget.AlphaIndexerPinnedHeaderListViewApi");
        // The nested appbar subpackage carries into the API name:
        // vendor.api.widget.appbar.ExpandedAppbarControllerApi.
        builder.add(ExpandedAppbarControllerEmui.class, "com.huawei.meetime.vendor.api.widget.appbar.ExpandedAppbarControllerApi");
        builder.add(TimeAxisWidgetEmui.class, "com.huawei.meetime.vendor.api.widget.TimeAxisWidgetApi");
        builder.add(StoryInputEditTextEmui.class, "com.huawei.meetime.vendor.api.widget.StoryInputEditTextApi");
        builder.add(NumberPickerEmui.class, "com.huawei.meetime.vendor.api.widget.NumberPickerApi");
        builder.add(ListViewEmui.class, "com.huawei.meetime.vendor.api.widget.ListViewApi");
        builder.add(AlphaIndexerPinnedHeaderListViewStaticEmui.class, "com.huawei.meetime.vendor.api.widget.AlphaIndexerPinnedHeaderListViewStaticApi");
        builder.add(SearchViewEmui.class, "com.huawei.meetime.vendor.api.widget.SearchViewApi");
        builder.add(PinnedHeaderListViewEmui.class, "com.huawei.meetime.vendor.api.widget.PinnedHeaderListViewApi");
        builder.add(AlphaIndexerListViewEmui.class, "com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewApi");
        builder.add(TextViewEmui.class, "com.huawei.meetime.vendor.api.widget.TextViewApi");
        builder.add(FastScrollerEmui.class, "com.huawei.meetime.vendor.api.widget.FastScrollerApi");
        builder.add(HideSoftKeyboardListViewEmui.class, "com.huawei.meetime.vendor.api.widget.HideSoftKeyboardListViewApi");
        builder.add(AlphaIndexerListViewStaticEmui.class, "com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi");
        builder.add(ActionBarEmui.class, "com.huawei.meetime.vendor.api.widget.ActionBarApi");
        builder.add(StoryReplyEditTextEmui.class, "com.huawei.meetime.vendor.api.widget.StoryReplyEditTextApi");
        // This is the only fileprotect entry, and it follows the pattern.
        builder.add(SfpPolicyManagerEmui.class, "com.huawei.meetime.vendor.api.fileprotect.SfpPolicyManagerApi");
        // Both entries in the constant subpackage map to vendor.api.constant. That includes
        // HarassmentInterceptionServiceEmui, whose API name stays under constant despite its
        // service-like name.
        builder.add(HarassmentInterceptionServiceEmui.class, "com.huawei.meetime.vendor.api.constant.HarassmentInterceptionServiceApi");
        builder.add(ConstantsEmui.class, "com.huawei.meetime.vendor.api.constant.ConstantsApi");
        // The power and gson.reflect subpackages have one entry each. The nested gson.reflect path
        // is copied whole into the API string.
        builder.add(PowerManagerEmui.class, "com.huawei.meetime.vendor.api.power.PowerManagerApi");
        builder.add(TypeTokenEmui.class, "com.huawei.meetime.vendor.api.gson.reflect.TypeTokenApi");
        builder.add(IccUtilsEmui.class, "com.huawei.meetime.vendor.api.telephony.IccUtilsApi");
        builder.add(HwSmsInterceptionListenerEmui.class, "com.huawei.meetime.vendor.api.telephony.HwSmsInterceptionListenerApi");
        builder.add(ServiceStateEmui.class, "com.huawei.meetime.vendor.api.telephony.ServiceStateApi");
        builder.add(PhoneConstantsEmui.class, "com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi");
        builder.add(CarrierConfigManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.CarrierConfigManagerApi");
        builder.add(ChrServiceManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.ChrServiceManagerApi");
        builder.add(PhoneNumberUtilsEmui.class, "com.huawei.meetime.vendor.api.telephony.PhoneNumberUtilsApi");
        builder.add(TelephonyManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi");
        builder.add(MSimTelephonyManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.MSimTelephonyManagerApi");
        builder.add(PhoneStateListenerEmui.class, "com.huawei.meetime.vendor.api.telephony.PhoneStateListenerApi");
        builder.add(TelephonyIntentsEmui.class, "com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi");
        builder.add(MsimSubscriptionManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.MsimSubscriptionManagerApi");
        builder.add(CallerInfoEmui.class, "com.huawei.meetime.vendor.api.telephony.CallerInfoApi");
        builder.add(SubscriptionManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.SubscriptionManagerApi");
        builder.add(IiccPhoneBookManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.IiccPhoneBookManagerApi");
        builder.add(DisconnectCauseEmui.class, "com.huawei.meetime.vendor.api.telephony.DisconnectCauseApi");
        builder.add(TelephonyPropertiesEmui.class, "com.huawei.meetime.vendor.api.telephony.TelephonyPropertiesApi");
        builder.add(MSimConstantsEmui.class, "com.huawei.meetime.vendor.api.telephony.MSimConstantsApi");
        builder.add(IccConstantsEmui.class, "com.huawei.meetime.vendor.api.telephony.IccConstantsApi");
        builder.add(MsimSmsManagerEmui.class, "com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi");
        // The os.storage block has two entries, StorageManagerEmui and StorageVolumeEmui. Both
        // keep the two-level subpackage in their API names.
        builder.add(StorageManagerEmui.class, "com.huawei.meetime.vendor.api.os.storage.StorageManagerApi");
        builder.add(StorageVolumeEmui.class, "com.huawei.meetime.vendor.api.os.storage.StorageVolumeApi");
        builder.add(ServiceManagerEmui.class, "com.huawei.meetime.vendor.api.os.ServiceManagerApi");
        builder.add(VibratorEmui.class, "com.huawei.meetime.vendor.api.os.VibratorApi");
        builder.add(HwPreviewEmui.class, "com.huawei.meetime.vendor.api.os.HwPreviewApi");
        builder.add(SystemPropertiesEmui.class, "com.huawei.meetime.vendor.api.os.SystemPropertiesApi");
        builder.add(UserManagerEmui.class, "com.huawei.meetime.vendor.api.os.UserManagerApi");
        builder.add(UserHandleEmui.class, "com.huawei.meetime.vendor.api.os.UserHandleApi");
        builder.add(BuildEmui.class, "com.huawei.meetime.vendor.api.os.BuildApi");
        builder.add(SystemManagerEmui.class, "com.huawei.meetime.vendor.api.os.SystemManagerApi");
        // The last two entries come from the screenrecorder and server subpackages, one each.
        builder.add(SurfaceControlEmui.class, "com.huawei.meetime.vendor.api.screenrecorder.SurfaceControlApi");
        builder.add(DisplayDeviceEmui.class, "com.huawei.meetime.vendor.api.server.DisplayDeviceApi");
        // This runs after all 143 add calls above. The resulting apiSet is the only carrier of the
        // class-to-name pairs into bootstrap. The module object built next does not receive them
        // directly.
        ApiSet apiSet = builder.build();

        // One new module instance is created per register call and handed to the wrapper. The
        // local is final and only read on the next line.
        final VendorEmuiModule module = new VendorEmuiModule();
        // The second constructor argument, 1, is passed as given. Its meaning is defined by
        // ModuleProviderWrapper, not by this file.
        ModuleProviderWrapper moduleProviderWrapper = new ModuleProviderWrapper(module,
            1);
        // This passes name() rather than repeating the literal, so the name returned by name() and
        // the one given here stay the same. register has no try or catch, so any exception thrown
        // by build, the constructors or bootstrap propagates to the caller of register.
        moduleProviderWrapper.bootstrap(repository, name(), apiSet);
    }
}
