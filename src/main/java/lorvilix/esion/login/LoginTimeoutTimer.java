/*
 * After 25 seconds, if the activity's WebView is still loading, closes its progress dialog, stops
 * the load, sets a timeout message and sends message 1 to the activity's handler.
 */
package lorvilix.esion.login;

import android.os.CountDownTimer;

/**
 * <pre>
 * 描述:登录页面加载超时处理
 * </pre>
 */

final class LoginTimeoutTimer extends CountDownTimer {
    final LoginActivity owner;

    public LoginTimeoutTimer(LoginActivity owner) {
        super(25000L, 1000);
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        int progress = owner.webView.getProgress();
        if (progress < 100) {
            owner.progressDialog.dismiss();
            owner.webView.stopLoading();
            owner.message = "连接服务器超时！";
            owner.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }
}
