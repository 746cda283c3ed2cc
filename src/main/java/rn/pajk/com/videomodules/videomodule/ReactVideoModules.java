/*
 * Static registration only: registerModules adds a ReactVideoPackage instance and the
 * ReactUploadFileModule class, not an instance of it, to ReactModulesPackage.
 */
package rn.pajk.com.videomodules.videomodule;

import com.ixrovo.reactnative.base.ReactModulesPackage;

import rn.pajk.com.videomodules.nativemodules.ReactUploadFileModule;

/**
 * The video SDK's part of the RN container: its package (the video view) and the upload module.
 */
public class ReactVideoModules {

    public static void registerModules() {
        ReactModulesPackage.addPackage(new ReactVideoPackage());
        ReactModulesPackage.addModule(ReactUploadFileModule.class);
    }
}
