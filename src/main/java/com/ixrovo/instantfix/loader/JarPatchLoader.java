/*
 * Loads a patch dex file through a DexClassLoader, creates the AppPatchesLoaderImpl class found in
 * it, and uses that class's list of patched class names to swap behaviour at runtime. load() puts
 * a fresh "$override" instance into each patched class's static "$change" field and flags any
 * earlier override as obsolete. unload() sets those fields back to null. The patches loader is
 * built in the constructor, so class-loading failures show up there. Both public methods refuse to
 * act when the patch lists no classes.
 */
package com.ixrovo.instantfix.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.tools.ir.runtime.AbstractPatchesLoaderImpl;
import com.ixrovo.instantfix.InstantLogger;
import com.ixrovo.instantfix.InstantPatchEnv;
import com.ixrovo.instantfix.InstantPatchInfo;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;

/**
 * jar patch loader
 */
class JarPatchLoader implements IPatchLoad {

    /**
     * Only used to supply the parent class loader for the patch class loader.
     */
    private Context context;

    /**
     * Set once by the constructor and read by every other method, so a failed construction leaves
     * no usable instance.
     */
    private AbstractPatchesLoaderImpl patchesLoader;

    private InstantPatchInfo patchInfo;

    JarPatchLoader(@NonNull Context context,
                   @NonNull InstantPatchInfo patchInfo) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        this.context = context;
        this.patchInfo = patchInfo;

        patchesLoader = createPatchesLoader();
    }

    @Override
    public boolean load() {
        if (patchesLoader.getPatchedClasses().length == 0) {
            InstantLogger.warn("Instant_Patch", "The patch do not set the patched classes!");
            return false;
        }

        // Injection stops at the first failing class. The rollback then clears every listed class,
        // including ones never reached, and sets each to null rather than restoring an earlier
        // override.
        if (!injectPatches()) {
            InstantLogger.warn("Instant_Patch", "Load patch failed, unload it!");
            removeInjection();
            return false;
        }

        return true;
    }

    @Override
    public boolean unload() {
        if (patchesLoader.getPatchedClasses().length == 0) {
            InstantLogger.warn("Instant_Patch", "The patch do not set the patched classes!");
            return false;
        }

        return removeInjection();
    }

    /**
     * Load jar patch file and create new jar patches loader
     */
    @Nullable
    private AbstractPatchesLoaderImpl createPatchesLoader() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The patch directory serves as both the optimized-dex output directory and the native
        // library path. The app's own class loader is the parent.
        InstantLogger.info("Instant_Patch", "Create the jar patch class loader for: " + patchInfo.getName());
        //create class loader with patch file
        ClassLoader classLoader = new DexClassLoader(patchInfo.getFilePath(),
                InstantPatchEnv.getPatchDir().getAbsolutePath(), InstantPatchEnv.getPatchDir().getAbsolutePath(),
                context.getClassLoader());

        //get the patches loader impl class
        InstantLogger.info("Instant_Patch", "Load the AppPatchesLoaderImpl");
        // The class name is fixed, so every patch file must contain a class with this name. The
        // cast below throws ClassCastException if that class does not extend
        // AbstractPatchesLoaderImpl.
        Class<?> patchesLoaderClass = classLoader.loadClass("com.android.tools.ir.runtime.AppPatchesLoaderImpl");

        //create patches loader
        InstantLogger.info("Instant_Patch", "Create the AppPatchesLoaderImpl");
        return  (AbstractPatchesLoaderImpl) patchesLoaderClass.newInstance();
    }

    /**
     * inject the patch
     *
     * @return inject result
     */
    private boolean injectPatches() {
        try {
            for (String patchedClass : patchesLoader.getPatchedClasses()) {
                ClassLoader classLoader = patchesLoader.getClass().getClassLoader();
                // The override and the patched class are both looked up through the patch loader.
                // With parent-first delegation, a patched class that already exists in the app
                // resolves to the app's copy, so the live $change field is the one replaced.
                Class<?> patchOverrideClass = classLoader.loadClass(patchedClass + "$override");
                Object newOverrideObj = patchOverrideClass.newInstance();

                Field changeField = classLoader.loadClass(patchedClass).getDeclaredField("$change");
                changeField.setAccessible(true);
                // $change is static, hence the null receiver. A null value means no override is
                // installed yet.
                Object original = changeField.get(null);
                //mark the previous override as obsolete so it is no longer used
                if (original != null) {
                    // $obsolete is written with a null receiver, so it is a static flag on the
                    // earlier override's class.
                    Field obsolete = original.getClass().getDeclaredField("$obsolete");
                    if (obsolete != null)
                        obsolete.set(null, true);
                }

                // The swap happens only after the earlier override is flagged. Any exception in
                // the loop returns false and leaves the classes already handled patched until the
                // caller rolls back.
                changeField.set(null, newOverrideObj);

                InstantLogger.info("Instant_Patch", "Injected patch on class:" + patchedClass);
            }
        } catch (Exception e) {
            InstantLogger.error("Instant_Patch", "Exception when inject patch on class!!!");
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * remove the inject
     */
    private boolean removeInjection() {
        boolean result = true;

        // Each class gets its own try block, so one failure does not stop the rest. A failure only
        // turns the overall result false.
        for (String patchedClass : patchesLoader.getPatchedClasses()) {
            try {
                Field changeField = patchesLoader.getClass().getClassLoader().loadClass(patchedClass).getDeclaredField("$change");
                changeField.setAccessible(true);
                if (changeField.get(null) != null) {
                    changeField.set(null, null);
                }
                InstantLogger.info("Instant_Patch", "Remove inject from class: " + patchedClass);
            } catch (Exception e) {
                InstantLogger.warn("Instant_Patch", "Failed to remove inject from class: " + patchedClass);
                e.printStackTrace();
                result = false;
            }
        }

        if (!result)
            InstantLogger.error("Instant_Patch", "Can't remove the inject for all class! APP may work in unexpected!");

        return result;
    }
}
