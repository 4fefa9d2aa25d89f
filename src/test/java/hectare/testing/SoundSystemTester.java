/*
 * Tests the SoundSystem singleton, resetting it before each test and judging success by its
 * captured console output.
 */
package hectare.testing;

import hectare.SoundSystem;

import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SoundSystemTester extends OutputCatcher {
	@Before
	public void resetSoundSystem() {
		SoundSystem.reset();
	}
	
	@Test
	public void testGetInstance() {
		SoundSystem sys = SoundSystem.getInstance();
		assertNoExceptions();
		assertOutput("Initializing sound system");
		// Starts a fresh buffer so the next check sees only what the second getInstance call
		// prints; the initialisation message must appear once only.
		clearOutput();
		SoundSystem otherSys = SoundSystem.getInstance();
		assertNoExceptions();
		assertNotOutput("Initializing sound system");
		Assert.assertEquals(sys, otherSys);
	}
	
	@Test
	public void testClick() throws InterruptedException {
		for (int i = 0; i < 10; ++i) {
			SoundSystem.getInstance().click();
			assertNoExceptions();
			clearOutput();
		}
	}
	
	@Test
	public void testPlaySound() throws InterruptedException {
		List<String> sounds = new LinkedList<String>();
		sounds.add("applause.wav");
		sounds.add("click.wav");
		sounds.add("cloudmade.wav");
		sounds.add("clunk.wav");
		sounds.add("failure.wav");
		sounds.add("forest.wav");
		sounds.add("newtool.wav");
		sounds.add("nutrients.wav");
		sounds.add("rain_start.wav");
		sounds.add("sunshine.wav");
		sounds.add("townconstructed.wav");
		sounds.add("towndestroyed.wav");
		sounds.add("wind.wav");
		for (String sound : sounds) {
			SoundSystem.getInstance().playSound(sound);
			// Waits a second per sound so errors raised during playback are printed before the
			// output is checked.
			Thread.sleep(1000);
			assertNoExceptions();
			clearOutput();
		}
	}
	
	@Test
	public void testMusic() throws InterruptedException {
		SoundSystem.getInstance().startMusic();
		// Waits two minutes so the music log is expected to show a song being loaded, played to
		// its end and then changed.
		Thread.sleep(1000*120);
		assertNoExceptions();
		assertNotOutput("No music");
		assertOutput("Changing song");
		assertOutput("Loading");
		assertOutput("Song over");
	}
}
