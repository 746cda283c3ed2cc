/*
 * A process-wide holder, reached through getInstance, of which side the app runs as; it starts as
 * CLIENT_USER.
 */
package com.ixrovo.consult.im;

/**
 * Which side of the consult chat this app is: 1 the user's app, 2 the doctor's app.
 */
public class AppType {

    public static final int CLIENT_USER = 1;
    public static final int CLIENT_DOCTOR = 2;

    private static final AppType INSTANCE = new AppType();

    private int client = CLIENT_USER;

    public static AppType getInstance() {
        return INSTANCE;
    }

    public int getClient() {
        return client;
    }

    /**
     * Any int is stored; nothing checks it against the two constants.
     */
    public void setClient(int client) {
        this.client = client;
    }
}
