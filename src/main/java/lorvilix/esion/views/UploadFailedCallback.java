/*
 * Shows a fixed upload-failed toast on the web view's thread after the server returns an empty
 * response.
 */
package lorvilix.esion.views;

final class UploadFailedCallback implements Runnable {
	final AttachmentUploadWithResultThread uploadThread;

	UploadFailedCallback(AttachmentUploadWithResultThread uploadThread) {
		this.uploadThread = uploadThread;
	}

	@Override
	public final void run() {
		uploadThread.webView.showToast("上传附件失败！");
	}
}
