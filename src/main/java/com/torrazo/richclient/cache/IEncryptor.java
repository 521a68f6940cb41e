/*
 * Contract for encrypting and decrypting byte arrays, set up by initialize with a key and a switch
 * that turns encryption off.
 */
package com.torrazo.richclient.cache;

public interface IEncryptor
{
	boolean getEncryptionDisabled();

	void setEncryptionDisabled(boolean value);

	byte[] getEncryptionKey();

	void initialize(boolean disableEncryption, byte[] encryptionKey);

	boolean hasNonDefaultEncryptionKey();

	byte[] encrypt(byte[] decryptedContent);

	byte[] decrypt(byte[] encryptedContent);
}
