package com.torrazo.unipaas.gui.low;

/**
 * Original (design) size of a frame inside an MgSplitContainer.
 */
public class MgSplitContainerData {
	public int orgWidth;
	public int orgHeight;
}
