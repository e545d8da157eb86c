/*
 * A contact list row that inflates its layout into itself and keeps handles to its child views. It
 * also holds the call data (numbers, chosen number, call type, video flag) that a touch on the row
 * passes to the static startVideoCall. The info area starts on the normal background, which
 * ContactItemTouchListener swaps while the row is pressed.
 */
package com.huawei.caasservice.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.caasservice.hicontacts.BaseWindow;
import com.huawei.caasservice.util.CallParams2;
import com.huawei.caasservice.util.HwLog;
import com.huawei.hwcaasservice.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactListItemView extends FrameLayout {
    public static final String TAG = "f";
    public View infoLayout;
    public TextView nameView;
    public TextView phoneView;
    public TextView remarkView;
    public ImageView avatarView;
    public ImageView typeIcon;
    public View typeLayout;
    public View dividerView;
    public boolean isVideo;
    public int callType;
    public String number;
    /**
     * Starts empty, so startVideoCall does nothing until the numbers are filled in.
     */
    public String[] numbers = new String[0];
    public Context context;

    public ContactListItemView(Context context, AttributeSet attrs) {
        super(context, null);
        this.context = context;
        initView(context);
    }

    /**
     * Returns false without calling anything when numbers is empty. Otherwise it builds a one-item
     * first list holding number and a full list copied from numbers, so numbers {A, B} and number
     * B give [B] and [A, B]. It then marks video from the row and returns what startHiCall
     * reports.
     */
    public static boolean startVideoCall(ContactListItemView itemView, String[] numbers, int callType, String number) {
        boolean isSuccess = false;
        if (numbers.length != 0) {
            HwLog.d(TAG, "startVideoCall.");
            ArrayList<String> firstList = new ArrayList<>(Arrays.asList(number));
            List<String> allList = Arrays.asList(numbers);
            ArrayList<String> allArrayList = new ArrayList<>(allList);
            CallParams2 callParams = new CallParams2(firstList, allArrayList, callType);
            callParams.isVideoCall = itemView.isVideo;
            isSuccess = BaseWindow.HiCallUtils2.startHiCall(itemView.context, -1L, callParams);
        }
        return isSuccess;
    }

    /**
     * Passing this as root attaches the inflated layout to the row itself.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.caas_hicontact_list_item, this);
        infoLayout = findViewById(R.id.contact_item_info_layout);
        infoLayout.setBackgroundResource(R.color.contact_list_item_info_background);
        avatarView = findViewById(R.id.hicall_contacts_avatar);
        nameView = findViewById(R.id.hicall_contact_name);
        dividerView = findViewById(R.id.contact_divider_view);
        typeLayout = findViewById(R.id.hicontact_type_layout);
        typeIcon = findViewById(R.id.hicontact_type_icon);
        remarkView = findViewById(R.id.contact_remark);
        phoneView = findViewById(R.id.hicall_phone_number);
    }

    public ImageView getPhotoView() {
        return avatarView;
    }
}
