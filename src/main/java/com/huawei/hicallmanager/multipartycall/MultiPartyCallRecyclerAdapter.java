/*
 * Feeds the list of MultiPartyCall participants into a RecyclerView, showing one
 * MultiPartyDisplayView per participant with its photo, name and video surface. While binding, it
 * starts each row's surface view with the presenter and that participant's call id, so surface
 * callbacks reach MultiPartyCallPresenter under the call id. It also writes the row's position and
 * view back into the MultiPartyCall.
 */
package com.huawei.hicallmanager.multipartycall;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class MultiPartyCallRecyclerAdapter extends RecyclerView.Adapter<MultiPartyCallRecyclerAdapter.DisplayViewHolder> {
    private static final String TAG = "MultiPartyCallRecycleAdapter";

    /**
     * The adapter reads this list directly and copies nothing, so changes to it are seen only
     * after the adapter is notified.
     */
    private ArrayList<MultiPartyCall> mMultipartyCallList;

    private MultiPartyCallPresenter mMultipartyCallPresenter;


    public MultiPartyCallRecyclerAdapter(ArrayList<MultiPartyCall> multipartyCallList, MultiPartyCallPresenter multipartyCallPresenter) {
        mMultipartyCallList = multipartyCallList;
        mMultipartyCallPresenter = multipartyCallPresenter;
    }

    @NonNull
    @Override
    public DisplayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int index) {
        // The view is built in code with no attribute set; the holder depends on it being a
        // MultiPartyDisplayView.
        MultiPartyDisplayView multiPartyDisplayView = new MultiPartyDisplayView(viewGroup.getContext(), null);
        return new DisplayViewHolder(multiPartyDisplayView);
    }

    @Override
    public void onBindViewHolder(@NonNull DisplayViewHolder displayViewHolder, int index) {
        // An index past the end of the list leaves the holder unbound instead of throwing.
        if (displayViewHolder == null || index >= mMultipartyCallList.size()) {
            return;
        }

        MultiPartyCall multipartyCall = mMultipartyCallList.get(index);

        // Photo and name are only set when present, and cleared otherwise so a recycled holder
        // does not keep the previous participant's photo or name.
        if (multipartyCall.getContactPhoto() != null) {
            displayViewHolder.mContactPhoto.setImageDrawable(multipartyCall.getContactPhoto());
        } else {
            displayViewHolder.mContactPhoto.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(multipartyCall.getCallName())) {
            displayViewHolder.mContactName.setText(multipartyCall.getCallName());
            displayViewHolder.mContactName.setVisibility(View.VISIBLE);
        } else {
            displayViewHolder.mContactName.setText(null);
        }

        //init后,SurfaceView被创建会通过onSurfaceCallback将surfaceview通过multipartyCall.setSurfaceView(surface)赋值出去
        displayViewHolder.mVideoSurfaceView.init(mMultipartyCallPresenter, multipartyCall.getCallId());
        // Records which row the participant now occupies; it is rewritten each time the row is
        // rebound.
        multipartyCall.setPosition(index);
        multipartyCall.setMultiPartyDisplayView(displayViewHolder.itemView);
    }

    @Override
    public int getItemCount() {
        // Size of the shared list at the time of the call.
        return mMultipartyCallList.size();
    }

    class DisplayViewHolder extends RecyclerView.ViewHolder {
        private ImageView mContactPhoto;
        private TextView mContactName;
        private MultiPartySurfaceView mVideoSurfaceView;
        private MultiPartyDisplayView itemView;

        public DisplayViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only creates MultiPartyDisplayView items.
            MultiPartyDisplayView item = (MultiPartyDisplayView)itemView;
            this.mContactPhoto = item.mContactsPhotoView;
            this.mContactName = item.mContactsNameTxtView;
            this.mVideoSurfaceView = item.mSurfaceView;
            this.itemView = item;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
