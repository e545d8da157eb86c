/*
 * URL story body. The two-argument initSubView swaps the stub for the URL layout and, if it
 * contains the urlBody container, caches that container with its image and text views. The
 * overload that takes the edit flag and context does nothing.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;

/**
 * URL类短封
 *
 */
public class UrlViewHolder extends BaseStoryViewHolder {
    private LinearLayout urlBody;

    private TextView urlContentTv;

    private ImageView urlImageIv;

    public UrlViewHolder(View view) {
        // Registers with the URL type index.
        super(view, MtStoryType.URL.getIndex());
    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub, boolean isEdit, Context context) {

    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub) {
        stub.setLayoutResource(R.layout.mt_story_viewstub_urlbody);
        View urlInflate = stub.inflate();
        LinearLayout urlBodyEdit = urlInflate.findViewById(R.id.urlBody);
        // A missing container leaves all three fields null, so callers must null-check the
        // getters.
        if (urlBodyEdit == null) {
            return;
        }
        urlBody = urlBodyEdit;
        urlImageIv = urlInflate.findViewById(R.id.urlImageIv);
        urlContentTv = urlInflate.findViewById(R.id.urlContentTv);
    }


    public LinearLayout getUrlBody() {
        return urlBody;
    }

    public TextView getUrlContentTv() {
        return urlContentTv;
    }

    public ImageView getUrlImageIv() {
        return urlImageIv;
    }
}
