package com.torrazo.util;

/**
 * Hands out client-side ids, each one once.
 */
public class IdGenerator {
	private int _lastId;

	public synchronized int GenerateId() {
		return ++_lastId;
	}
}
