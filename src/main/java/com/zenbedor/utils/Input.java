package com.zenbedor.utils;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * What a Serializable reads itself from.
 */
public class Input extends DataInputStream {

	/**
	 * Big-endian; fields must come back in the order Output wrote them.
	 */
	public Input(InputStream in) {
		super(in);
	}
}
