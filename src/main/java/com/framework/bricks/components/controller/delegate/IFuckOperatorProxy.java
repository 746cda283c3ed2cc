package com.framework.bricks.components.controller.delegate;

/**
 * Proxy that the app hands to ContextHelper for the black-house operations.
 */
public interface IFuckOperatorProxy {
}
