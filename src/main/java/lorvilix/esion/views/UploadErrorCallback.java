/*
 * Posted by AttachmentUploadWithResultThread when the upload throws an IOException; shows the
 * error text through the web view's showToast.
 */
package lorvilix.esion.views;

final class UploadErrorCallback implements Runnable {
	final AttachmentUploadWithResultThread uploadThread;
	private final String message;

	UploadErrorCallback(AttachmentUploadWithResultThread uploadThread, String message) {
		this.uploadThread = uploadThread;
		this.message = message;
	}

	@Override
	public final void run() {
		uploadThread.webView.showToast(this.message);
	}
}
