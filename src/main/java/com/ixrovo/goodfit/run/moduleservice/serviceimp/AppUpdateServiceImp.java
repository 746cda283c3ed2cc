package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import com.ixrovo.healthmodulebridge.service.AppUpdateService;

/**
 * The app's AppUpdateService; the interface declares no members yet.
 */
public class AppUpdateServiceImp implements AppUpdateService {
}
