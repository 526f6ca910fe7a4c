package com.zenbedor.market.protocol;

/**
 * Receives the answer of a protocol request on the main thread: the parsed data, or an error code.
 */
public interface IDataObserver {

	void onDataReceived(Object data);

	/**
	 * From ProtocolWebsites, errCode is one of its negative ERROR_ codes.
	 */
	void onError(int errCode);
}
