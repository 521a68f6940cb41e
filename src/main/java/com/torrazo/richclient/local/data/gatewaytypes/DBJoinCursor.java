package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * Cursor over joined data sources. The SQLite gateway does not join, so it carries nothing yet.
 */
public class DBJoinCursor {
}
