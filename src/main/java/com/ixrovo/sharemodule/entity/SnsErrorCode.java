/*
 * Ordinals follow declaration order, so inserting or reordering constants would change the
 * reported numbers.
 */
package com.ixrovo.sharemodule.entity;

/**
 * Result of a share; the ordinal is what share results carry (0 success, 1 cancel, 2 failed).
 */
public enum SnsErrorCode {
    SUCCESS,
    CANCEL,
    FAILED
}
