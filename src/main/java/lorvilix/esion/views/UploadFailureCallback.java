/*
 * Posted by UploadSuccessCallback when delivering a result throws; shows the error message through
 * the uploading web view's showToast.
 */
package lorvilix.esion.views;

final class UploadFailureCallback implements Runnable {
	final UploadSuccessCallback uploadSuccess;
	private final String message;

	UploadFailureCallback(UploadSuccessCallback uploadSuccess, String message) {
		this.uploadSuccess = uploadSuccess;
		this.message = message;
	}

	@Override
	public final void run() {
		uploadSuccess.uploadThread.webView.showToast(this.message);
	}
}
