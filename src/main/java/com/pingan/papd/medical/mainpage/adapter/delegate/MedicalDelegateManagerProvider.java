package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.MedicalPageAdapter;

/**
 * The main page list's adapter with the delegate of each row type.
 */
public class MedicalDelegateManagerProvider {
    public static MedicalPageAdapter createAdapter(Context context) {
        MedicalPageAdapter adapter = new MedicalPageAdapter();
        add(adapter, 3, new PDServiceDelegate(), context);
        add(adapter, 4, new PDNormalChatDelegate(), context);
        add(adapter, 5, new PDUnBindDocDelegate(), context);
        add(adapter, 107, new FooterDelegate(), context);
        return adapter;
    }

    private static void add(MedicalPageAdapter adapter, int viewType, BaseDelegate delegate, Context context) {
        delegate.setContext(context);
        adapter.addDelegate(viewType, delegate);
    }
}
