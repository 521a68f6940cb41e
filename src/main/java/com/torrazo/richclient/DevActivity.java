/*
 * Declares an activity that takes all its behaviour from startact unchanged.
 */
package com.torrazo.richclient;

import com.torrazo.core.startact;

public class DevActivity extends startact {
}
