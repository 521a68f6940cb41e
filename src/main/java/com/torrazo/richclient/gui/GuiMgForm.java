package com.torrazo.richclient.gui;

/**
 * A form as the GUI layer sees it: the key of its widgets in the controls map and the form of
 * the events that the GUI raises.
 */
public abstract class GuiMgForm {
}
