/*
 * Builds the entries of the personal-information screen. onCreateView reads the message-feature
 * flag, inflates the layout and then runs each init method. Each one decides from region and that
 * flag whether its entry shows, and attaches a click listener that opens another screen. Listeners
 * inside anonymous classes reach the host activity and the language tag through static bridge
 * methods. getPrivacyInfo packs the two sync switches into one number and formats it into a JSON
 * resource string.
 */
package com.huawei.meetime.login.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.HiMeeTimeUserExperienceActivity;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.privacy.PersonalInfoCollectedActivity;
import com.huawei.meetime.privacy.ProtocolWebActivity;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.PrivacyUtils;

import java.util.Locale;

public class PersonalInfoManagerFragment extends Fragment {
    private static final String TAG = "PersonalInfoManagerFragment";

    // 信息共享清单
    private static final int SHARE_LIST_ACTIVITY_FLAG = 2;

    // SDK列表
    private static final int SDK_FULL_LIST_ACTIVITY_FLAG = 4;

    private static final long SWITCH_RESET_DELAY = 300L;

    private static final int MSG_UPDATE_SWITCH_TIMEOUT = 1000;

    /**
     * Each switch contributes two binary digits, 10 when enabled and 01 when disabled, so two
     * switches make a four-digit binary string.
     */
    private static final String TWO_DIGIT_DISABLE = "01";

    private static final String TWO_DIGIT_ENABLE = "10";

    /**
     * Used as the radix when parsing that four-digit string, not as a length.
     */
    private static final int TWO_DIGIT = 2;

    // 默认开关开启
    private static final int DEFAULT_SWITCH_STATUS = 10;

    /**
     * Set in onCreate from getActivity(), so it can be null; every click listener checks it before
     * starting an activity.
     */
    private FragmentActivity mContext;

    private View mRootView;

    /**
     * Must be set before the init methods run, since they all read it; onCreateView assigns it
     * first.
     */
    private boolean mIsSupportMessage = false;

    /**
     * Builds a language-country tag from the default locale. Uyghur is always paired with cn; any
     * other language is paired with the registered country code, lowercased. For example, language
     * en with registered code GB gives "en-gb", language ug gives "ug-cn", and an empty country
     * code leaves just the language, such as "en".
     */
    private String getLanguageStr() {
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String countryCode;
        if ("ug".equals(language)) {
            countryCode = "cn";
        } else {
            countryCode = SharedPreferencesUtils.getRegisterCountryCode(AppHolder
                    .getInstance().getContext()).toLowerCase(Locale.ENGLISH);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            return language + "-" + countryCode;
        }
        return language;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * This and languageStrOf let the anonymous listeners below reach a private field and a private
     * method through the enclosing instance.
     */
    public static FragmentActivity fetchActivity(PersonalInfoManagerFragment fragment) {
        return fragment.mContext;
    }

    public static String languageStrOf(PersonalInfoManagerFragment fragment) {
        return fragment.getLanguageStr();
    }

    /**
     * 获取个人信息管理开关
     *
     * @param addressBook 通讯录是否同步开关
     * @param calLog 通话记录是否同步开关
     * @return 包含开关状态的json字符串
     */
    public static String getPrivacyInfo(boolean addressBook, boolean calLog) {
        // Worked example: address book on and call log off give "10" + "01" = "1001", which parses
        // in base 2 to 9. Both on give "1010" = 10, and both off give "0101" = 5.
        StringBuilder built = new StringBuilder();
        built.append(addressBook ? TWO_DIGIT_ENABLE : TWO_DIGIT_DISABLE);
        built.append(calLog ? TWO_DIGIT_ENABLE : TWO_DIGIT_DISABLE);
        // 10 is binary 1010, the same value both switches on produce, so a parse failure falls
        // back to the all-enabled status.
        int switchStatus = DEFAULT_SWITCH_STATUS;
        try {
            switchStatus = Integer.parseInt(built.toString().trim(), TWO_DIGIT);
        } catch (NumberFormatException e) {
            switchStatus = DEFAULT_SWITCH_STATUS;
            LogUtils.error(TAG, "get added value failed!");
        }
        LogUtils.info(TAG, "getPrivacyInfo, switch status: " + switchStatus);
        // The computed number is the format argument of the privacy_info_json resource string.
        return AppHolder.getInstance().getContext()
                .getString(R.string.privacy_info_json, switchStatus);
    }

    private void initInfoCollectedList() {
        View infoCollectedListView = mRootView.findViewById(R.id.personal_info_list);
        // This gate is shared by the share list, SDK list and personal-data list entries: shown
        // only in the China region with the message feature. Otherwise the entry is hidden and
        // gets no click listener.
        if (LoginUtils.isChinaRegion() && mIsSupportMessage) {
            infoCollectedListView.setVisibility(View.VISIBLE);
        } else {
            infoCollectedListView.setVisibility(View.GONE);
            return;
        }
        // NoDuplicateClickListener splits clicks into normal and duplicate; the empty
        // onDuplicateClick here and below means repeated taps are simply ignored.
        infoCollectedListView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (fetchActivity(PersonalInfoManagerFragment.this) == null) {
                    LogUtils.warn(getLogTag(), "infoShareListView click, mContext null!");
                    return;
                }
                Intent intent = new Intent(fetchActivity(PersonalInfoManagerFragment.this),
                        PersonalInfoCollectedActivity.class);
                ActivityHelper.startActivity(fetchActivity(PersonalInfoManagerFragment.this), intent);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * 初始化信息共享清单列表
     */
    private void initInfoShareList() {
        View infoShareListView = mRootView.findViewById(R.id.hi_info_share_list);
        if (LoginUtils.isChinaRegion() && mIsSupportMessage) {
            infoShareListView.setVisibility(View.VISIBLE);
        } else {
            infoShareListView.setVisibility(View.GONE);
            return;
        }
        infoShareListView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (fetchActivity(PersonalInfoManagerFragment.this) == null) {
                    LogUtils.warn(getLogTag(), "infoShareListView click, mContext null!");
                    return;
                }
                LoginUtils.startHiCallPrivacyActivity(fetchActivity(PersonalInfoManagerFragment.this),
                        "android.huawei.action.THIRD_PARTY_SHARED_INVENTORY",
                        false, false);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * 初始化SDK列表
     */
    private void initMeeTimeSdkList() {
        View sdkListView = mRootView.findViewById(R.id.hi_sdk_list);
        if (LoginUtils.isChinaRegion() && mIsSupportMessage) {
            sdkListView.setVisibility(View.VISIBLE);
        } else {
            sdkListView.setVisibility(View.GONE);
            return;
        }
        sdkListView.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (fetchActivity(PersonalInfoManagerFragment.this) == null) {
                    LogUtils.warn(getLogTag(), "sdkListView click, mContext null!");
                    return;
                }
                LoginUtils.startHiCallPrivacyActivity(fetchActivity(PersonalInfoManagerFragment.this),
                        "android.huawei.action.THIRD_PARTY_SDK_LIST",
                        false, false);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * 初始化个人数据清单列表
     */
    private void initPersonalInfoList() {
        View personalInfoList = mRootView.findViewById(R.id.hi_info_collection);
        if (LoginUtils.isChinaRegion() && mIsSupportMessage) {
            personalInfoList.setVisibility(View.VISIBLE);
        } else {
            personalInfoList.setVisibility(View.GONE);
            return;
        }
        personalInfoList.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (fetchActivity(PersonalInfoManagerFragment.this) == null) {
                    LogUtils.warn(getLogTag(), "personalInfoList click, mContext null!");
                    return;
                }
                // The Baidu variant is chosen only when the device is not a new Honor product and
                // the privacy provider type reports Baidu; otherwise the map-provider version
                // string is used.
                boolean isBaidu = !SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && PrivacyUtils.isBaiduProviderType();
                String languageString = languageStrOf(PersonalInfoManagerFragment.this);
                LogUtils.info(getLogTag(), "personalInfoList isBaidu:"
                        + isBaidu + " languageString:" + languageString);
                Intent intent = new Intent(fetchActivity(PersonalInfoManagerFragment.this),
                        ProtocolWebActivity.class);
                // The final URL fills the person_info_list_url template with the provider version
                // string and the language-country tag from getLanguageStr.
                String url = getString(R.string.person_info_list_url, getString(
                        isBaidu ? R.string.person_info_list_url_version_baidu : R.string.person_info_list_url_version_amap),
                        languageString);
                intent.putExtra("web_url", url);
                ActivityHelper.startActivity(fetchActivity(PersonalInfoManagerFragment.this), intent);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * 初始化使用数据分析入口
     */
    private void initUserExperience() {
        View meeTimeUserExperience = mRootView.findViewById(R.id.hi_user_experience);
        View divider = mRootView.findViewById(R.id.hi_user_experience_devide);

        // In China this entry and its divider are always hidden; outside China the divider keeps
        // its layout visibility whatever happens to the entry.
        if (LoginUtils.isChinaRegion()) {
            meeTimeUserExperience.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        // Outside China the entry needs both the message feature and analytics reporting support
        // for the registered country. In Europe its label is also switched to the
        // usage-data-analysis text.
        if (mIsSupportMessage
            && HaHelper.isSupportHaOnReportRegion(SharedPreferencesUtils.getRegisterCountryCode(mContext))) {
            if (LoginUtils.isEuropeRegion()) {
                TextView userTextView = meeTimeUserExperience.findViewById(R.id.hi_user_experience_tv);
                userTextView.setText(R.string.hicall_usage_data_analysis);
            }
        } else {
            meeTimeUserExperience.setVisibility(View.GONE);
            return;
        }

        // Reached only when the checks above pass; visibility is set explicitly so the entry shows
        // regardless of the layout default.
        meeTimeUserExperience.setVisibility(View.VISIBLE);
        meeTimeUserExperience.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                if (fetchActivity(PersonalInfoManagerFragment.this) == null) {
                    LogUtils.warn(getLogTag(), "mMeeTimeUserExperience Click mContext null or getPackageName Null!");
                    return;
                }
                Intent intent = new Intent(fetchActivity(PersonalInfoManagerFragment.this),
                        HiMeeTimeUserExperienceActivity.class);
                ActivityHelper.startActivity(fetchActivity(PersonalInfoManagerFragment.this), intent);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; the listeners rely on this value instead of calling getActivity() at
        // click time.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read before the init calls because each of them branches on it.
        mIsSupportMessage = AppConfig.getInstance().isSupportMessageFeature();
        // Inflating with a container and a false attach flag returns the layout root without
        // attaching it, so lookups on mRootView search the layout.
        mRootView = inflater.inflate(R.layout.personal_info_manager_fragment, container, false);
        // Every init method looks up views in mRootView, so they must run after the inflate above.
        initUserExperience();
        initInfoShareList();
        initMeeTimeSdkList();
        initPersonalInfoList();
        initInfoCollectedList();
        // The margin adjustment applies to the inner container view, not to the returned root.
        View view = mRootView.findViewById(R.id.personal_info_manager_container);
        RingUtil.adjustMargin(getActivity(), view);
        return mRootView;
    }
}
