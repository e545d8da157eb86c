/*
 * Runs the screen for choosing contacts to add to the blacklist, with a custom top bar in place of
 * the action bar. onCreate inflates the layout and sets the bar to its empty state.
 * setNumberOfPeople changes the title and the confirm icon to match the selection count. Tapping
 * the confirm icon asks the BlackListEditFragment in the list container for its selected contacts.
 * Configuration changes reload the plugin language resources first.
 */
package com.huawei.hicontacts.blacklist.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

public class BlackListEditActivity extends BaseActivity {
    private static final String TAG = "BlackListEditActivity";

    /**
     * Set only at the end of onCreate, so setNumberOfPeople does nothing until the views exist.
     */
    private Context mContext;
    private TextView mBlackTopBackTv;
    private View mBlackTopMoreBt;
    private ImageView mBlackTopMoreBtImage;

    /**
     * Finds the fragment in the list container. Nothing happens if it is missing or is not a
     * BlackListEditFragment.
     */
    private final View.OnClickListener mActionBarEndIconListener = view -> {
        Log.info(TAG, "mActionBarEndIconListener");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment lastFragment = fragmentManager.findFragmentById(R.id.black_list_select_frag);
        if (lastFragment instanceof BlackListEditFragment) {
            BlackListEditFragment blackListEditFragment = (BlackListEditFragment) lastFragment;
            blackListEditFragment.getSelectedContactsList();
        }
    };

    /**
     * Needs setContentView to have run first, since every view is looked up here. It starts with
     * the same icon and title that setNumberOfPeople shows for a count of zero.
     */
    private void initBlackTopHeader() {
        mBlackTopBackTv = findViewById(R.id.top_back_tv);
        // Makes the title fill the width and wrap its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBlackTopBackTv.setLayoutParams(params);
        View rootView = findViewById(R.id.black_top_back_bt);
        mBlackTopMoreBt = findViewById(R.id.black_top_more_bt);
        mBlackTopMoreBtImage = findViewById(R.id.black_top_more_bt_image);
        mBlackTopMoreBtImage.setImageResource(R.drawable.ic_not_clickable);
        mBlackTopBackTv.setText(R.string.contacts_not_selected_text);
        // Tapping the back area closes the activity.
        rootView.setOnClickListener(view -> finish());
        mBlackTopMoreBt.setOnClickListener(mActionBarEndIconListener);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Refreshes resources before the base class handles the change, so it sees the updated
        // language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_select);
        initBlackTopHeader();
        mContext = this;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        // Only the home item is handled, and it closes the activity.
        if (itemId == android.R.id.home) {
            ActivityHelper.finishActivity(this);
        }
        return false;
    }

    /**
     * Sets the number of people selected.
     * @param selectSize number of people selected.
     */
    public void setNumberOfPeople(int selectSize) {
        Log.info(TAG, "selectSize = " + selectSize);
        if (mContext == null) {
            return;
        }
        String headtitle;
        // With 3 selected, the title is the plural string formatted with 3, and the confirm button
        // becomes enabled with the OK icon. Zero or a negative count restores the not-selected
        // title and disables the button.
        if (selectSize > 0) {
            headtitle = mContext.getResources().getQuantityString(
                    R.plurals.hicontact_contact_selection_number_people, selectSize, selectSize);
            mBlackTopMoreBtImage.setImageResource(R.drawable.ic_ok);
            mBlackTopMoreBt.setClickable(true);
            mBlackTopMoreBt.setEnabled(true);
        } else {
            headtitle = getString(R.string.contacts_not_selected_text);
            mBlackTopMoreBtImage.setImageResource(R.drawable.ic_not_clickable);
            mBlackTopMoreBt.setEnabled(false);
            mBlackTopMoreBt.setClickable(false);
        }
        mBlackTopBackTv.setText(headtitle);
    }
}
