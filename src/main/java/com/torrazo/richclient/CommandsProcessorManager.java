package com.torrazo.richclient;

import com.torrazo.richclient.communications.IConnectionStateManager;

/**
 * Tells whether the session runs against the server (REMOTE) or on local data only (LOCAL): a
 * dropped connection of an application that can run offline turns it LOCAL, an answer of the
 * server turns it REMOTE again.
 */
public class CommandsProcessorManager implements IConnectionStateManager {
	public static enum SessionStatusEnum {
		REMOTE, LOCAL
	}

	private static volatile SessionStatusEnum _sessionStatus = SessionStatusEnum.REMOTE;

	public static SessionStatusEnum getSessionStatus() {
		return _sessionStatus;
	}

	@Override
	public void connectionDropped() {
		if (ClientManager.getInstance().getHostsOfflineApplication())
			_sessionStatus = SessionStatusEnum.LOCAL;
	}

	@Override
	public void connectionEstablished() {
		_sessionStatus = SessionStatusEnum.REMOTE;
	}
}
