package huawei.android.widget.appbar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

/*
 * Stand-in for the system extension huawei.android.widget.appbar.HwExpandedAppbarController of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwExpandedAppbarController {
    /** The bar shows its toolbar only. */
    public static final int STATUS_COLLAPSED = 0;

    /** The bar is open. */
    public static final int STATUS_EXPANDED = 1;

    private final Context context;

    private final LinearLayout appbar;

    private final Toolbar toolbar;

    private boolean isExpanded = true;

    private boolean isActived = true;

    private int subTitleBehavior;

    private OnDragListener dragListener;

    public HwExpandedAppbarController(Context context) {
        this.context = context;
        appbar = new LinearLayout(context);
        appbar.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(context);
        appbar.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getAppbar() {
        return appbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The bar layout of the app's resources that stands in for the system's (hw_expanded_appbar_list):
     * a frame that setContentView fills.
     */
    public int getLayoutRes(int type) {
        return context.getResources().getIdentifier("hw_expanded_appbar_list", "layout", context.getPackageName());
    }

    public int getMaxVisibleHeight() {
        return appbar.getHeight();
    }

    public int getCurrentVisibleHeight() {
        return isExpanded ? appbar.getHeight() : toolbar.getHeight();
    }

    public boolean isOverExpanded() {
        return false;
    }

    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        toolbar.setSubtitle(subTitle);
    }

    public void setSubTitleBehavior(int behavior) {
        subTitleBehavior = behavior;
    }

    public void setExpanded(boolean isExpanded, boolean isAnimate) {
        this.isExpanded = isExpanded;
    }

    public int getExpandedStatus() {
        return isExpanded ? STATUS_EXPANDED : STATUS_COLLAPSED;
    }

    public void setActived(boolean isActived) {
        this.isActived = isActived;
    }

    public boolean isActived() {
        return isActived;
    }

    /**
     * Content scrolled past its end by dy: the bar opens on a pull down and closes on a push up,
     * and the drag listener is told.
     */
    public void notifyContentOverScroll(int dy) {
        if (!isActived) {
            return;
        }
        if (dy != 0) {
            isExpanded = dy < 0;
        }
        if (dragListener != null) {
            dragListener.onDrag(0, dy);
        }
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /**
     * Fills the frame of a bar layout from getLayoutRes that the view holds with the layout, and puts
     * the bar (its toolbar with the title) above that frame; without such a frame, puts the bar above
     * the content (the view, or else the layout) as the activity's content.
     */
    public void setContentView(int layoutResId, View view) {
        int frameId = context.getResources().getIdentifier("hw_expanded_appbar_content", "id", context.getPackageName());
        View frame = view == null || frameId == 0 ? null : view.findViewById(frameId);
        if (frame instanceof ViewGroup && layoutResId != 0) {
            if (appbar.getParent() == null && frame.getParent() instanceof ViewGroup) {
                ViewGroup bar = (ViewGroup) frame.getParent();
                bar.addView(appbar, bar.indexOfChild(frame), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LayoutInflater.from(view.getContext()).inflate(layoutResId, (ViewGroup) frame, true);
            return;
        }
        View content = view;
        if (content == null && layoutResId != 0) {
            content = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (appbar.getParent() instanceof ViewGroup) {
            ((ViewGroup) appbar.getParent()).removeView(appbar);
        }
        root.addView(appbar);
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        if (context instanceof Activity) {
            ((Activity) context).setContentView(root);
        }
    }

    /**
     * Told how far the bar was dragged.
     */
    public interface OnDragListener {
        void onDrag(int dx, int dy);
    }
}
