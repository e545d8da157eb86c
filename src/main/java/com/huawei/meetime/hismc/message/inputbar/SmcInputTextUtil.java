/*
 * Turns message input into a length model and a colored hint. getModel trims the text and takes
 * the remaining count from ApplicationMessageItem.calculateWordNumber. It then sorts that count as
 * enterable, zero or exceeded. getTip formats the matching plural string and colors the number
 * inside it: green for remaining, red for excess. isEnterable looks only at the category.
 * resetEnterableSum passes the contact count, location flag and quick-help number to
 * ApplicationMessageItem.calculateTextBalance to get the remaining total.
 */
package com.huawei.meetime.hismc.message.inputbar;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.meetime.hismc.message.chat.ApplicationMessageItem;

/**
 * InputTextUtil
 */
public class SmcInputTextUtil {
    private static final String TAG = SmcInputTextUtil.class.getSimpleName();
    /**
     * 获取可输入字数
     */
    public static SpannableString getTip(EnterablTextLengthModel model) {
        SpannableString spannableString;
        int startLength;
        int remainOrExceedNum = model.getRemainOrExceedNum();
        switch (model.getType()) {
            case ENTERABLE:
            case ZERO:
                // ENTERABLE and ZERO share one plural resource. The count both selects the plural
                // form and fills its placeholder, so ZERO gets whatever form the locale gives 0.
                String plurals = AppHolder.getInstance().getContext().getResources().getQuantityString(R.plurals.im_smc_enter_words_num_yet,
                        remainOrExceedNum,
                        remainOrExceedNum);
                spannableString = new SpannableString(plurals);
                // The first place where the number's decimal text appears gives the span start.
                // For 12, the span covers the two characters of "12" from that index. If the
                // localized string does not contain those digits, indexOf gives -1 and the text is
                // returned without color.
                startLength = plurals.indexOf(String.valueOf(remainOrExceedNum));
                LogUtils.info(TAG, "start: " + startLength);
                if (startLength < 0) {
                    return spannableString;
                }
                // 如果是剩余，绿色
                spannableString.setSpan(new ForegroundColorSpan(AppHolder.getInstance().
                                getContext().getColor(com.huawei.meetime.hismc.message.R.color.hisearch_green)),
                        startLength,
                        startLength + String.valueOf(remainOrExceedNum).length(),
                        SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case EXCEEDED:
                // The count here is already the absolute overshoot, so the exceeded message shows
                // a positive number.
                String plurals1 = AppHolder.getInstance().getContext().getResources().getQuantityString(R.plurals.im_smc_word_limit_exceeded,
                        remainOrExceedNum,
                        remainOrExceedNum);
                spannableString = new SpannableString(plurals1);
                startLength = plurals1.indexOf(String.valueOf(remainOrExceedNum));
                LogUtils.info(TAG, "start: " + startLength);
                if (startLength < 0) {
                    return spannableString;
                }
                // 如果超出，红色
                spannableString.setSpan(new ForegroundColorSpan(AppHolder.getInstance().
                                getContext().getColor(com.huawei.meetime.hismc.message.R.color.emui_badge_red)),
                        startLength,
                        startLength + String.valueOf(remainOrExceedNum).length(),
                        SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            default:
                // Any type not handled above produces an empty hint.
                spannableString = new SpannableString("");
                break;
        }
        return spannableString;
    }

    /**
     * 判断是否能输入
     */
    public boolean isEnterable(EnterablTextLengthModel model) {
        boolean isEnterable;
        // Only ENTERABLE allows more input. A remaining count of exactly zero blocks input just as
        // an exceeded one does.
        switch (model.getType()) {
            case ENTERABLE:
                isEnterable = true;
                break;
            case ZERO:
            case EXCEEDED:
            default:
                isEnterable = false;
                break;
        }
        return isEnterable;
    }

    /**
     * Sorts the remaining count by sign. A positive value gives ENTERABLE, 0 gives ZERO, and a
     * negative value gives EXCEEDED with the sign dropped; for example, -5 is stored as EXCEEDED
     * with 5.
     */
    public static EnterablTextLengthModel getModel(String inputText) {
        // get enterable message text length
        int remainingEnterableLength = getRemainingEnterableLength(inputText);
        EnterablTextLengthModel enterableLengthModel = new EnterablTextLengthModel();
        if (remainingEnterableLength > 0) {
            enterableLengthModel.setType(RemainingEnterableLengthType.ENTERABLE);
            enterableLengthModel.setRemainOrExceedNum(remainingEnterableLength);
        } else if (remainingEnterableLength == 0) {
            enterableLengthModel.setType(RemainingEnterableLengthType.ZERO);
            enterableLengthModel.setRemainOrExceedNum(remainingEnterableLength);
        } else {
            enterableLengthModel.setType(RemainingEnterableLengthType.EXCEEDED);
            enterableLengthModel.setRemainOrExceedNum(Math.abs(remainingEnterableLength));
        }
        return enterableLengthModel;
    }

    private static int getRemainingEnterableLength(String inputText) {
        // Leading and trailing whitespace is trimmed before counting, so it does not use up the
        // allowance. getModel treats the returned value as the remaining count, not the typed
        // length.
        int remainingEnterableLength = ApplicationMessageItem.calculateWordNumber(inputText.trim());
        LogUtils.info(TAG, "remainingEnterableLength: " + remainingEnterableLength);
        return remainingEnterableLength;
    }

    /**
     * 重置联系剩余发送字数
     */
    public static int resetEnterableSum(int contactsNum, boolean isCarryLocation, int quickHelpNumber) {
        LogUtils.info(TAG, " contactsNum:" + contactsNum + " isCarryLocation:" + isCarryLocation
                + " quickHelpNumber:" + quickHelpNumber);
        // The callee takes the location flag first and the contact count second, which is the
        // reverse of this method's parameter order.
        int enterableLengthSum = ApplicationMessageItem.calculateTextBalance(isCarryLocation, contactsNum, quickHelpNumber);
        LogUtils.info(TAG, "enterableLengthSum: " + enterableLengthSum);
        return enterableLengthSum;
    }
}
