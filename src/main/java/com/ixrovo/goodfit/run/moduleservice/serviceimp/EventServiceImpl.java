package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import com.ixrovo.healthmodulebridge.service.EventService;

/**
 * The app's EventService; the interface declares no members yet.
 */
public class EventServiceImpl implements EventService {
}
