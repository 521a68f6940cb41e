/*
 * A mutable width and height pair that is compared by value.
 */
package com.magic.java.elemnts;

public class Size {
	private int _width, _height;

	public Size() {
	}

	public Size(int width, int height) {
		_width = width;
		_height = height;
	}

	public int Width() {
		return _width;
	}

	public void Width(int value) {
		_width = value;
	}

	public int Height() {
		return _height;
	}

	public void Height(int value) {
		_height = value;
	}

	/**
	 * Two sizes are equal when both dimensions match, and hashCode mixes the same two fields, so
	 * equal sizes hash alike.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Size && ((Size) o)._width == _width && ((Size) o)._height == _height;
	}

	@Override
	public int hashCode() {
		return 31 * _width + _height;
	}
}
