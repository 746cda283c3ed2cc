/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.ixrovo.pedometer.coremodule.newdata;

public class PedoDataMigrateUtil {

}
