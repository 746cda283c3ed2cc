/*
 * Callback through which PAMinaProxy asks the host for its login ticket.
 */
package com.pingan.anydoor.mina;

/**
 * 向mina提供宿主的登录票据
 *
 */
public interface PAMinaProxyListener {

    public String getLoginTicket();
}
