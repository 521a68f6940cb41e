/*
 * A mutable rectangle kept as origin plus size. It converts to and from android.graphics.Rect,
 * which keeps edges instead.
 */
package com.magic.java.elemnts;

import android.graphics.Rect;

public class Rectangle {
	private int _x, _y, _width, _height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	/**
	 * Rect keeps edges, so the size comes from their differences: left 10, top 20, right 50,
	 * bottom 30 gives x 10, y 20, width 40, height 10.
	 */
	public Rectangle(Rect r) {
		this(r.left, r.top, r.width(), r.height());
	}

	public Rectangle(Rectangle r) {
		this(r._x, r._y, r._width, r._height);
	}

	public int X() {
		return _x;
	}

	public void X(int value) {
		_x = value;
	}

	public int Y() {
		return _y;
	}

	public void Y(int value) {
		_y = value;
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

	public int Right() {
		return _x + _width;
	}

	public void Offset(int dx, int dy) {
		_x += dx;
		_y += dy;
	}

	/**
	 * A new Rect on each call, with right = x + width and bottom = y + height.
	 */
	public Rect Bounds() {
		return new Rect(_x, _y, _x + _width, _y + _height);
	}
}
