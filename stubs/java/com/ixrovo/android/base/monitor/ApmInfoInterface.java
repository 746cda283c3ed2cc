package com.ixrovo.android.base.monitor;

/** What the app hands the APM agent about itself (its network monitor glue). */
public interface ApmInfoInterface {
}
