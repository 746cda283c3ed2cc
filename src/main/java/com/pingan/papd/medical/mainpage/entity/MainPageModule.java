/*
 * Gathers each source's last result in one holder with public fields, one per source type.
 */
package com.pingan.papd.medical.mainpage.entity;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;

/**
 * What the main page has loaded so far, one field per source.
 */
public class MainPageModule {
    public OctopusLandingPageQueryResp mpModuleData;
    public PersonListAndDialogBoothsResp pDoctorData;
    public OCIconInfoList ocIconInfoList;
    public ConsultRevisitResult consultRevisitResult;
    public HealthSourceBoothsResp healthSourceBoothsResp;
    public DynamicRightBoothsResp dynamicRightBoothsResp;

    /**
     * The copy is shallow: the new holder points at the same result objects, so setting a field on
     * the copy leaves the original alone, but changing a shared result changes both.
     */
    public MainPageModule copy() {
        MainPageModule module = new MainPageModule();
        module.mpModuleData = mpModuleData;
        module.pDoctorData = pDoctorData;
        module.ocIconInfoList = ocIconInfoList;
        module.consultRevisitResult = consultRevisitResult;
        module.healthSourceBoothsResp = healthSourceBoothsResp;
        module.dynamicRightBoothsResp = dynamicRightBoothsResp;
        return module;
    }
}
