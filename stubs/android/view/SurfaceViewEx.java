package android.view;

import android.graphics.Outline;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

/*
 * Stand-in for the system extension android.view.SurfaceViewEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class SurfaceViewEx {
    private SurfaceViewEx() {
    }

    /**
     * Rounds the view's corners by clipping it to a rounded outline.
     */
    public static void setCornerRadiusEx(SurfaceView surfaceView, float radius) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        surfaceView.setClipToOutline(radius > 0);
    }
}
