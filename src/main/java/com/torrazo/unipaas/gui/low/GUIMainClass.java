/*
 * Runs work on the Android UI thread of the current activity. GUIMainBase keeps a one-time
 * initialized flag and offers two ways to run code there: beginInvoke posts and returns, while
 * invoke blocks until the posted Runnable finishes. GUIMain is the singleton; its init installs a
 * new Filter on CoreApplication before marking itself initialized. resetInstance drops the
 * instance and sets a flag that lets beginInvoke skip its initialized check until init runs again.
 */
package com.torrazo.unipaas.gui.low;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Misc;

import junit.framework.Assert;

public class GUIMainClass {

	public static abstract class GUIMainBase {
		private boolean Initialized;
		
		public boolean Initialized() {
			return Initialized;
		}
		
		public void init(){
			// Asserts that it runs once and on the GUI thread; with assertions off, a second call
			// just sets the flag again.
			assert !Initialized && Misc.isGuiThread();
			Initialized = true;	
		}
	
		public void beginInvoke(Runnable method) {
			// After resetInstance, posting is allowed before the new instance has been
			// initialized.
			if(!GUIMain.instanceWasReset) {
				Assert.assertTrue(this.Initialized);
			}
			CoreApplication.getInstance().currentActivity.runOnUiThread(method);
		}
		
		public void invoke(Runnable method) {
			Assert.assertTrue(this.Initialized);
			// The caller blocks on GuiMutex until its own method, run on the GUI thread, has
			// finished; an interrupt ends the wait and keeps the thread's interrupt status.
			final boolean[] done = { false };
			// The mutex is held while posting, so the UI thread's notify cannot come before the
			// wait begins; wait releases the mutex. The loop also covers spurious wakeups, and the
			// finally block wakes the caller even if method throws.
			synchronized (GUIMain.GuiMutex) {
				CoreApplication.getInstance().currentActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							method.run();
						} finally {
							synchronized (GUIMain.GuiMutex) {
								done[0] = true;
								GUIMain.GuiMutex.notifyAll();
							}
						}
					}
				});
				while(done[0] == false)
				{
					try {
						GUIMain.GuiMutex.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}
	
	/// <summary>
	/// Run on GUI thread
	/// </summary>
	public static class GUIMain extends GUIMainBase {
	
		private static boolean instanceWasReset;
		private static GUIMain _instance;
		public static Object GuiMutex = new Object();
		
		private GUIMain () {
			
		}
		
		public static void resetInstance() {
			if (_instance != null)
				_instance = null;
			instanceWasReset = true;
		}
		
		/**
		 * Creation is checked again under the class lock, so concurrent first calls create only
		 * one instance.
		 */
		public static GUIMain getInstance() {
			if (_instance == null)
			{
				synchronized(GUIMain.class) 
				{
					if (_instance == null)
						_instance = new GUIMain();
				}
			}
			
			return _instance;
		}

		@Override
		public void init() {
			assert Misc.isGuiThread();
			
			// A second init leaves the existing Filter in place but still clears instanceWasReset.
			if (!Initialized()) {
				init(Manager.UseWindowsXPThemes());
			}

			instanceWasReset = false;
		}
		
		public void init(boolean useWindowsXPThemes) {
			//Initialize filtering messages
			
			Filter filter = new Filter();
			// The filter is set before super.init marks the instance initialized; FormHandler's
			// touch listener reads it.
			CoreApplication.getInstance().setFilter(filter);

			super.init();
		}
		
		public void messageLoop() {
			assert Misc.isGuiThread();
			
			synchronized (this) {
			}
	    }
	
	
		
		public void Exit() {
			CoreApplication.getInstance().ExitProgram();
		}
		
		public void disposeAllForms() {
			if (CoreApplication.getInstance() != null && CoreApplication.getInstance().g_FormNumber != null) {
				
				// Finishes windows from last to first, and does nothing when the application or
				// its form number is null.
				for (int WindowIndex = CoreApplication.getInstance().g_Windows.size() - 1; WindowIndex >= 0; WindowIndex--) {
					CoreApplication.getInstance().g_Windows.get(WindowIndex).finish();
				}
			}
		}		
	}
}
