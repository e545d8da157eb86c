/*
 * Shows one chat message's file attachment (icon, name, size) with an open button and an overflow
 * menu of forward, save and position actions. onCreate parses the MessageItem from the
 * "MESSAGE_ITEM" JSON argument, and onCreateView then builds the toolbar, file info and open
 * button, which all read that parsed item. Each action first asks
 * MessageChatHelper.needShowRevokeDialog and stops when it returns true. Save opens a folder
 * picker, and onActivityResult hands the chosen folder Uris to saveFile, which copies the file on
 * a background thread and toasts on the UI thread. Position returns the message JSON as the
 * activity result and finishes.
 */
package com.huawei.message.chat.ui.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.R;
import com.huawei.message.chat.utils.HwFileConstants;
import com.huawei.message.chat.utils.MessageChatHelper;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.message.chat.utils.OpenFilesHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

/**
 * File preview fragment
 */
public class ChatFilePreviewFragment extends Fragment {
    private static final String TAG = "ChatFilePreviewFragment";
    /**
     * The two request codes tell the result shapes apart: the document tree returns one folder Uri
     * in the intent data, while the picker returns a list under "pick_path_return".
     */
    private static final int REQUEST_CODE_CHOOSE_FOLDER = 1;
    private static final int REQUEST_CODE_CHOOSE_FOLDER_THIRD_APP = 2;
    private Context mContext;
    private View mView;
    private View mToolBarBackLayout;
    private HwButton mOpenFileButton;
    private ImageView mFileAvatarView;
    private TextView mFileNameView;
    private TextView mFileSizeView;
    private PopupMenu mPopupMenu;
    private MenuItem mForwardItem;
    private MenuItem mSaveItem;
    private MenuItem mPositionItem;
    private View mToolbarMoreBt;
    /**
     * Null when the arguments, the JSON string or the parse result is missing; every later use
     * checks for that.
     */
    private MessageItem mMessageItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtils.info(TAG, "onCreate: message item bundle is null, return. ");
            return;
        }
        IntentHelper.getStringByBundle(bundle, "MESSAGE_ITEM").ifPresent(json -> {
            mMessageItem =  JsonUtils.fromJson(json, MessageItem.class);
            // A msgOpt of 6 also hides the forward and position items in hideMenuItem.
            if (mMessageItem != null && mMessageItem.getMsgOpt() == 6) {
                // Set safe message
                Optional.ofNullable(getActivity()).map(activity -> activity.getWindow())
                    .ifPresent(window -> UiUtils.addPrivateFlag(window, false));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.im_chat_file_preview_fragment, container, false);
        // Safe-area padding is applied to the whole inflated view before the child views are set
        // up.
        BaseWindow.Companion.setWholeViewSafePadding(getContext(), mView);
        // The toolbar is set up first, so the more button exists before addPopupMenuListener
        // anchors the popup to it and may hide it.
        initToolbar(mView);
        initFileInfoPage(mView);
        initOpenButton(mView);

        return mView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, so nothing is saved unless the result is OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The document tree picker puts the folder Uri in the intent data, so the intent goes
            // straight to saveFile.
            case REQUEST_CODE_CHOOSE_FOLDER:
                if (data != null) {
                    saveFile(data);
                }
                break;
            case REQUEST_CODE_CHOOSE_FOLDER_THIRD_APP:
                if (data == null) {
                    break;
                }
                ArrayList<Uri> filePathUris = IntentHelper.getParcelableArrayListExtra(data, "pick_path_return");
                if (filePathUris == null) {
                    LogUtils.warn(TAG, "filePathUris is null");
                    break;
                }

                // Each Uri is wrapped in a fresh Intent so it takes the same saveFile path; the
                // file is copied once per chosen folder.
                for (Uri fileUri : filePathUris) {
                    saveFile(new Intent().setData(fileUri));
                }
                break;
            default:
                break;
        }
    }

    private void initToolbar(View parentView) {
        ConstraintLayout toolbar =  parentView.findViewById(R.id.chat_top_header);
        toolbar.setBackgroundColor(getResources().getColor(R.color.emui_color_subbg, null));

        mToolBarBackLayout = parentView.findViewById(R.id.chat_top_back_bt);
        mToolBarBackLayout.setOnClickListener(
            view -> ActivityHelper.finishActivity(getActivity()));

        mToolbarMoreBt = parentView.findViewById(R.id.chat_top_more_bt);
        mToolbarMoreBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The revoke check runs before the menu opens, and mPopupMenu is null when no
                // activity existed while the toolbar was built, so the click then does nothing.
                if (mMessageItem != null &&
                    MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), getActivity())) {
                    return;
                }
                Optional.ofNullable(mPopupMenu).ifPresent(menu -> menu.show());
            }
        });

        // Built once and captured by all three menu listeners, so every analytics event sends the
        // same fileType; the entry is absent when there is no message item.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        Optional.ofNullable(mMessageItem)
            .map(messageItem -> messageItem.getContentType())
            .ifPresent(fileType -> map.put("fileType", String.valueOf(fileType)));
        addPopupMenuListener(map);
    }

    // LinkedHashMap<String, String> map is only used for HA.
    private void addPopupMenuListener(LinkedHashMap<String, String> map) {
        // Without an activity no popup is created and hideMenuItem is not called, so the more
        // button stays visible but opens nothing.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mPopupMenu = new PopupMenu(activity, mToolbarMoreBt);
            mPopupMenu.getMenuInflater().inflate(R.menu.im_file_preview_menu, mPopupMenu.getMenu());
            mForwardItem = mPopupMenu.getMenu().findItem(R.id.menu_forward);
            if (mForwardItem != null) {
                // Returning false leaves the click unconsumed, so other menu handlers still
                // receive it.
                mForwardItem.setOnMenuItemClickListener(item -> {
                    // The forward, save and position listeners do nothing when mMessageItem is
                    // null; the menu can only be shown when the more button is visible.
                    if (mMessageItem == null || MessageChatHelper
                        .needShowRevokeDialog(mMessageItem.getId(), getActivity())) {
                        return false;
                    }
                    forwardFile();
                    // The event is sent only after the revoke check passed and forwardFile was
                    // called.
                    HaHelper.onEvent("1060", map);
                    return false;
                });
            }

            mSaveItem =  mPopupMenu.getMenu().findItem(R.id.menu_save);
            if (mSaveItem != null) {
                mSaveItem.setOnMenuItemClickListener(item -> {
                    if (mMessageItem == null || MessageChatHelper
                        .needShowRevokeDialog(mMessageItem.getId(), getActivity())) {
                        return false;
                    }
                    selectFolderPath();
                    HaHelper.onEvent("1061", map);
                    return false;
                });
            }

            mPositionItem = mPopupMenu.getMenu().findItem(R.id.menu_position);
            if (mPositionItem != null) {
                mPositionItem.setOnMenuItemClickListener(item -> {
                    if (mMessageItem == null || MessageChatHelper
                        .needShowRevokeDialog(mMessageItem.getId(), getActivity())) {
                        return false;
                    }
                    jumpBackToMessageListView();
                    HaHelper.onEvent("1062", map);
                    return false;
                });
            }

            // Runs only after all three items have been looked up, since it changes their
            // visibility.
            hideMenuItem();
        });
    }

    /**
     * Example: for a message whose globalMsgId is null, save is always hidden and forward and
     * position are hidden too, so no item is visible and the more button is removed.
     */
    private void hideMenuItem() {
        // save as menu is not support
        mSaveItem.setVisible(false);
        // hide forward and position menu for forwarded message
        if (isForwardMsg(mMessageItem)) {
            mForwardItem.setVisible(false);
            mPositionItem.setVisible(false);
        }
        Optional.ofNullable(mMessageItem)
            .map(MessageItem::getMsgOpt)
            .ifPresent(msgOpt -> {
                if (msgOpt == 6) {
                    mForwardItem.setVisible(false);
                    mPositionItem.setVisible(false);
                }
            });
        // Hiding the button keeps an empty popup from ever being shown.
        if (!mPopupMenu.getMenu().hasVisibleItems()) {
            mToolbarMoreBt.setVisibility(View.GONE);
        }
    }

    /**
     * A null item counts as not forwarded; only a present item without a global message id does.
     */
    private boolean isForwardMsg(MessageItem messageItem) {
        return messageItem != null && messageItem.getGlobalMsgId() == null;
    }

    private void initFileInfoPage(View parentView) {
        mFileAvatarView = parentView.findViewById(R.id.file_type_avatar);
        mFileNameView = parentView.findViewById(R.id.file_name);
        mFileSizeView = parentView.findViewById(R.id.file_size);

        // The views are looked up first so the fields are set even when there is no item or file
        // to display.
        if (mMessageItem == null) {
            return;
        }
        MessageFileItem messageFileItem = mMessageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            return;
        }

        // The icon is chosen from the file name, and the size is formatted into a locale-aware
        // string and inserted into the size template.
        mFileAvatarView.setImageResource(FileHelper.MimeType.getFileAvatarResId(messageFileItem.getFileName()));
        mFileNameView.setText(messageFileItem.getFileName());
        mFileSizeView.setText(mContext.getString(R.string.im_message_chat_file_size_info,
            Formatter.formatFileSize(getContext(), messageFileItem.getFileSize())));
    }

    private void initOpenButton(View root) {
        mOpenFileButton = root.findViewById(R.id.open_file_btn);
        // Without a message item no listener is attached, so the button does nothing when tapped.
        if (mMessageItem != null) {
            mOpenFileButton.setOnClickListener(view -> {
                if (MessageChatHelper.needShowRevokeDialog(mMessageItem.getId(), getActivity())) {
                    return;
                }
                OpenFilesHelper.openAndShowFile(mContext, mMessageItem.getFirstMessageFileItem());
            });
        }
    }

    private void forwardFile() {
        // Started from this fragment with request code 0, so any result falls into the default
        // branch of onActivityResult and is ignored.
        MessageForwardUtils.goToContactsSelectActivity(this, mMessageItem, 0);
    }

    private void selectFolderPath() {
        Intent intent = new Intent(HwFileConstants.PATH_PICK_INTENT);
        ArrayList<String> fileItemList = new ArrayList<>();
        // The name comes from the displayed text, so it is the layout's own text when
        // initFileInfoPage returned early.
        fileItemList.add(mFileNameView.getText().toString());
        intent.putStringArrayListExtra("key_pick_file_name", fileItemList);
        intent.putExtra("key_pick_folder_types", new int[]{0, 1});
        intent.putExtra("key_pick_package_name", AppHolder.getInstance().getContext().getPackageName());
        intent.setType("*/*");

        PackageManager packageManager = AppHolder.getInstance().getContext().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        // The picker is used only when exactly one activity handles the intent; with none or
        // several, the system document tree is opened, limited to local storage.
        if (resolveInfoList.size() == 1) {
            LogUtils.info(TAG, "selectFolderPath through third app");
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_CHOOSE_FOLDER_THIRD_APP);
        } else {
            Intent documentTreeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            documentTreeIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            ActivityHelper.startActivityForResult(this, documentTreeIntent, REQUEST_CODE_CHOOSE_FOLDER);
        }
    }

    private void saveFile(Intent data) {
        if (mMessageItem == null) {
            LogUtils.info(TAG, "saveFile failed, mMessageItem is null.");
            return;
        }

        // Always the first file of the message, whichever folder is being saved to.
        MessageFileItem messageFileItem = mMessageItem.getFirstMessageFileItem();
        if (messageFileItem == null) {
            LogUtils.warn(TAG, "saveFile failed, fileItem is not present.");
            return;
        }

        if (data.getData() == null) {
            LogUtils.warn(TAG, "destination folder uri is null.");
            return;
        }
        // The copy runs off the UI thread; a toast appears only when FileHelper.saveFile returns a
        // file name.
        ThreadExecutor.getInstance().execute(() -> {
            Optional<String> saveFileName = FileHelper.saveFile(mContext, messageFileItem.getFileLocalPath(),
                    data.getData(), messageFileItem.getFileName());
            saveFileName.ifPresent(fileName -> Optional.ofNullable(getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(() -> {
                        // The fragment may have been detached while the copy ran, so the toast is
                        // skipped unless it is still active and has a context.
                        if (!ActivityHelper.isFragmentActive(this) || mContext == null) {
                            return;
                        }
                        HiToast.makeHiText(mContext,
                                mContext.getString(R.string.im_message_chat_file_is_saved, fileName),
                                Toast.LENGTH_SHORT).show();
                    })));
        });
    }

    private void jumpBackToMessageListView() {
        Intent resultIntent = new Intent();
        // The message goes back as JSON under the same key the preview was launched with.
        resultIntent.putExtra("MESSAGE_ITEM", JsonUtils.toJson(mMessageItem));
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.info(TAG, "jumpBackToMessageListView activity is null");
            return;
        }
        // The result is set before finishing so the caller receives RESULT_OK with the message,
        // and no finish animation is played.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        ActivityHelper.finishActivityNotAnimate(activity);
    }
}
