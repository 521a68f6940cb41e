package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.Enums;

/**
 * A blob as the gateway reads and writes it: the bytes (or text) and their size.
 */
public class GatewayBlob {
	public Enums.BlobContent blobContent;
	public Object Blob;
	public int BlobSize;
}
