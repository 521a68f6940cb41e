package com.torrazo.richclient.local.data;

/**
 * Local transactions: the number of transactions opened in the local gateway and not yet closed.
 */
public class TaskTransactionManager {
	public static int LocalOpenedTransactionsCount;
}
