/*
 * Holds a colour's red, green and blue channels and two flags, system colour and transparent, each
 * set independently through setters; no checks apply.
 */
package com.torrazo.unipaas.env;

/**
 * An opaque RGB colour; it may stand for a system colour or for transparency.
 */
public class MgColor
{
	private int _red;
	private int _green;
	private int _blue;
	private boolean _isSystemColor;
	private boolean _isTransparent;

	/**
	 * All channels are 0 and both flags false.
	 */
	public MgColor()
	{
	}

	/**
	 * Copies all five fields, so later setter calls on either object do not affect the other.
	 */
	public MgColor(MgColor color)
	{
		_red = color._red;
		_green = color._green;
		_blue = color._blue;
		_isSystemColor = color._isSystemColor;
		_isTransparent = color._isTransparent;
	}

	/**
	 * Alpha is always 255; transparency is carried only by the transparent flag.
	 */
	public int getAlpha()
	{
		return 255;
	}

	public int getRed()
	{
		return _red;
	}

	public void setRed(int value)
	{
		_red = value;
	}

	public int getGreen()
	{
		return _green;
	}

	public void setGreen(int value)
	{
		_green = value;
	}

	public int getBlue()
	{
		return _blue;
	}

	public void setBlue(int value)
	{
		_blue = value;
	}

	public boolean getIsSystemColor()
	{
		return _isSystemColor;
	}

	public void setIsSystemColor(boolean value)
	{
		_isSystemColor = value;
	}

	public boolean getIsTransparent()
	{
		return _isTransparent;
	}

	public void setIsTransparent(boolean value)
	{
		_isTransparent = value;
	}
}
