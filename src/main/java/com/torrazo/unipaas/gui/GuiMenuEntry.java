package com.torrazo.unipaas.gui;

/**
 * A menu entry as the GUI layer sees it: carried by menu commands and menu events; the
 * management layer's menu entries extend it.
 */
public class GuiMenuEntry {
}
