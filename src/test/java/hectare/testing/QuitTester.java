package hectare.testing;

import static hectare.testing.Player.*;
import static org.junit.Assert.*;

import hectare.view.widgets.MainMenu;

import java.security.Permission;

import org.junit.Test;

/**
 * Quit Hectare, answered Yes, ends the program; a security manager catches the exit so that
 * the test can see it.
 */
public class QuitTester {
	@Test
	@SuppressWarnings("removal")
	public void yesEndsTheProgram() {
		startHectare();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			click(waitForMenu(MainMenu.class), "Quit Hectare");
			answer("Yes");
			waitFor(() -> status[0] == 0);
		} finally {
			System.setSecurityManager(null);
		}
	}
}
