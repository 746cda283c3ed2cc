/*
 * Process-wide holder of the headline floor's selected tab, so its separate parts read the same
 * value.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

/**
 * The doctor headline floor's selected tab (0 recommend, 1 follow), shared by its parts.
 */
public class TabCodeStore {
    private static final TabCodeStore INSTANCE = new TabCodeStore();
    /**
     * Volatile, so a change made on one thread is seen on others. It starts at 0, the recommend
     * tab.
     */
    private volatile int tabCode;

    public static TabCodeStore getInstance() {
        return INSTANCE;
    }

    public int getTabCode() {
        return tabCode;
    }

    public void setTabCode(int tabCode) {
        this.tabCode = tabCode;
    }
}
