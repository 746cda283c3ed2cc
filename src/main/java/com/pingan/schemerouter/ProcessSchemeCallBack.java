/*
 * Empty class with only a no-argument constructor; it holds no state or behaviour.
 */
package com.pingan.schemerouter;

public class ProcessSchemeCallBack {

    public ProcessSchemeCallBack(){

    }

}
