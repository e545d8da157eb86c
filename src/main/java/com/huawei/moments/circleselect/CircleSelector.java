/*
 * Builder that configures and launches the circle picker: callers set a scene and an optional
 * topic id, and loadBundle writes them with the base settings into the bundle that
 * CircleSelectActivity and CircleSelectFragment read back under the two key constants. The data
 * source is fixed to groups at construction, and getTargetActivity names the activity the base
 * launches.
 */
package com.huawei.moments.circleselect;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.JsonUtils;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.group.GroupSelector;

public class CircleSelector extends GroupSelector {
    private static final String TAG = "CircleSelector";

    public static final String CIRCLE_SELECT_TOPIC_ID = "circle select topic id";

    public static final String CIRCLE_SELECT_SCENE = "circle select scene";

    private String mTopicId;

    @NonNull
    private Scene mScene = Scene.ALL;

    public static CircleSelector create(@NonNull Activity activity) {
        return new CircleSelector(activity);
    }

    public static CircleSelector create(@NonNull Fragment fragment) {
        return new CircleSelector(fragment);
    }

    public CircleSelector(@NonNull Activity activity) {
        this(activity, null);
    }

    public CircleSelector(@NonNull Fragment fragment) {
        // The activity is taken from the fragment, so it is null when the fragment is not
        // attached.
        this(fragment.getActivity(), fragment);
    }

    public CircleSelector(Activity activity, Fragment fragment) {
        super(activity, fragment);
        mConfig.setDataSource(SelectConfig.DataSource.GROUP);
    }

    @Override
    public Class<?> getTargetActivity() {
        return CircleSelectActivity.class;
    }

    @Override
    public void loadBundle(@NonNull Bundle bundle) {
        super.loadBundle(bundle);
        // A topic id that was never set is written as null.
        bundle.putString(CIRCLE_SELECT_TOPIC_ID, mTopicId);
        // The enum is stored as a JSON string, which CircleSelectFragment parses back with
        // JsonUtils.
        bundle.putString(CIRCLE_SELECT_SCENE, JsonUtils.toJson(mScene));
    }

    public CircleSelector setScene(@NonNull Scene scene){
        mScene = scene;
        return this;
    }

    public CircleSelector setTopicId(@NonNull String topicId) {
        mTopicId = topicId;
        return this;
    }

    public enum Scene {
        PUBLISH,
        ALL,
        STORY,
        ME
    }
}
