/*
 * Shows the post-call redial dialog, a window anchored at the bottom of the screen. It holds a
 * cancel countdown, a button that redials through redialCaas, a message button, and an optional
 * list of numbers the user can tap to redial. The caller must call setCall before the dialog is
 * first shown, because onCreate builds the views and then lays them out from that call.
 * startCountDown drives a Timer whose ticks become UiHandler messages; these update the countdown
 * text and finally finish the in-call activity. Contact numbers are read on a background executor,
 * and each change to the shared list mListMaps, and each adapter refresh, is posted back to the
 * handler's thread.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hicallmanager.utils.HwUiParamUtils;
import com.huawei.hicallmanager.utils.ViewUtils;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.view.ViewApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.meetime.vendor.utils.FontUtils;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RedialDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "RedialDialog";
    private static final int NUMBER_TYPE = 1;
    /**
     * Message code that refreshes the number list once background loading has added rows; distinct
     * from the two countdown codes below.
     */
    private static final int SHOW_CAAS_NORMAL_DIAL_LISTVIEW = 400;
    private static final int CUSTOM_NUMBER_LABEL = 2;
    /**
     * Row index that gets the divider and recent-number label when the list has more than one
     * entry.
     */
    private static final int NUMBER = 0;

    private static final int EVENT_CANCEL_TIME = 100;
    private static final int EVENT_FINISH = 300;

    /**
     * Countdown tick interval and first-tick delay, both in milliseconds, used by startCountDown.
     */
    private static final int TIMER_PERIOD = 1000;
    private static final int TIMER_DELAY = 500;

    private static final int COLUMN_COUNT_FOUR = 4;
    private static final int COLUMN_COUNT_SIX = 6;

    /**
     * Keys of each row map in mListMaps; only the phone number is read when rows are bound, and
     * the type key is filled only when contacts load while no call is set.
     */
    private static final String MAP_KEY_PHONE_NUMBER = "phoneNumber";
    private static final String MAP_KEY_NUMBER_TYPE = "numberType";

    /**
     * Process-wide flag read and written only through the static getter and setter below.
     */
    private static boolean sIsRedialForeground = false;

    private TextView mRedialText;
    private TextView mCancelRedialText;

    private ImageButton mCancelRedialButton;
    private ImageButton mMeetimeMessageButton;
    private ImageButton mHiCallRedialBtn;

    private FrameLayout mHiCallRedialListContainer;
    private RecyclerView mHiCallRedialListView;
    private View mHiMeetimeHintMessageView;
    private View mHiMeetimeSendMessageView;
    private View mHiCallOperatorView;
    private View mHiCallRedialView;

    private Call mCall;

    private RedialAdapter mAdapter;

    private HwScrollbarView mScrollbarView;

    /**
     * Row data shared by reference with RedialAdapter, so it is changed on the handler's thread
     * and followed by an adapter notify; background loading collects into a local list and posts
     * the addAll.
     */
    private List<Map<String, String>> mListMaps = new ArrayList<>();

    /**
     * Read by the list's layout manager; adjustRedialLvParams turns it on only when the rows need
     * more height than the dialog allows.
     */
    private boolean mCanScroll = true;

    /**
     * Countdown timer; startTimer replaces it and stopTimer cancels it, so at most one runs at a
     * time.
     */
    private Timer mTimer = null;
    /**
     * Set in setWindowLayoutParams during onCreate; setBlurBgByPhoneWindow does nothing while it
     * is null.
     */
    private Window mWindow;

    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * dialog; background work and timer ticks post here.
     */
    private UiHandler mHandler = new UiHandler(this);
    private Context mContext;

    /**
     * Clears rows on dismiss so a reused dialog does not keep numbers from the previous call.
     */
    private DialogInterface.OnDismissListener onDismissListener = d -> {
        if (mListMaps != null && mListMaps.size() > 0) {
            mListMaps.clear();
        }
    };

    public RedialDialog(Context context, int theme) {
        super(context, theme);
        // The owner activity is set only when the context is an Activity, for example not when an
        // application context is passed.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        mContext = context;
        setOnDismissListener(onDismissListener);
    }

    public static boolean isRedialForeground() {
        return sIsRedialForeground;
    }

    public static void setRedialForeground(boolean isForeground) {
        sIsRedialForeground = isForeground;
    }

    @Override
    public void onBackPressed() {
        // The superclass handling closes the dialog first; the in-call activity is then finished
        // and its timer stopped, and nothing more happens if the presenter has no activity.
        super.onBackPressed();
        if (InCallPresenter.getInstance().getActivity() != null) {
            InCallPresenter.getInstance().getActivity().doFinishAndStopTimer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById below, and the window parameters
        // are applied early so mWindow exists for the blur setup.
        setContentView(R.layout.redial_options);
        setWindowLayoutParams();
        //Initialize ImageButton controls
        mCancelRedialButton = findViewById(R.id.btn_cancel_redial);
        mRedialText = findViewById(R.id.hicall_redial_text);
        FontUtils.setTextViewFontFamily(mRedialText, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
        mCancelRedialText = findViewById(R.id.cancel_redial_text);
        FontUtils.setTextViewFontFamily(mCancelRedialText, Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
        mHiCallOperatorView = findViewById(R.id.hicall_operator_redial_layout);
        TextView hiCallOperatorTitle =
                findViewById(R.id.hicall_operator_redial_title_tv);
        FontUtils.setTextViewFontFamily(hiCallOperatorTitle, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
        mHiCallRedialView = findViewById(R.id.hicall_redial_layout);
        mHiCallRedialBtn = findViewById(R.id.btn_redial_voip);
        ViewUtils.setViewOnClickListener(mHiCallRedialBtn, this);
        mHiCallRedialListContainer = findViewById(R.id.hicall_operator_redial_lv_container);
        mHiCallRedialListView = findViewById(R.id.hicall_operator_redial_lv);
        // 初始化RecyclerView
        if (mHiCallRedialListView != null) {
            mAdapter = new RedialAdapter(mListMaps);
            mHiCallRedialListView.setAdapter(mAdapter);
            // Vertical scrolling is gated by mCanScroll, so the list scrolls only when
            // adjustRedialLvParams found it taller than the space left in the dialog.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext){
                @Override
                public boolean canScrollVertically() {
                    return mCanScroll;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mHiCallRedialListView.setLayoutManager(layoutManager);

            //设置分隔线
            mHiCallRedialListView.addItemDecoration(new ReDialNumberListDividerItemDecoration());
        }
        mScrollbarView = findViewById(R.id.hicall_operator_redial_list_scrollbar);
        // Links the custom scrollbar to the list; its visibility is later toggled together with
        // mCanScroll.
        HwScrollbarHelper.bindRecyclerView(mHiCallRedialListView, mScrollbarView);

        // Shows a placeholder count of 10, formatted with Locale.ROOT; the first countdown tick
        // overwrites it with the presenter's current count.
        mCancelRedialText.setText(
                String.format(Locale.ROOT,
                        mContext.getString(R.string.cancel_redial_text),
                        10));
        // The cancel button's accessibility description mirrors the countdown text;
        // setCancelRedialText keeps the two in step.
        mCancelRedialButton.setContentDescription(mCancelRedialText.getText());

        mHiMeetimeHintMessageView = findViewById(R.id.hint_send_message_layout);
        mHiMeetimeSendMessageView = findViewById(R.id.himeetime_message_layout);
        TextView hiMeetimeMessageText = findViewById(R.id.himeetime_message_text);
        FontUtils.setTextViewFontFamily(hiMeetimeMessageText,
                Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
        mMeetimeMessageButton = findViewById(R.id.btn_meetime_message);
        ViewUtils.setViewOnClickListener(mMeetimeMessageButton, this);

        ViewUtils.setViewOnClickListener(mCancelRedialButton, this);
        // Rounds the operator panel with the system large corner radius in pixels;
        // setUnknownContactCallOperatorView converts the same value to dp for the blur.
        int defaultDiameter = CallUtils.getSystemDimensionPixelSize(getContext(),
                Resource.Attr.DEFAULT_CORNER_RADIUS_L);
        HwUiParamUtils.setBackgroundCornerRadius(mHiCallOperatorView, defaultDiameter);
        // Lays out the panels from mCall, so setCall must run before the first show; if mCall is
        // still null the method returns and every panel keeps its layout-file visibility.
        adjustCaasLayout(mCall);
    }

    @Override
    public void onStop() {
        Log.debug(TAG, "onStop");
        // Stopping the timer keeps ticks from reaching the handler after the dialog leaves the
        // screen; startCountDown must be called again to resume.
        super.onStop();
        stopTimer();
    }

    /**
     * Click event
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_cancel_redial) {
            // The cancel action, including the statistics event, happens only when the presenter
            // still has an in-call activity.
            if (InCallPresenter.getInstance().getActivity() != null) {
                Log.debug(TAG, "click cancel button");
                InCallPresenter.getInstance().getActivity().doFinishAndStopTimer();
                StatisticalHelper.onEvent("8038");
            }
        } else if (id == R.id.btn_redial_voip) {
            Log.debug(TAG, "click voip redial button");
            // Reported with true so the statistics parameter is 0 for this button, against 1 for
            // list-row redials; the dialog is dismissed before redialCaas starts the new call.
            reportVoipRedialTimes(true);
            HiCallDialogUtils.dismissRedialDialog();
            InCallPresenter.getInstance().redialCaas(mCall);
        } else if (id == R.id.btn_meetime_message) {// 单击消息按钮，拉起聊天界面
            Log.debug(TAG, "click meetime message button");
            // Opens the chat only when both the target number and the contact are present on the
            // call; otherwise the click does nothing.
            if (mContext != null && mCall != null && mCall.getToMessagePhoneNumber().isPresent()
                    && mCall.getToMessageContactBean().isPresent()) {
                CallUtils.startMessageChatActivity(mContext, mCall.getToMessagePhoneNumber().get(),
                        mCall.getToMessageContactBean().get());
            }
        }
    }

    /**
     * set call
     *
     * @param call call
     */
    public void setCall(Call call) {
        // Must be called before the first show, since onCreate reads mCall; a set call also
        // switches generateRedialListMap to number-only rows.
        this.mCall = call;
    }

    /**
     * set redialText
     */
    public void setRedialText() {
        // Before onCreate the text view is still null, so a call here returns with no effect.
        if (mRedialText == null) {
            return;
        }
        int callCardTitleRedialTimes = InCallPresenter.getInstance()
                .getCallCardTitleRedialTimes();
        // A value of 0 or 1 picks the matching title; any other value leaves the current text
        // unchanged.
        switch (callCardTitleRedialTimes) {
            case 0:
                mRedialText.setText(R.string.redial_text);
                break;
            case 1:
                mRedialText.setText(R.string.redial_text_no_limit_times);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the phone numbers of the contact behind lookUpUri off the main thread and, if any are
     * found, shows them in the operator panel; a null URI or a contact id of 0 or less stops the
     * work.
     */
    public void lookUpContactWithContactId(String phoneNumber, Uri lookUpUri) {
        if (lookUpUri == null) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            long contactId = obtainContactIdByLookupUri(lookUpUri);
            if (contactId <= 0) {
                return;
            }
            // generateRedialListMap posts its addAll to mHandler before the check below is posted,
            // so the handler runs them in that order and the check sees the new rows.
            generateRedialListMap(contactId, phoneNumber);

            Message message = Message.obtain();
            // The numbers are added to the list on the main thread, so the list is only read
            // there; the adapter is notified from the handler on the main thread. The message is
            // sent only if a call is set and at least one number was found.
            mHandler.post(() -> {
                if (mCall != null && !mListMaps.isEmpty()) {
                    message.what = SHOW_CAAS_NORMAL_DIAL_LISTVIEW;
                    mHandler.sendMessage(message);
                }
            });
        });
    }

    /**
     * Returns the _ID of the first row for the lookup URI, or 0 when no row matches, the cursor is
     * null or the query throws; the finally block closes the cursor on each path.
     */
    private long obtainContactIdByLookupUri(Uri uri) {
        long result = 0;
        Cursor contactIdCursor = null;
        try {
            contactIdCursor = mContext.getContentResolver().query(uri, new String[]{
                    ContactsContract.Contacts._ID
            }, null, null, null);
            if (contactIdCursor != null && contactIdCursor.moveToFirst()) {
                // Column 0 is _ID, the only column in the projection.
                result = contactIdCursor.getLong(0);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.debug(TAG, "Exception on background worker thread");
        } catch (Exception e) {
            Log.debug(TAG, "Exception on contactIdCursor");
        } finally {
            if (contactIdCursor != null) {
                contactIdCursor.close();
            }
        }
        return result;
    }

    /**
     * Queries the contact's phone rows and builds one map per distinct normalized number, then
     * posts the additions to mHandler so mListMaps changes only on the handler's thread.
     */
    private void generateRedialListMap(long contactId, String phoneNumber) {
        List<Map<String, String>> found = new ArrayList<>();
        Cursor contactCursor = null;
        try {
            contactCursor = mContext.getContentResolver().query(Data.CONTENT_URI, new String[]{
                            Phone.NUMBER, Phone.TYPE,
                            Phone.LABEL
                    }, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[]{String.valueOf(contactId), Phone.CONTENT_ITEM_TYPE}, null);

            // 过滤重复电话号码
            Set<String> numberSet = new HashSet<>();
            while (contactCursor != null && contactCursor.moveToNext()) {
                // Normalizing first makes formatted variants count as one number; for example '+1
                // (555) 010-0000' and '+15550100000' both become '+15550100000', so the set drops
                // the second row.
                String recentlyNumber = PhoneNumberUtils.normalizeNumber(contactCursor.getString(0));
                if (recentlyNumber == null || numberSet.contains(recentlyNumber)) {
                    continue;
                }
                Map<String, String> iconMap = new HashMap<>();
                // With a call set, each distinct number is kept, including phoneNumber itself, and
                // no type label is computed.
                if (mCall != null) {
                    iconMap.put(MAP_KEY_PHONE_NUMBER, recentlyNumber);
                    found.add(iconMap);
                    numberSet.add(recentlyNumber);
                    continue;
                }

                // Without a call, the type and label columns give a localized type label, and a
                // number equal to phoneNumber is left out, so the list offers only the contact's
                // other numbers.
                int type = contactCursor.getInt(1);
                String number = contactCursor.getString(2);
                String typeLabel = Phone.getTypeLabel(mContext.getResources(), type, number)
                        .toString();
                if (!recentlyNumber.equals(phoneNumber)) {
                    iconMap.put(MAP_KEY_PHONE_NUMBER, recentlyNumber);
                    iconMap.put(MAP_KEY_NUMBER_TYPE, typeLabel);
                    found.add(iconMap);
                    numberSet.add(recentlyNumber);
                }
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.debug(TAG, "Exception on background worker thread");
        } catch (Exception e) {
            Log.debug(TAG, "Exception on contactCursor");
        } finally {
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
        // Posting the whole batch in one step keeps the adapter from reading a half-filled shared
        // list.
        mHandler.post(() -> mListMaps.addAll(found));
    }

    /**
     * set countdown
     */
    public void startCountDown() {
        // Ticks start 500 ms after this call and repeat every 1000 ms on the timer thread, which
        // only sends handler messages; the UI work happens in UiHandler.
        Log.debug(TAG, "startCountDown()");
        // startTimer cancels any earlier timer, so calling this twice leaves a single countdown.
        startTimer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once the presenter's count reaches 0, every tick sends EVENT_FINISH until the
                // timer is stopped.
                if (InCallPresenter.getInstance().getCancelTime() == 0) {
                    Log.debug(TAG, "cancel timer finish");
                    mHandler.sendEmptyMessage(EVENT_FINISH);
                } else if (!mHandler.hasMessages(EVENT_CANCEL_TIME)) {
                    mHandler.sendEmptyMessage(EVENT_CANCEL_TIME);
                }
            }
        }, TIMER_DELAY, TIMER_PERIOD);
    }

    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
    }

    private void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer drops its scheduled tasks and cannot be reused, hence the null
            // here and the new instance in startTimer.
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 计算拨打METiTime 按钮是否显示
    private boolean isShowHiCallRedial() {
        // Decides whether the redial button shows: true only when the disconnect reason is network
        // exception, no answer, or one of the three room or stream exceptions; a null call or
        // reason gives false.
        if (mCall == null) {
            return false;
        }
        String reason = null;
        if (mCall.getDisconnectCause() != null) {
            reason = mCall.getDisconnectCause().getReason();
        }
        boolean createRoomException = false;
        boolean joinRoomException = false;
        if (checkDisconnectCauseReasons(reason)) {
            createRoomException = true;
            joinRoomException = true;
        }
        return "huawei.telephony.DISCONNECT_REASON_NETWORK_EXCEPTION".equals(reason)
                || "huawei.telephony.DISCONNECT_REASON_NO_ANSWER".equals(reason)
                || createRoomException
                || joinRoomException;
    }

    /**
     * True for the create-room, join-room and no-stream exception reasons; false for null.
     */
    private boolean checkDisconnectCauseReasons(String reason) {
        return "huawei.telephony.DISCONNECT_REASON_CREATE_ROOM_EXCEPTION".equals(reason)
                || "huawei.telephony.DISCONNECT_REASON_JOIN_ROOM_EXCEPTION".equals(reason)
                || "huawei.telephony.DISCONNECT_REASON_NO_STREAM_EXCEPTION".equals(reason);
    }

    /**
     * Without the message feature, an unknown contact outside an emergency video call gets the
     * number list, and both message panels are hidden; with the feature, the number panel is
     * hidden and the message panel shown. The redial button's icon and visibility are set after
     * either branch.
     */
    private void adjustCaasLayout(Call call) {
        Log.info(TAG, "adjustCaasLayout");
        if (mContext == null || call == null) {
            return;
        }

        if (!call.isSupportMessageFeature()) {
            boolean isUnknownContact = CallUtils.isUnknownContact(
                    ContactInfoCache.getInstance().getInfo(call.getId()));
            if (isUnknownContact && !CallList.getInstance().isInCaasVideoEmergencyCall()) {
                setUnknownContactCallOperatorView(call);
            }
            ViewUtils.setViewGone(mHiMeetimeHintMessageView);
            ViewUtils.setViewGone(mHiMeetimeSendMessageView);
        } else {
            ViewUtils.setViewGone(mHiCallOperatorView);
            // The hint appears only for an outgoing call that never connected, read as a connect
            // time of 0.
            if (call.isOutgoing() && call.getConnectTimeMillis() == 0) {
                ViewUtils.setViewVisible(mHiMeetimeHintMessageView);
            } else {
                ViewUtils.setViewGone(mHiMeetimeHintMessageView);
            }
            ViewUtils.setViewVisible(mHiMeetimeSendMessageView);
        }

        boolean videoCall = CallUtils.isVideoCall(call);
        if (mHiCallRedialBtn != null) {
            // The icon shows video or voice to match the call that ended.
            mHiCallRedialBtn.setImageResource(videoCall ? R.drawable.ic_incoming_btn_video_answer
                    : R.drawable.ic_incoming_btn_voice_answer);
        }

        if (mHiCallRedialView != null) {
            mHiCallRedialView.setVisibility(isShowHiCallRedial() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends statistics event 8014 with typ 0 for the redialCaas button and typ 1 for a tap on a
     * number row.
     */
    private void reportVoipRedialTimes(boolean isCaas) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        if (isCaas) {
            param.put("typ", String.valueOf(0));
        } else {
            param.put("typ", String.valueOf(1));
        }
        StatisticalHelper.onEvent("8014", param);
    }

    private void setUnknownContactCallOperatorView(Call call) {
        Log.info(TAG, "adjustCaasLayout isUnknownContact..");
        // The call's number is the scheme-specific part of its handle, for example '5550100' from
        // 'tel:5550100'; an empty part adds no row.
        Uri uri = call.getHandle();
        if (uri != null) {
            String callPhoneNumber = uri.getSchemeSpecificPart();
            if (!TextUtils.isEmpty(callPhoneNumber)) {
                Map<String, String> phoneNumber = new HashMap<>();
                phoneNumber.put(MAP_KEY_PHONE_NUMBER, callPhoneNumber);
                mListMaps.add(phoneNumber);
            }
        }
        // The panel is shown only when at least one row exists, counting rows already in the list.
        if (mHiCallOperatorView != null && mHiCallRedialListView != null
                && !mListMaps.isEmpty()) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            adjustRedialLvParams();
            mHiCallOperatorView.setVisibility(View.VISIBLE);
            int defaultDiameter = CallUtils.getSystemDimensionPixelSize(mContext,
                    Resource.Attr.DEFAULT_CORNER_RADIUS_L);
            // The corner radius is read in pixels and converted to dp for the blur call.
            defaultDiameter = DensityUtils.px2dp(mContext, defaultDiameter);
            setBlurBgByPhoneWindow(mHiCallOperatorView, defaultDiameter);
            if (mHiCallOperatorView.getBackground() != null) {
                // Alpha 185 out of 255 leaves the background about 73 percent opaque.
                mHiCallOperatorView.getBackground().setAlpha(185);
            }
        }
    }

    /**
     * Binds one row. It shows the row's number, and shows the divider and recent-number label only
     * on row 0 of a list with more than one entry. A tap redials that number, then finishes
     * through EVENT_FINISH.
     */
    private void adjustAdapterItem(RedialViewHolder holder, final int position,
                                   final List<Map<String, String>> listMap) {
        if (isNullItemTextView(holder)) {
            return;
        }

        View dialNumberLayout = RedialViewHolder.getDialItemLayout(holder);
        TextView dialNumber = RedialViewHolder.getDialNumber(holder);
        View divider = RedialViewHolder.getDivider(holder);
        TextView dialRecentNumberText = RedialViewHolder.getDialRecentNumberText(holder);

        if (listMap == null || position >= listMap.size()) {
            return;
        }
        dialNumber.setText(listMap.get(position).get(MAP_KEY_PHONE_NUMBER));

        int visibility = View.GONE;
        if (listMap.size() > 1 && position == NUMBER) {
            visibility = View.VISIBLE;
        }

        ViewUtils.setViewVisibility(divider, visibility);
        ViewUtils.setViewVisibility(dialRecentNumberText, visibility);
        dialNumberLayout.setOnClickListener(view -> {
            // Bounds are checked again at tap time because the list can be cleared on dismiss or
            // grow after the row was bound; the position is the one captured at bind time.
            if (listMap == null || position >= listMap.size()) {
                return;
            }
            Map<String, String> map = listMap.get(position);
            if (map == null || TextUtils.isEmpty(map.get(MAP_KEY_PHONE_NUMBER))) {
                return;
            }
            reportVoipRedialTimes(false);
            // An IndexOutOfBoundsException from redial is logged, and the finish message is still
            // sent.
            try {
                InCallPresenter.getInstance().redial(map.get(MAP_KEY_PHONE_NUMBER));
            } catch (IndexOutOfBoundsException e) {
                Log.warn(TAG, "adjustAdapterItem: IndexOutOfBoundsException");
            }
            mHandler.sendEmptyMessage(EVENT_FINISH);
        });
    }

    /**
     * The divider and label views may be null; only the number text and the clickable layout are
     * required.
     */
    private boolean isNullItemTextView(RedialViewHolder holder) {
        return holder == null || RedialViewHolder.getDialNumber(holder) == null
                || RedialViewHolder.getDialItemLayout(holder) == null;
    }

    /**
     * Sizes the list container so the whole panel fits in 80 percent (portrait) or 90 percent
     * (landscape) of the screen height below the status bar, and turns on scrolling when the rows
     * need more.
     */
    private void adjustRedialLvParams() {
        if (mContext == null
                || mListMaps.isEmpty()
                || mHiCallRedialListView == null
                || mHiCallRedialListContainer == null) {
            Log.warn(TAG, "adjustRedialLvParams fail..");
            return;
        }
        //允许滑动的最大高度
        boolean isLand = AppUtils.isLandscape(mContext);
        // Multiplying before dividing keeps integer precision: a 2400 px screen with a 100 px
        // status bar in portrait gives 2300 * 80 / 100 = 1840.
        int maxAllowHeight = (AppUtils.getAccurateScreenHeight(mContext
                .getSystemService(WindowManager.class)) - AppUtils.getStatusBarHeight(mContext)) * (
                isLand ? 90 : 80) / 100;

        //其它ui高度
        int titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_title_height);
        int btnHeight = mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_btn_layout_height);
        int btnMarginHeight = mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_btn_margin_top) +
                mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_btn_margin_bottom);

        //列表高度
        int listViewHeight = mListMaps.size()
                * mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_item_height)
                + mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_number_list_padding)
                + mContext.getResources().getDimensionPixelSize(R.dimen.redial_dialog_number_list_padding);

        //剩余高度
        int diffHeight = maxAllowHeight - titleHeight - btnHeight - btnMarginHeight;

        //获取实际显示高度
        int height = Math.min(diffHeight, listViewHeight);

        //实际显示高度，超过浮框总高度需要滚动
        ViewGroup.LayoutParams lp = mHiCallRedialListContainer.getLayoutParams();
        // With the numbers above, 3 rows fit at 520 px; 10 rows need 1640 px, so the container is
        // capped at 1440 px and scrolling turns on.
        lp.height = height;
        mHiCallRedialListContainer.setLayoutParams(lp);

        // The same flag drives both the layout manager's scrolling and the scrollbar's visibility.
        mCanScroll = diffHeight < listViewHeight ? true : false;
        ViewUtils.setViewVisibility(mScrollbarView, mCanScroll);
    }

    /**
     * Shows the presenter's current count with the default locale; called on each
     * EVENT_CANCEL_TIME before the count is decremented.
     */
    private void setCancelRedialText() {
        if (mCancelRedialText != null) {
            mCancelRedialText.setText(
                    String.format(mContext.getString(R.string.cancel_redial_text),
                            InCallPresenter.getInstance().getCancelTime()));
            if (mCancelRedialButton != null) {
                mCancelRedialButton.setContentDescription(mCancelRedialText.getText());
            }
        }
    }

    /**
     * Applies a window-level blur and a rounded blur on the view; does nothing when the blur
     * feature is off or before setWindowLayoutParams has stored the window.
     */
    private void setBlurBgByPhoneWindow(View view, int radius) {
        if (!CallUtils.getBlurFeatureEnabled() || mWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = mWindow.getAttributes();
        WindowManagerApi.create().setRedialDialogPhoneWindowBlurBg(params);
        mWindow.setAttributes(params);
        ViewApi.create().setBlurEnabled(view, true);
        ViewApi.create().setBlurCornerRadius(view, radius, radius);
    }

    /**
     * Anchors the window at the bottom centre and picks its width: six columns plus a gutter on
     * each side, unless that width is not positive, the isPad flag is set, or the window shrinks
     * to its width. In those cases the width is the full parent in multi-window or shrink mode,
     * otherwise four columns.
     */
    private void setWindowLayoutParams() {
        mWindow = getWindow();
        if (mWindow != null && mWindow.getDecorView() != null) {
            // Removing decor padding lets the width set below reach the content without inset.
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
            //设置浮框宽度
            //计算浮框宽度
            int internalWidth = ColumnSystemApi.create().getWidthByColumnCount(mContext, COLUMN_COUNT_SIX);
            int gutter = ColumnSystemApi.create().getGutterWidth(mContext);
            // For example, a six-column width of 600 px with a 24 px gutter gives 648 px.
            int redialDialogWidth = internalWidth + 2 * gutter;

            // 判断屏幕是仅根据高度还是宽度缩小
            boolean isScreenChangedByHeight = !FoldScreenUtil.isUnfoldedState()
                    || UiUtils.isInMultiWindowMode(mContext);
            // The flag named isPad is true on a device flagged IS_MOBILE that is folded or in
            // multi-window and in portrait.
            boolean isPad = DeviceUtils.IS_MOBILE && isScreenChangedByHeight
                    && AppUtil.isCurrentPortraitMode(mContext);
            int defaultWidth = UiUtils.isInMultiWindowMode(mContext)
                    || UiUtils.isShrinkingToWindowWidth(mContext)
                    ? WindowManager.LayoutParams.MATCH_PARENT
                    : ColumnSystemApi.create().getWidthByColumnCount(mContext, COLUMN_COUNT_FOUR);

            layoutParams.width = redialDialogWidth > 0 && !isPad
                    && !UiUtils.isShrinkingToWindowWidth(mContext) ? redialDialogWidth : defaultWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(layoutParams);
        }
    }

    /**
     * Holds the dialog through a weak reference so queued messages and timer posts do not keep a
     * closed dialog alive; messages that arrive after it is collected are dropped with a log.
     */
    public static class UiHandler extends Handler {
        private WeakReference<RedialDialog> mRef;

        public UiHandler(RedialDialog redialDialog) {
            super();
            mRef = new WeakReference<RedialDialog>(redialDialog);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            RedialDialog redialDialog = mRef.get();
            if (redialDialog == null) {
                Log.error(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (message.what) {
                // On each tick, if a call exists while the activity is up, the dialog is dismissed
                // and redial state reset; the text is still updated and the count decremented
                // afterwards.
                case EVENT_CANCEL_TIME:
                    boolean hasCall = CallList.getInstance().hasCall();
                    if (InCallPresenter.getInstance().getActivity() != null && hasCall) {
                        HiCallDialogUtils.dismissRedialDialog();
                        InCallPresenter.getInstance().resetRedialParameters();
                    }
                    redialDialog.setCancelRedialText();
                    InCallPresenter.getInstance().cancelTimeDecrement();
                    break;
                // Ends the screen by finishing the in-call activity, which also stops its timer;
                // sent when the count reaches 0 or after a row redial.
                case EVENT_FINISH:
                    if (InCallPresenter.getInstance().getActivity() != null) {
                        InCallPresenter.getInstance().getActivity().doFinishAndStopTimer();
                    }
                    break;
                // Runs after background loading added rows: refreshes the adapter, resizes the
                // list and shows the panel.
                case SHOW_CAAS_NORMAL_DIAL_LISTVIEW:
                    if (redialDialog.mHiCallOperatorView != null
                            && redialDialog.mHiCallRedialListView != null) {
                        if (redialDialog.mAdapter != null) {
                            redialDialog.mAdapter.notifyDataSetChanged();
                        }
                        redialDialog.adjustRedialLvParams();
                        redialDialog.mHiCallOperatorView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds rows straight from the list passed in, the same instance as mListMaps, so row count
     * and content follow changes to that list once notified.
     */
    public class RedialAdapter extends RecyclerView.Adapter<RedialViewHolder> {
        private final List<Map<String, String>> numInfoMap;

        public RedialAdapter(List<Map<String, String>> numInfoMap) {
            this.numInfoMap = numInfoMap;
            // Reverses the shared list in place, once at construction; rows added later keep their
            // insertion order.
            Collections.reverse(this.numInfoMap);
        }

        @Override
        @NonNull
        public RedialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, since RecyclerView attaches rows
            // itself.
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.hicall_redial_item, parent, false);
            TextView dialNumberTV = view.findViewById(R.id.dial_number_tv);
            FontUtils.setTextViewFontFamily(dialNumberTV, Resource.Attr.TEXT_FONT_FAMILY_MEDIUM);
            TextView dialRecentNumberText = view.findViewById(R.id.dial_recent_number_text);
            FontUtils.setTextViewFontFamily(dialRecentNumberText,
                    Resource.Attr.TEXT_FONT_FAMILY_REGULAR);
            return new RedialViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RedialViewHolder holder, int position) {
            adjustAdapterItem(holder, position, numInfoMap);
        }

        @Override
        public int getItemCount() {
            return numInfoMap.size();
        }
    }

    /**
     * Looks up the four row views once per inflated row; the static getters give the dialog access
     * to them.
     */
    public static class RedialViewHolder extends RecyclerView.ViewHolder {
        private View dialItemLayout;
        private TextView dialNumber;
        private View divider;
        private TextView dialRecentNumberText;

        public RedialViewHolder(@NonNull View itemView) {
            super(itemView);
            dialItemLayout = itemView.findViewById(R.id.dial_number_layout);
            dialNumber = itemView.findViewById(R.id.dial_number_tv);
            divider = itemView.findViewById(R.id.divider);
            dialRecentNumberText = itemView.findViewById(R.id.dial_recent_number_text);
        }

        public static View getDialItemLayout(RedialViewHolder holder) {
            return holder.dialItemLayout;
        }

        public static TextView getDialNumber(RedialViewHolder holder) {
            return holder.dialNumber;
        }

        public static View getDivider(RedialViewHolder holder) {
            return holder.divider;
        }

        public static TextView getDialRecentNumberText(RedialViewHolder holder) {
            return holder.dialRecentNumberText;
        }
    }

    /**
     * Reserves 1 px under every row and paints a line there in the divider colour, skipping the
     * last visible child.
     */
    public class ReDialNumberListDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint;
        private float mDividerHeight;

        public ReDialNumberListDividerItemDecoration() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(mContext.getResources()
                    .getColor(R.color.bottom_member_list_divider_color, null));
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The 1 px offset makes room for the line drawn in onDraw; mDividerHeight is set here
            // to the same value.
            outRect.bottom = 1;
            mDividerHeight = 1f;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (mContext == null) {
                return;
            }
            int count = parent.getChildCount();
            // Stops before the last visible child, so no line is drawn under it; with 4 children,
            // lines go under the first 3.
            for (int i = 0; i < count - 1; i++) {
                View view = parent.getChildAt(i);
                float top = view.getBottom();
                float bot = top + mDividerHeight;
                c.drawRect(view.getLeft(), top, view.getRight(), bot, mPaint);
            }
        }
    }
}
