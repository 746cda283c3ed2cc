package com.pingan.papd.medical.mainpage.ae;

import com.pingan.devlog.DLog;

import io.reactivex.functions.Function;

/**
 * Calls scheduleUpload on the given manager, so events held during the startup throttle can be
 * posted.
 */
class AEEventManager$6 implements Function<Long, Boolean>
{
	AEEventManager manager;

	@Override
	public Boolean apply(Long delay) throws Exception
	{
		DLog.tag("AEEventManager").log(" event -  postStartupDelayUploaded 3 seconds");
		manager.scheduleUpload();
		return true;
	}

	AEEventManager$6(AEEventManager manager)
	{
		this.manager = manager;
	}
}
