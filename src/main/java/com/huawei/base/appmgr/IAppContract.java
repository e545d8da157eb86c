/*
 * Declares the contracts that plug-in modules and host applications share with SubAppManager.
 * SubApplication is the base class for modules: every hook is empty, and it is built reflectively
 * through its Context constructor. MainApplication and OhosApplication forward their own lifecycle
 * to the SubAppManager singleton, initialising it before running module onCreate hooks. TabsType
 * holds the fixed tab slots; each slot's fragment class name is filled in at init from manifest
 * metadata, and callers then look tabs up by key or by class.
 */
package com.huawei.base.appmgr;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Optional;

import ohos.abilityshell.HarmonyApplication;

public interface IAppContract {
    class SubApplication extends Application {
        /**
         * The Context parameter lets SubAppResolver find this constructor with Context.class; the
         * argument is not stored here.
         */
        public SubApplication(Context context) {
        }

        public void asyncPreOnCreate() {
        }

        public void asyncProcessOnCreate() {
        }

        @Override
        public void onCreate() {
        }
    }

    interface SubBroadcastReceiver {
        void onReceive(Context context, Intent intent);
    }

    interface ScrollToTopListener {
        void scrollToTopItem();
    }

    interface TabSelectionListener {
        void onTabReselected();

        void onTabSelected(boolean selected);

        void onTabUnselected();
    }

    /**
     * Index and type key are fixed per constant, but className is mutable state on a process-wide
     * enum constant. It stays null until SubAppManager.registSubFragment sets it.
     */
    enum TabsType {
        CALLS(0, "hiapp.subfragment.call"),
        MESSAGE(1, "hiapp.subfragment.message"),
        STORY(2, "hiapp.subfragment.story"),
        CONTACT(3, "hiapp.subfragment.contact");

        private String className;
        private int index;
        private String type;

        TabsType(int index, String type) {
            this.index = index;
            this.type = type;
        }

        /**
         * A null or empty argument returns false at once. equals is called on the argument, so a
         * tab whose className is still null simply does not match.
         */
        public static boolean containClass(String className) {
            if (TextUtils.isEmpty(className)) {
                return false;
            }
            return Arrays.stream(values()).anyMatch(tabsType -> className.equals(tabsType.getClassName()));
        }

        public static boolean containType(String type) {
            if (TextUtils.isEmpty(type)) {
                return false;
            }
            return Arrays.stream(values()).anyMatch(tabsType -> type.equals(tabsType.getType()));
        }

        /**
         * Returns the first tab whose class name matches, or an empty Optional for empty input or
         * no match.
         */
        public static Optional<TabsType> getTabsTypeFromClassName(String className) {
            if (TextUtils.isEmpty(className)) {
                return Optional.empty();
            }
            return Arrays.stream(values()).filter(tabsType -> className.equals(tabsType.getClassName())).findFirst();
        }

        /**
         * For example "hiapp.subfragment.story" yields STORY, whose getIndex is 2.
         */
        public static Optional<TabsType> getTabsTypeFromTypes(String type) {
            if (TextUtils.isEmpty(type)) {
                return Optional.empty();
            }
            return Arrays.stream(values()).filter(tabsType -> type.equals(tabsType.getType())).findFirst();
        }

        public String getClassName() {
            return this.className;
        }

        /**
         * Each call makes a new Fragment by reflection from className. The result is empty when
         * the manager is not initialised, the class name is unset or the class cannot be created.
         */
        public Optional<Fragment> getFragmentInstance() {
            return SubAppManager.getInstance().getFragmentInstance(this.className);
        }

        public int getIndex() {
            return this.index;
        }

        public String getType() {
            return this.type;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }

    abstract class MainApplication extends Application {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            // Configuration changes reach every registered module, including the VoIP module that
            // onCreate skips.
            SubAppManager.getInstance().onConfigurationChanged(configuration);
        }

        @Override
        public void onCreate() {
            // super runs first, then init fills the module map from metadata before onCreate walks
            // it. In the other order onCreate would find no modules.
            super.onCreate();
            SubAppManager.getInstance().init(this);
            SubAppManager.getInstance().onCreate();
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
            SubAppManager.getInstance().onTerminate();
        }
    }

    class OhosApplication extends HarmonyApplication {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            super.onConfigurationChanged(configuration);
            SubAppManager.getInstance().onConfigurationChanged(configuration);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Same order as MainApplication: metadata is read and modules registered before their
            // onCreate hooks run.
            SubAppManager.getInstance().init(this);
            SubAppManager.getInstance().onCreate();
        }

        @Override
        public void onTerminate() {
            super.onTerminate();
            SubAppManager.getInstance().onTerminate();
        }
    }
}
