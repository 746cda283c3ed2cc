/*
 * One shared flag, volatile so a change made on one thread is seen by readers on another.
 */
package com.ixrovo.consult.im;

/**
 * What the consult screens are showing now.
 */
public class ConsultingStateConfig {

    private volatile boolean customServicePage;

    public boolean isCustomServicePage() {
        return customServicePage;
    }

    public void setCustomServicePage(boolean customServicePage) {
        this.customServicePage = customServicePage;
    }
}
