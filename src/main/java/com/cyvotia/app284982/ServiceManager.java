/*
 * Keeps one registry of the app's modules and drives their lifecycle as a unit. The first
 * getInstance call, and the first one after stop, creates fourteen modules and records each twice:
 * in a sorted map by numeric key for the typed getters, and in a list by registration order for
 * iteration. start walks that list forward and keeps a reversed copy for stop, while the pause,
 * resume, foreground and background passes also go forward. Each pass skips disabled modules, and
 * it logs rather than rethrows a module's exception so the remaining modules still run.
 */
package com.cyvotia.app284982;

import android.content.Context;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.ActionModule;
import com.cyvotia.app284982.modules.AdsModule;
import com.cyvotia.app284982.modules.AnalyticsModule;
import com.cyvotia.app284982.modules.ConfigModule;
import com.cyvotia.app284982.modules.ConnectivityModule;
import com.cyvotia.app284982.modules.DatabaseModule;
import com.cyvotia.app284982.modules.DisplayModule;
import com.cyvotia.app284982.modules.FeedModule;
import com.cyvotia.app284982.modules.ImageCacheModule;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.modules.MessageDispatchModule;
import com.cyvotia.app284982.modules.Module;
import com.cyvotia.app284982.modules.NavigationModule;
import com.cyvotia.app284982.modules.SessionModule;
import com.cyvotia.app284982.modules.StorageModule;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ServiceManager implements Module {
	
	/**
	 * The one instance lives for the whole process; stop empties it rather than replacing it, and
	 * getInstance refills the same object.
	 */
	private static ServiceManager instance = new ServiceManager();
	/**
	 * Each following key adds 10, from 10 for the logger up to 140 for the content loader; these
	 * values order only the sorted map, not the start order.
	 */
	public static int KEY_LOGGER = 10;
	private static int KEY_DISPLAY = KEY_LOGGER + 10;
	private static int KEY_CONFIG = KEY_DISPLAY + 10;
	private static int KEY_STORAGE = KEY_CONFIG + 10;
	private static int KEY_IMAGE_CACHE = KEY_STORAGE + 10;
	private static int KEY_MESSAGE_DISPATCH = KEY_IMAGE_CACHE + 10;
	private static int KEY_LAUNCHER = KEY_MESSAGE_DISPATCH + 10;
	private static int KEY_ADS = KEY_LAUNCHER + 10;
	private static int KEY_ANALYTICS = KEY_ADS + 10;
	private static int KEY_NAVIGATION = KEY_ANALYTICS + 10;
	private static int KEY_SESSION = KEY_NAVIGATION + 10;
	private static int KEY_CONNECTIVITY = KEY_SESSION + 10;
	private static int KEY_DATABASE = KEY_CONNECTIVITY + 10;
	private static int KEY_CONTENT_LOADER = KEY_DATABASE + 10;

	/**
	 * Maps an Integer key to its module and is used only for lookups by getComponent; no pass
	 * iterates it.
	 */
	private Map components = new TreeMap();
	/**
	 * Registration order, which is the start order and the order of every forward pass.
	 */
	private List orderedComponents = Collections.synchronizedList(new LinkedList());
	/**
	 * Filled only by start with a reversed copy of the ordered list, so stop tears down in the
	 * reverse of what was last started; stop leaves this list populated.
	 */
	private List reverseComponents = Collections.synchronizedList(new LinkedList());
	private boolean initialized = false;

	private ServiceManager()
	{}

	public static synchronized ServiceManager getInstance()
	{
		// This is true again after stop, and then fresh module instances are created and
		// registered.
		if (!instance.initialized) {
			instance.register(KEY_LOGGER, new LoggerModule());
			instance.register(KEY_DISPLAY, new DisplayModule());
			instance.register(KEY_CONFIG, new ConfigModule());
			instance.register(KEY_STORAGE, new StorageModule());
			instance.register(KEY_IMAGE_CACHE, new ImageCacheModule());
			// The database module is registered between the image cache and message dispatch
			// modules, so it starts sixth rather than in key order.
			instance.register(KEY_DATABASE, new DatabaseModule());
			instance.register(KEY_MESSAGE_DISPATCH, new MessageDispatchModule());
			instance.register(KEY_LAUNCHER, new ActionModule());
			instance.register(KEY_ADS, new AdsModule());
			instance.register(KEY_ANALYTICS, new AnalyticsModule());
			instance.register(KEY_NAVIGATION, new NavigationModule());
			instance.register(KEY_SESSION, new SessionModule());
			instance.register(KEY_CONNECTIVITY, new ConnectivityModule());
			instance.register(KEY_CONTENT_LOADER, new FeedModule());
			
			// Set only after every module is registered, which keeps later calls from registering
			// again.
			instance.initialized = true;
		}

		return instance;
	}

	public final LoggerModule getLogger()
	{
		// Each getter casts the map entry to its module type; after stop and before the next
		// getInstance call these getters return null.
		return (LoggerModule) getComponent(KEY_LOGGER);
	}

	public final DisplayModule getDisplay()
	{
		return (DisplayModule) getComponent(KEY_DISPLAY);
	}

	public final ConfigModule getConfig()
	{
		return (ConfigModule) getComponent(KEY_CONFIG);
	}

	public final StorageModule getStorage()
	{
		return (StorageModule) getComponent(KEY_STORAGE);
	}

	public final ImageCacheModule getImageCache()
	{
		return (ImageCacheModule) getComponent(KEY_IMAGE_CACHE);
	}

	public final MessageDispatchModule getMessageDispatch()
	{
		return (MessageDispatchModule) getComponent(KEY_MESSAGE_DISPATCH);
	}

	public final ActionModule getLauncher()
	{
		return (ActionModule) getComponent(KEY_LAUNCHER);
	}

	public final AdsModule getAds()
	{
		return (AdsModule) getComponent(KEY_ADS);
	}

	public final AnalyticsModule getAnalytics()
	{
		return (AnalyticsModule) getComponent(KEY_ANALYTICS);
	}

	public final NavigationModule getNavigation()
	{
		return (NavigationModule) getComponent(KEY_NAVIGATION);
	}

	public final ConnectivityModule getConnectivity()
	{
		return (ConnectivityModule) getComponent(KEY_CONNECTIVITY);
	}

	public final DatabaseModule getDatabase()
	{
		return (DatabaseModule) getComponent(KEY_DATABASE);
	}

	public final FeedModule getContentLoader()
	{
		return (FeedModule) getComponent(KEY_CONTENT_LOADER);
	}
	


	private void register(int key, Module component)
	{
		// The key is autoboxed to Integer, so a repeated key would replace the map entry while the
		// list would keep both modules.
		components.put(key, component);
		orderedComponents.add(component);
	}

	public final Module getComponent(int key)
	{
		return (Module) components.get(key);
	}

	/**
	 * 
	 * Starts every enabled module in registration order and remembers the reverse order for stopping.
	 * 
	 * 
	 * @param c
	 */
	@Override
	public final synchronized void start(Context c)
	{
		// The snapshot is rebuilt on every start so stop mirrors the current order; for example,
		// the logger starts first and so stops last.
		reverseComponents.clear();
		reverseComponents.addAll(orderedComponents);
		Collections.reverse(reverseComponents);
		Iterator i = orderedComponents.iterator();

		while (i.hasNext()) {
			Module component = (Module) i.next();
			
			// A module that throws is logged and skipped, and the loop goes on to the next module.
			try {
				if (component.isEnabled()) {
					LoggerModule.getLogger().debug("Creating " + component.getClass().getSimpleName());
					component.start(c);
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}
		}

		LoggerModule.getLogger().debug("System Manager Created");

	}

	/**
	 * 
	 * The inverse of start. Stops the enabled modules in reverse order and clears the registry.
	 * 
	 * @param c
	 */
	@Override
	public final synchronized void stop(Context c)
	{
		Iterator i = reverseComponents.iterator();

		while (i.hasNext()) {
			Module component = (Module) i.next();
			
			try {
				if (component.isEnabled()) {
					LoggerModule.getLogger().debug("Destroying " + component.getClass().getSimpleName());
					component.stop(c);
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}
		}

		// Clearing both collections and the flag makes the next getInstance build a new set of
		// modules; the reverse list stays as it is until the next start.
		components.clear();
		orderedComponents.clear();
		this.initialized = false;

		LoggerModule.getLogger().debug("System Manager Destroyed");
	}

	/**
	 * 
	 * Called when the application comes to the foreground (activity onStart).
	 * 
	 * @param c
	 */
	@Override
	public final synchronized void onForeground(Context c)
	{
		// Forward order, the same as start, unlike stop.
		Iterator i = orderedComponents.iterator();

		while (i.hasNext()) {
			Module component = (Module) i.next();
			
			try {
				if (component.isEnabled()) {
					component.onForeground(c);
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}
		}
	}

	/**
	 * 
	 * Called when the application is sent to the background (activity onStop).
	 * 
	 * @param c
	 */
	@Override
	public final synchronized void onBackground(Context c)
	{
		Iterator i = orderedComponents.iterator();

		while (i.hasNext()) {
			Module component = (Module) i.next();
			

			try {
				if (component.isEnabled()) {
					component.onBackground(c);
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}

		}
	}

	/**
	 * 
	 * Called when the application moves out of focus.
	 * 
	 * @param c
	 */
	@Override
	public final synchronized void onPause(Context c)
	{
		Iterator i = orderedComponents.iterator();

		while (i.hasNext()) {
			Module component = (Module) i.next();
			

			try {
				if (component.isEnabled()) {
					component.onPause(c);
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}

		}
	}

	/**
	 * 
	 * Called when the application comes back into focus.
	 * 
	 * This is the opposite of pause.
	 * 
	 * @param c
	 */
	@Override
	public final synchronized void onResume(Context c)
	{
		Iterator i = orderedComponents.iterator();

		while (i.hasNext()) {
			Module component = (Module) i.next();
			

			try {
				if (component.isEnabled()) {
					component.onResume(c);
				}
			} catch (Exception ex) {
				ErrorReporter.logException(ex);
			}
		}
	}

	@Override
	public final boolean isEnabled()
	{
		// The manager always reports itself enabled when used as a Module.
		return true;
	}
}
