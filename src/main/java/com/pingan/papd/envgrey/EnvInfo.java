/*
 * Data holder with one public field, filled from a greylist answer.
 */
package com.pingan.papd.envgrey;

/**
 * The user's environment as greylist.getEnvByUserId answers it ("grey" or "nogrey").
 */
public class EnvInfo {
    public String env;
}
