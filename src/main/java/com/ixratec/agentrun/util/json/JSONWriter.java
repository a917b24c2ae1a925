package com.ixratec.agentrun.util.json;

import java.io.Writer;

/**
 * Base of JSONStringer: the writer the text goes to and the writing mode ('i' initial, 'd' done).
 */
public class JSONWriter {

	protected char mode;
	protected Writer writer;

	public JSONWriter(Writer w) {
		// Every writer starts in the initial mode 'i'.
		mode = 'i';
		writer = w;
	}
}
