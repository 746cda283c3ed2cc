// Stand-in for the loan plugin SDK (not rebuilt): hands the plugin's answer to the page.
package com.iloan.pluginHelpler;

public interface SendInfoToH5Listener {
    void sendInfoToH5(String info);
}
