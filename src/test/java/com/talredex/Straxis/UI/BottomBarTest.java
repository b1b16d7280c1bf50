/*
 * Checks the bottom bar shared by ListMode2 and ListMode. The chant icon starts the bundled chant
 * sound. On ListMode2 the main-app icon starts ListMode and finishes, while on ListMode it does
 * nothing.
 */
package com.talredex.Straxis.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talredex.Straxis.UI.ListMode.ListMode;
import com.talredex.Straxis.UI.ListMode2.ListMode2;
import com.talredex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

	@Test
	public void chantPlaysAndMainAppReturnsToPrimaryUI() {
		// One-element array so the create listener lambda can hand back the player's shadow.
		ShadowMediaPlayer[] chant = new ShadowMediaPlayer[1];
		// Gives any data source a 400 ms duration and no preparation delay, so the shadow player
		// can prepare and reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> chant[0] = shadow);
		ListMode2 list2 = Robolectric.buildActivity(ListMode2.class).setup().get();
		list2.findViewById(R.id.bottombar_chant_icon).performClick();
		assertEquals(R.raw.chant, chant[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, chant[0].getState());

		list2.findViewById(R.id.bottombar_mainapp_icon).performClick();
		assertEquals(ListMode.class.getName(), shadowOf(list2).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list2.isFinishing());

		ListMode list1 = Robolectric.buildActivity(ListMode.class).setup().get();
		list1.findViewById(R.id.bottombar_mainapp_icon).performClick();
		// ListMode is already the primary UI, so its main-app icon starts nothing and the activity
		// stays open.
		assertNull(shadowOf(list1).getNextStartedActivity());
		assertFalse(list1.isFinishing());
	}
}
