package com.torrazo.unipaas.gui.low;

import java.util.ArrayList;

/**
 * The logical controls of one table row.
 */
public class LgList extends ArrayList<LogicalControl> {
	private static final long serialVersionUID = 1L;
}
