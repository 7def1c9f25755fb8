/*
 * Registers ContentObservers for URIs through the Context's ContentResolver and unregisters them
 * together in onDestroy. Each registration call replaces the stored observer array, so onDestroy
 * unregisters only the observers from the most recent registration. notifyDataChage needs no prior
 * registration.
 */
package com.ixvivel.cloudzljc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

/**
 * 数据库监听
 * 
 */
public class ObserverUtil {

	private Context context;
	private ContentResolver resolver;
	private ContentObserver[] observers;

	public ObserverUtil(Context context) {
		this.context = context;
	}

	/**
	 * 注册数据库监听
	 * 
	 * @param observer
	 * @param uri
	 */
	public void registObserver(ContentObserver observer, Uri uri) {
		if (observer != null) {
			observers = new ContentObserver[1];
			observers[0] = observer;
			resolver = context.getContentResolver();
			// false means only changes to this exact URI, not to its descendants, reach the
			// observer.
			resolver.registerContentObserver(uri, false, observer);
		}
	}

	/**
	 * 注册数据库监听
	 * 
	 * @param observers
	 * @param uri
	 */
	public void registObserver(ContentObserver[] observers, Uri[] uri) {
		if (observers != null && observers.length > 0) {
			this.observers = observers;
			resolver = context.getContentResolver();
			for (int i = 0; i < observers.length; i++) {
				ContentObserver temp = observers[i];
				// uri must have at least as many entries as observers; index i pairs uri[i] with
				// observers[i].
				resolver.registerContentObserver(uri[i], false, temp);
			}
		}
	}

	/**
	 * 数据库改变通知
	 * 
	 * @param uri
	 */
	public void notifyDataChage(Uri uri) {
		// A null observer argument means no registered observer is skipped when notified.
		context.getContentResolver().notifyChange(uri, null);
	}

	/**
	 * 注销所有的数据库监听
	 */
	public void onDestroy() {
		if (observers != null && observers.length > 0) {
			for (ContentObserver observer : observers) {
				if (observer != null && resolver != null) {
					resolver.unregisterContentObserver(observer);
				}
			}
		}
	}

}
