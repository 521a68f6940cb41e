package com.torrazo.richclient.local.data.view;

/**
 * The fields of a task whose view is of no local data source; their values are not read locally.
 */
public class RemoteView extends RuntimeViewBase {
}
