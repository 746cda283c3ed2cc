/*
 * Carries one public list, actionsRefused, which is null until assigned.
 */
package com.ixrovo.healthmodulebridge.businessbridge.messageutil;

import java.util.List;

public class MessageResult {
    public List<String> actionsRefused;
}
