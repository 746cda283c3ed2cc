package com.ixrovo.consult.im.msg;

import java.util.HashMap;

/**
 * The parsed "feature" JSON of a message.
 */
public class MessageFeatureMap extends HashMap<String, Object> {
}
