/*
 * Only holds an empty nested class named ShowMsgActivity, which declares no values.
 */
package com.ixrovo.goodfit;

public class Constants {
    public static class ShowMsgActivity {
    }
}
