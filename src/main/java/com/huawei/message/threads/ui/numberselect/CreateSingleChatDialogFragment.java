/*
 * Shows an alert dialog that lists one contact's numbers so the user can pick which one to start a
 * single chat with. showDialog stores the Member and hands it to the adapter before the fragment
 * is shown. onCreateDialog then builds the dialog around a RecyclerView fed by that adapter.
 * onSaveInstanceState writes the Member as JSON so a recreated fragment can rebuild the list. A
 * picked row reports through the adapter to ChatListener.onSelect, while the cancel button and the
 * back key report onCancel and dismiss.
 */
package com.huawei.message.threads.ui.numberselect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.DevicesUnderNumber;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.message.R;

/**
 * 创建单聊时的显示选择号码dialog框
 *
 */
public class CreateSingleChatDialogFragment extends BaseDialogFragment {
    public static final String TAG = CreateSingleChatDialogFragment.class.getSimpleName();

    /**
     * Bundle key under which the current Member is kept as JSON across fragment recreation.
     */
    private static final String MEMBER_SELECT = "create single chat dialog member selected";

    /**
     * Member whose numbers are listed; it is set only through refreshMember, either from
     * showDialog or from restored state.
     */
    private Member mMember;

    @NonNull
    private SingleChatNumberSelectAdapter mAdapter = new SingleChatNumberSelectAdapter();

    /**
     * Receives cancel events from this dialog; the same instance is handed to the adapter, which
     * uses it for selection events.
     */
    private ChatListener mChatListener;

    /**
     * Restores the Member from saved state when present, then wires the list to the shared adapter
     * with a linear layout and the custom divider. A missing or empty string, or a null parse
     * result, leaves whatever Member the adapter already holds.
     */
    private void initNumberList(Bundle savedInstanceState, Activity activity, View root) {
        if (savedInstanceState != null) {
            String json = BundleHelper.getString(savedInstanceState, MEMBER_SELECT, "");
            if (!TextUtils.isEmpty(json)) {
                final Member member = JsonUtils.fromJson(json, Member.class);
                if (member != null) {
                    refreshMember(member);
                }
            }
        }

        final RecyclerView recyclerView = root.findViewById(R.id.single_chat_number_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SingleChatNumberSelectDivider(activity, DividerItemDecoration.VERTICAL));
    }

    /**
     * Keeps the fragment's copy and the adapter's list in step, so a selection reports the same
     * contact whose numbers were shown.
     */
    private void refreshMember(Member member) {
        this.mMember = member;
        mAdapter.refresh(member);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // When the fragment has no activity or is inactive, a plain default dialog is returned so
        // the framework still gets a non-null Dialog.
        if (activity == null || !ActivityHelper.isFragmentActive(this)) {
            LogUtils.error(TAG, "onCreateDialog: inactive");
            return super.onCreateDialog(savedInstanceState);
        }

        // Looks up the alert theme by resource name at runtime; getIdentifier yields 0 when no
        // such resource exists.
        int style = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), style);
        builder.setTitle(getString(R.string.im_single_chat_number_select_title)); // 单个标题
        String negative = getString(android.R.string.cancel);
        builder.setNegativeButton(negative, (dialog, which) -> {
            if (mChatListener != null) {
                mChatListener.onCancel();
            }
            dismiss();
        });
        View root = LayoutInflater.from(activity).inflate(R.layout.im_create_single_chat_dialog_layout, null);
        initNumberList(savedInstanceState, activity, root);
        builder.setView(root);
        AlertDialog dialog = builder.create();
        // The button colour is set once the dialog is shown, because getButton only returns the
        // button after that point; the activity is checked again because this runs later.
        dialog.setOnShowListener(DiaDialog -> {
            FragmentActivity inner = getActivity();

            if (inner == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inner inactive");
                return;
            }
            final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColorStateList(inner,
                R.color.msg_dialog_confirm_button_text_color)); // 定义单聊时选择号码的按钮颜色
        });
        // The back key counts as a cancel; returning false leaves the event to the dialog's
        // default handling.
        dialog.setOnKeyListener((DiaDialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mChatListener != null) {
                    mChatListener.onCancel();
                }
                dismiss();
            }
            return false;
        });
        // If the host activity is already going away, the fragment is dismissed, but the dialog is
        // still returned.
        if (!ActivityHelper.isActivityActive(activity)) {
            dismiss();
        }
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current Member so that initNumberList can restore the list after the fragment
        // is recreated.
        outState.putString(MEMBER_SELECT, JsonUtils.toJson(mMember));
    }

    public void setListener(ChatListener chatListener) {
        this.mChatListener = chatListener;
        mAdapter.setListener(chatListener);
    }

    /**
     * 显示单聊时的号码弹框
     *
     * @param fragmentManager FragmentManager
     * @param member 单聊对方联系人
     */
    public void showDialog(@NonNull FragmentManager fragmentManager, @NonNull Member member) {
        // Guards despite the NonNull annotations, since callers can still pass null at runtime.
        if (fragmentManager == null || member == null) {
            LogUtils.info(TAG, "params is invalid");
            return;
        }
        // The Member must be set before show so the list already has data when onCreateDialog
        // runs.
        refreshMember(member);
        show(fragmentManager, TAG);
    }

    /**
     * 号码选择弹框的回调
     *
     */
    public interface ChatListener {
        /**
         * 取消选择号码
         */
        void onCancel();

        /**
         * 单聊确定号码后的响应事件
         *
         * @param member 单聊的对方联系人
         * @param number 选择的号码
         */
        void onSelect(@NonNull Member member, @NonNull DevicesUnderNumber number);
    }
}
