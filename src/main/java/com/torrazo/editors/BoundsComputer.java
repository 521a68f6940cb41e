package com.torrazo.editors;

import com.magic.java.elemnts.Rectangle;

/**
 * Gives the rectangle, in its container's coordinates, that the editor of a logical control
 * covers: the control's display rectangle.
 */
public interface BoundsComputer
{
	Rectangle getRectangle();
}
