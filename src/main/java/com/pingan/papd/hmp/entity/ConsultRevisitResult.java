/*
 * Plain holder for the revisit reminder response; it has no logic of its own.
 */
package com.pingan.papd.hmp.entity;

/**
 * The gateway's revisit reminders (consultAssist.consultRevisit), mapped into the medical page's
 * VConsultRevisitResult.
 */
public class ConsultRevisitResult {
    /** stands for "nothing loaded"; compared by identity */
    public static final ConsultRevisitResult DEFAULT = new ConsultRevisitResult();

    /**
     * Both fields are typed Object, so code that reads them has to cast them to their real types.
     */
    public Object baseResult;
    public Object myRevisit;
}
