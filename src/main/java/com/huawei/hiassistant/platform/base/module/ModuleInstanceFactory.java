package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.module.ability.DecisionServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ExternalDataServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ManageAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.ObsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.OperationAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDecisionServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDisServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoExternalDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoManageAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoOperationAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoRecognizeAbilityWrapperProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoTtsAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoUploadAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoVisibleAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.PseudoWakeupAbilityProxy;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.UploadWakeupWordsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.VisibleAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.NetworkCheckProviderInterface;
import com.huawei.hiassistant.platform.base.module.commander.networkcheck.PseudoNetworkCheckProvider;
import com.huawei.hiassistant.platform.base.module.pseudo.PseudoPlatformState;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.LocationUtil;

import java.util.Optional;

/**
 * Process-wide registry for the platform's pluggable parts. Every ability and the network check
 * provider starts as a pseudo object, so a getter returns an object even before anything is
 * registered.
 */
public class ModuleInstanceFactory {
    private static final String TAG = "ModuleInstanceFactory";

    /**
     * Stays null until setPlatformStateInterface is called; State.platformState() falls back to
     * PseudoPlatformState while it is null.
     */
    private PlatformStateInterface platformStateInterface;

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private ModuleInstanceFactory() {
    }

    /**
     * Always returns the same instance, created lazily the first time SingletonHolder is loaded.
     */
    public static ModuleInstanceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * set platform state info
     * @param platformStateInterface platform state interface
     */
    public void setPlatformStateInterface(PlatformStateInterface platformStateInterface) {
        // Passing null is accepted and makes State.platformState() fall back to the pseudo state
        // again.
        this.platformStateInterface = platformStateInterface;
    }

    /**
     * Static slots for the north abilities. Registration replaces a slot; unregisterAbilities()
     * restores the pseudo defaults.
     */
    public static class Ability {
        // north recognize ability registry
        private static RecognizeAbilityWrapperInterface recognizeAbility;
        // north tts ability registry
        private static TtsAbilityInterface ttsAbility;
        // north dms data service ability registry
        private static IdsAbilityInterface idsServiceAbility;
        // north data service ability registry
        private static ExternalDataServiceAbilityInterface dataServiceAbility;
        // north decision service ability registry
        private static DecisionServiceAbilityInterface decisionServiceAbility;
        // north dis service ability registry
        private static DisServiceAbilityInterface disServiceAbilityInterface;
        // north manage ability registry
        private static ManageAbilityInterface manageAbility = new PseudoManageAbilityProxy();
        // north wakeup ability registry
        private static WakeupAbilityInterface wakeupAbility;
        // north obs ability registry
        private static ObsAbilityInterface obsAbility;
        // north operation ability registry
        private static OperationAbilityInterface operationAbility;
        // north VisibleAbility registry
        private static VisibleAbilityInterface visibleAbility;
        // UploadWakeupWordsAbility registry
        private static UploadWakeupWordsAbilityInterface uploadWakeupWordsAbility;

        static {
            // Runs once on class load, filling every slot except manageAbility and obsAbility with
            // a pseudo proxy.
            initPseudoAbilities();
        }

        /**
         * get north dms data service ability
         * @return IdsAbilityInterface
         */
        public static IdsAbilityInterface dataService() {
            return idsServiceAbility;
        }

        /**
         * get north decision service ability
         * @return DecisionServiceAbilityInterface
         */
        public static DecisionServiceAbilityInterface decisionService() {
            return decisionServiceAbility;
        }

        /**
         * get north dis service ability
         * @return DisServiceAbilityInterface
         */
        public static DisServiceAbilityInterface disService() {
            return disServiceAbilityInterface;
        }

        /**
         * get north data service ability
         * @return ExternalDataServiceAbilityInterface
         */
        public static ExternalDataServiceAbilityInterface externalDataService() {
            return dataServiceAbility;
        }

        /**
         * Also used by unregisterAbilities(), so unregistering resets each listed slot to a new
         * pseudo proxy. manageAbility and obsAbility are not touched here, so they keep whatever
         * was last registered.
         */
        private static void initPseudoAbilities() {
            // initialize pseudo recognize ability
            recognizeAbility = new PseudoRecognizeAbilityWrapperProxy();
            // initialize pseudo tts ability
            ttsAbility = new PseudoTtsAbilityProxy();
            // initialize pseudo data service ability
            idsServiceAbility = new PseudoDataServiceAbilityProxy();
            // initialize pseudo external data service ability
            dataServiceAbility = new PseudoExternalDataServiceAbilityProxy();
            // initialize pseudo decision service ability
            decisionServiceAbility = new PseudoDecisionServiceAbilityProxy();
            // initialize pseudo dis service ability
            disServiceAbilityInterface = new PseudoDisServiceAbilityProxy();
            // initialize pseudo wakeup ability
            wakeupAbility = new PseudoWakeupAbilityProxy();
            // initialize pseudo operation ability
            operationAbility = new PseudoOperationAbilityProxy();
            // initialize pseudo visible ability
            visibleAbility = new PseudoVisibleAbilityProxy();
            // initialize PseudoUploadAbilityProxy
            uploadWakeupWordsAbility = new PseudoUploadAbilityProxy();
        }

        /**
         * get north manage ability
         * @return ManageAbilityInterface
         */
        public static ManageAbilityInterface manage() {
            return manageAbility;
        }

        /**
         * get north obs ability
         * @return ObsAbilityInterface
         */
        public static ObsAbilityInterface obs() {
            // obsAbility has no pseudo default and is not set by initPseudoAbilities(), so this
            // returns null until registerObsAbility is given a non-null value.
            return obsAbility;
        }

        /**
         * get north operation ability
         * @return OperationAbilityInterface
         */
        public static OperationAbilityInterface operation() {
            return operationAbility;
        }

        /**
         * get north recognize ability
         * @return RecognizeAbilityWrapperInterface
         */
        public static RecognizeAbilityWrapperInterface recognize() {
            return recognizeAbility;
        }

        /**
         * register north data service ability
         * @param dataServiceAbility ExternalDataServiceAbilityInterface
         */
        public static void registerDataServiceAbility(ExternalDataServiceAbilityInterface dataServiceAbility) {
            // A null argument is ignored and the current ability is kept, so null can never be
            // used to clear a slot; use unregisterAbilities() for that. The same rule holds for
            // every register method below.
            Optional.ofNullable(dataServiceAbility).ifPresent(value -> Ability.dataServiceAbility = value);
        }

        /**
         * register north decision service ability
         * @param decisionServiceAbility DecisionServiceAbilityInterface
         */
        public static void registerDecisionServiceAbility(DecisionServiceAbilityInterface decisionServiceAbility) {
            Optional.ofNullable(decisionServiceAbility).ifPresent(value -> Ability.decisionServiceAbility = value);
        }

        /**
         * register north dis service ability
         * @param disServiceAbilityInterface DisServiceAbilityInterface
         */
        public static void registerDisServiceAbility(DisServiceAbilityInterface disServiceAbilityInterface) {
            Optional.ofNullable(disServiceAbilityInterface)
                    .ifPresent(value -> Ability.disServiceAbilityInterface = value);
        }

        /**
         * register north dms data service ability
         * @param idsServiceAbility IdsAbilityInterface
         */
        public static void registerIdsServiceAbility(IdsAbilityInterface idsServiceAbility) {
            Optional.ofNullable(idsServiceAbility).ifPresent(value -> Ability.idsServiceAbility = value);
        }

        /**
         * register north manage ability
         * @param manageAbility ManageAbilityInterface
         */
        public static void registerManageAbility(ManageAbilityInterface manageAbility) {
            // manageAbility starts as a PseudoManageAbilityProxy from its field initializer. After
            // this call it keeps the registered value, even across unregisterAbilities().
            Optional.ofNullable(manageAbility).ifPresent(value -> Ability.manageAbility = value);
        }

        /**
         * register north obs ability
         * @param obsAbility ObsAbilityInterface
         */
        public static void registerObsAbility(ObsAbilityInterface obsAbility) {
            // Once set, obsAbility survives unregisterAbilities(), because initPseudoAbilities()
            // does not reset it.
            Optional.ofNullable(obsAbility).ifPresent(value -> Ability.obsAbility = value);
        }

        /**
         * register north operation service ability
         * @param operationAbility OperationAbilityInterface
         */
        public static void registerOperationAbility(OperationAbilityInterface operationAbility) {
            Optional.ofNullable(operationAbility).ifPresent(value -> Ability.operationAbility = value);
        }

        /**
         * register north recognize ability
         * @param recognizeAbility RecognizeAbilityWrapperInterface
         */
        public static void registerRecognizeAbility(RecognizeAbilityWrapperInterface recognizeAbility) {
            Optional.ofNullable(recognizeAbility).ifPresent(value -> Ability.recognizeAbility = value);
        }

        /**
         * register north tts ability
         * @param ttsAbility TtsAbilityInterface
         */
        public static void registerTtsAbility(TtsAbilityInterface ttsAbility) {
            Optional.ofNullable(ttsAbility).ifPresent(value -> Ability.ttsAbility = value);
        }

        /**
         * register UploadWakeupWordsAbilityInterface
         * @param uploadWakeupWordsAbility UploadWakeupWordsAbilityInterface
         */
        public static void registerUploadWakeupWordsAbility(
                UploadWakeupWordsAbilityInterface uploadWakeupWordsAbility) {
            Optional.ofNullable(uploadWakeupWordsAbility)
                    .ifPresent(value -> Ability.uploadWakeupWordsAbility = value);
        }

        /**
         * register north visible ability
         * @param visibleAbility VisibleAbilityInterface
         */
        public static void registerVisibleAbility(VisibleAbilityInterface visibleAbility) {
            Optional.ofNullable(visibleAbility).ifPresent(value -> Ability.visibleAbility = value);
        }

        /**
         * register north wakeup ability
         * @param wakeupAbility WakeupAbilityInterface
         */
        public static void registerWakeupAbility(WakeupAbilityInterface wakeupAbility) {
            Optional.ofNullable(wakeupAbility).ifPresent(value -> Ability.wakeupAbility = value);
        }

        /**
         * get north tts ability
         * @return TtsAbilityInterface
         */
        public static TtsAbilityInterface tts() {
            return ttsAbility;
        }

        /**
         * unregister all abilities
         */
        public static void unregisterAbilities() {
            // Replaces the listed abilities with new pseudo proxies rather than nulls, so getters
            // stay non-null for those slots. manageAbility and obsAbility are left unchanged.
            initPseudoAbilities();
        }

        /**
         * get UploadWakeupWordsAbilityInterface
         * @return UploadWakeupWordsAbilityInterface
         */
        public static UploadWakeupWordsAbilityInterface upload() {
            return uploadWakeupWordsAbility;
        }

        /**
         * get north visible ability
         * @return VisibleAbilityInterface
         */
        public static VisibleAbilityInterface visible() {
            return visibleAbility;
        }

        /**
         * get north wakeup ability
         * @return WakeupAbilityInterface
         */
        public static WakeupAbilityInterface wakeup() {
            return wakeupAbility;
        }
    }

    /**
     * Holds the network check provider, which defaults to a pseudo provider. Registration ignores
     * null, the same way as in Ability.
     */
    public static class Commander {
        // north network check registry
        private static NetworkCheckProviderInterface networkProvider = new PseudoNetworkCheckProvider();

        /**
         * get north network check provider
         * @return NetworkCheckProviderInterface
         */
        public static NetworkCheckProviderInterface networkCheckProvider() {
            return networkProvider;
        }

        /**
         * register north network check provider
         * @param networkCheckProvider NetworkCheckProviderInterface
         */
        public static void registerNetworkCheckProvider(NetworkCheckProviderInterface networkCheckProvider) {
            // A null provider is ignored, so the current provider stays in place.
            Optional.ofNullable(networkCheckProvider).ifPresent(value -> networkProvider = value);
        }

        /**
         * unregister commander
         */
        public static void unregisterCommander() {
            // Resets to a new pseudo provider rather than null, so networkCheckProvider() never
            // returns null.
            networkProvider = new PseudoNetworkCheckProvider();
        }
    }

    // platform state
    public static class State {
        /**
         * get platform state
         * @return PlatformStateInterface
         */
        public static PlatformStateInterface platformState() {
            // Reads the field from the singleton on each call, so a later
            // setPlatformStateInterface takes effect right away.
            PlatformStateInterface instanceFromThis = ModuleInstanceFactory.getInstance().platformStateInterface;
            // Never returns null: falls back to the PseudoPlatformState singleton while no real
            // state is set.
            return instanceFromThis == null ? PseudoPlatformState.getInstance() : instanceFromThis;
        }
    }

    /**
     * Shared instances fetched once, when Tools is first loaded.
     */
    public static class Tools {
        public static final IassistantThreadPool THREAD_POOL = IassistantThreadPool.getInstance();
        public static final LocationUtil LOCATION = LocationUtil.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which the JVM runs once and
     * thread-safely.
     */
    public static class SingletonHolder {
        private static final ModuleInstanceFactory INSTANCE = new ModuleInstanceFactory();

        private SingletonHolder() {
        }
    }
}
