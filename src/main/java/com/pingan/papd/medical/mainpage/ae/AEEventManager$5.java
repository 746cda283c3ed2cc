package com.pingan.papd.medical.mainpage.ae;

import io.reactivex.functions.Consumer;

/**
 * Error callback that only prints the stack trace.
 */
class AEEventManager$5 implements Consumer<Throwable>
{

	@Override
	public void accept(Throwable throwable) throws Exception
	{
		throwable.printStackTrace();
	}
}
