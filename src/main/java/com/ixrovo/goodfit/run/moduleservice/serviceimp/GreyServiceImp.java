package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import com.ixrovo.healthmodulebridge.service.GreyService;

/**
 * The app's GreyService; the interface declares no members yet.
 */
public class GreyServiceImp implements GreyService {
}
