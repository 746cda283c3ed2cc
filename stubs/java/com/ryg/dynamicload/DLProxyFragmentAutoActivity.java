// Stand-in for the dynamic-load plugin host's auto-rotating fragment proxy (host program not rebuilt).
package com.ryg.dynamicload;

public class DLProxyFragmentAutoActivity extends DLProxyFragmentActivity {
}
