package com.ixrovo.consult.im.internal.db.model;

/**
 * Base of the consult IM's stored entities.
 */
public abstract class EntityBase {
}
