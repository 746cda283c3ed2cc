/*
 * Builds the main page's MedicalPageAdapter by registering one delegate under each integer view
 * type, giving each delegate the context first. A row's view type has to equal one of these
 * numbers to be handled by the delegate registered here: 100 is the dynamic vertical grid template
 * and 107 the footer.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.BaseDelegate;
import com.pingan.papd.medical.mainpage.adapter.MedicalPageAdapter;
import com.pingan.papd.medical.mainpage.adapter.delegate.banner.MpBannerDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.dnews.MPMedicalNewsDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.fc.FurtherConsultionDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.gift.MedicalGiftBannerDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.hc.HealthCheckDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.hm.PDHealthManagerDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.mps.MPPurchaseServicesDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.o2o.MedicalO2OViewDelegate;
import com.pingan.papd.medical.mainpage.adapter.delegate.upload.UploadTipDelegate;

/**
 * The main page list's adapter with the delegate of each row type.
 */
public class MedicalDelegateManagerProvider {
    /**
     * Each call returns a new adapter with new delegate instances, so no delegate is shared
     * between adapters.
     */
    public static MedicalPageAdapter createAdapter(Context context) {
        MedicalPageAdapter adapter = new MedicalPageAdapter();
        add(adapter, 3, new PDServiceDelegate(), context);
        add(adapter, 4, new PDNormalChatDelegate(), context);
        add(adapter, 5, new PDUnBindDocDelegate(), context);
        add(adapter, 100, new MPDynamicVTemplateDelegate(), context);
        add(adapter, 102, new MPPurchaseServicesDelegate(), context);
        add(adapter, 103, new FurtherConsultionDelegate(), context);
        add(adapter, 104, new MedicalGiftBannerDelegate(), context);
        add(adapter, 105, new PDHealthManagerDelegate(), context);
        add(adapter, 106, new UploadTipDelegate(), context);
        add(adapter, 107, new FooterDelegate(), context);
        add(adapter, 108, new MPMedicalNewsDelegate(), context);
        add(adapter, 109, new HealthCheckDelegate(), context);
        add(adapter, 110, new MedicalO2OViewDelegate(), context);
        add(adapter, 111, new MpBannerDelegate(), context);
        return adapter;
    }

    /**
     * setContext runs before addDelegate, so the delegate already holds the context when the
     * adapter receives it.
     */
    private static void add(MedicalPageAdapter adapter, int viewType, BaseDelegate delegate, Context context) {
        delegate.setContext(context);
        adapter.addDelegate(viewType, delegate);
    }
}
