/*
 * Immutable font key of type face, size and style bits; equals and hashCode let equal fonts share
 * one cache entry.
 */
package com.torrazo.unipaas.env;

/**
 * A font: type face, size in points and style bits. Equal fonts share one cached Android font.
 */
public class MgFont
{
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;

	private final String _typeFace;
	private final int _size;
	private final int _style;

	public MgFont(String typeFace, int size, int style)
	{
		_typeFace = typeFace;
		_size = size;
		_style = style;
	}

	public String getTypeFace()
	{
		return _typeFace;
	}

	public int getSize()
	{
		return _size;
	}

	public int getStyle()
	{
		return _style;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof MgFont))
			return false;
		MgFont other = (MgFont) obj;
		// A null type face equals only another null type face.
		return _size == other._size && _style == other._style
				&& (_typeFace == null ? other._typeFace == null : _typeFace.equals(other._typeFace));
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals; for example, a null face, size 10 and style 3 hash to 0*31 + 160
		// + 3 = 163.
		return (_typeFace == null ? 0 : _typeFace.hashCode()) * 31 + _size * 16 + _style;
	}
}
