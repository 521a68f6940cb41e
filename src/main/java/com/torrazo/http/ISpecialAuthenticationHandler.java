package com.torrazo.http;

/**
 * Authentication carried outside the protocol (e.g. cookies set by an authentication server).
 * HttpClient shows it each response and sends getPermissionInfo() as cookies.
 */
public interface ISpecialAuthenticationHandler
{
	boolean ShouldHandle(Object httpResponse);

	Object getPermissionInfo();
}
