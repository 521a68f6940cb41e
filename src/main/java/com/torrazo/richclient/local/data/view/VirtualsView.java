package com.torrazo.richclient.local.data.view;

/**
 * The virtual fields of a task: no data source holds them, their values are computed.
 */
public class VirtualsView extends RuntimeViewBase {
}
