/*
 * Abstract fragment for a single-text page: subclasses inflate the layout, and once the view
 * exists this class builds a default text template (30 sp, centered) and picks which TextView
 * holds the story text. The setters then push background, text, color, size and alignment onto
 * those views, and setTemplateModel applies every value of a model in one call. All of them depend
 * on views found in onViewCreated, so they belong after it.
 */
package com.huawei.capture;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.model.TemplateModel;

/**
 * 单文本编辑类
 *
 */
public abstract class BaseTextFragment extends Fragment {
    private static final String TAG = BaseTextFragment.class.getSimpleName();

    /**
     * Size in sp given to the default template built in onViewCreated.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 30;

    private ImageView mImageBackground;

    private TextView mMessageTextView;

    private TemplateModel mTemplateModel;

    private void initViews(View view) {
        mImageBackground = view.findViewById(R.id.background);
        // StoryTextFragment instances show the hint view and every other subclass shows the
        // description view; whichever is found in the layout is made visible.
        if (this instanceof StoryTextFragment) {
            mMessageTextView = view.findViewById(R.id.text_story_hint);
        } else {
            mMessageTextView = view.findViewById(R.id.text_story_desc);
        }
        if (mMessageTextView != null) {
            mMessageTextView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getStoryTextView() {
        return mMessageTextView;
    }

    public TemplateModel getTemplateModel() {
        return mTemplateModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public abstract View onCreateView(@NonNull LayoutInflater inflater,
                   @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG, "onViewCreated() called");
        // The default model replaces any earlier one each time the view is recreated, and it is
        // only stored here, not applied to the views.
        mTemplateModel = new TemplateModel.Builder()
                .isTextTemplate(true)
                .setTextSize(DEFAULT_TEXT_SIZE_SP)
                .setTextAlignment(Gravity.CENTER)
                .build();
        initViews(view);
    }

    /**
     * mImageBackground is assigned only in initViews, so this needs onViewCreated to have run.
     */
    public void setGradientBackground(int resId) {
        mImageBackground.setImageResource(resId);
    }

    public void setStoryText(String storyText) {
        if (mMessageTextView != null) {
            mMessageTextView.setText(storyText);
        }
    }

    public void setStoryTextColor(int textColor, boolean isWatermark) {
        if (mMessageTextView != null) {
            // Watermark text also uses the color for its outline shadow colors; setTemplateModel
            // passes false, so template colors leave the shadows as they were.
            if (isWatermark) {
                mMessageTextView.setOutlineAmbientShadowColor(textColor);
                mMessageTextView.setOutlineSpotShadowColor(textColor);
            }
            mMessageTextView.setTextColor(textColor);
        }
    }

    public  void setStoryTextFontSize(int textFontSize) {
        if (mMessageTextView != null) {
            mMessageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textFontSize);
        }
    }

    public void setTemplateModel(TemplateModel templateModel) {
        // A null model is ignored, keeping the current model and views unchanged.
        if (templateModel == null) {
            return;
        }
        mTemplateModel = templateModel;
        setGradientBackground(mTemplateModel.getTemplateBackground());
        setTextStoryAlignment(mTemplateModel.getTextAlignment());
        setStoryTextFontSize(mTemplateModel.getTextSize());
        setStoryTextColor(mTemplateModel.getTextColor(), false);
    }

    public void setTextStoryAlignment(int textAlignment) {
        // Only CENTER, START and END are mapped, and START and END are also centered vertically;
        // any other value, such as Gravity.LEFT (which does not equal START), leaves the gravity
        // unchanged.
        switch (textAlignment) {
            case Gravity.CENTER:
                getStoryTextView().setGravity(Gravity.CENTER);
                break;
            case Gravity.START:
                getStoryTextView().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case Gravity.END:
                getStoryTextView().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
    }
}
