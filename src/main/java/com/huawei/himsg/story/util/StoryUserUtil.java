/*
 * Static helpers that turn story users and user records into text and images for the UI: masking
 * phone numbers, attaching user records from the group manager to story users, picking a display
 * name, loading avatars and names into views, and comparing the years in which stories were
 * created. The name helpers share one fallback chain: stored name, account name from AvatarLoader,
 * then a masked number. setContactName uses isSelfUser to try the account name first for the
 * current user and the stored name first for anyone else. Every user lookup goes through
 * HiMsgManagerFactory.getGroupInstance(), so when no group manager is present, users get no
 * record.
 */
package com.huawei.himsg.story.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryUser;
import com.huawei.user.avatar.AvatarLoader;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * 故事用户工具类
 *
 */
public class StoryUserUtil {
    private static final String HIDE_NUMBER_CHAT = "*";
    private static final int CONVERT_NUMBER_MIN_LENGTH = 6;
    private static final int CONVERT_NUMBER_MIN_LENGTH_END = 3;
    private static final int CONVERT_NUMBER_MIN_LENGTH_START = 2;

    private StoryUserUtil() {
    }

    /**
     * 隐藏号码中间部分，用*替换
     *
     * @param phoneNumber 号码
     * @return 处理过的号码
     */
    public static String convertPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        char[] numberCharArray = phoneNumber.toCharArray();
        int numberLength = numberCharArray.length;
        // Numbers longer than six characters keep their first three and last three characters and
        // mask the middle; for example "13812345678" has 11 characters, so indexes 3 to 7 are
        // masked, giving "138*****678".
        if (numberLength > CONVERT_NUMBER_MIN_LENGTH) {
            for (int index = 0; index < numberLength; index++) {
                if (index > CONVERT_NUMBER_MIN_LENGTH_START && index < numberLength - CONVERT_NUMBER_MIN_LENGTH_END) {
                    builder.append(HIDE_NUMBER_CHAT);
                } else {
                    builder.append(numberCharArray[index]);
                }
            }
        } else {
            // Numbers of six characters or fewer keep only the first three, so "123456" becomes
            // "123***", and a number of three characters or fewer comes back unchanged.
            for (int index = 0; index < numberLength; index++) {
                if (index > CONVERT_NUMBER_MIN_LENGTH_START) {
                    builder.append(HIDE_NUMBER_CHAT);
                } else {
                    builder.append(numberCharArray[index]);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 将引用的用户设置到故事行
     *
     * @param storyUserList 故事列表
     * @return 带有用户的故事列表
     */
    public static List<StoryUser> convertStoryToUser(List<StoryUser> storyUserList) {
        // The result holds only users whose record was found; null entries and users without a
        // match are dropped, and the returned entries are the same StoryUser objects, changed in
        // place.
        List<StoryUser> usersList = new ArrayList<>(0);
        if (Objects.isNull(storyUserList)) {
            return usersList;
        }
        for (StoryUser user : storyUserList) {
            if (Objects.isNull(user)) {
                continue;
            }
            Optional.ofNullable(HiMsgManagerFactory.getGroupInstance().orElse(null))
                    .flatMap((group) -> group.getUserById(user.getUserId()))
                    .ifPresent(userData -> {
                        user.setUser(userData);
                        usersList.add(user);
                    });
        }
        return usersList;
    }

    /**
     * 获取好友显示的名称
     *
     * @param context 上下文
     * @param user    好友用户
     * @return 名称
     */
    public static String getOtherUserName(Context context, User user) {
        if (null == user || null == context) {
            return "";
        }
        String name = user.getName();
        if (TextUtils.isEmpty(name)) {
            // When there is no stored name, the account name is fetched synchronously, and the
            // masked number is the last resort; if all three are empty the result is an empty
            // string.
            AvatarLoader loader = AvatarLoader.getInstance(context);
            name = loader.loadAccountNameSync(user.getId());
            if (TextUtils.isEmpty(name)) {
                name = StoryUserUtil.convertPhoneNumber(user.getNumber());
            }
        }
        return name;
    }

    /**
     * 根据账号id获取故事用户
     *
     * @param id 收件人的id
     * @return 故事用户，查到用户时带有用户信息
     */
    public static StoryUser getStoryUserFromAccountId(String id) {
        // A new StoryUser is returned even for an empty id or a failed lookup, so callers never
        // get null; the user id is set only when a record is found.
        StoryUser storyUser = new StoryUser();
        if (TextUtils.isEmpty(id)) {
            return storyUser;
        }
        Optional.ofNullable(HiMsgManagerFactory.getGroupInstance().orElse(null))
                .flatMap(ops -> ops.getUserById(id))
                .ifPresent(userData -> {
                    storyUser.setUser(userData);
                    storyUser.setUserId(id);
                });

        return storyUser;
    }

    /**
     * 比较两个故事的创建年份是否不同
     *
     * @param currentData 当前故事
     * @param lastData    之前的故事
     * @return 是否有差异，true表示有
     */
    public static boolean isDifferentYear(StoryItem currentData, StoryItem lastData) {
        if (null == currentData || null == lastData) {
            return false;
        }

        // Both dates start as null so that a failed conversion leaves one of them null and the
        // method answers false instead of reporting different years.
        LocalDate lastItemCreateTime = null;
        LocalDate itemCreateTime = null;
        try {
            // The conversion uses the device's default time zone, so a story created near midnight
            // on New Year's Eve can fall in either year depending on that setting.
            lastItemCreateTime = Instant.ofEpochMilli(lastData.getCreateTime())
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
            itemCreateTime = Instant.ofEpochMilli(currentData.getCreateTime())
                    .atZone(ZoneId.systemDefault())
                    .toLocalDate();
        } catch (DateTimeException | ArithmeticException exception) {
            LogUtils.error("Exception while converting time to local date.");
        }
        return null != lastItemCreateTime && null != itemCreateTime
                && itemCreateTime.getYear() != lastItemCreateTime.getYear();
    }

    /**
     * 是否本人
     */
    private static boolean isSelfUser(User user) {
        if (Objects.isNull(user)) {
            return false;
        }
        // Returns false when no group manager or no current user is available; the ids are
        // compared with TextUtils.equals, so two null ids count as a match.
        return HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser)
                .map(currentUser -> TextUtils.equals(user.getId(), currentUser.getId()))
                .orElse(false);
    }

    /**
     * 异步Id如果没有查到则将User的name或则number设置到界面上
     */
    private static void loadSelfUserName(TextView contactName, User user, Context context) {
        AvatarLoader loader = AvatarLoader.getInstance(context);
        // The name arrives in an asynchronous callback that writes the view; for the current user
        // the order is account name, then stored name, then masked number.
        loader.loadAccountName(user.getId(), accountName -> {
            if (TextUtils.isEmpty(accountName)) {
                String name = user.getName();
                if (TextUtils.isEmpty(name)) {
                    contactName.setText(StoryUserUtil.convertPhoneNumber(user.getNumber()));
                } else {
                    contactName.setText(name);
                }
            } else {
                contactName.setText(accountName);
            }
        }, "loadSelfUserName");
    }

    /**
     * 设置联系人头像
     *
     * @param contactIcon 头像控件
     * @param user 联系人
     * @param context 上下文
     */
    public static void setContactAvatar(ImageView contactIcon, User user, Context context) {
        if (Objects.isNull(contactIcon) || Objects.isNull(user) || Objects.isNull(context)) {
            return;
        }
        // The request bundles the target view with the contact id as text, the account id and the
        // name, and loadAccountPhoto writes the view itself.
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(contactIcon)
                .id(String.valueOf(user.getContactId()))
                .accountId(user.getId())
                .name(user.getName())
                .build();
        AvatarLoader loader = AvatarLoader.getInstance(context);
        loader.loadAccountPhoto(request, "StoryUserUtil");
    }

    /**
     * 设置联系人姓名
     *
     * @param contactName 姓名控件
     * @param user 联系人
     * @param context 上下文
     */
    public static void setContactName(TextView contactName, User user, Context context) {
        if (Objects.isNull(contactName)
                || Objects.isNull(user)
                || Objects.isNull(context)) {
            return;
        }

        // The current user prefers the account name over the stored name; anyone else prefers the
        // stored name and falls back to the account name, then to the masked number.
        if (isSelfUser(user)) {
            loadSelfUserName(contactName, user, context);
        } else {
            String name = user.getName();
            if (TextUtils.isEmpty(name)) {
                AvatarLoader loader = AvatarLoader.getInstance(context);
                // Runs asynchronously, so the view may be set after this method has returned.
                loader.loadAccountName(user.getId(), accountName -> {
                    if (TextUtils.isEmpty(accountName)) {
                        contactName.setText(StoryUserUtil.convertPhoneNumber(user.getNumber()));
                    } else {
                        contactName.setText(accountName);
                    }
                }, "setContactName");
            } else {
                contactName.setText(name);
            }
        }
    }
}
