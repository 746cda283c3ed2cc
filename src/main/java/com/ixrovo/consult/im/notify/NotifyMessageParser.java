/*
 * Links form a one-way list joined with setNextParser. A link ends the chain by not calling
 * preformNextParser, and at the last link that call does nothing.
 */
package com.ixrovo.consult.im.notify;

/**
 * One link of the notification chain; parser() calls preformNextParser() to go on.
 */
public abstract class NotifyMessageParser<T> {

    private NotifyMessageParser<T> mNextParser;

    public abstract void parser(T data);

    public void setNextParser(NotifyMessageParser<T> next) {
        mNextParser = next;
    }

    protected void preformNextParser(T data) {
        if (mNextParser != null) {
            mNextParser.parser(data);
        }
    }
}
