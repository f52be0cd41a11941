/*
 * Receives each login outcome as a success flag and a message.
 */
package lorvilix.esion.login;

/**
 * 描述:登录结果回调
 */
public interface LoginCallback2 {
    void onResult(boolean isSuccess, String message);
}
