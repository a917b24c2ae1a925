package com.ixratec.agentrun.util.json;

import java.io.StringWriter;

/**
 * A JSONStringer converts a JSONObject or JSONArray into a JSONText.
 */
public class JSONStringer extends JSONWriter {
    /**** CONSTRUCTORS **********************************************************/

    /**
     * Creates a stringer that writes its JSON text into an internal buffer.
     */
    public JSONStringer() {
        // The StringWriter collects all output so toString can return it later.
        super(new StringWriter());
    }

    /**** PUBLIC METHODS ********************************************************/
    /**
     * Returns the produced JSON text once writing is done.
     *
     * @return the JSON text, or null if the text is not complete yet
     */
    @Override
    public String toString() {
        // Only mode 'd' yields text; any other mode, such as an object or array still open, gives
        // null rather than partial JSON.
        return mode == 'd' ? writer.toString() : null;
    }
}
