/*
 * Collects a new group's name, optional summary and cover image, then opens a contact picker and
 * asks the presenter to create the group with the chosen members. A success result starts a cover
 * upload; a successful upload stores the returned image path in shared preferences under the group
 * id, opens GroupStoryActivity and finishes the host activity. The Next button is gated by shared
 * state: a cover must be set (isAvatarSet) and the name must be non-blank. Once createdGroupId
 * holds a value, Next only retries the cover upload. Name, summary and cover path survive
 * recreation through the saved-state bundle, which onCreate reads before the views are built.
 */
package com.huawei.moments.create.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.mvp.BaseView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NameLengthFilter;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.story.model.GroupImageData;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.moments.R;
import com.huawei.moments.create.logic.CreateMomentsContract;
import com.huawei.moments.create.logic.CreateMomentsPresenter;
import com.huawei.moments.story.ui.GroupStoryActivity;
import com.huawei.moments.story.ui.widgets.TitleBar;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.SelectAvatarHelper;
import com.huawei.widget.MediaSelectDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Serves as its own contract view (getContract returns this) and as the avatar-upload listener, so
 * presenter and upload results arrive here; the result handlers post their view changes through
 * runOnUiThread.
 */
public class CreateMomentsFragment extends Fragment
        implements BaseView<CreateMomentsPresenter, CreateMomentsContract.View>, CreateMomentsContract.View,
                UploadAvatarUtils.OnGroupAvatarUploadedListener {
    /**
     * Bundle keys under which newInstance stores the param string and the moments types list.
     */
    static final String ARG_PARAM = "param";
    static final String MOMENTS_TYPES = "moments_types";
    /**
     * Set from the presenter's createMoments result in handleContactsResult, or null when that
     * Optional is empty; goToStoryActivity copies its members, apps, name and description and does
     * nothing while it is null.
     */
    CreateGroupEntity createGroupEntity;
    /**
     * Created in bindPresenter from onCreate and cleared in onDestroy, so it is non-null for the
     * whole view lifetime.
     */
    CreateMomentsPresenter presenter;
    /**
     * Adding moments photos
     */
    private TextView addPicTextView;
    /**
     * Hint that a moments photo is required
     */
    private TextView addPicRequiredTextView;
    /**
     * Next button.
     */
    ImageView nextButton;
    /**
     * Moments avatar.
     */
    private ImageView momentsAvatar;
    /**
     * Default moments logo.
     */
    private ImageView defaultAvatar;
    /**
     * Moments name edit text.
     */
    EditText momentsName;
    /**
     * Moments summary.
     */
    EditText momentsSummary;
    /**
     * Progress view
     */
    private View progressView;
    /**
     * Camera badge made visible once a cover has been set.
     */
    private ImageView cameraIcon;


    /**
     * One of the two conditions for enabling Next; set when a valid local cover path is loaded and
     * cleared when the cover upload fails.
     */
    private boolean isAvatarSet = false;
    /**
     * Only used once to prefill the name field after recreation; the live value is always read
     * from the EditText.
     */
    private String momentNameString = "";
    private static final String MOMENT_NAME_STRING = "momentName";
    private String momentsSummaryString = "";
    private static final String MOMENT_SUMMARY_STRING = "momentSummary";
    /**
     * Local path of the chosen cover; saved across recreation, uploaded after creation, and
     * deleted after the upload succeeds or fails.
     */
    private String tempAvatarFilePath;
    /**
     * Assigned only after a successful creation; a non-empty value switches Next into retry-upload
     * mode. It is not written to the saved-state bundle.
     */
    private String createdGroupId;
    private static final String AVATAR_FILE_PATH = "avatarFilePath";

    /**
     * Passed to the contact selector as its selection limit.
     */
    private static final int MAX_MEMBERS_IN_ONE_GROUP = 40;
    /**
     * Length caps applied through NameLengthFilter: 400 for the summary and 32 for the name.
     */
    private static final int DEFAULT_MAX_CIRCLE_SUMMARY_LENGTH = 400;
    private static final int DEFAULT_MAX_CIRCLE_NAME_LENGTH = 32;
    /**
     * The only result code onMomentsCreated treats as success.
     */
    private static final int STATUS_SUCCEED_CODE = 200;

    private static final String TAG = "CreateMomentsFragment";

    /**
     * Start activity request code
     */
    private static final int DEFAULT_REQUEST_CODE_SELECT_CONTACT = 1000;
    /**
     * Milliseconds to wait before showing the keyboard, giving the field time to be laid out and
     * focusable.
     */
    private static final int DELAY_TIME = 200;
    /**
     * The summary stays on one line while empty so the hint fits, and may grow to two lines once
     * it has text.
     */
    private static final int EDIT_TEXT_DEFAULT_MAX_LINES = 1;
    private static final int EDIT_TEXT_SELECTED_MAX_LINES = 2;

    /**
     * newInstance
     *
     * @param momentsTypes momentsTypes
     * @param param        param
     * @return fragment
     */
    public static CreateMomentsFragment newInstance(List<String> momentsTypes, String param) {
        // The list is copied into an ArrayList because putStringArrayList requires that type; a
        // null momentsTypes would throw here.
        CreateMomentsFragment fragment = new CreateMomentsFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(MOMENTS_TYPES, new ArrayList<>(momentsTypes));
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle and the fields keep their defaults; restored values
        // are applied later by initEditText and avatarReload during onCreateView.
        if (savedInstanceState != null) {
            momentNameString = BundleHelper.getString(savedInstanceState, MOMENT_NAME_STRING, "");
            momentsSummaryString = BundleHelper.getString(savedInstanceState, MOMENT_SUMMARY_STRING, "");
            tempAvatarFilePath = BundleHelper.getString(savedInstanceState, AVATAR_FILE_PATH, "");
        }
        // The presenter must exist before any view callback can reach it; bindPresenter's null
        // check keeps repeated calls from creating a second one.
        bindPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
        @NonNull Bundle savedInstanceState) {
        // initView must run first because the later init methods look up or null-check the views
        // it finds; initAvatarView runs after initNextButton disabled Next, so a restored cover
        // and name can re-enable it.
        View view = inflater.inflate(R.layout.mt_fragment_edit, container, false);
        initView(view);
        initToolBar(view);
        initEditView();
        initAvatarView();
        adjustCurveScreen(view);
        return view;
    }

    private void adjustCurveScreen(View view) {
        // Collects the toolbar and scroll view so RingUtil can adjust their margins for the screen
        // shape.
        List<View> viewList = new ArrayList<>();

        viewList.add(view.findViewById(R.id.create_fragment_toolbar));
        viewList.add(view.findViewById(R.id.mt_fragment_scrollview));
        RingUtil.adjustMargin(getActivity(), viewList);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Text is trimmed before saving, so a restored name or summary loses leading and trailing
        // spaces.
        outState.putString(MOMENT_NAME_STRING, momentsName.getText().toString().trim());
        outState.putString(MOMENT_SUMMARY_STRING, momentsSummary.getText().toString().trim());
        outState.putString(AVATAR_FILE_PATH, tempAvatarFilePath);
        super.onSaveInstanceState(outState);
    }

    private void initEditView() {
        // Both fields come from findViewById; without them no listeners are attached and Next
        // stays as initNextButton left it.
        if ((momentsName == null) || (momentsSummary == null)) {
            return;
        }
        momentsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint is shown only while the field is empty, and every edit re-evaluates
                // whether Next can be enabled.
                if ((editable == null) || (editable.length() == 0)) {
                    momentsName.setHint(
                        getContext().getResources().getString(R.string.msg_small_moments_name));
                } else {
                    momentsName.setHint("");
                }
                refreshNextButtonState();
            }
        });
        momentsSummary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence str, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While empty the summary is limited to one line; once it has text the limit
                // becomes two, set only when the current line count differs from two.
                if ((editable == null) || (editable.length() == 0)) {
                    momentsSummary.setHint(
                        getContext().getResources().getString(R.string.msg_small_moments_introduce_optional));
                    momentsSummary.setMaxLines(EDIT_TEXT_DEFAULT_MAX_LINES);
                } else {
                    momentsSummary.setHint("");
                    if (momentsSummary.getLineCount() != EDIT_TEXT_SELECTED_MAX_LINES) {
                        momentsSummary.setMaxLines(EDIT_TEXT_SELECTED_MAX_LINES);
                    }
                }
                refreshNextButtonState();
            }
        });
    }

    private void refreshNextButtonState() {
        // Enabled only with a cover and a name that is non-blank after trimming; for example a
        // name of three spaces gives false. The summary never affects it.
        boolean isEnable =
                isAvatarSet && !TextUtils.isEmpty(momentsName.getText()) && !TextUtils.isEmpty(momentsName.getText().toString().trim());
        if (nextButton != null) {
            nextButton.setEnabled(isEnable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // 1000 is the contact selector started by Next; 2003 carries the selected cover image and
        // goes to handleCropResult.
        switch (requestCode) {
            case DEFAULT_REQUEST_CODE_SELECT_CONTACT:
                handleContactsResult(data);
                break;
            case 2003:
                handleCropResult(data);
                break;
            default:
                break;
        }
    }

    private void handleContactsResult(Intent data) {
        // Next is disabled here for the duration of creation and is re-enabled only through
        // refreshNextButtonState after a failure callback.
        if ((nextButton == null) || (momentsName == null) || (momentsSummary == null)) {
            return;
        }
        nextButton.setEnabled(false);
        List<String> selectionDataList = IntentHelper.getStringArrayListExtra(data, "contact select account id");
        ArrayList<String> nameDataList =
                IntentHelper.getStringArrayListExtra(data, "contact select MeeTime nick name");
        if (selectionDataList == null || nameDataList == null) {
            return;
        }
        List<AccountInfoEntity> participants = new ArrayList<>();
        // Account ids and nicknames are paired by index; if getValueFromList yields nothing for an
        // index, that participant gets an empty nickname, so 3 ids with 2 names give a third
        // participant with nickname "".
        for (int i = 0; i < selectionDataList.size(); i++) {
            AccountInfoEntity groupUserInfo = new AccountInfoEntity();
            groupUserInfo.setAccountId(selectionDataList.get(i));
            groupUserInfo.setUserNickName(CollectionHelper.getValueFromList(nameDataList, i).orElse(""));
            participants.add(groupUserInfo);
        }
        // The presenter receives the trimmed name and summary; the progress overlay stays visible
        // until onMomentsCreated or an avatar callback hides it.
        createGroupEntity = presenter.getContract()
                .createMoments(momentsName.getText().toString().trim(), momentsSummary.getText().toString().trim(),
                        participants).orElse(null);
        refreshProgressView(true);
    }

    private void handleCropResult(Intent data) {
        if (data == null) {
            return;
        }
        // The extra is a JSON array of MediaEntity; only the first entry is used, and only when
        // its path is a valid local path, otherwise the current cover and state stay as they were.
        IntentHelper.getStringExtra(data, "selected media").ifPresent(stringExtra -> {
            List<MediaEntity> mediaEntities = JsonUtils.fromJsonArray(stringExtra, MediaEntity.class);
            if ((mediaEntities != null) && mediaEntities.size() > 0) {
                MediaEntity media = mediaEntities.get(0);
                if ((media != null) && CommonUtils.isValidLocalPath(media.getPath())) {
                    tempAvatarFilePath = media.getPath();
                    isAvatarSet = true;
                    Context context = getContext();
                    if (ActivityHelper.isValidContext(context)) {
                        Glide.with(context).load(media.getPath()).apply(RequestOptions.bitmapTransform(
                            new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_large)))).into(momentsAvatar);
                    }
                    refreshNextButtonState();
                }
            }
        });
        // Runs whether or not a new cover was accepted, keeping the default logo and hints in step
        // with isAvatarSet.
        refreshDefaultAvatar();
    }

    /**
     * Restores a cover path read from saved state when the view is built; an invalid path leaves
     * isAvatarSet untouched and the default logo showing.
     */
    private void avatarReload() {
        if (!CommonUtils.isValidLocalPath(tempAvatarFilePath)) {
            return;
        }
        isAvatarSet = true;
        Context context = getContext();
        if (ActivityHelper.isValidContext(context)) {
            Glide.with(context).load(tempAvatarFilePath).apply(RequestOptions.bitmapTransform(
                    new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_grid)))).into(momentsAvatar);
        }
        refreshNextButtonState();
        refreshDefaultAvatar();
    }

    /**
     * The default logo's visibility always mirrors isAvatarSet, while the camera badge is only
     * ever made visible here.
     */
    private void refreshDefaultAvatar() {
        if (defaultAvatar != null) {
            defaultAvatar.setVisibility(isAvatarSet ? View.GONE : View.VISIBLE);
        }
        // The add-photo hints are hidden only when a cover is set and are never shown again here.
        if (isAvatarSet) {
            Optional.ofNullable(addPicTextView).ifPresent(textView -> textView.setVisibility(View.GONE));
            Optional.ofNullable(addPicRequiredTextView).ifPresent(textView -> textView.setVisibility(View.GONE));
            Optional.ofNullable(cameraIcon).ifPresent(imageView -> imageView.setVisibility(View.VISIBLE));
        }
    }

    private void initAvatarView() {
        if (momentsAvatar == null) {
            return;
        }
        // avatarReload runs before the click listener is attached so a restored cover is shown
        // immediately.
        avatarReload();
        momentsAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaHelper.onEvent("1203");
                final String flag = "selectType";
                final Map<String, String> paramMap = new LinkedHashMap<>();
                // The dialog offers two sources; index -1 is ignored, index 0 opens the picker
                // with the "basephotos" set and reports selectType "0", and any other index opens
                // the ordinary picker and reports "1".
                MediaSelectDialog.showDialog(new CharSequence[]{
                                    getString(R.string.msg_moments_pick_base_photo),
                                    getString(R.string.msg_moments_pick_photo)
                                },
                        getFragmentManager(), index -> {
                            if (index == -1) {
                                return;
                            }
                            if (index == 0) {
                                paramMap.put(flag, "0");
                                HaHelper.onEvent("1205", paramMap);
                                SelectAvatarHelper.gotoPickPhoto(
                                        CreateMomentsFragment.this, true, "basephotos", R.string.ms_base_photos);
                            } else {
                                paramMap.put(flag, "1");
                                HaHelper.onEvent("1205", paramMap);
                                SelectAvatarHelper.gotoPickPhoto(CreateMomentsFragment.this, false);
                            }
                        });
            }
        });
    }

    /**
     * Back is forwarded to the activity's onBackPressed only while that activity is active.
     */
    private void initToolBar(View rootView) {
        final ImageView backView = rootView.findViewById(R.id.backImg);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (ActivityHelper.isActivityActive(activity)) {
                    activity.onBackPressed();
                }
            }
        });
        initNextButton();
    }

    /**
     * Init next button
     */
    protected void initNextButton() {
        // Next starts disabled; on click, number verification takes precedence, then a pending
        // cover retry, and only then the multi-select contact picker limited to 40 members.
        if (nextButton == null) {
            return;
        }
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RegisterModeUtils.isNeedVerifyNumber(getContext())) {
                    LogUtils.i(TAG, "createMoments return for verify number");
                    RegisterModeUtils.startNumberVerifyActivity(getActivity());
                    return;
                }
                // When the group was already created, the click retries the cover upload instead
                // of creating another group.
                if (retryCoverUpload()) {
                    return;
                }
                HaHelper.onEvent("1206");
                ContactSelector.create(CreateMomentsFragment.this)
                        .setContactLevel(ContactSelector.ContactLevel.ACCOUNT_CONTACT)
                        .setMultiSelect(true)
                        .setSupportSearch(true)
                        .setAlphaSorted(true)
                        .setLimitNumber(MAX_MEMBERS_IN_ONE_GROUP)
                        .startForResult(DEFAULT_REQUEST_CODE_SELECT_CONTACT);
            }
        });
    }

    private void initView(View rootView) {
        // Top padding equals the status bar height so the content starts below it.
        rootView.setPadding(0, TitleBar.getStatusBarHeight(), 0, 0);
        addPicTextView = rootView.findViewById(R.id.moments_add_pic);
        addPicRequiredTextView = rootView.findViewById(R.id.moments_add_pic_required);
        initEditText(rootView);

        nextButton = rootView.findViewById(R.id.moments_next_button);
        momentsAvatar = rootView.findViewById(R.id.moments_logo);
        defaultAvatar = rootView.findViewById(R.id.moments_logo_default);
        progressView = rootView.findViewById(R.id.progress_wrapper);
        cameraIcon = rootView.findViewById(R.id.camera_logo_default);
        HaHelper.onEvent("1201");
    }

    private void initEditText(View root) {
        momentsName = root.findViewById(R.id.moments_name);
        momentsSummary = root.findViewById(R.id.moments_summary);
        // The name filter strips non-printing input and caps length, while the summary only caps
        // length; the keyboard is opened for the name after the short delay.
        if (momentsName != null) {
            momentsName.setText(momentNameString.trim());
            momentsName.setFilters(
                    new InputFilter[]{ContentUtils.NON_PRINTING_INPUT_FILTER,
                        new NameLengthFilter(DEFAULT_MAX_CIRCLE_NAME_LENGTH)});

            momentsName.postDelayed(() -> KeyboardHelper.showKeyboard(getActivity(), momentsName), DELAY_TIME);
        }
        if (momentsSummary != null) {
            momentsSummary.setText(momentsSummaryString.trim());
            momentsSummary.setFilters(
                    new InputFilter[]{new NameLengthFilter(DEFAULT_MAX_CIRCLE_SUMMARY_LENGTH)});
        }
        initMomentsContainer(root);
    }

    private void initMomentsContainer(View root) {
        View nameContainer = root.findViewById(R.id.moments_name_layout);
        View momentsNameUnderline = root.findViewById(R.id.moments_name_line);
        // Tapping the name row opens the keyboard and moves the cursor to the end of any existing
        // text.
        nameContainer.setOnClickListener(view -> {
            momentsName.postDelayed(() -> KeyboardHelper.showKeyboard(getActivity(), momentsName), DELAY_TIME);
            String momentName = momentsName.getText().toString();
            if (!TextUtils.isEmpty(momentName)) {
                momentsName.setSelection(momentName.length());
            }
        });
        // Focus darkens the underline and setUnderLineHeight switches it to the focused height;
        // losing focus restores the divider colour and height.
        momentsName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                momentsNameUnderline.setBackgroundColor(getResources().getColor(R.color.emui_black));
            } else {
                momentsNameUnderline.setBackgroundColor(
                        getResources().getColor(R.color.emui_color_divider_horizontal));
            }
            setUnderLineHeight(momentsNameUnderline, hasFocus);
        });

        View summaryContainer = root.findViewById(R.id.moments_summary_layout);
        View momentsSummaryUnderline = root.findViewById(R.id.moments_summary_line);
        // The summary row behaves like the name row, placing the cursor at the end before the
        // delayed keyboard call.
        summaryContainer.setOnClickListener(view -> {
            String momentsSummaryContent = momentsSummary.getText().toString();
            if (!TextUtils.isEmpty(momentsSummaryContent)) {
                momentsSummary.setSelection(momentsSummaryContent.length());
            }
            momentsSummary.postDelayed(() -> KeyboardHelper.showKeyboard(getActivity(), momentsSummary), DELAY_TIME);
        });
        momentsSummary.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                momentsSummaryUnderline.setBackgroundColor(getResources().getColor(R.color.emui_black));
            } else {
                momentsSummaryUnderline.setBackgroundColor(
                        getResources().getColor(R.color.emui_color_divider_horizontal));
            }
            setUnderLineHeight(momentsSummaryUnderline, hasFocus);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindPresenter();
    }

    @Override
    public void bindPresenter() {
        // Guarded so the presenter is created and bound only once per fragment instance.
        if (presenter == null) {
            presenter = new CreateMomentsPresenter();
            presenter.bindView(this);
        }
    }

    @Override
    public void unbindPresenter() {
        // Unbinding and clearing the field keeps the presenter from calling back into a destroyed
        // fragment.
        if (presenter != null) {
            presenter.unBindView();
            presenter = null;
        }
    }

    /**
     * Callback for presenter, to notify the view that create moments done.
     *
     * @param resultCode Create moments compete result code.
     */
    @Override
    public void onMomentsCreated(int resultCode, String groupID) {
        // Failure covers any code other than 200 and also code 200 with an empty group id.
        if (resultCode != STATUS_SUCCEED_CODE || TextUtils.isEmpty(groupID)) {
            // Logs the received code, which is also reported in params.
            LogUtils.e(TAG, "create group failed:" + resultCode);
            Map<String, String> params = new LinkedHashMap<>();
            params.put("errorCode", String.valueOf(resultCode));
            HaHelper.onReportException("1430", params);
            Activity activity = getActivity();
            if (ActivityHelper.isActivityActive(activity)) {
                // Next is re-evaluated rather than forced on, so it re-enables only if the cover
                // and name are still valid.
                activity.runOnUiThread(() -> {
                    refreshNextButtonState();
                    refreshProgressView(false);
                    HiToast.makeText(getContext(), R.string.mt_create_circle_fail, Toast.LENGTH_SHORT).show();
                });
            }
            return;
        }
        // The id is kept so goToStoryActivity and a later retry can use it; the progress overlay
        // stays up until the upload callback arrives.
        createdGroupId = groupID;
        UploadAvatarUtils.executeUpdateAvatar(this, createdGroupId, tempAvatarFilePath, 1);
        UploadAvatarUtils.executeUpdateAvatar(createdGroupId, true, false);
        HaHelper.onSuccessEvent("1814");
    }

    /**
     * The group already exists when only its cover upload failed, so Next just retries the upload.
     *
     * @return true when the upload was retried
     */
    boolean retryCoverUpload() {
        // Without a created group the click continues to the contact picker; with one, the same
        // temp cover path is uploaded again under that id.
        if (TextUtils.isEmpty(createdGroupId)) {
            return false;
        }
        nextButton.setEnabled(false);
        refreshProgressView(true);
        UploadAvatarUtils.executeUpdateAvatar(this, createdGroupId, tempAvatarFilePath, 1);
        return true;
    }

    void refreshProgressView(boolean visible) {
        if (progressView == null) {
            return;
        }
        // Shown while creation or upload is in progress, removed from layout otherwise.
        final int visibility = visible ? View.VISIBLE : View.GONE;
        progressView.setVisibility(visibility);
    }

    /**
     * 群头像成功回调
     * @param resultCode 头像上传成功
     * @param imageDataList 图像记录列表
     */
    @Override
    public void onAvatarUploadedSucceed(int resultCode, List<GroupImageData> imageDataList) {
        // If the activity is no longer active the result is dropped and the temp file is not
        // deleted.
        Activity currentActivity = getActivity();
        if (!ActivityHelper.isActivityActive(currentActivity)) {
            return;
        }

        if ((imageDataList == null) || imageDataList.isEmpty()) {
            LogUtils.i(TAG, "The avatar path is null.");
            uploadGroupImageFail();
            return;
        }

        // Only entries of image type 1 are kept; for example a list holding types 0 and 1 yields
        // just the type-1 path, and a list with no type-1 entry is treated as a failure.
        List<String> imagePathList = imageDataList.stream()
                .filter(data -> data.getImageType() == 1)
                .map(GroupImageData::getImagePath)
                .collect(Collectors.toList());

        if (imagePathList.isEmpty()) {
            LogUtils.i(TAG, "Upload story group avatar is null");
            uploadGroupImageFail();
            return;
        }

        // The first kept path is stored under the group id in app-wide preferences before the
        // story screen opens.
        currentActivity.runOnUiThread(() -> {
            refreshProgressView(false);
            SharedPreferencesHelper.put(
                    AppHolder.getInstance().getContext(), createdGroupId, imagePathList.get(0));
            goToStoryActivity();
        });
        // The delete is issued right after posting the UI work, not after that work has run.
        FileUtils.deleteFile(tempAvatarFilePath);
    }

    @Override
    public void onAvatarUploadedFail(int resultCode, String errorMessage) {
        uploadGroupImageFail();
    }

    /**
     * createdGroupId stays set, so the next Next press goes through retryCoverUpload.
     */
    private void uploadGroupImageFail() {
        // The temp cover is deleted below, so a new cover must be picked before Next is enabled.
        isAvatarSet = false;
        Activity activity = getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            activity.runOnUiThread(() -> {
                refreshProgressView(false);
                Context context = getContext();
                if (context != null) {
                    HiToast.makeText(context, R.string.mt_upload_circle_cover_fail, Toast.LENGTH_SHORT).show();
                }
                refreshNextButtonState();
            });
        }
        // delete the temp avatar image
        FileUtils.deleteFile(tempAvatarFilePath);
    }

    private void goToStoryActivity() {
        FragmentActivity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        // Without the creation entity there is nothing to pass on, so the screen stays open.
        if (createGroupEntity == null) {
            return;
        }
        HiToast.makeText(activity, R.string.mt_create_circle_succeed, Toast.LENGTH_SHORT).show();
        Group groupInfo = new Group();
        // The local database id is looked up from the global group id; both are carried in the
        // Group object.
        groupInfo.setId(GroupDbManager.getInstance().queryIdByGroupId(createdGroupId));
        groupInfo.setGlobalGroupId(createdGroupId);
        groupInfo.setGroupMemberList(createGroupEntity.getGroupUserInfoList());
        groupInfo.setOpenAppList(createGroupEntity.getOpenAppList());
        groupInfo.setName(createGroupEntity.getGroupName());
        groupInfo.setDescription(createGroupEntity.getGroupDescription());

        // The Group is sent as JSON under "group_content", and the host activity is finished
        // without animation so Back does not return to this form.
        String groupInfoStr = JsonUtils.toJson(groupInfo);
        Intent intent = new Intent(activity, GroupStoryActivity.class);
        intent.putExtra("group_content", groupInfoStr);
        ActivityHelper.startActivity(getActivity(), intent);
        ActivityHelper.finishActivityNotAnimate(activity);
    }

    @Override
    public void onGroupMemberQuery(List<AccountInfoEntity> memberList) {
    }

    @NonNull
    @Override
    public CreateMomentsContract.View getContract() {
        return this;
    }

    /**
     * Focused and unfocused underlines use different dimension resources; the params are
     * reassigned so the new height takes effect.
     */
    private void setUnderLineHeight(View underline, boolean isFocus) {
        ViewGroup.LayoutParams underlineParams = underline.getLayoutParams();
        if (isFocus) {
            underlineParams.height = getResources().getDimensionPixelSize(R.dimen.mt_story_divide_line_height);
        } else {
            underlineParams.height =
                    getResources().getDimensionPixelSize(R.dimen.mt_publish_story_location_divider_height);
        }
        underline.setLayoutParams(underlineParams);
    }
}
