// Stand-in for the mini-program SDK (not rebuilt): the host's login-ticket hook.
package com.pingan.mini;

public interface PAMinaListener {
    String getLoginTicket();
}
