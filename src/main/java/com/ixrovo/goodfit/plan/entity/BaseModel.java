/*
 * Declares an empty base class that adds no fields or behaviour.
 */
package com.ixrovo.goodfit.plan.entity;

public class BaseModel {
}
