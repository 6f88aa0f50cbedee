// Part of the stand-in for the app's back-end (stubs/server): a reply sent as is, without the {"code","message","data"} wrapper.
package stubserver;

import java.nio.charset.StandardCharsets;

public class Raw {
	public final byte[] bytes;
	public final String type;
	public final int status;

	public Raw(String json) {
		this(json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", 200);
	}

	public Raw(byte[] bytes, String type, int status) {
		this.bytes = bytes;
		this.type = type;
		this.status = status;
	}

	/** A JSON-able value written as a top-level object (no wrapper). */
	public static Raw json(Object value) {
		return new Raw(Json.write(value));
	}
}
