/*
 * Shows a dialog that lets the user call back a missed caller by voice or by video, and places the
 * call. createMissedCallDialog fills a vertical RecyclerView with two CallMode rows through
 * CallModeSelectAdapter and CallModeSelectViewHolder, with CallModeSelectRecyclerViewDivider
 * drawing a line under each row. Tapping a row reaches the adapter's OnItemClickListener, which
 * closes the dialog and passes that row's video flag to callDevice. callDevice then sends the call
 * either to HiCallHelper or to a HiCallUtils intent, depending on the device type.
 */
package com.huawei.message.personification.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.DeviceTypeEnum;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.message.R;
import com.huawei.message.hicall.HiCallHelper;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * call action related helper
 */
public class ActionCallHelper
{
    /**
     * tag for log printing
     */
    private static final String TAG = "ActionCallHelper";

    /**
     * start call action
     *
     * @param context context
     * @param callerComId callercomid
     * @param callPhoneNumber callphonenumber
     * @param agoraCallableDevice agora callable device
     * @param isVideoCall isVideoCall
     */
    public static void callDevice(@NonNull Context context, @NonNull String callerComId,
            @NonNull String callPhoneNumber, int agoraCallableDevice, boolean isVideoCall)
    {
        // A handset target is started directly through HiCallHelper, with an empty string as the
        // last argument; any other device type goes through the generic HiCallUtils device intent
        // below.
        if (agoraCallableDevice == DeviceTypeEnum.HANDSET.value())
        {
            HiCallHelper.startCall(context, callerComId, callPhoneNumber, isVideoCall, "");
        }
        else
        {
            // DeviceParam takes lists, so each identifier is wrapped in a list holding exactly one
            // entry.
            List<String> comIds = new ArrayList<>();
            comIds.add(callPhoneNumber);

            List<String> phoneNumbers = new ArrayList<>();
            phoneNumbers.add(callerComId);

            HiCallUtils.DeviceParam param = new HiCallUtils.DeviceParam(comIds, phoneNumbers, agoraCallableDevice,
                    isVideoCall);
            // The target is marked as not one of the user's own devices, and the outgoing number
            // is left empty.
            param.setMyOwnDevice(false);
            param.setOutgoingNum("");

            // The intent is built with -1L as its first argument and handed to CallUtil.makeCall,
            // which starts the call.
            CallUtil.makeCall(context, HiCallUtils.Companion.getHiCallIntent(-1L, param, context));
        }
    }

    /**
     * create dialog to choose the call type
     *
     * @param context context
     * @param callerComId callercomid
     * @param callPhoneNumber callphonenumber
     * @param agoraCallableDevice agora callable device
     */
    public static void createMissedCallDialog(@NonNull Context context, @NonNull String callerComId,
            @NonNull String callPhoneNumber, int agoraCallableDevice)
    {
        LogUtils.info(TAG, "createMissedCallDialog");

        // With no caller or number to call back, no dialog is shown at all; the method only logs
        // the rejected input and returns.
        if (TextUtils.isEmpty(callerComId) || TextUtils.isEmpty(callPhoneNumber))
        {
            LogUtils.debug(TAG, "callback params illegal, callerComId or callPhoneNumber is empty!");
            return;
        }

        // The layout is inflated with no parent because the AlertDialog takes it through setView
        // and does the layout itself.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.im_chat_missed_call_dialog, null);
        final RecyclerView callModeList = (RecyclerView) dialogView.findViewById(R.id.call_mode_list);
        callModeList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The divider is built with VERTICAL to match the vertical LinearLayoutManager, so each
        // row gets a line under it.
        callModeList.addItemDecoration(new CallModeSelectRecyclerViewDivider(context,
                CallModeSelectRecyclerViewDivider.VERTICAL));
        // Order matters here: index 0 is voice (isVideo false) and index 1 is video (isVideo
        // true). The click handler looks up the tapped position in this same list to choose the
        // call type.
        final List<CallMode> callModeList1 = new ArrayList<CallMode>();

        Resources resources = context.getResources();
        callModeList1.add(new CallMode(R.drawable.ic_im_message_toolbar_voice_call,
                resources.getString(R.string.meetime_call_voice), false));
        callModeList1.add(new CallMode(R.drawable.ic_im_message_toolbar_video_call,
                resources.getString(R.string.meetime_call_video), true));
        // The adapter keeps this list, not a copy of it, so the list the click handler reads is
        // the same one the rows were bound from.
        CallModeSelectAdapter callModeSelectAdapter = new CallModeSelectAdapter(callModeList1);
        callModeList.setAdapter(callModeSelectAdapter);

        // getIdentifier is called with a null type and package, so the constant has to hold a
        // fully qualified resource name; if no such resource is found, it returns 0.
        int theme = resources.getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder callModeDialog = new AlertDialog.Builder(context, theme);
        callModeDialog.setTitle(R.string.device_chat_call_mode);
        callModeDialog.setView(dialogView);

        // The dialog is created before the listeners are attached, because the cancel button, the
        // show listener and the item click handler all need this instance to dismiss or style it.
        final AlertDialog normalDialog = callModeDialog.create();
        normalDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                resources.getString(R.string.missed_call_dialog_cancel),
                (dialogInterface, i) -> normalDialog.dismiss());

        // AlertDialog builds its buttons only as it is shown, so the negative button can be
        // recoloured here rather than right after create().
        normalDialog.setOnShowListener(dialogInterface ->
        {
            // change negative button color
            normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(context, com.huawei.himsg.R.color.basic_theme_color));
        });

        // The adapter reads the listener when a click happens, so setting it after setAdapter
        // still takes effect for every tap.
        callModeSelectAdapter.setOnItemClickListener((view, position) ->
        {
            if (position > callModeList1.size())
            {
                return;
            }

            // The dialog is dismissed before the call starts, so it does not stay open behind the
            // call screen.
            normalDialog.dismiss();
            ActionCallHelper.callDevice(context, callerComId, callPhoneNumber, agoraCallableDevice,
                    callModeList1.get(position).isVideoCall());
        });
        normalDialog.show();
    }

    /**
     * Lets the nested static divider class log with the outer class's tag.
     */
    public static String getTag()
    {
        return TAG;
    }

    /**
     * call mode item
     */
    public static class CallMode
    {
        /**
         * Drawable resource id that the view holder passes to ImageView.setImageResource.
         */
        private int callModeIconId;
        private String callModeText;
        private boolean isVideo;

        public CallMode(int callModeIconId, String callModeText, boolean isVideo)
        {
            this.callModeIconId = callModeIconId;
            this.callModeText = callModeText;
            this.isVideo = isVideo;
        }

        public int getCallModeIconId()
        {
            return callModeIconId;
        }

        public String getCallModeText()
        {
            return callModeText;
        }

        public boolean isVideoCall()
        {
            return isVideo;
        }
    }

    /**
     * item click callback
     */
    public interface OnItemClickListener
    {
        /**
         * itemclick callback
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);
    }


    /**
     * adapter for call mode list
     */
    public static class CallModeSelectAdapter extends RecyclerView.Adapter<CallModeSelectViewHolder>
    {
        /**
         * This is the list passed in by the caller, and getItemCount and onBindViewHolder both
         * read it directly.
         */
        private List<CallMode> mCallModeList;
        /**
         * Stays null until setOnItemClickListener is called; until then, clicks on rows do
         * nothing.
         */
        private OnItemClickListener mOnItemClickListener;


        public CallModeSelectAdapter(List<CallMode> callModeList)
        {
            this.mCallModeList = callModeList;
        }


        @NonNull
        @Override
        public CallModeSelectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
        {
            // The row is inflated against its parent without being attached, so RecyclerView gets
            // RecyclerView.LayoutParams, which drawVertical needs to find each row's bottom
            // margin.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.im_chat_missed_call_dialog_item,
                    viewGroup, false);
            return new CallModeSelectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CallModeSelectViewHolder holder, final int position)
        {
            // If the position is out of range, the holder is left as it was, with no icon, text or
            // click handler set.
            if (mCallModeList.isEmpty() || position < 0 || position >= mCallModeList.size())
            {
                return; // current call mode list is empty or position is invalid
            }

            CallMode callMode = mCallModeList.get(position);
            holder.setCallModeIcon(callMode.getCallModeIconId());
            holder.setCallModeText(callMode.getCallModeText());

            // The lambda captures the position from bind time and reports it to the listener along
            // with the clicked view.
            holder.itemView.setOnClickListener((view) ->
            {
                if (mOnItemClickListener != null)
                {
                    mOnItemClickListener.onItemClick(view, position);
                }
            });
        }


        @Override
        public int getItemCount()
        {
            return mCallModeList.size();
        }


        public void setOnItemClickListener(OnItemClickListener onItemClickListener)
        {
            mOnItemClickListener = onItemClickListener;
        }
    }


    /**
     * divider for call mode list
     */
    public static class CallModeSelectRecyclerViewDivider extends RecyclerView.ItemDecoration
    {
        /**
         * setOrientation turns any other value into this one, so after construction mOrientation
         * is always VERTICAL.
         */
        private static final int VERTICAL = 1;
        /**
         * Both insets are in dp and converted to pixels when drawn. The 64 dp start inset lines
         * the divider up past the icon, and the 24 dp end inset stops it short of the edge.
         */
        private static final int END_PADDING = 24;
        private static final int START_PADDING = 64;
        private Drawable mDivider;
        private int mOrientation;


        public CallModeSelectRecyclerViewDivider(@NonNull Context context, int orientation)
        {
            mDivider = ContextCompat.getDrawable(context,
                    com.huawei.himsg.R.drawable.emui_horizontal_divider_nopadding);
            setOrientation(orientation);
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state)
        {
            // Each row gets extra space below it equal to the divider drawable's intrinsic height,
            // which is where drawVertical paints the line.
            if (mOrientation == VERTICAL)
            {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
            else
            {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }


        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
        {
            // Nothing is drawn until the RecyclerView has a layout manager.
            if (parent.getLayoutManager() == null)
            {
                LogUtils.error(getTag(), "CallModeSelectRecyclerViewDivider parent getLayoutManager is null!");
                return;
            }

            if (mOrientation == VERTICAL)
            {
                drawVertical(canvas, parent);
            }
        }


        private void drawVertical(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView)
        {
            Context context = recyclerView.getContext();
            int left;
            int right;
            // The insets are mirrored for right-to-left languages. For example, with a width of
            // 1000 px, no padding and a density of 2, left-to-right gives left = 128 and right =
            // 1000 − 48 = 952, while right-to-left gives left = 48 and right = 1000 − 128 = 872.
            if (CommonUtils.isDeviceUsingRtlLanguage(context))
            {
                left = recyclerView.getPaddingLeft() + DensityUtils.dp2px(context, END_PADDING);
                right = recyclerView.getWidth() - recyclerView.getPaddingRight() - DensityUtils.dp2px(context,
                        START_PADDING);
            }
            else
            {
                left = recyclerView.getPaddingLeft() + DensityUtils.dp2px(context, START_PADDING);
                right = recyclerView.getWidth() - recyclerView.getPaddingRight() - DensityUtils.dp2px(context,
                        END_PADDING);
            }
            final int childCount = recyclerView.getChildCount();
            // Lines are drawn only when the list uses CallModeSelectAdapter; any other adapter
            // gets no lines from this class.
            if (!(recyclerView.getAdapter() instanceof CallModeSelectAdapter))
            {
                return;
            }

            for (int i = 0; i < childCount; i++)
            {
                View child = recyclerView.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof RecyclerView.LayoutParams)
                {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;
                    // The line starts just below the row's bottom margin and is as tall as the
                    // drawable, which fills the offset reserved in getItemOffsets.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = mDivider.getIntrinsicHeight() + top;
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(canvas);
                }
            }
        }


        /**
         * Any orientation other than VERTICAL is logged as an error and replaced with VERTICAL, so
         * the constructor never leaves mOrientation unset.
         */
        private void setOrientation(int orientation)
        {
            if ((orientation != VERTICAL))
            {
                LogUtils.error(getTag(), "setOrientation, invalid orientation: " + orientation);
                mOrientation = VERTICAL;
            }
            else
            {
                mOrientation = orientation;
            }
        }
    }

    /**
     * viewholder for call mode select
     */
    public static class CallModeSelectViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView mCallModeIcon;
        private TextView mCallModeText;


        /**
         * Both views are looked up once, when the holder is created, so binding a row later only
         * sets the icon and the text.
         */
        public CallModeSelectViewHolder(@NonNull View itemView)
        {
            super(itemView);
            mCallModeIcon = (ImageView) itemView.findViewById(R.id.call_mode_image);
            mCallModeText = (TextView) itemView.findViewById(R.id.call_mode_text);
        }

        /**
        * set callmode icon
        *
        * @param callModeIconId callModeIconId
         */
        public void setCallModeIcon(int callModeIconId)
        {
            // The id comes from CallMode.getCallModeIconId and must refer to a drawable resource.
            mCallModeIcon.setImageResource(callModeIconId);
        }

        /**
        * set callmode text
        *
        * @param callModeText callModeText
         */
        public void setCallModeText(String callModeText)
        {
            mCallModeText.setText(callModeText);
        }
    }
}
