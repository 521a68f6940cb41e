package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.gui.GuiMenuEntry;

/**
 * A menu entry that calls a program when selected.
 */
public class MenuEntryProgram extends GuiMenuEntry {
}
