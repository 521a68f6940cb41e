package com.torrazo.richclient.util;

/**
 * Binary min-heap stored from index 1; slot 0 is never used, so the parent of k is k/2 and its
 * children are 2k and 2k+1.
 */
public class MgPriorityQueue
{
	private int Size;

	public int Size()
	{
		return Size;
	}

	public void Size(int value)
	{
		Size = value;
	}

	private final static int DEFAULT_INITIAL_CAPACITY = 11;

	private Object[] _queue;

	public MgPriorityQueue()
	{
		_queue = new Object['\f'];
	}

	/**
	 * Quadruples the length until index fits, capping at Integer.MAX_VALUE. For example, length 12
	 * and index 12 give 48.
	 */
	private void grow(int index) throws Exception
	{
		int newlen = this._queue.length;
		if (index >= newlen)
		// growth needed
		{
			if (index == Integer.MAX_VALUE)
				// overflow
				throw new Exception();
			while (newlen <= index)
			{
				if (newlen >= 1073741823) // avoid integer overflow
					newlen = Integer.MAX_VALUE;
				else
					newlen <<= 2;
			}
			Object[] newQueue = new Object[newlen];
			for (int i = 0; i < _queue.length; i++)
				newQueue[i] = _queue[i];
			this._queue = newQueue;
		}
	}

	public boolean offer(Object o) throws Exception
	{
		// Null is rejected. Elements must be mutually Comparable, or the casts in fixUp and
		// fixDown throw once two are compared.
		if (o == null)
		{
			throw new Exception();
		}

		Size = Size + 1;
		if (Size >= _queue.length)
			grow(Size);

		_queue[Size] = o;
		fixUp(Size);
		return true;
	}

	public Object peek()
	{
		return (Size == 0) ? null : _queue[1];
	}

	public boolean isEmpty()
	{
		return Size == 0;
	}

	public void clear()
	{
		for (int i = 1; i <= Size; i++)
			_queue[i] = null;
		Size = 0;
	}

	/**
	 * Removes and returns the minimum element.
	 */
	public Object poll()
	{
		Object o;
		if (Size == 0)
		{
			o = null;
		}
		else
		{
			o = _queue[1];
			_queue[1] = _queue[Size];
			_queue[Size--] = null; // let gc reclaim this object
			// With one element left, no reordering is needed.
			if (Size > 1)
				fixDown(1);
		}
		return o;
	}

	/** Move _queue[k] up until we find a spot it fits behind another object. */
	private void fixUp(int k)
	{
		int j;
		while (k > 1 && ((Comparable) _queue[j = k >> 1]).compareTo(_queue[k]) > 0) // parent of k is k/2
		{
			Object tmp = _queue[j];
			_queue[j] = _queue[k];
			_queue[k] = tmp;
			k = j; // set k to its parent (i.e. k / 2)
		}
	}

	private void fixDown(int k)
	{
		int j;
		while ((j = (k << 1)) <= Size && (j > 0))
		{
			if (j < Size && ((Comparable) _queue[j]).compareTo(_queue[j + 1]) > 0)
				j++; // j indexes smallest kid
			if (((Comparable) _queue[k]).compareTo(_queue[j]) <= 0)
				break;
			Object tmp = _queue[j];
			_queue[j] = _queue[k];
			_queue[k] = tmp;
			k = j;
		}
	}
}
