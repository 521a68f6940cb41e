package com.torrazo.util;

/**
 * Input-method data that comes with a key press; the key handlers here pass it on without reading it.
 */
public class ImeParam {
}
