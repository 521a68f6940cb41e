package com.torrazo.richclient.commands;

/**
 * A command between client and server: ClientOriginatedCommand goes to the server,
 * IClientTargetedCommand comes from it.
 */
public interface IClientCommand {
}
