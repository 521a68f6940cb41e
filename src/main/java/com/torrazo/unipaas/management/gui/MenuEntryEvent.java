package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiMenuEntry;

/**
 * A menu entry that raises a user event when selected.
 */
public class MenuEntryEvent extends GuiMenuEntry {
}
