package com.pingan.papd.medical.mainpage.ae;

import io.reactivex.functions.Consumer;

/**
 * Success callback for a Boolean result that does nothing.
 */
class AEEventManager$4 implements Consumer<Boolean>
{

	@Override
	public void accept(Boolean value) throws Exception
	{
	}
}
