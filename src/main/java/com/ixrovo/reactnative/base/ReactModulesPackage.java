/*
 * A ReactPackage backed by static registries shared by the whole process. Classes and whole
 * packages are added through the static methods, and each React instance that includes this
 * package gets fresh objects made from them. The sets keep registration order and ignore duplicate
 * classes, while the package list keeps duplicates. Registration and creation both lock on the
 * class, so registering during a build waits for the build to finish. An instance created earlier
 * never sees a later registration.
 */
package com.ixrovo.reactnative.base;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's own native modules and view managers, registered by class at start and made for each
 * React instance: with a ReactApplicationContext constructor when the class has one, else with
 * none. Packages registered whole are asked too.
 */
public class ReactModulesPackage implements ReactPackage {
    /**
     * Static, so every ReactModulesPackage object shares the same registrations.
     */
    private static final Set<Class<? extends NativeModule>> nativeModules = new LinkedHashSet<>();
    private static final Set<Class<? extends ViewManager>> viewManagers = new LinkedHashSet<>();
    private static final List<ReactPackage> packages = new ArrayList<>();

    public static synchronized void addModule(Class<? extends NativeModule> module) {
        nativeModules.add(module);
    }

    public static synchronized void addViewManager(Class<? extends ViewManager> viewManager) {
        viewManagers.add(viewManager);
    }

    /**
     * Sorts each class into the modules or the view managers.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void addModules(Class<?>... classes) {
        // A class that is neither kind is dropped without notice. A class that is both is taken as
        // a view manager, because that test comes first.
        for (Class<?> clazz : classes) {
            if (ViewManager.class.isAssignableFrom(clazz)) {
                viewManagers.add((Class<? extends ViewManager>) clazz);
            } else if (NativeModule.class.isAssignableFrom(clazz)) {
                nativeModules.add((Class<? extends NativeModule>) clazz);
            }
        }
    }

    public static synchronized void addNativeModules(Collection<Class<? extends NativeModule>> modules) {
        nativeModules.addAll(modules);
    }

    public static synchronized void addViewManagers(Collection<Class<? extends ViewManager>> managers) {
        viewManagers.addAll(managers);
    }

    public static synchronized void addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Holding the class lock stops a concurrent registration from changing the set mid-loop,
        // which would throw ConcurrentModificationException.
        synchronized (ReactModulesPackage.class) {
            for (Class<? extends NativeModule> clazz : nativeModules) {
                // Directly registered classes come first, then the registered packages' modules,
                // each in registration order.
                modules.add(create(clazz, reactContext));
            }
            for (ReactPackage reactPackage : packages) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
            }
        }
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Built the same way as the native modules: registered classes first, then the packages'
        // view managers.
        List<ViewManager> managers = new ArrayList<>();
        synchronized (ReactModulesPackage.class) {
            for (Class<? extends ViewManager> clazz : viewManagers) {
                managers.add(create(clazz, reactContext));
            }
            for (ReactPackage reactPackage : packages) {
                managers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        return managers;
    }

    /**
     * Uses the first public constructor whose single parameter accepts a ReactApplicationContext,
     * otherwise the public no-argument one. For example, a class with only a
     * (ReactApplicationContext) constructor gets the instance's context. A class with only a
     * (String) constructor fails at getConstructor.
     */
    private static <T> T create(Class<T> clazz, ReactApplicationContext reactContext) {
        try {
            // getConstructors returns only public constructors, in no set order, so if two
            // constructors qualify either one may be used.
            for (Constructor<?> constructor : clazz.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                // Tested in this direction, the check also accepts a parameter typed as a
                // supertype, such as ReactContext, Context or Object.
                if (types.length == 1 && types[0].isAssignableFrom(ReactApplicationContext.class)) {
                    return clazz.cast(constructor.newInstance(reactContext));
                }
            }
            return clazz.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflection errors, including an exception thrown inside the constructor, become
            // unchecked here. They escape from createNativeModules or createViewManagers, and no
            // list is returned.
            throw new IllegalStateException("Can't create " + clazz.getName(), e);
        }
    }
}
