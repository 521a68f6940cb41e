package com.torrazo.util;

public class Padding {
	public int Left;
	public int Top;
	public int Right;
	public int Bottom;
}
