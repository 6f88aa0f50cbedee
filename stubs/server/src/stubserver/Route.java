// Part of the stand-in for the app's back-end (stubs/server): one handler for one path.
package stubserver;

/** Returns a JSON-able value (sent as "data" with code 0) or a {@link Raw} (sent as is); throws {@link Refusal} to refuse. */
public interface Route {
	Object handle(Request q) throws Refusal;
}
