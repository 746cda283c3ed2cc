package com.pingan.papd.monitor;

import com.ixrovo.android.base.monitor.ApmInfoInterface;

/** What the app hands the APM agent about its gateway calls (the agent asks nothing more of it). */
public class MobileApiApmInfoInterface implements ApmInfoInterface {
}
