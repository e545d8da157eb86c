/*
 * Turns text shared into a device dialog into a recognition request. triggerHiVoiceRecognize
 * fetches the device menu for the given ISSN through a callback. In that callback,
 * getFinalRecognizeText maps the shared text to the action of a matching voice command, searching
 * top-level menu entries and one level of submenus. The mapped text, or the original text when
 * nothing matches, goes into an Intent extra named "text". That Intent is sent to the voice proxy
 * together with the dialog ID and start time.
 */
package com.huawei.message.personification.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.device.DeviceMenuManager;
import com.huawei.himsg.device.JsonDeviceConfig;
import com.huawei.himsg.device.Menu;
import com.huawei.message.personification.HiVoiceAdapter;
import com.huawei.message.personification.HiVoiceManager;

import java.util.List;
import java.util.Optional;

/**
 * 设备指令识别工具类.
 */
public class HiVoiceRecognizeUtil {

    private static final String TAG = HiVoiceRecognizeUtil.class.getSimpleName();

    private HiVoiceRecognizeUtil() {
    }

    /**
     * 在设备指令中判断分享过来文字在指令中是否存在，存在的话取出实际对应指令文
     *
     * @param outText 分享过来的文字
     * @param menuList 设备指令
     * @return 设备指令中的标准指令文字
     */
    private static String getFinalRecognizeText(String outText, List<Menu> menuList) {
        // With no menu, from a missing config or an empty list, the shared text is sent unchanged.
        if (menuList == null || menuList.isEmpty()) {
            return outText;
        }
        // 遍历设备指令，判断分享过来的文字是否存在，若存在则替换
        for (int i = 0; i < menuList.size(); i++) {
            // Entries are checked in list order and the first exact title match wins. For example,
            // a "voiceCommand" entry titled "Open" with action "open_app" turns "Open" into
            // "open_app". getActionType() is dereferenced directly, so each entry must have an
            // action type.
            if (menuList.get(i).getActionType().equals("voiceCommand")
                    && outText.equals(menuList.get(i).getTitle())) {
                return menuList.get(i).getAction();
            }
            if (menuList.get(i).getActionType().equals("subMenu")) {
                List<Menu> submenuList = menuList.get(i).getSubMenus();
                // A subMenu entry with no children is skipped and the search goes on
                // with the later menu entries.
                if (submenuList == null) {
                    continue;
                }
                // Only one level is searched; a submenu inside a submenu is not examined.
                for (int j = 0; j < submenuList.size(); j++) {
                    if (submenuList.get(j).getActionType().equals("voiceCommand")
                            && outText.equals(submenuList.get(j).getTitle())) {
                        return submenuList.get(j).getAction();
                    }
                }
            }
        }
        return outText;
    }

    /**
     * 设备指令识别入口
     *
     * @param startTime startTime
     * @param issn 设备ISSN
     * @param dialogId 对话ID
     * @param outText 分享的文字
     */
    public static void triggerHiVoiceRecognize(long startTime, String issn, String dialogId, String outText) {
        LogUtils.info(TAG, "triggerHiVoiceRecognize");
        // Without a dialog ID or text, no menu is fetched and no request is sent.
        if (!TextUtils.isEmpty(dialogId) && !TextUtils.isEmpty(outText)) {
            DeviceMenuManager.getDeviceMenu(issn, optionalConfig -> {
                List<Menu> menuList = null;
                if (optionalConfig.isPresent()) {
                    JsonDeviceConfig jsonDeviceConfig = optionalConfig.get();
                    menuList = jsonDeviceConfig.getMenuList();
                }
                String result = getFinalRecognizeText(outText, menuList);
                // If the matching entry's action is empty, no recognition request is sent.
                if (!TextUtils.isEmpty(result)) {
                    Intent intent = new Intent();
                    intent.putExtra("text", result);
                    HiVoiceManager.VOICE_PROXY.recognizeText(
                        HiVoiceAdapter.getDeviceContext(intent, dialogId, startTime), true);
                }
            });
        }
    }
}
