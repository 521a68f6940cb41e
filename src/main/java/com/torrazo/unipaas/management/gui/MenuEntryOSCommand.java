package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiMenuEntry;

/**
 * A menu entry that runs an operating system command when selected.
 */
public class MenuEntryOSCommand extends GuiMenuEntry {
}
