/*
 * Keeps the app table in step with installs and uninstalls. On a package-added broadcast it passes
 * the new package name to Utility.getNewAppDetails; on a removal it passes the name to removeApp,
 * unless the name equals the one hard-coded below.
 */
package com.lanvatix.swiftsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuickSearchReceiver extends BroadcastReceiver {

	private Utility utility;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		

		String action=intent.getAction();
		
		if(Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action))
		{
			// The new package is named in the intent's data, as for a removal.
			String packageName = intent.getData().getSchemeSpecificPart();
			utility=new Utility(context);
			utility.getNewAppDetails(packageName,context);
			
		}else if(Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action))
		{
			String packageName = intent.getData().getSchemeSpecificPart();
			String thisPackageName="com.lanvatix.quicksearch";
			if(!thisPackageName.equalsIgnoreCase(packageName))
			{
				utility=new Utility(context);
				utility.removeApp(packageName);
			}
		}

	}
}
