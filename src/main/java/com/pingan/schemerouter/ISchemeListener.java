/*
 * Host-keyed handler that SchemeRegister tries before any ISchemeBase; a host match alone claims
 * the URL.
 */
package com.pingan.schemerouter;

public interface ISchemeListener {
    boolean handle(SchemeData data);

    String getHost();
}
