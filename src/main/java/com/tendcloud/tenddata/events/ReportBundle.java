/*
 * Plain holder pairing a Bundle of extras with a target object and a count.
 */
package com.tendcloud.tenddata.events;

import android.os.Bundle;

final class ReportBundle {
	Bundle extras = new Bundle();
	Object target = null;
	int count = 0;
}
