/*
 * Builds the reminder screen in code: a guide tip, an empty text and a scrolling column of cards,
 * stacked vertically. Once the view exists, a presenter is created with this fragment and asked to
 * show its views. The presenter then calls back through the interface methods to fill the cards,
 * show the empty text or set the tip's visibility. Incoming entries are split into runs of the
 * same caller, and each run becomes one card.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.hicontacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The MeeTime missed call reminders: one card a caller (the caller's consecutive missed calls
 * together), the guide tip above them until the user closes it, or an empty text.
 */
public class CallReminderFragment extends Fragment implements IcallReminderFragment {
    private static final int PADDING_DP = 16;

    private TextView mGuideTips;

    private TextView mEmptyView;

    private LinearLayout mCardContainer;

    private CallReminderPresenter mPresenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Converts 16 dp to pixels; at density 3, for example, the padding is 48 px.
        int padding = Math.round(PADDING_DP * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        mGuideTips = new TextView(context);
        mGuideTips.setText(R.string.call_reminder_guide_tips);
        mGuideTips.setPadding(padding, padding, padding, padding);
        mGuideTips.setVisibility(View.GONE);
        // Taps on the tip go to the presenter. The null check covers a tap before onViewCreated
        // has created it.
        mGuideTips.setOnClickListener(view -> {
            if (mPresenter != null) {
                mPresenter.setGuideTipsListener();
            }
        });
        root.addView(mGuideTips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mEmptyView = new TextView(context);
        mEmptyView.setText(R.string.call_reminder_empty);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        // With height 0 and weight 1, the empty text and the scroll view share the height left
        // under the tip.
        root.addView(mEmptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        ScrollView scrollView = new ScrollView(context);
        mCardContainer = new LinearLayout(context);
        mCardContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mCardContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only after the views exist, because its callbacks write into
        // them.
        mPresenter = new CallReminderPresenter(this);
        mPresenter.showViews();
    }

    @Override
    public void showCallReminderLogs(ArrayList<CallReminderEntry> entryList) {
        // A callback can arrive before the view is built or after the fragment is detached; in
        // that case nothing is drawn.
        if (mCardContainer == null || getContext() == null) {
            return;
        }
        // Each call rebuilds every card from scratch instead of updating the existing ones.
        mCardContainer.removeAllViews();
        List<ArrayList<CallReminderEntry>> groups = groupByCaller(entryList);
        for (int i = 0; i < groups.size(); i++) {
            CallReminderLogItem item = new CallReminderLogItem(getContext());
            item.setCallReminderEntrys(groups.get(i));
            item.setViews();
            mCardContainer.addView(item);
            // Margins are set after the card joins the container, from its index and the total
            // card count.
            item.setCardViewMargin(i, groups.size());
        }
        // A null or empty list leaves no groups, so the empty text shows instead of cards.
        mEmptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCallReminderEmpty() {
        if (mCardContainer == null) {
            return;
        }
        mCardContainer.removeAllViews();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setGuideTipsVisibility(int visibility) {
        if (mGuideTips != null) {
            mGuideTips.setVisibility(visibility);
        }
    }

    /**
     * Consecutive entries of the same caller (number, device and room) make one card.
     */
    private static List<ArrayList<CallReminderEntry>> groupByCaller(List<CallReminderEntry> entryList) {
        List<ArrayList<CallReminderEntry>> groups = new ArrayList<>();
        if (entryList == null) {
            return groups;
        }
        ArrayList<CallReminderEntry> current = null;
        for (CallReminderEntry entry : entryList) {
            // Only adjacent entries merge. For callers A, A, B, A the result is three groups: [A,
            // A], [B], [A].
            if (current == null || !isSameCaller(current.get(0), entry)) {
                current = new ArrayList<>();
                groups.add(current);
            }
            current.add(entry);
        }
        return groups;
    }

    private static boolean isSameCaller(CallReminderEntry first, CallReminderEntry entry) {
        // TextUtils.equals treats two nulls as equal, so entries that both lack a number, device
        // or room still match on that field.
        return TextUtils.equals(first.getPhoneNum(), entry.getPhoneNum())
                && TextUtils.equals(first.getComId(), entry.getComId())
                && TextUtils.equals(first.getRoomId(), entry.getRoomId());
    }
}
