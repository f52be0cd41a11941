/*
 * Checks that the content provider answers a query from another app with the device tag. The tag
 * is first written to the "EsionHD_M" preferences, then the provider is registered and queried
 * through the content resolver.
 */
package lorvilix.esion.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app asks the provider for the device tag. */
@RunWith(RobolectricTestRunner.class)
public class EsionProviderTest {

	@Test
	public void aQueryReturnsTheDeviceTag() {
		// The tag has to be stored before the provider is set up and queried, because the provider
		// reads it from these preferences. commit() writes synchronously, so the value is there
		// when the query runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0).edit().putString("TAG", StartHarness.DEVICE_TAG).commit();
		// The authority given here must match the host of the content URI queried below, or the
		// resolver finds no provider.
		Robolectric.setupContentProvider(EsionProvider.class, "lorvilix.esion.provider.EsionProvider");
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.parse("content://lorvilix.esion.provider.EsionProvider/user"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(StartHarness.DEVICE_TAG, cursor.getString(cursor.getColumnIndex("tag")));
		// Exactly one row is expected: a single device tag, not one row per stored value.
		assertEquals(1, cursor.getCount());
	}
}
