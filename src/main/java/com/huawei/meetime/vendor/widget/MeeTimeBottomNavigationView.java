/*
 * A LinearLayout that, in each of its four constructors, gets a BottomNavigationViewApi from its
 * create factory. It asks that object to build a navigation view from the same constructor
 * arguments and adds the result as a child. The inner view is built and added during construction,
 * so it is in place before any caller can touch this layout.
 */
package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.meetime.vendor.api.widget.BottomNavigationViewApi;

/**
 * MeeTimeBottomNavigationView
 *
 */
public class MeeTimeBottomNavigationView extends LinearLayout {

    /**
     * Set once per constructor and kept for the life of this layout.
     */
    private final BottomNavigationViewApi bottomNavigationViewApi;

    /**
     * Constructor MeeTimeBottomNavigationView
     *
     * @param context Context
     */
    public MeeTimeBottomNavigationView(Context context) {
        super(context);
        // The api object must exist before addView, because the child view is produced by it.
        bottomNavigationViewApi = BottomNavigationViewApi.create();
        addView(bottomNavigationViewApi.createBottomNavigationView(context));
    }

    /**
     * Constructor MeeTimeBottomNavigationView
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeBottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bottomNavigationViewApi = BottomNavigationViewApi.create();
        // The same attrs go to this layout and to the inner view, so one XML element configures
        // both.
        addView(bottomNavigationViewApi.createBottomNavigationView(context, attrs));
    }

    /**
     * Constructor MeeTimeBottomNavigationView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public MeeTimeBottomNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomNavigationViewApi = BottomNavigationViewApi.create();
        addView(bottomNavigationViewApi.createBottomNavigationView(context, attrs, defStyleAttr));
    }

    /**
     * Constructor MeeTimeBottomNavigationView
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param defStyleRes int
     */
    public MeeTimeBottomNavigationView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bottomNavigationViewApi = BottomNavigationViewApi.create();
        // The four-argument form passes defStyleRes through as well, so a style resource reaches
        // the inner view the same way it reaches this layout.
        addView(bottomNavigationViewApi.createBottomNavigationView(context, attrs, defStyleAttr, defStyleRes));
    }
}
