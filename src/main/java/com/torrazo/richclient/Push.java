/*
 * Starts push registration by handing the application context and caller's value to GCMHelper.
 */
package com.torrazo.richclient;

import com.torrazo.core.CoreApplication;

public class Push {

   public static void register(String p) {           
	   GCMHelper i = new GCMHelper(CoreApplication.getInstance().getApplicationContext(), p);
	   i.registerGCM();
    }
    
}
