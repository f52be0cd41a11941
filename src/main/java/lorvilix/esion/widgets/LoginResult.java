package lorvilix.esion.widgets;

/**
 * The outcome of LoginHelper.tryLoginSegments: on success, message is the sign-in address to
 * open; otherwise it says why none was made.
 */
public final class LoginResult {
	public boolean success;
	public String message;
}
