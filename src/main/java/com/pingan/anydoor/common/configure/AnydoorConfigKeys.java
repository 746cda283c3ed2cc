/*
 * Serves fixed key strings and a lookup table to the configuration code. Every getter returns a
 * constant from this class. The environment argument is never read, so every environment gets the
 * same value. getValue reads a private static map.
 */
package com.pingan.anydoor.common.configure;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's keys and channel settings for this build: a local key set (made for this build, one for
 * every environment) and the channel ids by key.
 */
public class AnydoorConfigKeys {
    private static final String KEY = "ad-local-key-2026-0001-0002-0003";
    private static final String AES_KEY = "ad-local-aes-key";
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC6acAaAoatIiTYXyla3mnwvvGybR5gVxDiMrlUfQFvPi2drhZF7QIgYT+bf1J244RbA9m/hTEzxyUTKja2FZyOPQdVj/DkhjtAr/PEUlroPEdkt5Poqpr7oi7oi78ditdGJXqgkhFGsITze0c0x/58SL1wceGwNaiD5J/ioXO0VwIDAQAB";
    private static final String RSA_PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgDIIiZCFGzrtYzWjt5mMDpaEMkzpcT+1xCuQoTHRMNouBS5MQ6+VI6hCyXxQmHbV7h/DijpgKpN0c+BMOXXNMPkRnHXgY14O1HH0MHZL3Ip43FIBfr6G1K4v+tjltwtOnuDsh9I80YjyjXNEHhxdIS6OpRD/fuAiUFf7jV5zYFlm+Bmm4PTKkBYLGWDpNOchnrim4m4rd2YIbxMmYgebd0B7kCQtWQgKFRDX/oW6nXWiT/pci2nNjtyQTSFSJcKlri0yPOu1JDcsA5FsN2bntBymmtfRcGfUtyQmsGCB+ZuIEhphB2kJ1uaymoaZHX2fslUa6+6XWh/62uYKnFQARI0Z2ZVmAFZMcX3IHgKWXRROPtN3cgm8a4IwFT2rvuBfrOvghTGWTUiRdVKlB+abJEhLWDc5W9774tXTCJGxKJLI0uqm2ZOyiP6ttR7yV+CuOiEIVZEhzvFwEDYny4lFi+hexzxYJHXKx9lzhi6eTrmffMl+TmaWb3TJUc6HsPfqiNSYjUXFsLlga6ivGk5YG5X232IXaLw5KNKo2S/mfIM9MZO1CMMpJnZnc+uvGJOtxaVp8KLJ6kIw21YN98oU3q4jCF4jjZKMg8CWL/sFEehtHjU9dbcQuBeRmdRD61KTAMT4fkfa4QMZDvrjjo/f3SLaTf+CRIiJbz28peJwNTQzG/0hpXxjAqQYdw8oVIu2qhsGSH5i6HTKdLjdbgrfpNHfNmwIjhSfnpCmH/R+jxSiQNsZ0EOduDQhqlHhgqf+FXHuwcFeCZJYu/dwBzDRLc+W6FqdMWK2Bsj";
    private static final Map<String, String> VALUES = new HashMap<String, String>();

    /**
     * Returns the same key for any environment.
     */
    public static String getKey(String environment) {
        return KEY;
    }

    public static String getAesKey() {
        return AES_KEY;
    }

    public static String getRsaPublicKey(String environment) {
        return RSA_PUBLIC_KEY;
    }

    public static String getRsaPrivateKey(String environment) {
        return RSA_PRIVATE_KEY;
    }

    /**
     * Returns the same public key as getRsaPublicKey.
     */
    public static String getVerifySignKey(String environment) {
        return RSA_PUBLIC_KEY;
    }

    /**
     * Returns null when the key has no entry.
     */
    public static String getValue(String key) {
        return VALUES.get(key);
    }
}
