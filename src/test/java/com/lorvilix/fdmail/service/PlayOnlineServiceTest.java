/*
 * Drives a voice attachment from a tap in the mail detail screen through the player dialog and
 * PlayOnlineService. The test finds a mail by subject in folder "2" and opens MailDetailActivity
 * at that mail's position. It gives ShadowMediaPlayer a 65 s length for the attachment's server
 * URL, taps the attachment, then creates the requested service through a ServiceController. It
 * then checks pause, resume and seek against the service's player. It checks that closing the
 * dialog while playing leaves BaseActivity.floatView, and that tapping the bubble opens a new
 * dialog. Stopping asks the system to stop the service, and destroying the service clears its
 * started flag.
 */
package com.lorvilix.fdmail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.maildetail.MailDetailActivity;
import com.lorvilix.fdmail.maildetail.MailDetailActivityTest;

import lorvilix.esion.StartHarness;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.dialog.PlaybackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playing a mail's voice attachment: the dialog and the online player service, pause, seek, the bubble. */
@RunWith(RobolectricTestRunner.class)
public class PlayOnlineServiceTest {

	@Test
	public void playsAVoiceAttachmentPausesSeeksAndLeavesTheBubble() throws Exception {
		// Loads the same folder the detail screen is told to show through mailType "2", so the
		// index found here matches that screen's list; if no subject matches, get throws once
		// position passes the end.
		MailBean inbox = MailDetailActivityTest.loadFolder("2");
		int position = 0;
		while (!inbox.getResult().get(position).getSubject().equals("报销单已审核")) {
			position++;
		}
		// The position and mailType extras pick the mail the detail screen shows.
		final MailDetailActivity detail = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
				.putExtra("position", position).putExtra("mailType", "2"));
		final ViewGroup attachments = (ViewGroup) detail.findViewById(R.id.activity_detail_attachment);
		// Attachments appear after asynchronous loading, so this waits up to 20 s for exactly one.
		assertTrue(StartHarness.idleUntil(detail, () -> attachments.getChildCount() == 1));
		// the host's media engine: the server's file plays for 65 s
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.fileBaseUrl + "upload/wangwu/voice.amr"),
				new ShadowMediaPlayer.MediaInfo(65000, 0));
		// The tap both shows the PlaybackDialog and asks to start the service.
		attachments.getChildAt(0).performClick();
		final PlaybackDialog dialog = (PlaybackDialog) ShadowDialog.getLatestDialog();
		Intent start;
		// Skips any other services started earlier until PlayOnlineService's intent comes up; if
		// none is left, getNextStartedService returns null and the loop throws.
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!start.getComponent().getClassName().equals(PlayOnlineService.class.getName()));
		// Robolectric only records a started service's intent, so the test creates the service
		// itself and calls onStartCommand with flags 0 and start id 1.
		org.robolectric.android.controller.ServiceController<PlayOnlineService> controller = Robolectric.buildService(PlayOnlineService.class, start);
		final PlayOnlineService service = controller.create().startCommand(0, 1).get();
		final TextView title = (TextView) dialog.findViewById(R.id.title);
		// Waits until the dialog's title shows the attachment's file name.
		assertTrue(StartHarness.idleUntil(detail, () -> "voice.amr".equals(title.getText().toString())));
		assertTrue(service.player.isPlaying());
		// The shadow's 65000 ms is 65 s, which reads as 1 min 5 s: "01:05".
		assertEquals("01:05", ((TextView) dialog.findViewById(R.id.digital_readout_max)).getText().toString());

		// The same play button toggles, and each idle lets the toggle reach the service before the
		// player's state is read.
		dialog.findViewById(R.id.play).performClick(); // pause
		StartHarness.idle(300);
		assertFalse(service.player.isPlaying());
		dialog.findViewById(R.id.play).performClick(); // and on
		StartHarness.idle(300);
		assertTrue(service.player.isPlaying());
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.progress);
		// A user-made progress of 30 is expected to move the 65 s track to 30000 ms or later.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30, true);
		StartHarness.idle(300);
		assertTrue(service.player.getCurrentPosition() >= 30000);

		// closed while playing: the bubble stays, and a tap on it opens the player again
		dialog.findViewById(R.id.close).performClick();
		// The bubble is a static view on BaseActivity, so it outlives the closed dialog.
		assertNotNull(BaseActivity.floatView);
		BaseActivity.floatView.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PlaybackDialog);
		// The tap builds a new dialog rather than reshowing the closed one.
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// stop: the player asks the service to stop, and the system ends it
		ShadowDialog.getLatestDialog().findViewById(R.id.stop).performClick();
		// The stop button goes through stopService, which the shadow records in order.
		assertEquals(PlayOnlineService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Runs onDestroy, which the next line expects to have cleared started.
		controller.destroy();
		assertFalse(service.started);
	}
}
