package com.pingan.papd.medical.mainpage.ae;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;

/**
 * Adapts an ExposureListener to AutoExposureListener so exposure reports reach it through
 * notifyExposure.
 */
final class MedicalAutoExposure$$Lambda$0
	implements AutoExposureListener
{
	private MedicalAutoExposure.ExposureListener listener;

	@Override
	public void event()
	{
		// notifyExposure skips a null listener, so this never throws on one.
		MedicalAutoExposure.notifyExposure(listener);
	}

	private MedicalAutoExposure$$Lambda$0(MedicalAutoExposure.ExposureListener listener)
	{
		this.listener = listener;
	}
}
