/*
 * Shows the full country list with an alphabet index bar plus a short suggestion list, and returns
 * the tapped country to the calling activity. onCreateView inflates the layout, finds the views
 * and starts a background task. That task builds both lists and then posts
 * HANDLER_LOAD_COUNTRY_LIST to a main-thread handler. The handler's refreshCountryList creates the
 * adapters and index controller from the fields the task filled, then setListener wires both
 * lists. A tap puts name, code and ISO extras into an Intent, sets RESULT_OK and finishes the
 * activity; static helpers add side padding when IS_CURVED_SIDE is set.
 */
package com.huawei.meetime.login.countrylist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.R;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwQuickIndexController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChooseCountryFragment extends Fragment {
    public static final String CURVED_SLIDE_FLAG = Constants.CONFIG_CURVED_SIDE_DISP;

    /**
     * This is read once when the class loads. It is true when the system property named by
     * CURVED_SLIDE_FLAG has any non-empty value.
     */
    public static final boolean IS_CURVED_SIDE = !TextUtils.isEmpty(SystemPropertiesApi.create()
            .get(CURVED_SLIDE_FLAG));

    private static final int HANDLER_LOAD_COUNTRY_LIST = 0;

    private static final String EXTRA_HMSINFO_ISO = "hmsInfoIso";

    private static final String TAG = "ChooseCountryFragment";

    /**
     * The handler is bound to the main looper, so the list refresh it triggers runs on the UI
     * thread after the worker thread has filled the lists.
     */
    private Handler mHandler = new ChooseCountryHandler(this);

    private ListView mCountryListView;

    private ChooseCountryAdapter mCountryListAdapter;

    private HwQuickIndexController mQuickIndexController;

    private HwAlphaIndexerListView mAlphaIndexerBar;

    private ListView mSuggestionCountryListView;

    /**
     * Written by the worker thread in initCountryList and read on the main thread after the
     * handler message. It is also the list the adapter marks and the click handler indexes.
     */
    private List<Map<String, String>> mCountryList;

    /**
     * Holds at most two entries: the stored choice, and the intent's country when it differs.
     */
    private List<CountryModel> mSuggestionCountryList;

    private Context mContext;

    private Intent mIntent;

    public static void addCurvedSlidePadding(View view) {
        if (!IS_CURVED_SIDE) {
            return;
        }
        if (view == null) {
            LogUtils.error(TAG, "view null");
            return;
        }
        Context context = view.getContext();
        // Adds padding_m to both horizontal sides on top of the existing padding. A missing
        // resource yields 0, which leaves the padding unchanged.
        int padding = getDimensionPixelSize(context, R.dimen.padding_m);
        int paddingStart = view.getPaddingStart();
        int paddingEnd = view.getPaddingEnd();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        // setPadding takes left and right, and in right-to-left layouts left is the end side, so
        // the values are swapped to keep start and end correct. For example, with padding 16,
        // start 8 and end 0, left-to-right sets left 24 and right 16, while right-to-left sets
        // left 16 and right 24.
        if (isRtl()) {
            view.setPadding(paddingEnd + padding, paddingTop, paddingStart + padding, paddingBottom);
        } else {
            view.setPadding(paddingStart + padding, paddingTop, paddingEnd + padding, paddingBottom);
        }
    }

    /**
     * Returns 0 instead of failing when the context, its resources or the dimension id is missing.
     */
    public static int getDimensionPixelSize(Context context, int id) {
        if (context == null) {
            LogUtils.error(TAG, "getDimensionPixelSize application null");
            return 0;
        }
        Resources resource = context.getResources();
        if (resource == null) {
            LogUtils.error(TAG, "getDimensionPixelSize resources null");
            return 0;
        }
        try {
            return resource.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException ex) {
            LogUtils.error(TAG, "getDimensionPixelSize NotFoundException");
            return 0;
        }
    }

    /**
     * Uses the default locale's direction, not the view's resolved layout direction.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The intent supplies the hmsInfoIso extra used for the suggestion list.
        mIntent = getActivity().getIntent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hicall_choose_country_fragment, container, false);
        addCurvedSlidePadding(view);
        initViews(view);
        return view;
    }

    private static List buildCountryList(ChooseCountryFragment chooseCountryFragment, Context context) {
        return chooseCountryFragment.getCountryList(context);
    }

    /**
     * handler
     *
     */
    public static class ChooseCountryHandler extends Handler {
        private WeakReference<ChooseCountryFragment> weakReference;

        /**
         * The constructor is private, so only the fragment creates the handler. The weak reference
         * lets the fragment be collected while a message is pending.
         */
        private ChooseCountryHandler(ChooseCountryFragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            ChooseCountryFragment fragment = weakReference.get();
            // A message that arrives after the fragment is collected or no longer added is only
            // logged. refreshCountryList therefore never touches a detached fragment's views or
            // resources.
            if (fragment != null && fragment.isAdded()) {
                LogUtils.info(TAG, "handleMessage what = " + message.what);
                switch (message.what) {
                    case HANDLER_LOAD_COUNTRY_LIST:
                        triggerRefreshCountryList(fragment);
                        break;
                    default:
                        break;
                }
            } else {
                LogUtils.info(TAG, "handleMessage: fragment is invalid");
            }
        }

        private static void triggerRefreshCountryList(ChooseCountryFragment fragment) {
            fragment.refreshCountryList();
        }
    }

    /**
     * Turns each CountryModel into a map holding the display text plus the name, code and ISO
     * under CountryUtils keys. The display text is what the adapter sorts by and shows.
     */
    private List<Map<String, String>> getCountryList(Context context) {
        List<Map<String, String>> countryList = new ArrayList<>();
        List<CountryModel> countryModelList = CountryUtils.getCountryList(context);
        for (CountryModel countryModel : countryModelList) {
            String countryNameCode = CountryUtils.getCountryNameAndCode(countryModel.getCountryName(),
                    countryModel.getCountryCode());
            Map<String, String> map = new HashMap<>();
            map.put(CountryUtils.COUNTRY_INFO, countryNameCode);
            map.put(CountryUtils.COUNTRY_NAME, countryModel.getCountryName());
            map.put(CountryUtils.COUNTRY_CODE, countryModel.getCountryCode());
            map.put(CountryUtils.COUNTRY_ISO, countryModel.getCountryIso());
            countryList.add(map);
        }
        return countryList;
    }

    private static List buildSuggestionList(ChooseCountryFragment chooseCountryFragment) {
        return chooseCountryFragment.getSuggestionList();
    }

    /**
     * The first candidate comes from SharedPreferences: the stored ISO and stored code are
     * resolved through CountryUtils.getCountryInfo, which returns an empty map when the ISO is
     * unknown.
     */
    private List<CountryModel> getSuggestionList() {
        List<CountryModel> suggestionList = new ArrayList<>();
        String countryName = SharedPreferencesUtils.getHiCallChooseCountryIso(mContext);
        if (!TextUtils.isEmpty(countryName)) {
            String countryCode = SharedPreferencesUtils.getHiCallChooseCountryCode(mContext);
            Map<String, String> viewInfo = CountryUtils.getCountryInfo(mContext, countryName, countryCode);
            if (viewInfo.size() != 0) {
                suggestionList.add(new CountryModel(viewInfo.get(CountryUtils.COUNTRY_ISO),
                        viewInfo.get(CountryUtils.COUNTRY_NAME),
                        viewInfo.get(CountryUtils.COUNTRY_CODE)));
            }
        }
        if (mIntent != null) {
            // The intent's ISO is added only when it differs from the stored one. It is looked up
            // with an empty code, so getCountryInfo falls back to the first code listed for that
            // country.
            String countryInfoIso = IntentHelper.getStringExtra(mIntent, EXTRA_HMSINFO_ISO).orElse(null);
            if (!TextUtils.isEmpty(countryInfoIso) && !countryInfoIso.equals(countryName)) {
                Map<String, String> hmsInfo = CountryUtils.getCountryInfo(mContext, countryInfoIso, "");
                if (hmsInfo.size() != 0) {
                    suggestionList.add(new CountryModel(hmsInfo.get(CountryUtils.COUNTRY_ISO),
                            hmsInfo.get(CountryUtils.COUNTRY_NAME), hmsInfo.get(CountryUtils.COUNTRY_CODE)));
                }
            }
        }
        return suggestionList;
    }

    private void initCountryList() {
        // Both lists are built off the main thread. The message is sent only after both fields are
        // assigned, so the handler sees complete lists.
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mCountryList = buildCountryList(ChooseCountryFragment.this, getFragmentContext(ChooseCountryFragment.this));
                mSuggestionCountryList = buildSuggestionList(ChooseCountryFragment.this);
                getHandler(ChooseCountryFragment.this).sendEmptyMessage(HANDLER_LOAD_COUNTRY_LIST);
            }
        });
    }

    private void initViews(View view) {
        mCountryListView = view.findViewById(R.id.country_list);
        mAlphaIndexerBar = view.findViewById(R.id.letter_view_hw);
        mSuggestionCountryListView = view.findViewById(R.id.suggestion_country_list);
        // This runs last, so the list views are already found before the refresh that uses them
        // can be posted.
        initCountryList();
    }

    static Context getFragmentContext(ChooseCountryFragment chooseCountryFragment) {
        return chooseCountryFragment.mContext;
    }

    static Handler getHandler(ChooseCountryFragment chooseCountryFragment) {
        return chooseCountryFragment.mHandler;
    }

    private void refreshCountryList() {
        // The adapter receives mCountryList itself, so the positions it reports match indexes into
        // that list. The first buildIndexer argument tells the index bar whether the screen is in
        // landscape.
        mCountryListAdapter = new ChooseCountryAdapter(mContext, mCountryList, CountryUtils.COUNTRY_INFO);
        mCountryListView.setAdapter(mCountryListAdapter);
        mAlphaIndexerBar.buildIndexer(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        mQuickIndexController = new HwQuickIndexController(mCountryListView, mAlphaIndexerBar);
        mQuickIndexController.setOnListen();
        SuggestionCountryAdapter suggestionCountryAdapter = new SuggestionCountryAdapter(mContext,
                R.layout.hicall_choose_country_suggestion_item, mSuggestionCountryList);
        mSuggestionCountryListView.setAdapter(suggestionCountryAdapter);
        // Listeners are set only after the adapters exist, since setListener skips the country
        // list when mCountryListAdapter is null.
        setListener();
    }

    private void setActivityResult(Intent intent) {
        Activity activity = getActivity();
        // Without an attached activity the tap is dropped and no result is set.
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        if (mCountryListAdapter != null) {
            mCountryListAdapter.setOnItemClickListener(new ChooseCountryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    Intent intent = new Intent();
                    // An out-of-range position still finishes with RESULT_OK, but with an Intent
                    // that carries no extras.
                    if (i >= 0 && i < getCountryMapList(ChooseCountryFragment.this).size()) {
                        Map<String, String> hashMap = getCountryMapList(ChooseCountryFragment.this).get(i);
                        intent.putExtra(CountryUtils.COUNTRY_NAME, hashMap.get(CountryUtils.COUNTRY_NAME));
                        intent.putExtra(CountryUtils.COUNTRY_CODE, hashMap.get(CountryUtils.COUNTRY_CODE));
                        intent.putExtra(CountryUtils.COUNTRY_ISO, hashMap.get(CountryUtils.COUNTRY_ISO));
                    }
                    finishWithResult(ChooseCountryFragment.this, intent);
                }
            });
        }
        if (mSuggestionCountryListView != null) {
            mSuggestionCountryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent();
                    // getValueFromList yields empty for a bad position, which likewise returns an
                    // Intent without extras.
                    CountryModel countryModel = CollectionHelper
                            .getValueFromList(getSuggestionCountryList(ChooseCountryFragment.this), position)
                            .orElse(null);
                    if (countryModel != null) {
                        intent.putExtra(CountryUtils.COUNTRY_NAME, countryModel.getCountryName());
                        intent.putExtra(CountryUtils.COUNTRY_CODE, countryModel.getCountryCode());
                        intent.putExtra(CountryUtils.COUNTRY_ISO, countryModel.getCountryIso());
                    }
                    finishWithResult(ChooseCountryFragment.this, intent);
                }
            });
            // Returning true for ACTION_MOVE consumes drag events, so the suggestion list is not
            // scrolled by dragging while taps still pass through.
            mSuggestionCountryListView.setOnTouchListener((view, motionEvent) -> motionEvent.getAction() == MotionEvent.ACTION_MOVE);
        }
    }

    static List<Map<String, String>> getCountryMapList(ChooseCountryFragment chooseCountryFragment) {
        return chooseCountryFragment.mCountryList;
    }

    static List<CountryModel> getSuggestionCountryList(ChooseCountryFragment chooseCountryFragment) {
        return chooseCountryFragment.mSuggestionCountryList;
    }

    private static void finishWithResult(ChooseCountryFragment chooseCountryFragment, Intent intent) {
        chooseCountryFragment.setActivityResult(intent);
    }
}
