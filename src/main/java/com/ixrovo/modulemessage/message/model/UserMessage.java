/*
 * UserMessageDAO maps actionType to the action_type column and isRead to is_read, where 1 means
 * read.
 */
package com.ixrovo.modulemessage.message.model;

/** A message to the user about their services (table UserMessage); actionType tells what a tap opens, target holds its JSON. */
public class UserMessage {
    public long id;
    /** 1 = service messages. */
    public int category;
    public int actionType;
    public String title;
    public String content;
    public String target;
    public long time;
    public int isRead;
}
