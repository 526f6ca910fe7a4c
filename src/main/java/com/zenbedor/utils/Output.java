package com.zenbedor.utils;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * What a Serializable writes itself to.
 */
public class Output extends DataOutputStream {

	/**
	 * Big-endian; the reader must take fields back in this order.
	 */
	public Output(OutputStream out) {
		super(out);
	}
}
