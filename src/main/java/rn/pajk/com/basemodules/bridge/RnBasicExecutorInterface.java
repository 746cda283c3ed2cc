/*
 * Defines the callbacks an executor implements. invoke receives the module and method names as
 * strings plus the raw arguments, including any Promise, so the executor must match names and cast
 * arguments itself.
 */
package rn.pajk.com.basemodules.bridge;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The host's side of the base RN modules: told when a React instance starts and ends, and handed
 * each call by module and method name with the call's arguments.
 */
public interface RnBasicExecutorInterface {

    void init(ReactApplicationContext context);

    void destroy(ReactApplicationContext context);

    void invoke(String moduleName, String methodName, Object... methodParams);
}
