/*
 * Lets the user search places by text within the current city and hands the chosen place back to
 * the host activity. On creation it asks the location client for one fix. That fix, and then a
 * details lookup, fill mCityCode, which every later POI query uses. Each non-blank text change
 * starts a query. Results come back through poiQueryContract into the adapter, and
 * updateSearchView decides which of the progress bar, list and empty-state layout is shown.
 * Tapping a result puts its coordinates and titles into an Intent, sets it as the activity result
 * and finishes the activity.
 */
package com.huawei.himsg.locationsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.location.map.ByCityPoiQueryApi;
import com.huawei.meetime.location.map.LocationClientApi;
import com.huawei.meetime.location.map.LocationDetailsQueryApi;
import com.huawei.meetime.location.map.SdkFactoryApi;
import com.huawei.meetime.location.model.MapLocationData;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Also the click listener for the back arrow, registered in initView.
 */
public class MapLocationSearchFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MapLocationSearchFragment";

    // delay before showing the keyboard again after the search text is cleared
    private static final int SHOW_KEYBOARD_DELAY = 150;

    /**
     * Length cap applied through an InputFilter in initView, so typed or pasted text beyond 100
     * characters is cut off before any query sees it.
     */
    private static final int SEARCH_INPUT_LENGTH_LIMIT = 100;

    private MeeTimeSearchView mLocationSearchView;

    private View mProgressBarView;

    private ListView mListView;

    private ImageView mSearchBackView;

    private MapLocationSearchAdapter mMapLocationSearchAdapter;

    private EditText mSearchTextView;

    /**
     * Shared by the location callbacks, which write it, and by poiQueryContract and onTextChanged,
     * which read it. It stays null until a callback sets it, so searches typed before a fix
     * arrives pass null as the city.
     */
    private String mCityCode;

    private LocationClientApi locationClient;

    private LocationDetailsQueryApi locationDetailsQuery;

    private ByCityPoiQueryApi poiQuery;

    private View mNoLocationLayout;

    private Context mContext;

    /**
     * Bound to the main looper so the delayed keyboard runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private HwScrollbarView mScrollbarView;

    private View mView;

    /**
     * Posted only from afterTextChanged when the field becomes empty; it re-opens the soft
     * keyboard on the search field.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSearchTextView != null) {
                LogUtils.info(TAG, "showKeyboardRunnable");
                KeyboardHelper.showKeyboard(getActivity(), mSearchTextView);
            }
        }
    };

    /**
     * For the search action, text that is empty or only whitespace (for example "   ", which trims
     * to "") shows a toast and returns true. That consumes the action, so the keyboard stays up.
     * Any other case hides the keyboard and returns false, leaving default handling to run.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            LogUtils.info(TAG, "enter search:" + actionId);
            if (actionId == EditorInfo.IME_ACTION_SEARCH && mContext != null) {
                if (mSearchTextView != null && mSearchTextView.getText() != null &&
                        (TextUtils.isEmpty(mSearchTextView.getText().toString()) ||
                                TextUtils.isEmpty(mSearchTextView.getText().toString().trim()))) {
                    HiToast.showHiTextToast(mContext, mContext.getResources().
                            getString(R.string.ms_toast_can_not_be_empty));
                    return true;
                }
                KeyboardHelper.hideKeyboard(getActivity());
                return false;
            } else {
                KeyboardHelper.hideKeyboard(getActivity());
                return false;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A blank query hides all three result panels. Otherwise the progress bar is shown and
            // a new query is sent with the untrimmed text. That happens on every keystroke, and
            // each answer arrives later through poiQueryContract.
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                mProgressBarView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mNoLocationLayout.setVisibility(View.GONE);
            } else {
                mProgressBarView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mNoLocationLayout.setVisibility(View.GONE);
                if (poiQuery != null) {
                    poiQuery.queryPoiByCity(mContext, s.toString(), mCityCode, poiQueryContract);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                LogUtils.info(TAG, "afterTextChanged null");
                return;
            }
            // removeCallbacks before posting means several quick clears leave only one pending
            // show, which runs 150 ms after the last clear.
            if (TextUtils.isEmpty(s.toString())) {
                handler.removeCallbacks(showKeyboardRunnable);
                handler.postDelayed(showKeyboardRunnable, SHOW_KEYBOARD_DELAY);
            }
        }

    };

    /**
     * The locationInfo argument is ignored; only the coordinates and city code move on to
     * updateCurrentLocation.
     */
    private final LocationClientApi.LocationClientContract locationClientContract = (latitude, longitude, cityCode,
        locationInfo) -> updateCurrentLocation(latitude, longitude, cityCode);

    /**
     * Forwards the city code from the details lookup. updateCityCode keeps it only if no code is
     * set yet.
     */
    private final LocationDetailsQueryApi.DetailsQueryContract locationDetailsQueryContract =
        (cityCode, subLocality) -> updateCityCode(cityCode);

    private final ByCityPoiQueryApi.PoiQueryContract poiQueryContract = new ByCityPoiQueryApi.PoiQueryContract() {
        @Override
        public void onLocationDataUpdated(List<MapLocationData> locationData) {
            // The adapter list is emptied and refilled in place, and the item count is set from
            // the list while it is still empty. updateSearchView then picks visibility and
            // refreshes the list.
            mMapLocationSearchAdapter.getLocationData().clear();
            mMapLocationSearchAdapter.setItemCount(mMapLocationSearchAdapter.getLocationData().size());
            mMapLocationSearchAdapter.getLocationData().addAll(locationData);
            updateSearchView();
        }

        @Override
        public void onNoLocationData() {
            // Shows the empty-state layout instead of the list and stops the progress indicator.
            mProgressBarView.setVisibility(View.GONE);
            mNoLocationLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

        @Override
        public void clearLocationData() {
            mMapLocationSearchAdapter.getLocationData().clear();
            mMapLocationSearchAdapter.notifyDataSetChanged();
        }

        @Override
        public String getLatestCityCode() {
            // Lets the query side read the city code at the moment it needs it, rather than the
            // value passed when the query started.
            return mCityCode;
        }
    };

    {
        // Instance initializer, run at construction before onCreate. If the factory is null, all
        // three clients stay null, and the null checks elsewhere skip location updates and
        // searches.
        SdkFactoryApi sdkFactory = ChatUtils.getSdkFactory();
        if (sdkFactory != null) {
            locationClient = sdkFactory.createLocationClient();
            locationDetailsQuery = sdkFactory.createLocationDetailsQuery();
            poiQuery = sdkFactory.createByCityPoiQuery();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Captured here because the editor listener, the text watcher's queries and initView all
        // use mContext.
        mContext = getActivity();
        if (locationClient != null) {
            // One-shot location request; the result flows to locationClientContract and then
            // updateCurrentLocation.
            locationClient.startLocationOnceLatest(getContext(), locationClientContract);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle
            savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        // mView must be set before initView, which looks up every child view through it.
        mView = inflater.inflate(R.layout.ms_map_location_search_fragment, parent, false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Collects the search bar layout and the scrollbar view and hands them to
     * RingUtil.adjustMargin together with the host activity.
     */
    private void adjustCurveScreen() {
        if (!UiUtils.isCurvedSide() && mView == null) {
            return;
        }

        List<View> marginAdjustViewList = new ArrayList<>();
        marginAdjustViewList.add(mView.findViewById(R.id.map_location_search_view_layout));
        marginAdjustViewList.add(mView.findViewById(R.id.map_location_search_addressList_scrollbar));
        RingUtil.adjustMargin(getActivity(), marginAdjustViewList);
    }

    private void initView() {
        LogUtils.info(TAG, "initView");
        mSearchBackView = (ImageView) mView.findViewById(R.id.map_location_search_back);
        mLocationSearchView = (MeeTimeSearchView) mView.findViewById(R.id.map_location_search_search_bar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Makes the inner search view fill the MeeTimeSearchView and takes focus, so the field is
        // ready for typing.
        mLocationSearchView.getDelegateSearchView().setLayoutParams(params);
        mLocationSearchView.getDelegateSearchView().requestFocus();
        // Resolves the framework SearchView's inner text field id by name at runtime. The rest of
        // initView assumes this lookup finds an EditText.
        int searchViewEditId = mLocationSearchView.getContext().getResources()
            .getIdentifier("android:id/search_src_text", null, null);
        mSearchTextView = (EditText) mLocationSearchView.findViewById(searchViewEditId);
        InputFilter searchViewFilter = new InputFilter.LengthFilter(SEARCH_INPUT_LENGTH_LIMIT);
        mSearchTextView.setFilters(new InputFilter[]{searchViewFilter});
        mSearchBackView.setOnClickListener(this);
        mSearchTextView.addTextChangedListener(mTextWatcher);
        mSearchTextView.setHint(getResources().getString(R.string.msg_chat_location_search_hint));
        mSearchTextView.setOnEditorActionListener(mOnEditorActionListener);
        UiUtils.setMeeTimeSearchViewStyle(mLocationSearchView, mSearchTextView, mContext);
        mProgressBarView = mView.findViewById(R.id.map_location_search_progress_bar);
        mListView = (ListView) mView.findViewById(R.id.map_location_search_addressList);
        mScrollbarView = (HwScrollbarView) mView.findViewById(R.id.map_location_search_addressList_scrollbar);
        mNoLocationLayout = mView.findViewById(R.id.map_location_search_no_location_layout);
        // bringToFront keeps the scrollbar drawn above the list, and bindListView makes it follow
        // the list's scrolling.
        mScrollbarView.bringToFront();
        HwScrollbarHelper.bindListView(mListView, mScrollbarView);
        mMapLocationSearchAdapter = new MapLocationSearchAdapter(getContext());
        mListView.setAdapter(mMapLocationSearchAdapter);
        initItemClickListener();
        // Runs after all views are found, since it reads children of mView.
        adjustCurveScreen();
        if (UiUtils.isInMagicWindow(mContext)) {
            StatusBarUtils.adjustMagicWindow(mContext, getActivity(), mView);
        }
    }

    private void initItemClickListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View under, int position, long id) {
                LogUtils.info(TAG, "onItemClick: position is " + position);
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    LogUtils.info(TAG, "null activity");
                    return;
                }
                InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
                // Hides the keyboard before the activity finishes.
                imm.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
                // With no results there is nothing to return, so the tap is ignored and the search
                // screen stays open.
                if (mMapLocationSearchAdapter.getLocationData() == null ||
                        mMapLocationSearchAdapter.getLocationData().size() == 0) {
                    return;
                }

                // getValueFromList returns an Optional. If it is empty, the defaults below are
                // sent: 0.0 for both coordinates and empty strings for the titles.
                Optional<MapLocationData> locationData = CollectionHelper.getValueFromList(
                    mMapLocationSearchAdapter.getLocationData(), position);
                double latitude = 0.0;
                double longitude = 0.0;
                String title = "";
                String subTitle = "";
                if (locationData.isPresent()) {
                    latitude = locationData.get().getLatitude();
                    longitude = locationData.get().getLongitude();
                    title = locationData.get().getTitle();
                    subTitle = locationData.get().getSubTitle();
                }
                // The result keys are "latitude", "longitude", "title" and "subtitle"; coordinates
                // go in as doubles and titles as strings.
                Intent result = new Intent();
                result.putExtra("latitude", latitude);
                result.putExtra("longitude", longitude);
                result.putExtra("title", title);
                result.putExtra("subtitle", subTitle);
                IntentExApi.create().addHwFlags(result, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
                // The result is set before finishing so the caller receives RESULT_OK with these
                // extras.
                activity.setResult(Activity.RESULT_OK, result);
                ActivityHelper.finishActivityNotAnimate(activity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The location client is forwarded onStart, onResume, onStop and onDestroy, but not
        // onPause.
        if (locationClient != null) {
            locationClient.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (locationClient != null) {
            locationClient.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    private void updateCityCode(String cityCode) {
        // Only fills an empty code. If getLocationData already stored "A" from the fix, a later
        // details answer of "B" is dropped.
        if (TextUtils.isEmpty(mCityCode)) {
            mCityCode = cityCode;
        }
    }

    private void getLocationData(String cityCode) {
        // A non-empty code from the fix always overwrites. An empty one turns a null mCityCode
        // into "" and otherwise keeps the existing value.
        if (!TextUtils.isEmpty(cityCode)) {
            mCityCode = cityCode;
        } else {
            if (TextUtils.isEmpty(mCityCode)) {
                LogUtils.info(TAG, "getLocationData: mCityCode is empty.");
                mCityCode = "";
            } else {
                LogUtils.info(TAG, "getLocationData: mCityCode is not changed.");
            }
        }
    }

    private void updateCurrentLocation(double latitude, double longitude, String cityCode) {
        // Stores the fix's city code first, then looks up details for the same coordinates. That
        // second code only matters when the fix gave none.
        getLocationData(cityCode);
        locationDetailsQuery.queryLocationDetails(getContext(), latitude, longitude, locationDetailsQueryContract);
    }

    private void updateSearchView() {
        // The list is shown only if the field is still non-blank, because the user may have
        // cleared it while the query was running. An empty result shows the empty-state layout
        // instead.
        if (mMapLocationSearchAdapter.getLocationData().size() != 0) {
            mNoLocationLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mSearchTextView.getText()) &&
                    !TextUtils.isEmpty(mSearchTextView.getText().toString().trim())) {
                mListView.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtils.info(TAG, "updateSearchView: mLocationDataList size is zero.");
            mNoLocationLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        // Hidden in both branches, since a query answer has arrived either way.
        mProgressBarView.setVisibility(View.GONE);
        // The adapter gets the current text, or null if getText is null, before it is refreshed.
        mMapLocationSearchAdapter.setSearchText(mSearchTextView.getText() != null ?
                mSearchTextView.getText().toString() : null);
        mMapLocationSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        LogUtils.info(TAG, "onClick");
        if (view == null) {
            return;
        }

        // Only the back arrow is handled; it finishes the activity without setting a result here.
        if (view.getId() == R.id.map_location_search_back) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LogUtils.info(TAG, "null activity");
                return;
            }
            ActivityHelper.finishActivityNotAnimate(activity);
        }
    }
}
