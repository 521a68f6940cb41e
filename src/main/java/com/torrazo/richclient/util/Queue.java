package com.torrazo.richclient.util;

import java.util.LinkedList;

/**
 * First-in first-out queue shared by threads: workers put while the GUI thread takes.
 */
public class Queue<T>
{
	private final LinkedList<T> _items = new LinkedList<T>();

	public synchronized void put(T item)
	{
		_items.addLast(item);
	}

	/**
	 * Removes and returns the head; null when the queue is empty.
	 */
	public synchronized T get()
	{
		return _items.pollFirst();
	}

	public synchronized boolean isEmpty()
	{
		return _items.isEmpty();
	}

	public synchronized int Size()
	{
		return _items.size();
	}
}
