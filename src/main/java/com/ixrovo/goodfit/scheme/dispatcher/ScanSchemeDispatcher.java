/*
 * Handles the scan scheme: the open label calls PajkSchemeExecuter.openScan with two null strings
 * and reports true even if that throws; other labels return false.
 */
package com.ixrovo.goodfit.scheme.dispatcher;

import android.content.Context;

import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.pajkscheme.PajkSchemeExecuter;

public class ScanSchemeDispatcher implements ISchemeBase {

	@Override
	public String getScheme() {
		return "scan";
	}

	@Override
	public boolean handle(Context context, SchemeData data) {
		boolean res = true;
		try {
			switch (data.label) {
				case "open":
					PajkSchemeExecuter.openScan(context, (String) null, (String) null);
					break;
				default:
					res = false;
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return res;
	}
}
