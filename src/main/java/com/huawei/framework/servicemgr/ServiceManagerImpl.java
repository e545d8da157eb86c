/*
 * Looks up the provider module in the component repository and wraps access to a service in a
 * Lazy. When the module is already registered, get() instantiates the service at once and wraps it
 * in a CachedLazy. Otherwise it returns an AppBundleLazy, which keeps rechecking the repository
 * until the module appears. Along the way it registers the bundle's classes by reflection, and its
 * load() launches the bundle framework's activity before handing the service to the consumer. The
 * single manager instance lives in Holder.
 */
package com.huawei.framework.servicemgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.framework.log.Logger;
import com.huawei.framework.log.LoggerFactory;
import com.huawei.haf.bundle.HealthBundleFramework;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.Module;

import java.lang.reflect.Method;

class ServiceManagerImpl implements ServiceManager {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceManagerImpl.class);

    /**
     * Shared by every Lazy this manager creates; AppBundleLazy registers downloaded bundles into
     * this same repository so later lookups find them.
     */
    private final Repository repository;

    private ServiceManagerImpl() {
        this.repository = ComponentRepository.getRepository();
    }

    @NonNull
    @Override
    public <T> Lazy<T> get(@NonNull String provider, @NonNull Class<T> service, String alias) {
        // TextUtils.isEmpty also treats null as empty, so a null provider is rejected here as
        // well.
        if (TextUtils.isEmpty(provider)) {
            throw new IllegalArgumentException("Missing required argument: provider is empty");
        }

        Module module = repository.lookup(provider);
        if (module == null) {
            LOG.w("The provider module is NOT loaded: " + provider);

            return new AppBundleLazy<>(repository, provider, service, alias);
        }
        // Instantiation happens eagerly, so an IllegalStateException from a failed create surfaces
        // from this get() call itself rather than from Lazy.get().
        return new CachedLazy<>(InstanceUtils.instantiate(module, service, alias));
    }

    public static class AppBundleLazy<T> implements Lazy<T> {
        private final String provider;
        private final Repository repository;
        private final Class<T> service;
        private final String alias;
        /**
         * Volatile so a module found on one thread is seen by others; once non-null it is never
         * cleared, which stops further registration attempts and lookups.
         */
        private volatile Module module;

        private AppBundleLazy(@NonNull Repository repository, @NonNull String provider, @NonNull Class<T> service, String alias) {
            this.repository = repository;
            this.provider = provider;
            this.service = service;
            this.alias = alias;
        }

        @NonNull
        @Override
        public T get() throws IllegalStateException {
            // isPresent() may register and look up the module as a side effect, so get() can
            // succeed without load() if the bundle's classes are already reachable.
            if (!isPresent()) {
                LOG.w("The provider module=%s NOT loaded, please call the load() first", provider);
                throw new IllegalStateException("Provider unavailable: " + provider);
            }

            // Asks the module for an instance on every call, whereas CachedLazy returns the one
            // instance it stored.
            return InstanceUtils.instantiate(module, service, alias);
        }

        @Override
        public boolean isPresent() {
            // Until the module is found, each call tries registration with the service interface's
            // class loader and then repeats the lookup; a null class loader skips registration but
            // still does the lookup.
            if (module == null) {
                ClassLoader classLoader = service.getClassLoader();
                if (classLoader != null) {
                    initializeModuleRegistry(classLoader, provider);
                }

                this.module = repository.lookup(provider);
            }

            return module != null;
        }

        @Override
        public void load(@NonNull Context context, Consumer<T> consumer) throws IllegalStateException {
            if (isPresent()) {
                LOG.d("The provider module has been loaded, instantiate it as needed.");

                // Here the consumer runs synchronously on the caller's thread before load()
                // returns.
                if ((consumer) != null) {
                    //直接实例化对应的接口实现类
                    consumer.accept(get());
                }

                return;
            }

            // The provider id doubles as the bundle name, both in the intent extra and in the
            // registry class names built during registration.
            String moduleName = provider;

            LOG.i("Trying to download the AppBundle with name=" + moduleName);

            Intent intent = new Intent();
            intent.putExtra("moduleName", moduleName);

            // The callback registers the bundle with the class loader of the context it receives;
            // if registration failed, get() throws, and that is logged rather than propagated to
            // the consumer's caller.
            HealthBundleFramework.getInstance().getLauncher().launchActivity(context, intent, (ctx, i) -> {
                initializeModuleRegistry(ctx.getClassLoader(), moduleName);
                if ((consumer) != null) {
                    try {
                        consumer.accept(get());
                    } catch (Exception e) {
                        LOG.e("Instantiate the implementation failed!", e);
                    }
                }

                return false;
            });
        }


        /**
         * Registers the module information of the AppBundle in the repository, using its
         * ModuleRegistry class or, if that is missing, its ModuleBootstrap class.
         *
         * @param classLoader the class loader, that will be used to initialize the AppBundle.
         * @param appBundle   the name of AppBundle will be initialized
         */
        private void initializeModuleRegistry(ClassLoader classLoader, String appBundle) {
            LOG.i("The AppBundle with name=%s was downloaded successfully, trying to initialize it", appBundle);

            try {
                // For a bundle named Foo this tries com.huawei.hmf.md.bundle.FooModuleRegistry
                // first, then falls back to com.huawei.hmf.md.bootstrap.FooModuleBootstrap.
                Class<?> moduleClazz = tryLoadingModuleRegistry(classLoader, appBundle);
                if (moduleClazz == null) {
                    LOG.i("Trying to load the ModuleBootstrap of AppBundle: " + appBundle);
                    moduleClazz = classLoader.loadClass("com.huawei.hmf.md.bootstrap." + appBundle + "ModuleBootstrap");
                }

                // The class must expose a public static register(Repository); it is invoked with a
                // null receiver.
                Method method = moduleClazz.getMethod("register", Repository.class);

                method.invoke(null, repository);

                LOG.i("The registry information of AppBundle name=%s was initialized successfully", appBundle);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                LOG.e("The registry information NOT found: " + appBundle, e);
            } catch (Exception e) {
                LOG.e("Initialize registry information failed: " + appBundle, e);
            }
        }

        /**
         * Try loading the ModuleRegistry class of the specified AppBundle.
         *
         * @param classLoader the class loader to be used.
         * @param module      the name of the AppBundle
         * @return the ModuleRegistry class, or null if it is not found.
         */
        private Class<?> tryLoadingModuleRegistry(ClassLoader classLoader, String module) {
            try {
                LOG.i("Trying to load the ModuleRegistry of AppBundle: " + module);

                // A missing class is mapped to null so the caller can fall back to the bootstrap
                // class instead of failing.
                return classLoader.loadClass("com.huawei.hmf.md.bundle." + module + "ModuleRegistry");
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Wraps an instance created up front; it always reports present, and load() ignores the
     * context because nothing needs downloading.
     */
    public static class CachedLazy<T> implements Lazy<T> {
        private final T cachedInstance;

        private CachedLazy(@NonNull T cachedInstance) {
            this.cachedInstance = cachedInstance;
        }

        @NonNull
        @Override
        public T get() throws IllegalStateException {
            return cachedInstance;
        }

        @Override
        public boolean isPresent() {
            return true;
        }

        @Override
        public void load(@NonNull Context context, Consumer<T> consumer) throws IllegalStateException {
            // The consumer receives the stored instance synchronously, and a null consumer makes
            // load() do nothing.
            if (consumer != null) {
                consumer.accept(get());
            }
        }
    }

    /**
     * The JVM initializes this class on first access to INSTANCE, so the manager is created lazily
     * and exactly once without explicit locking.
     */
    public static final class Holder {
        static final ServiceManager INSTANCE = new ServiceManagerImpl();
    }
}
