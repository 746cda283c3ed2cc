/*
 * A static map from module code to delegate type, filled by register; registering the same code
 * again replaces the earlier type.
 */
package com.pingan.papd.hmp;

import java.util.HashMap;
import java.util.Map;

/**
 * The delegate type of a medical home page module, by the module's code.
 */
public class MedicalModuleCodeMapper {

    private static final Map<String, Integer> TYPES = new HashMap<>();

    /** the type registered for the code, or -1 (no delegate shows it) */
    public static int codeToDelegateType(String code) {
        // A null code never reaches HashMap.get, and a code with no entry also ends at -1.
        Integer type = code == null ? null : TYPES.get(code);
        return type == null ? -1 : type;
    }

    public static void register(String code, int delegateType) {
        TYPES.put(code, delegateType);
    }
}
