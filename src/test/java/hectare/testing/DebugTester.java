/*
 * Checks that Debug.write output reaches the caught output whether the caller passes an instance
 * or a class, and that nothing is written once Debug is disabled.
 */
package hectare.testing;

import hectare.Debug;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the Debug class
 *
 *
 */
public class DebugTester extends OutputCatcher
{

  @Test
  public void testWrite()
  {
    String message1 = "Writing with an instance.";
    String message2 = "Writing with a class.";

    Debug.write(this, message1);
    assertOutput(message1);

    Debug.write(DebugTester.class, message2);
    assertOutput(message2);
  }

  @Test
  public void testDisabled()
  {
    String message1 = "This should show up.";
    String message2 = "This shoud never show up.";

    Assert.assertTrue(Debug.isEnabled());
    Debug.write(this, message1);
    assertOutput(message1);

    // Turning Debug off must suppress the next write, so message2 must be absent.
    Debug.setEnabled(false);
    Assert.assertFalse(Debug.isEnabled());
    Debug.write(this, message2);
    assertNotOutput(message2);
  }

}
