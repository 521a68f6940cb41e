/*
 * Exposes a line control's LineHelper, which holds its end points, width and style.
 */
package com.torrazo.controls;

public interface ILine
{
	LineHelper getLineHelper();
}
