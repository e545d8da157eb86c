/*
 * Registers the app's modules into a Repository. It calls the static register of each imported
 * bootstrap class one after another and passes every one the same repository instance. Nothing is
 * stored between calls. registerRemoteModule is an empty override, so any remote module map given
 * to this registry is ignored.
 */
package com.huawei.meetime;

import com.huawei.hmf.md.bootstrap.AudioEmoticonsModuleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.BlackListProviderModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ContactsModuleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ContactsQueryModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DialpadModuleBootstrap;
import com.huawei.hmf.md.bootstrap.EmoticonsModuleBootstrap;
import com.huawei.hmf.md.bootstrap.HiCallManagerModuleBootstrap;
import com.huawei.hmf.md.bootstrap.KidModuleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.KidWatchModuleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.LocationFeatureModuleBootstrap;
import com.huawei.hmf.md.bootstrap.MediaEffectModuleBootstrap;
import com.huawei.hmf.md.bootstrap.MessageHelperModuleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.PlatformModuleBootstrap;
import com.huawei.hmf.md.bootstrap.RedPacketModuleBootstrap;
import com.huawei.hmf.md.bootstrap.SmcFrameworkHelperModuleBootstrap;
import com.huawei.hmf.md.bootstrap.SmcHelperModuleBootstrap;
import com.huawei.hmf.md.bootstrap.SmcSpUtilsModuleBootstrap;
import com.huawei.hmf.md.bootstrap.StandardlibModuleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.StoryModuleBootstrap;
import com.huawei.hmf.md.bootstrap.VendorModuleBootstrap;
import com.huawei.hmf.md.bootstrap.observerProxyModuleBootstrap;
import com.huawei.hmf.md.bootstrap.utilsModuleBootstrap;
import com.huawei.hmf.repository.ModuleRegistryBase;
import com.huawei.hmf.repository.Repository;

import java.util.Map;

/**
 * Module registry
 */
public class ModuleRegistryImpl extends ModuleRegistryBase {
    /**
     * Runs every bootstrap registration in sequence on the calling thread. An exception thrown by
     * one of them stops the ones listed after it, so the written order decides which modules are
     * already in the repository at that point.
     */
    @Override
    public void register(Repository repository) {
        // register declared ModuleBootstrap
        HiCallManagerModuleBootstrap.register(repository);
        SmcHelperModuleBootstrap.register(repository);
        SmcSpUtilsModuleBootstrap.register(repository);
        KidWatchModuleModuleBootstrap.register(repository);
        MessageHelperModuleModuleBootstrap.register(repository);
        StoryModuleBootstrap.register(repository);
        SmcFrameworkHelperModuleBootstrap.register(repository);
        RedPacketModuleBootstrap.register(repository);
        PlatformModuleBootstrap.register(repository);
        ContactsModuleModuleBootstrap.register(repository);
        KidModuleModuleBootstrap.register(repository);
        DialpadModuleBootstrap.register(repository);
        LocationFeatureModuleBootstrap.register(repository);
        ContactsQueryModuleBootstrap.register(repository);
        observerProxyModuleBootstrap.register(repository);
        StandardlibModuleModuleBootstrap.register(repository);
        AudioEmoticonsModuleModuleBootstrap.register(repository);
        EmoticonsModuleBootstrap.register(repository);
        MediaEffectModuleBootstrap.register(repository);
        utilsModuleBootstrap.register(repository);
        BlackListProviderModuleBootstrap.register(repository);
        VendorModuleBootstrap.register(repository);

    }

    /**
     * Intentionally empty: remoteModules is neither read nor kept, so remote modules passed here
     * are not added to any repository by this class.
     */
    @Override
    public void registerRemoteModule(Map remoteModules) {
    }

}
