/*
 * Shows a multiparty call screen with two regions. The queue region is a LinearLayout that holds
 * display views directly; the dynamic region is a RecyclerView grid backed by mDynamicCallList.
 * Every call lives in MultiPartyCallManager's shared singleton list, and this fragment mirrors
 * that list into the two regions and moves calls between them by id. showMultiPartyUi must run
 * before the add, remove and destroy methods, because it looks up the containers and builds the
 * adapter they use. The grid's column count and spacing are recomputed from the number of dynamic
 * calls whenever a call enters or leaves.
 */
package com.huawei.hicallmanager.multipartycall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicallmanager.BaseFragment;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.VideoCallFragment;

import java.util.ArrayList;

/**
 * MultiPartyCallFragment Class
 */
public class MultiPartyCallFragment extends
    BaseFragment<MultiPartyCallPresenter, MultiPartyCallPresenter.MultiPartyCallUi>
    implements MultiPartyCallPresenter.MultiPartyCallUi {
    private static final String TAG = "MultiPartyCallFragment";

    private View mViewStub;
    private LinearLayout mQueueRegionViewGroup;
    private RecyclerView mDynamicRegionViewContainer;
    private int mDisplayViewMargin;
    private TextView mAddActiveCallBtn;
    private TextView mAddCallingCallBtn;
    private TextView mDisconnectedBtn;
    private MultiPartyCallRecyclerAdapter mMultiPartyCallRecyclerAdapter;
    private RecyclerViewSpacingItemDecoration mRecyclerViewSpacingItemDecoration;
    /**
     * Holds the column count most recently applied by updateRecyclerParams, and is reset to 1
     * whenever initRecyclerAdapter rebuilds the grid.
     */
    private int mSpanCount = 1;
    private int mDisplayViewWidth;

    /**
     * mDynamicCallList the UI dynamic call list
     */
    private ArrayList<MultiPartyCall> mDynamicCallList = new ArrayList<>();
    /**
     * Set in createPresenter and handed to the adapter, so it must be assigned before
     * showMultiPartyUi builds that adapter.
     */
    private MultiPartyCallPresenter mMultiPartyCallPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (inflater == null) {
            // With no inflater there is no view, and onViewCreated then gets null and returns
            // early.
            return null;
        }
        View view = inflater.inflate(R.layout.multipartycall_call_fragment, container, false);
        // The screen starts hidden; showMultiPartyUi makes it visible.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated:ENTER");
        if (view == null) {
            return;
        }

        mViewStub = view;
        // A tap anywhere on the root view toggles the in-call buttons of the activity's video
        // fragment, but only while that fragment is visible.
        mViewStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity() instanceof InCallActivity) {
                    VideoCallFragment videoCallFragment = (((InCallActivity) getActivity()).mVideoCallFragment);
                    if (videoCallFragment != null && videoCallFragment.isVisible()) {
                        Log.i(TAG, "setPrimaryCallInfo calling hide or show incall buttons");
                        videoCallFragment.hideOrShowInCallButtons();
                    }
                }
            }
        });
    }

    @Override
    public MultiPartyCallPresenter createPresenter() {
        Log.d(TAG, "createPresenter: ");
        // The presenter is a shared singleton, and it is kept in a field so the adapter can use
        // it.
        mMultiPartyCallPresenter = MultiPartyCallPresenter.getInstance();
        return mMultiPartyCallPresenter;
    }

    @Override
    public void showMultiPartyUi() {
        Log.d(TAG, "showMultiPartyUi ENTER.");
        setViewVisible(this.getView(), true);
        // Every call re-binds the buttons and builds a new adapter and layout manager over the
        // same mDynamicCallList.
        initDisplayViewLayout(mViewStub);
    }

    @Override
    public void destroySurfaceView() {
        Log.d(TAG, "destroySurfaceView ENTER");
        // Clears only this screen's views and list; the manager's call list is left as it is. This
        // depends on showMultiPartyUi having created the queue container and adapter.
        mQueueRegionViewGroup.removeAllViews();
        mDynamicCallList.clear();
        mMultiPartyCallRecyclerAdapter.notifyDataSetChanged();
    }

    private void initDisplayViewLayout(View view) {
        Log.d(TAG, "initSurfaceViewList: enter.");
        mQueueRegionViewGroup = (LinearLayout) view.findViewById(R.id.display_queue_region_container);
        mAddActiveCallBtn = (TextView) view.findViewById(R.id.accept_multiparty_voice_btn);
        mAddActiveCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a fixed id, so this moves only a call registered under exactly that id, and
                // only while it is still in the queue region.
                addActiveCallToDynamicRegion("TelecomCall_1");
            }
        });
        mAddCallingCallBtn = (TextView) view.findViewById(R.id.add_contact_btn);
        mAddCallingCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and name start from the manager's list size and skip any id already in
                // use.
                int count = MultiPartyCallManager.getInstance().getMultiCallList().size();
                while (MultiPartyCallManager.getInstance().getMultiCall("" + count) != null) {
                    count++;
                }
                addCallingCallView("" + count, "contacts_" + count);
            }
        });
        mDisconnectedBtn = (TextView) view.findViewById(R.id.multiparty_call_disconnected_btn);
        mDisconnectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the call with the same fixed id from the manager and from whichever
                // region shows it.
                removeViewFromRegionForDisconnectCall("TelecomCall_1");
            }
        });

        initRecyclerAdapter();
    }

    private void initRecyclerAdapter() {
        mMultiPartyCallRecyclerAdapter = new MultiPartyCallRecyclerAdapter(mDynamicCallList, mMultiPartyCallPresenter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        mDynamicRegionViewContainer = (RecyclerView) mViewStub.findViewById(R.id.dynamic_region_container);
        // The previous decoration is removed before a new one is added, so repeated setup does not
        // stack extra spacing on the items.
        if (mRecyclerViewSpacingItemDecoration != null) {
            mDynamicRegionViewContainer.removeItemDecoration(mRecyclerViewSpacingItemDecoration);
        }
        // The new layout manager starts with one column, and the decoration below is created for
        // one column, so all three agree.
        mSpanCount = 1;
        mDynamicRegionViewContainer.setLayoutManager(gridLayoutManager);
        mDynamicRegionViewContainer.setAdapter(mMultiPartyCallRecyclerAdapter);

        int spacing = getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_2);
        // Starts with one column and margin_2 spacing; updateRecyclerParams later changes both
        // together.
        mRecyclerViewSpacingItemDecoration = new RecyclerViewSpacingItemDecoration(1, spacing);
        mDynamicRegionViewContainer.addItemDecoration(mRecyclerViewSpacingItemDecoration);
    }

    /**
     * addContactsSurfaceView
     */
    @Override
    public void addContactsSurfaceView() {
        Log.d(TAG, "addContactsSurfaceView: ENTER.");
        ArrayList<MultiPartyCall> callList = MultiPartyCallManager.getInstance().getMultiCallList();
        int size = callList.size();
        // Calls marked dynamic get a placeholder drawable and are appended to the grid list. Every
        // other call goes through addCallingCallView, which reuses the manager's entry for that id
        // but forces it into region 0 with a new queue view.
        for (int i = 0; i < size; i++) {
            if (callList.get(i).isDynamicRegion()) {
                Drawable photo = getResources().getDrawable(R.drawable.cover_ic_answer_activated_layer_hor);
                callList.get(i).setContactPhoto(photo);
                mDynamicCallList.add(callList.get(i));
            } else {
                addCallingCallView(callList.get(i).getCallId(), callList.get(i).getCallName());
            }
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) mDynamicRegionViewContainer.getLayoutManager();
        // mSpanCount holds the column count last given to the spacing decoration, so the grid and
        // spacing stay in step.
        gridLayoutManager.setSpanCount(mSpanCount);
        mMultiPartyCallRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * adjustDynamicRegionView
     *
     * @param contactsNum number of contacts in the dynamic region
     */
    public void adjustDynamicRegionView(int contactsNum) {
        // Maps the count to columns. A count of 0 or 1 gives 1 column and 2 to 4 give 2, both with
        // width_108 and margin_4. Counts of 5 to 9 give 3 columns and 10 to 16 give 4, both with
        // width_64 and margin_2. Above 16 the method returns and nothing changes.
        int rowCount = 0;
        Log.d(TAG, "adjustDynamicRegionView contactsNum = " + contactsNum);
        if (contactsNum <= 1 || contactsNum <= 4) {
            rowCount = contactsNum <= 1 ? 1 : 2;
            mDisplayViewWidth = getResources().getDimensionPixelSize(R.dimen.multiparty_call_width_108);
            mDisplayViewMargin = getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_4);
        } else if (contactsNum <= 9 || contactsNum <= 16) {
            rowCount = contactsNum <= 9 ? 3 : 4;
            mDisplayViewWidth = getResources().getDimensionPixelSize(R.dimen.multiparty_call_width_64);
            mDisplayViewMargin = getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_2);
        } else {
            return;
        }

        Log.d(TAG, "adjustDynamicRegionView rowCount = " + rowCount + ", contactsNum = " + contactsNum);
        // The grid is updated only at counts where a one-step change crosses a column boundary.
        // Adding the fifth call hits 5 and sets 3 columns; removing back to 4 hits 4 and sets 2
        // columns. Counts such as 3 or 7 keep the span the neighbouring count already set.
        if (contactsNum == 1 || contactsNum == 4 || contactsNum == 9) {
            updateRecyclerParams(rowCount, mDisplayViewMargin);
        } else if (contactsNum == 2 || contactsNum == 5 || contactsNum == 10) {
            updateRecyclerParams(rowCount, mDisplayViewMargin);
            Log.d(TAG, "adjustDynamicRegionView: width = "
                + mDisplayViewWidth + ", margin=" + mDisplayViewMargin);
        }
    }

    private void updateRecyclerParams(int spanCount, int margin) {
        // Span and decoration change together and the span is recorded, so addContactsSurfaceView
        // can re-apply it after a refill.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mDynamicRegionViewContainer.getLayoutManager();
        gridLayoutManager.setSpanCount(spanCount);
        mSpanCount = spanCount;
        mRecyclerViewSpacingItemDecoration.setParams(spanCount, margin);
    }

    /**
     * removeViewFromRegionForDisconnectCall
     *
     * @param callId call id
     */
    public void removeViewFromRegionForDisconnectCall(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiCall(callId);
        if (multiPartyCall == null) {
            return;
        }

        Log.d(TAG, "removeViewFromRegionForDisconnectCall: callId = " + callId + ", state = ");
        // The call is dropped from the manager first. Removing it from mDynamicCallList has no
        // effect for a queue call. A dynamic call's removal is announced at the position stored on
        // the call via setPosition, not at its index in the list.
        MultiPartyCallManager.getInstance().removeCall(callId);
        mDynamicCallList.remove(multiPartyCall);
        if (multiPartyCall.isDynamicRegion()) {
            adjustDynamicRegionView(mDynamicCallList.size());
            mMultiPartyCallRecyclerAdapter.notifyItemRemoved(multiPartyCall.getPosition());
        } else {
            mQueueRegionViewGroup.removeView(multiPartyCall.getMultiPartyDisplayView());
        }
    }

    /**
     * addActiveCallToDynamicRegion
     *
     * @param callId call id
     */
    public void addActiveCallToDynamicRegion(String callId) {
        Log.d(TAG, "addActiveCallToDynamicRegion: enter callId = " + callId);
        // An empty queue row means there is no queued call to promote.
        if (mQueueRegionViewGroup.getChildCount() <= 0) {
            return;
        }
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiCall(callId);

        if (multiPartyCall == null || multiPartyCall.isDynamicRegion()) {
            Log.d(TAG, "addActiveCallToDynamicRegion: multipartycall is null "
                + "or already in dynamic, callId = " + callId);
            return;
        }

        // Order matters here. The view leaves the queue, the call is appended, the grid is re-laid
        // for the new count and the call is marked dynamic. Only then is the insertion at the last
        // index announced, so the item binds with the updated span.
        mQueueRegionViewGroup.removeView(multiPartyCall.getMultiPartyDisplayView());
        mDynamicCallList.add(multiPartyCall);
        adjustDynamicRegionView(mDynamicCallList.size());
        multiPartyCall.setRegion(1);
        mMultiPartyCallRecyclerAdapter.notifyItemInserted(mDynamicCallList.size() - 1);
    }

    /**
     * addCallingCallView
     *
     * @param callId call id
     * @param callName call name
     */
    public void addCallingCallView(String callId, String callName) {
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(callName)) {
            return;
        }
        Log.d(TAG, "addSurfaceView: callId = " + callId + ", name=" + callName);
        MultiPartyCall multiPartyCall = createSpecialMultiPartyCall(callId, callName,
            0);

        // Queue views are sized as squares, width_64 on each side.
        int width = getResources().getDimensionPixelSize(R.dimen.multiparty_call_width_64);
        multiPartyCall.getMultiPartyDisplayView().setSurfaceViewWh(width, width);
        mQueueRegionViewGroup.addView(multiPartyCall.getMultiPartyDisplayView());
    }

    private MultiPartyCall createSpecialMultiPartyCall(String callId, String callName, int region) {
        // The manager's existing entry for this id is reused. Otherwise a call with type 1 is
        // created and registered, so the manager's list and the views stay keyed by the same id.
        MultiPartyCall multiPartyCall = MultiPartyCallManager.getInstance().getMultiCall(callId);

        if (multiPartyCall == null) {
            multiPartyCall = new MultiPartyCall(callId, callName, 1, 0);
            MultiPartyCallManager.getInstance().addCall(multiPartyCall);
        }
        // This overwrites any region the existing entry had.
        multiPartyCall.setRegion(region);
        if (!multiPartyCall.isDynamicRegion()) {
            // A queue-region call gets a new display view that replaces any earlier one. Its label
            // shows the name only for region 1, so queue views keep the label hidden.
            MultiPartyDisplayView multiPartyDisplayView = new MultiPartyDisplayView(getActivity(), null);
            multiPartyCall.setMultiPartyDisplayView(multiPartyDisplayView);
            multiPartyDisplayView.mContactsNameTxtView.setText(callName);
            multiPartyDisplayView.mContactsNameTxtView.setVisibility(region == 1 ? View.VISIBLE : View.GONE);
        }

        return multiPartyCall;
    }

    /**
     * updateSurfaceView
     *
     * @param callId call id
     * @param state call state
     */
    @Override
    public void updateSurfaceView(String callId, int state) {
        // state 10: the call has been disconnected
        if (state == 10) {
            removeViewFromRegionForDisconnectCall(callId);
        }
    }

    private void updateQueueViewLayout(MultiPartyDisplayView view) {
        // Sizes a queue view as a width_64 square, gives it margin_2 on all sides and hides its
        // name label. The cast expects the view to sit inside a LinearLayout.
        if (view != null) {
            int width = getResources().getDimensionPixelSize(R.dimen.multiparty_call_width_64);
            view.setSurfaceViewWh(width, width);
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) view.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.multiparty_display_margin_2);
            layoutParam.setMargins(margin, margin, margin, margin);
            setViewVisible(view.mContactsNameTxtView, false);
            view.setLayoutParams(layoutParam);
        }
    }

    private void addToQueueRegion() {
    }

    private void setViewVisible(View view, boolean isVisible) {
        if (view != null) {
            // Null is tolerated, and GONE frees the view's layout space rather than just hiding
            // it.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public MultiPartyCallPresenter.MultiPartyCallUi getUi() {
        // The fragment itself implements the presenter's UI interface.
        return this;
    }
}
