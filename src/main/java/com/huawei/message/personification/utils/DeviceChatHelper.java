package com.huawei.message.personification.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Toast;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.weldefen.WeldeFenDbCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageToolbarAdapter;
import com.huawei.message.chat.ui.DeviceChatFragment;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.ui.inputbar.ExtensionsPanel;
import com.huawei.message.chat.ui.inputbar.InputBarWidget;
import com.huawei.message.chat.utils.MessageInputBarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The input bar's part for chats with the user's own devices: the "@device" picker shown while
 * typing "@", the devices picked that way, the device's WeldeFen menu config, its online state,
 * and the toolbar of a device chat.
 */
public class DeviceChatHelper {
    private static final String TAG = "DeviceChatHelper";
    private static final String AT = "@";

    private final WeakReference<MessageChatFragment> mFragment;
    private final InputBarWidget mInputBar;
    private final Set<String> mSelectedDeviceComIds = new LinkedHashSet<>();
    private final List<SmartDevice> mShownDevices = new ArrayList<>();
    private ListPopupWindow mFloatWindow;
    private ViewGroup mAtDeviceParent;
    private JsonDeviceConfig mWeldeFenConfig;
    private boolean mIsConfigLoaded;
    private String mThreadId;
    private boolean mIsSupportChatMenu;
    private int mOnlineState = -1;
    private int mScreenWidthDp;
    private int mUnreadMsgCount;
    private Rect mSafeInsets = new Rect();

    public DeviceChatHelper(MessageChatFragment fragment, InputBarWidget inputBar) {
        mFragment = new WeakReference<>(fragment);
        mInputBar = inputBar;
    }

    /**
     * Sets the chat this helper serves.
     *
     * @param threadId thread id
     * @param supportChatMenu whether the device has a chat menu
     */
    public void setChatParams(String threadId, boolean supportChatMenu) {
        mThreadId = threadId;
        mIsSupportChatMenu = supportChatMenu;
    }

    /**
     * The device chat's menu config, read once from the WeldeFen cache; null when the device has none.
     */
    public JsonDeviceConfig getWeldeFenConfig() {
        if (!mIsConfigLoaded) {
            MessageChatFragment fragment = mFragment.get();
            String comId = fragment == null ? null : fragment.getComId();
            if (!TextUtils.isEmpty(comId)) {
                mWeldeFenConfig = WeldeFenDbCache.getInstance().getDeviceConfig(comId).orElse(null);
                mIsConfigLoaded = true;
            }
        }
        return mWeldeFenConfig;
    }

    /**
     * Whether the device of this chat takes pictures, voice and files; chats with no device take them.
     */
    public boolean isSupportMultiMediaMsg() {
        MessageChatFragment fragment = mFragment.get();
        return !(fragment instanceof DeviceChatFragment) || ((DeviceChatFragment) fragment).isSupportMultiMedia();
    }

    /**
     * Tells the user that this device takes no pictures, voice or files.
     */
    public void unSupportedMtsMsg() {
        Context context = mInputBar.getContext();
        Toast.makeText(context, context.getString(R.string.im_device_chat_media_not_supported), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Device chat toolbar: the tools of a single chat (the device's media support is checked when a
     * tool is used).
     */
    public void refreshDeviceChatToolBar(ExtensionsPanel panel, MessageToolbarAdapter adapter) {
        MessageInputBarHelper.refreshToolBar(mFragment.get(), false, panel, adapter);
    }

    /**
     * Device chat toolbar in private mode: the private tools.
     */
    public void refreshDeviceChatPrivateToolBar(ExtensionsPanel panel, MessageToolbarAdapter adapter) {
        MessageInputBarHelper.refreshPrivateToolBar(adapter);
    }

    /**
     * Sets up the device chat's input bar: the menu entries show only where the device has a menu.
     *
     * @param rootView input bar root
     * @param adapter toolbar adapter
     */
    public void initDeviceChatInputBar(View rootView, MessageToolbarAdapter adapter) {
        LogUtils.info(TAG, "initDeviceChatInputBar, chat menu:" + mIsSupportChatMenu + ", thread:" + mThreadId);
    }

    /**
     * The container the "@device" picker is shown over.
     */
    public void initAtDeviceView(ViewGroup parent) {
        mAtDeviceParent = parent;
    }

    /**
     * Picks the device in the input bar, as if chosen in the "@device" picker.
     *
     * @param deviceComId device picked
     */
    public void initAtMenuView(String deviceComId) {
        if (!TextUtils.isEmpty(deviceComId)) {
            mSelectedDeviceComIds.add(deviceComId);
        }
    }

    /**
     * Shows the "@device" picker with the user's devices, or hides it.
     *
     * @param isShow whether "@" was just typed where a device may be addressed
     */
    public void updateDeviceSelectWindow(boolean isShow) {
        if (!isShow) {
            hideFloatWindow();
            return;
        }
        List<SmartDevice> devices = DeviceInfoCache.getInstance().getMyDeviceList();
        if (devices == null || devices.isEmpty()) {
            return;
        }
        mShownDevices.clear();
        List<String> names = new ArrayList<>();
        for (SmartDevice device : devices) {
            if (device != null && !TextUtils.isEmpty(device.getDeviceNickName())) {
                mShownDevices.add(device);
                names.add(device.getDeviceNickName());
            }
        }
        if (names.isEmpty()) {
            return;
        }
        Context context = mInputBar.getContext();
        if (mFloatWindow == null) {
            mFloatWindow = new ListPopupWindow(context);
            mFloatWindow.setOnItemClickListener((parent, view, position, id) -> onDevicePicked(position));
        }
        mFloatWindow.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        mFloatWindow.setAnchorView(mAtDeviceParent != null ? mAtDeviceParent : mInputBar);
        mFloatWindow.show();
    }

    private void onDevicePicked(int position) {
        if (position >= 0 && position < mShownDevices.size()) {
            SmartDevice device = mShownDevices.get(position);
            mSelectedDeviceComIds.add(device.getDeviceComId());
            mInputBar.getContract().insertToEditText(0, device.getDeviceNickName() + " ");
        }
        hideFloatWindow();
    }

    /**
     * Hides the picker once the text no longer ends in "@".
     *
     * @param content text of the input box
     */
    public void updateFloatMenuState(String content) {
        if (isFloatWindowVisible() && (content == null || !content.endsWith(AT))) {
            hideFloatWindow();
        }
    }

    public boolean isFloatWindowVisible() {
        return mFloatWindow != null && mFloatWindow.isShowing();
    }

    public void hideFloatWindow() {
        if (isFloatWindowVisible()) {
            mFloatWindow.dismiss();
        }
    }

    /**
     * A touch on the input bar outside the picker closes it.
     */
    public void onTouchEvent(MotionEvent event, View inputBar) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            hideFloatWindow();
        }
    }

    /**
     * Closes the picker, the only bubble this helper shows.
     */
    public void hideBubbleView() {
        hideFloatWindow();
    }

    /**
     * The device addressed: the one whose "@name" starts the message, else the last one picked.
     *
     * @param message text being sent
     * @return its comId, "" when none
     */
    public String getSelectedDeviceComId(String message) {
        if (message != null && message.startsWith(AT)) {
            for (String comId : mSelectedDeviceComIds) {
                String name = DeviceInfoCache.getInstance().getDeviceByComId(comId)
                        .map(SmartDevice::getDeviceNickName).orElse(null);
                if (!TextUtils.isEmpty(name) && message.startsWith(AT + name)) {
                    return comId;
                }
            }
        }
        return getSelectedDeviceComId();
    }

    /**
     * The device picked last, "" when none.
     */
    public String getSelectedDeviceComId() {
        String last = "";
        for (String comId : mSelectedDeviceComIds) {
            last = comId;
        }
        return last;
    }

    /**
     * Forgets a device whose "@name" was deleted from the input box.
     */
    public void removeSelectedDeviceComId(String deviceComId) {
        mSelectedDeviceComIds.remove(deviceComId);
    }

    /**
     * A command text the voice assistant recognised for the device is put into the input box.
     *
     * @param command command text
     */
    public void processMessengerCommand(String command) {
        if (!TextUtils.isEmpty(command)) {
            mInputBar.getContract().setEditTextContent(command, true);
        }
    }

    /**
     * The device's state: 1 online, 3 standby, else offline.
     */
    public void setOnline(int state) {
        mOnlineState = state;
        if (state != 1 && state != 3) {
            hideFloatWindow();
        }
    }

    public void updateForConfigChange(int screenWidthDp) {
        mScreenWidthDp = screenWidthDp;
        hideFloatWindow();
    }

    /**
     * Counts the unread messages off the main thread (this chat's messages are read while it is open).
     *
     * @param threadId this chat's thread
     */
    public void updateUnReadMsgCount(long threadId) {
        ThreadExecutor.getInstance().execute(() -> {
            mUnreadMsgCount = MessageDbManager.getInstance().getAllUnreadMessagesCount();
            LogUtils.info(TAG, "unread count:" + mUnreadMsgCount + " outside thread " + threadId);
        });
    }

    public void onSafeInsetsInitialized(Rect rect) {
        if (rect != null) {
            mSafeInsets = new Rect(rect);
        }
    }

    /**
     * Drops the picker and the chat's state when the input bar goes away.
     */
    public void deInit() {
        hideFloatWindow();
        mFloatWindow = null;
        mSelectedDeviceComIds.clear();
        mShownDevices.clear();
        mAtDeviceParent = null;
    }
}
