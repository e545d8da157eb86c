/*
 * Creates, wires and registers each voice ability proxy, registers the data, decision and Dis
 * services, and later tears them all down. initConnector builds the reflective abilities in a
 * fixed order inside one try block. Each is built by a private init method that instantiates the
 * proxy class, checks it against its interface, starts its connector and registers it with
 * ModuleInstanceFactory.Ability. destroy fetches each ability from that registry, destroys it, and
 * finally unregisters them all.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.manage;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.ManageAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ObsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.OperationAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.UploadWakeupWordsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.abilityconnector.RecognizeAbilityCallbackImpl;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsUiCallback;
import com.huawei.hiassistant.platform.framework.abilityconnector.VisibleAbilityCallback;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.IdsAbilityProxyWrapper;
import com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice.DecisionServiceProxyFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.disservice.DisServiceProxyFactory;
import com.huawei.hiassistant.platform.framework.abilityconnector.externaldata.ExternalDataServiceAbilityProxyFactory;
import com.huawei.hiassistant.voice.abilityconnector.obs.ObsAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.operation.OperationAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.tts.TtsAbilityProxyWrapper;
import com.huawei.hiassistant.voice.abilityconnector.upload.UploadWakeupWordsAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.wakeup.WakeupAbilityProxy;

/**
 * 管理各个能力，并提供能力获取服务
 */
public class ManageAbilityImpl implements ManageAbilityInterface {

    private static final String TAG = "ManageAbilityImpl";

    /**
     * Each init method follows one pattern: a reflective newInstance of a concrete proxy, an
     * instanceof check, initConnector, then registration. Here the callback is attached after
     * initConnector.
     */
    private void initVisibleAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object visibleAbilityObject = VisibleAbilityProxy.class.newInstance();
        // If the instance does not implement the interface, nothing is registered and no error is
        // raised.
        if (visibleAbilityObject instanceof VisibleAbilityInterface) {
            VisibleAbilityInterface visibleAbility = (VisibleAbilityInterface) visibleAbilityObject;
            visibleAbility.initConnector();
            visibleAbility.registerCallback(new VisibleAbilityCallback());
            ModuleInstanceFactory.Ability.registerVisibleAbility(visibleAbility);
        }
    }

    /**
     * The obs ability takes no callback; it is only started and registered.
     */
    private void initObsAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object obsAbilityObject = ObsAbilityProxy.class.newInstance();
        if (obsAbilityObject instanceof ObsAbilityInterface) {
            ObsAbilityInterface obsAbility = (ObsAbilityInterface) obsAbilityObject;
            obsAbility.initConnector();
            ModuleInstanceFactory.Ability.registerObsAbility(obsAbility);
        }
    }

    /**
     * The operation ability is likewise started and registered without a callback.
     */
    private void initOperationAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object operationAbilityObject = OperationAbilityProxy.class.newInstance();
        if (operationAbilityObject instanceof OperationAbilityInterface) {
            OperationAbilityInterface operationAbility = (OperationAbilityInterface) operationAbilityObject;
            operationAbility.initConnector();
            ModuleInstanceFactory.Ability.registerOperationAbility(operationAbility);
        }
    }

    /**
     * Wakeup-word upload is registered last in initConnector, so any earlier failure leaves it
     * unregistered.
     */
    private void initUploadWakeupWordsAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object abilityObject = UploadWakeupWordsAbilityProxy.class.newInstance();
        if (abilityObject instanceof UploadWakeupWordsAbilityInterface) {
            UploadWakeupWordsAbilityInterface uploadAbility = (UploadWakeupWordsAbilityInterface) abilityObject;
            uploadAbility.initConnector();
            ModuleInstanceFactory.Ability.registerUploadWakeupWordsAbility(uploadAbility);
        }
    }


    /**
     * The wakeup ability takes no callback here; it is registered third, after recognize and TTS.
     */
    private void initWakeupAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object wakeupAbilityObject = WakeupAbilityProxy.class.newInstance();
        if (wakeupAbilityObject instanceof WakeupAbilityInterface) {
            WakeupAbilityInterface wakeupAbility = (WakeupAbilityInterface) wakeupAbilityObject;
            wakeupAbility.initConnector();
            ModuleInstanceFactory.Ability.registerWakeupAbility(wakeupAbility);
        }
    }

    private void initTtsAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // reading a static field makes sure the class is initialized first
        int classLoadFlag = TtsAbilityProxyWrapper.classLoadFlag;
        Object ttsAbilityObject = TtsAbilityProxyWrapper.class.newInstance();
        if (ttsAbilityObject instanceof TtsAbilityInterface) {
            TtsAbilityInterface ttsAbility = (TtsAbilityInterface) ttsAbilityObject;
            // TTS gets its UI callback under the INTENTION_EXECUTOR name before initConnector, so
            // the callback is already in place while the connector starts.
            ttsAbility.registerCallback(new TtsUiCallback(), "INTENTION_EXECUTOR");
            ttsAbility.initConnector();
            ModuleInstanceFactory.Ability.registerTtsAbility(ttsAbility);
        }
    }

    private void initRecognizeAbility() throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        Object recognizeAbilityObject = RecognizeAbilityProxy.class.newInstance();
        if (recognizeAbilityObject instanceof RecognizeAbilityWrapperInterface) {
            RecognizeAbilityWrapperInterface recognizeAbility = (RecognizeAbilityWrapperInterface) recognizeAbilityObject;
            // Recognize also registers its callback before initConnector, unlike the visible
            // ability.
            recognizeAbility.registerCallback(new RecognizeAbilityCallbackImpl());
            recognizeAbility.initConnector();
            ModuleInstanceFactory.Ability.registerRecognizeAbility(recognizeAbility);
        }
    }

    @Override
    public void destroy() {
        // Recognize, TTS and wakeup are destroyed first, then the service abilities, then the
        // remaining proxies. unregisterAbilities runs only after every accessor has been used.
        ModuleInstanceFactory.Ability.recognize().destroy();
        ModuleInstanceFactory.Ability.tts().destroy();
        ModuleInstanceFactory.Ability.wakeup().destroy();
        ModuleInstanceFactory.Ability.dataService().destroy();
        ModuleInstanceFactory.Ability.externalDataService().destroy();
        ModuleInstanceFactory.Ability.decisionService().destroy();
        ModuleInstanceFactory.Ability.disService().destroy();
        ModuleInstanceFactory.Ability.operation().destroy();
        ModuleInstanceFactory.Ability.obs().destroy();
        ModuleInstanceFactory.Ability.visible().destroy();
        ModuleInstanceFactory.Ability.upload().destroy();
        ModuleInstanceFactory.Ability.unregisterAbilities();
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "[platform init] init start");
        // All seven reflective inits share one try, so an exception stops the rest. For example,
        // if initWakeupAbility throws, operation, obs, visible and upload are never registered,
        // and the error is only logged.
        try {
            initRecognizeAbility();
            initTtsAbility();
            initWakeupAbility();
            initOperationAbility();
            initObsAbility();
            initVisibleAbility();
            initUploadWakeupWordsAbility();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "init exception " + e.getMessage());
        }
        // These four registrations sit outside the try, so they happen even when a reflective init
        // has failed.
        ModuleInstanceFactory.Ability.registerIdsServiceAbility(new IdsAbilityProxyWrapper());
        ModuleInstanceFactory.Ability.registerDataServiceAbility(ExternalDataServiceAbilityProxyFactory.createDataService());
        ModuleInstanceFactory.Ability.registerDecisionServiceAbility(DecisionServiceProxyFactory.createDecisionService());
        ModuleInstanceFactory.Ability.registerDisServiceAbility(DisServiceProxyFactory.createDisService());

    }
}
