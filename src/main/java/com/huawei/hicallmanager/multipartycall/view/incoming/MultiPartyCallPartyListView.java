/*
 * Hosts a horizontal row of incoming-call party avatars and builds its RecyclerView and adapter in
 * code once inflation finishes. refreshData reads the current incoming multi-party call from
 * MultiPartyCallManager and builds the party order. It then hands that order, together with the
 * audio/video flag, to MultiPartyCallPartyListAdapter and asks for a full rebind. Calls to
 * refreshData made before onFinishInflate do nothing, because the adapter does not exist yet.
 */
package com.huawei.hicallmanager.multipartycall.view.incoming;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.multipartycall.model.MultiPartyCall;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class MultiPartyCallPartyListView extends LinearLayout {

    private Context mContext;

    private MultiPartyCallPartyListAdapter mAdapter;

    private static final String TAG = "MultiPartyCallPartyListView";

    public MultiPartyCallPartyListView(Context context) {
        super(context);
        mContext = context;
    }

    public MultiPartyCallPartyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MultiPartyCallPartyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Sorts every non-inviter party with CallPartyUtils and then puts the inviter at index 0, but
     * only for group calls; for other calls the inviter is left out of the list entirely. If
     * several parties are flagged as inviter, the last one seen is used. Returns an empty list
     * when there is no incoming call or the call has no parties.
     */
    private List<CallParty> getUsers(boolean isGroupCall) {
        List<CallParty> userList = new ArrayList<>();
        MultiPartyCall multiPartyCall =
                MultiPartyCallManager.getInstance().getInComingMultiPartyCall();
        if (multiPartyCall == null || multiPartyCall.getCallPartyList() == null
                || multiPartyCall.getCallPartyList().isEmpty()) {
            return userList;
        }
        CallParty inviter = null;
        for (CallParty callParty : multiPartyCall.getCallPartyList()) {
            if (!callParty.isInviter()) {
                userList.add(callParty);
            }
            if (callParty.isInviter()) {
                inviter = callParty;
            }
        }
        userList = CallPartyUtils.getSortedCallPartyList(userList);
        if (isGroupCall && inviter != null) {
            userList.add(0, inviter);
        }
        return userList;
    }

    private void initView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(InCallApp.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MultiPartyCallPartyListAdapter();
        recyclerView.setAdapter(mAdapter);
        // Gives each item the same left and right gap from multi_call_incoming_ui_avatar_margin,
        // so neighbouring avatars are separated by twice that margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only views still bound to an adapter position get the margin; a view being
                // removed reports a negative position and keeps the default offsets.
                if (parent.getChildAdapterPosition(view) >= 0
                        && parent.getAdapter() != null) {
                    Optional.ofNullable(getContext())
                            .ifPresent(context -> {
                                int margin = context.getResources().getDimensionPixelOffset(
                                        R.dimen.multi_call_incoming_ui_avatar_margin);
                                outRect.left = margin;
                                outRect.right = margin;
                            });
                }
            }
        });
        addView(recyclerView);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are inflated, so the RecyclerView is appended after them; a
        // view created in code without inflation never builds its adapter.
        initView(mContext);
    }

    public void refreshData(boolean isGroupCall, boolean isVideoCall) {
        if (mAdapter == null) {
            return;
        }
        // notifyDataSetChanged rebinds every slot, which also picks up a changed cap when the call
        // type switches between audio and video.
        mAdapter.setData(getUsers(isGroupCall), isVideoCall);
        mAdapter.notifyDataSetChanged();
    }
}
