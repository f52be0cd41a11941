/*
 * Counts down the task's timeoutMillis in one-second ticks; if the hidden WebView still hasn't
 * fully loaded, it fails the login with a timeout message.
 */
package lorvilix.esion.login;

import android.os.CountDownTimer;

/**
 * <pre>
 * 描述:登录页面加载超时后按登录失败处理
 * </pre>
 */

final class LoginTaskTimer extends CountDownTimer {
    final LoginTask2 owner;

    public LoginTaskTimer(LoginTask2 owner) {
        super(owner.timeoutMillis, 1000);
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        // A fully loaded page leaves the outcome to LoginWebViewClient2.
        if (owner.webView.getProgress() < 100) {
            owner.connectDialog.dismiss();
            owner.webView.stopLoading();
            owner.message = "连接服务器超时！";
            owner.onLoginResult(false);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }
}
