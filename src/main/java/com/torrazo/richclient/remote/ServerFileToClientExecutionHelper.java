package com.torrazo.richclient.remote;

/**
 * The state of running a server file on the client; RemoteCommandsProcessor keeps one, nothing
 * fills it on this client.
 */
public class ServerFileToClientExecutionHelper {
}
