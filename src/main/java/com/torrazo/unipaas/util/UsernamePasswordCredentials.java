/*
 * Pairs a username with a password; both are set once in the constructor and returned unchanged by
 * the two accessors.
 */
package com.torrazo.unipaas.util;

public class UsernamePasswordCredentials
{
	private final String _username;
	private final String _password;

	public UsernamePasswordCredentials(String username, String password)
	{
		_username = username;
		_password = password;
	}

	public String Username()
	{
		return _username;
	}

	public String Password()
	{
		return _password;
	}
}
