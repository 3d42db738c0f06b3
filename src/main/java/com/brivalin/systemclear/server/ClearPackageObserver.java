/*
 * A Binder stub, so the system can call it from its own process; completion callbacks land here
 * and return with no effect.
 */
package com.brivalin.systemclear.server;

import android.content.pm.IPackageDataObserver;

/**
 * 
 * Observer handed to the hidden cache and user data clearing calls; the result is not read
 * 
 */
public class ClearPackageObserver extends IPackageDataObserver.Stub {

	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
	}
}
