package com.ixlaria.eightbiticon;

import android.app.Application;
import android.content.Context;

/**
 * This class extends the base Application class to provide static access to the context
 */
public class App extends Application
{
	/**
	 * Set only in onCreate, so a call made before the application has been created returns null.
	 */
	private static Context appContext;

    /**
     * Getter for the application context
     * @return the application context
     */
	public static Context getAppContext()
	{
		return appContext;
	}

    /*
     * (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
	@Override
	public void onCreate()
	{
		super.onCreate();
		App.appContext = getApplicationContext();
	}
}
