package com.pingan.plugin.consultim;

/**
 * This class declares no members.
 */
public class ConsultImManager {

}
