// Part of the stand-in for the app's back-end (stubs/server): a refused request, answered as {"code":code,"message":message,"data":null}.
package stubserver;

public class Refusal extends Exception {
	private static final long serialVersionUID = 1L;
	public final int code;

	public Refusal(int code, String message) {
		super(message);
		this.code = code;
	}

	/** code 1: any refusal whose message the app shows. */
	public Refusal(String message) {
		this(1, message);
	}
}
