/*
 * A plain serializable holder. operation and operationContent together describe what a click does,
 * and either may be null.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;

/**
 * One picture of the new-user welcome booth and the operation its click runs.
 */
public class NewUserGuide implements Serializable {
    public String imgUrl;
    public String operation;
    public String operationContent;
}
