package com.torrazo.unipaas.management.tasks;

import com.torrazo.unipaas.Events;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating timer. Each tick raises Events.OnTimer on the timer's own thread, whose name starts
 * with TIMER_THREAD_NAME (Misc.isTimerThread tells such threads).
 */
public abstract class MgTimer {
	public static final String TIMER_THREAD_NAME = "MgTimer";

	protected final int _timerIntervalMilliSeconds;
	private Timer _timer;

	public MgTimer(int timerIntervalMilliSeconds) {
		_timerIntervalMilliSeconds = timerIntervalMilliSeconds;
	}

	/**
	 * Starts (or restarts) the ticks; the first one comes after one interval.
	 */
	public synchronized void Start() {
		Stop();
		_timer = new Timer(TIMER_THREAD_NAME, true);
		_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Events.OnTimer(MgTimer.this);
			}
		}, _timerIntervalMilliSeconds, _timerIntervalMilliSeconds);
	}

	public synchronized void Stop() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
	}
}
