package com.huawei.meetime.hismc.message.guide;

import android.os.Bundle;

import com.huawei.hiuikit.BaseActivity;

/**
 * Introduces satellite messages and asks for the user's agreement (SmcFirstSynDialog, which
 * finishes this screen). Started with "is_back_to_mainMenu" when leaving it goes back to the
 * message list.
 */
public class SmcIntroductionActivity extends BaseActivity {
    private static final String EXTRA_BACK_TO_MAIN_MENU = "is_back_to_mainMenu";

    private static volatile boolean sIsBackToMainMenu;

    /**
     * Whether the introduction shown last goes back to the message list when it closes.
     */
    public static boolean isBackToMainMenu() {
        return sIsBackToMainMenu;
    }

    public static boolean getIsIsBackToMainMenu() {
        return isBackToMainMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsBackToMainMenu = getIntent() != null && getIntent().getBooleanExtra(EXTRA_BACK_TO_MAIN_MENU, false);
        if (savedInstanceState == null) {
            SmcFirstSynDialog.showDialog(getSupportFragmentManager(), false, null);
        }
    }
}
