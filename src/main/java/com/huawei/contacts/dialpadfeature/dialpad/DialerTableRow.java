package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.fragment.app.Fragment;

import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;

/**
 * The rows of the dialpad's key table: row 0 on top holds the actions on the typed number (new
 * contact, add to a contact, message, video call), rows 1 to 4 the keys. It sets their heights,
 * paddings and the top row's visibility, and remembers the top row's visibility across window
 * mode changes.
 */
public class DialerTableRow {
    private static final int[] KEY_ROW_IDS = {
        R.id.table_row1, R.id.table_row2, R.id.table_row3, R.id.table_row4
    };

    private final Context mContext;

    private final Fragment mFragment;

    private final TableRow[] mKeyRows = new TableRow[KEY_ROW_IDS.length];

    private TableRow mTableRow0;

    private View mTableRowVt;

    private View mNewContact;

    private View mLineHorizontalTopTable0;

    private boolean mIsUnfoldState;

    /** The top row's visibility to restore when the window mode changes back. */
    private int mModeChangedTableRow0Visible = View.GONE;

    public DialerTableRow(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    /** Whether the fragment's activity runs in a floating (freedom) window. */
    public static boolean isFreedomWindowMode(Fragment fragment) {
        return fragment != null && AppSplitScreenUtils.isFreedomWindowMode(fragment);
    }

    /** Finds the rows in the dialpad's view. */
    public void onCreateTableRow(View view) {
        if (view == null) {
            return;
        }
        mTableRow0 = view.findViewById(R.id.table_row0);
        for (int i = 0; i < KEY_ROW_IDS.length; i++) {
            mKeyRows[i] = view.findViewById(KEY_ROW_IDS[i]);
        }
        View actions = mTableRow0 == null ? view : mTableRow0;
        mTableRowVt = actions.findViewById(R.id.videoCall);
        mNewContact = actions.findViewById(R.id.new_contact);
    }

    public TableRow getTableRow0() {
        return mTableRow0;
    }

    /** The video call button of the top row; null when the layout has none. */
    public View getTableRowVt() {
        return mTableRowVt;
    }

    /** The visibility of the new contact button (GONE when there is none). */
    public int getNewContactVisibility() {
        return mNewContact == null ? View.GONE : mNewContact.getVisibility();
    }

    public void setLineHorizontalTopTable0(View line) {
        mLineHorizontalTopTable0 = line;
    }

    public void setUnfoldState(boolean isUnfoldState) {
        mIsUnfoldState = isUnfoldState;
    }

    /**
     * Shows or hides the top row and the line above it; a change that comes from a window mode
     * change is also remembered.
     */
    public void setTableTopRowVisibility(int visibility, boolean isModeChanged) {
        if (mTableRow0 != null) {
            mTableRow0.setVisibility(visibility);
        }
        if (mLineHorizontalTopTable0 != null) {
            mLineHorizontalTopTable0.setVisibility(visibility);
        }
        if (isModeChanged) {
            mModeChangedTableRow0Visible = visibility;
        }
    }

    /** Remembers the top row's visibility for the next window mode change. */
    public void setTableRow0Visible(int visibility) {
        mModeChangedTableRow0Visible = visibility;
    }

    public int getModeChangedTableRow0Visible() {
        return mModeChangedTableRow0Visible;
    }

    /** The top row's own visibility (GONE when there is none). */
    public int getTableRow0VisibilityExcludeCallPlus() {
        return mTableRow0 == null ? View.GONE : mTableRow0.getVisibility();
    }

    public void setVtCallButtonVisibility(int visibility) {
        if (mTableRowVt != null) {
            mTableRowVt.setVisibility(visibility);
        }
    }

    /** Sets the height of the key rows. */
    public void setTableRowsLayout(int height, boolean isSingleHandMode) {
        for (TableRow row : mKeyRows) {
            if (row == null) {
                continue;
            }
            ViewGroup.LayoutParams params = row.getLayoutParams();
            if (params != null) {
                params.height = height;
                row.setLayoutParams(params);
            }
        }
    }

    public void setTableRowsPadding(int left, int top, int right, int bottom) {
        for (TableRow row : mKeyRows) {
            if (row != null) {
                row.setPadding(left, top, right, bottom);
            }
        }
    }

    /**
     * Pads the key rows at their sides: wider on an unfolded screen that is not a floating window.
     */
    public void updateTableRowPadding() {
        boolean isWide = mIsUnfoldState && !isFreedomWindowMode(mFragment);
        int start = DialpadDimenUtil.getDimenPixelSize(mContext,
                isWide ? R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_start);
        int end = DialpadDimenUtil.getDimenPixelSize(mContext,
                isWide ? R.dimen.dialpad_horizontal_padding_foldable : R.dimen.dialpad_table_row_padding_end);
        for (TableRow row : mKeyRows) {
            if (row != null) {
                row.setPaddingRelative(start, row.getPaddingTop(), end, row.getPaddingBottom());
            }
        }
    }
}
