/*
 * Package-private contract for writing an object to Output and reading it back from Input.
 */
package com.zenbedor.utils;

import java.io.IOException;

interface Serializable {
	
	public void serialize(Output out) throws IOException;
	public void deserialize(Input in) throws IOException;
}
