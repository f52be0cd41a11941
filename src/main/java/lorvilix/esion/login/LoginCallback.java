/*
 * Receives the final outcome of a login task together with its message.
 */
package lorvilix.esion.login;

public interface LoginCallback {
   void onLoginResult(boolean success, String errorMessage);
}
