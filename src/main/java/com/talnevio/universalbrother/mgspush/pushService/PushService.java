/*
 * Contract for push handlers: set a context, load user state, then handle each message string.
 */
package com.talnevio.universalbrother.mgspush.pushService;

import android.content.Context;

public interface PushService {
	void loadUserState();
	
	void setContext(Context context);

	void handleMessage(String data);
}
