package com.torrazo.util;

/**
 * A logical control's padding; nothing reads or sets its sides yet.
 */
public class Padding {
}
