/*
 * Starts, resets and stops the platform's modules, held as one lazily created singleton. Most
 * modules are built by reflection from a fixed table of class names, and each instance that
 * implements MessageHandlerInterface is initialized and registered on the FrameworkBus message
 * bus. The list of initialized modules is shared state, guarded by a lock, so repeated start calls
 * skip modules already running. startAll runs startMinimal (controller and commander), then resets
 * flow state, then starts the other modules and the contact resources. cleanup stops only the
 * ability connector, data acquisition and those resources, so a later startAll rebuilds just
 * those.
 */
package com.huawei.hiassistant.platform.framework.commander.bootstrap;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.ManageAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoManageAbilityProxy;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageHandlerInterface;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowStateManager;
import com.huawei.hiassistant.platform.framework.commander.userdata.ContactUploadManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 内聚所有module的启动，停止等逻辑。
 *
 */
public class PlatformBootstrap {
    private static final String TAG = "HiAssistantPlatformBootstrap";
    /**
     * Static lock, but it guards the per-instance initializedModules list; init and destroy paths
     * take it before they read or change the list.
     */
    private static final Object LOCK = new Object();
    /**
     * Modules that were created and registered, plus ABILITY_CONNECTOR when its connector is set
     * up; being in this list is what makes the later init calls skip a module.
     */
    private List<PlatformModule> initializedModules = new ArrayList<>();
    /**
     * Maps each module to the class loaded for it by reflection; it is filled once by the
     * constructor and only read afterwards.
     */
    private Map<PlatformModule, String> moduleClassNames = new HashMap<>();
    private VoiceKitSdkListener sdkListener;

    private static boolean isMessageHandler(final Object obj) {
        return obj instanceof MessageHandlerInterface;
    }

    public void setSdkListener(VoiceKitSdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public VoiceKitSdkListener getSdkListener() {
        return sdkListener;
    }

    /**
     * Private so the only instance is the one built by InstanceHolder; the name table must be
     * filled before any start method can look classes up.
     */
    private PlatformBootstrap() {
        initModuleClassNames();
    }

    public static PlatformBootstrap getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Only reached after isMessageHandler has passed, so this cast cannot fail inside initModule.
     */
    private static MessageHandlerInterface asMessageHandler(final Object obj) {
        return (MessageHandlerInterface) obj;
    }

    private void initModuleClassNames() {
        moduleClassNames.put(PlatformModule.ASSISTANT_COMMANDER, "com.huawei.hiassistant.platform.framework.commander.AssistantCommander");
        moduleClassNames.put(PlatformModule.ASSISTANT_CONTROLLER, "com.huawei.hiassistant.platform.framework.commander.AssistantController");
        moduleClassNames.put(PlatformModule.DATA_ACQUISITION, "com.huawei.hiassistant.platform.framework.dataacquisition.DataAcquisitionMgr");
        moduleClassNames.put(PlatformModule.DATA_PROCESS, "com.huawei.hiassistant.platform.framework.dataprocess.DataProcess");
        moduleClassNames.put(PlatformModule.INTENTION_UNDERSTAND, "com.huawei.hiassistant.platform.framework.intentionunderstand.IntentionUnderstand");
        moduleClassNames.put(PlatformModule.INTENTION_HANDLER, "com.huawei.hiassistant.platform.framework.intentionhandler.IntentionHandler");
        moduleClassNames.put(PlatformModule.INTENTION_EXECUTOR, "com.huawei.hiassistant.platform.framework.intentionexecutor.IntentionExecutor");
        moduleClassNames.put(PlatformModule.ABILITY_CONNECTOR, "com.huawei.hiassistant.platform.framework.abilityconnector.AbilityConnectorCreator");
        moduleClassNames.put(PlatformModule.NORTH_INTERFACE, "com.huawei.hiassistant.platform.framework.northinterface.NorthInterface");
        moduleClassNames.put(PlatformModule.WAKE_UP, "com.huawei.hiassistant.platform.framework.wakeup.WakeupMgr");
        moduleClassNames.put(PlatformModule.VOICE_KIT_SERVICE, "com.huawei.hiassistant.platform.framework.service.handle.VoiceKitServiceHandler");
    }

    /**
     * 初始化各个bundle进程中的各个模块，
     * commander，cotroller需要单独处理
     */
    private void initModules() {
        KitLog.debug(TAG, "[platform init] initModules start");

        // The ability connector is set up first and by its own path, because it is not created as
        // a message handler.
        initAbilityConnector();

        // HashMap iteration order is unspecified, so modules in this loop start in no fixed order.
        for (Map.Entry<PlatformModule, String>  moduleClassName : moduleClassNames.entrySet()) {
            // The controller is skipped here because startMinimal handles it, and the connector
            // because initAbilityConnector handled it. The commander is not skipped by name, but
            // initModule finds it already in initializedModules and does nothing.
            if (TextUtils.equals("com.huawei.hiassistant.platform.framework.commander.AssistantController", moduleClassName.getValue())
                    || TextUtils.equals("com.huawei.hiassistant.platform.framework.abilityconnector.AbilityConnectorCreator", moduleClassName.getValue())) {
                continue;
            }
            initModule(moduleClassName.getValue(), moduleClassName.getKey());
        }
        KitLog.debug(TAG, "[platform init] initModules end");
    }

    /**
     * 只需要创建commander和controller实例即可
     */
    public void startMinimal() {
        KitLog.debug(TAG, "[platform init] startMinimal");
        // Controller before commander; both calls do nothing if the module is already recorded, so
        // calling this more than once is harmless.
        initModule(moduleClassNames.get(PlatformModule.ASSISTANT_CONTROLLER), PlatformModule.ASSISTANT_CONTROLLER);
        initModule(moduleClassNames.get(PlatformModule.ASSISTANT_COMMANDER), PlatformModule.ASSISTANT_COMMANDER);
    }

    /**
     * 为初始化各个bundle进程中的各个模块，
     * commander，cotroller需要单独处理
     */
    public void startAll() {
        KitLog.debug(TAG, "[platform init] startAll");
        // Example after cleanup: controller, commander and the other bus modules are still
        // recorded, so startMinimal and most of initModules do nothing. Only ABILITY_CONNECTOR and
        // DATA_ACQUISITION, which cleanup removed, are created again.
        startMinimal();
        // Flags and state machines are reset before the modules start, so freshly started modules
        // begin from the initial flow state.
        resetEnv();
        initModules();
        initResources();
        KitLog.debug(TAG, "[platform init] start complete");
    }

    /**
     * 停止其他bundle进程中的各个module，不停指令控制
     */
    public void cleanup() {
        KitLog.debug(TAG, "[platform cleanup] cleanup start");

        // Only the ability connector, DATA_ACQUISITION and the contact resources are stopped; the
        // commander, controller and the other registered modules stay on the bus.
        destroyAbilityConnector();
        destroyResources();

        KitLog.debug(TAG, "[platform cleanup] cleanup complete");
    }

    /**
     * Builds an instance through the class's no-argument constructor. Any lookup or construction
     * failure is logged and turned into an empty Optional, so callers never see an exception from
     * this step.
     */
    private Optional<Object> createByReflection(String canonicalName) {
        try {
            Class<?> aClass = Class.forName(canonicalName);
            Constructor<?> constructor = aClass.getDeclaredConstructor();
            // Needed because module classes may declare a non-public constructor.
            constructor.setAccessible(true);
            KitLog.debug(TAG, "[platform init] initObjectByReflection with " + canonicalName);
            return Optional.of(constructor.newInstance());
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InstantiationException | InvocationTargetException e) {
            KitLog.error(TAG, "[platform init] initModules Encountered exception while initializing module " + canonicalName);
        }
        return Optional.empty();
    }

    private void initModule(String canonicalName, PlatformModule module) {
        synchronized (LOCK) {
            // If reflection failed or the object is not a message handler, nothing is recorded, so
            // a later init call tries this module again.
            if (!initializedModules.contains(module)) {
                createByReflection(canonicalName)
                        .filter(PlatformBootstrap::isMessageHandler)
                        .map(PlatformBootstrap::asMessageHandler)
                        .ifPresent(messageHandler -> registerModule(module, messageHandler));
            }
        }
    }

    private void registerModule(PlatformModule module, MessageHandlerInterface messageHandler) {
        // The handler is initialized before it is registered, so the bus never dispatches to a
        // handler that has not been through init().
        messageHandler.init();
        FrameworkBus.msg().registerHandler(module, messageHandler);
        initializedModules.add(module);
    }

    private void destroyModule(PlatformModule module) {
        synchronized (LOCK) {
            if (initializedModules.contains(module)) {
                // The handler is looked up on the bus and destroyed before it is removed there and
                // from the list. This relies on the module having been registered by
                // registerModule.
                FrameworkBus.msg().getMessageHandlerByModule(module).destroy();
                FrameworkBus.msg().removeMessageHandlerByModule(module);
                initializedModules.remove(module);
            }
        }
    }

    private void initAbilityConnector() {
        synchronized (LOCK) {
            if (!initializedModules.contains(PlatformModule.ABILITY_CONNECTOR)) {
                ManageAbilityInterface abilityConnectorManager = ModuleInstanceFactory.Ability.manage();
                // A null manager, or the placeholder proxy, means no real connector exists yet, so
                // one is created. Otherwise the existing manager is re-initialized instead of
                // being replaced.
                if (abilityConnectorManager == null || abilityConnectorManager instanceof PseudoManageAbilityProxy) {
                    KitLog.debug(TAG, "[platform init] init AbilityConnector for the first time");
                    // On success only the ABILITY_CONNECTOR flag is recorded; on failure nothing
                    // is recorded, and the next start retries.
                    createByReflection("com.huawei.hiassistant.platform.framework.abilityconnector.AbilityConnectorCreator")
                            .ifPresent(o -> this.addConnector(o));
                } else {
                    KitLog.debug(TAG, "[platform init] re-init AbilityConnector");
                    abilityConnectorManager.initConnector();
                    initializedModules.add(PlatformModule.ABILITY_CONNECTOR);
                }
            }
        }
    }

    /**
     * Records the connector as initialized; the created object itself is not stored here.
     */
    private void addConnector(Object o) {
        initializedModules.add(PlatformModule.ABILITY_CONNECTOR);
    }

    private void destroyAbilityConnector() {
        synchronized (LOCK) {
            KitLog.debug(TAG, "[platform cleanup] destroy ability connector");
            // Calls destroy on whatever manager the factory returns, then drops the flag so the
            // next initAbilityConnector runs its check again.
            ModuleInstanceFactory.Ability.manage().destroy();
            initializedModules.remove(PlatformModule.ABILITY_CONNECTOR);
        }
        // Called after the lock is released; destroyModule takes the same lock itself.
        destroyModule(PlatformModule.DATA_ACQUISITION);
    }

    private void initResources() {
        KitLog.debug(TAG, "[platform init] initResources");
        // Starts the contact upload worker thread; destroyResources stops it during cleanup.
        ContactUploadManager.getInstance().init();
    }

    private void destroyResources() {
        KitLog.debug(TAG, "[platform cleanup] destroyResources");
        ContactUploadManager.getInstance().destroy();
    }

    private void resetEnv() {
        KitLog.debug(TAG, "[platform cleanup] resetEnv");
        // 将flag回到初始态
        FrameworkBus.flowFlag().resetAllFlags();
        // 将状态流转管理器回到初始态
        BusinessFlowStateManager.getInstance().resetState();
        // Full-duplex and common-rejection state are reset along with the business flow state, so
        // no state from an earlier session carries over.
        FullDuplex.stateManager().resetState();
        CommonRejection.Helper.stateManager().resetState();
        // 清空缓存的可见性信息
        VisibleInfoCacheManager.getInstance().clear();
    }

    /**
     * 单例
     */
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, so the module name table is ready on the
         * first getInstance call.
         */
        private static final PlatformBootstrap INSTANCE = new PlatformBootstrap();

        /**
         * get instance.
         *
         * @return INSTANCE
         */
        public static PlatformBootstrap getInstance() {
            return INSTANCE;
        }
    }
}
