/*
 * Base class for tests: it sends System.out and System.err into one in-memory buffer before each
 * test and restores the real streams after it, so assertions can search what the code under test
 * printed.
 */
package hectare.testing;

import hectare.Debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import junit.framework.AssertionFailedError;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;

public class OutputCatcher {
	/**
	 * Captured when the class loads, before any redirection, so releaseOut can restore them.
	 */
	private static final PrintStream REAL_OUT = System.out;
	private static final PrintStream REAL_ERR = System.err;
	private ByteArrayOutputStream output;
	
	@Before
	public void grabOut() {
		Debug.setEnabled(true);
		output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output));
		System.setErr(new PrintStream(output));
	}
	
	@After
	public void releaseOut() {
		System.setOut(REAL_OUT);
		System.setErr(REAL_ERR);
	}
	
	protected String getOutput() {
		return output.toString();
	}
	
	protected void assertOutput(String text) throws AssertionFailedError {
		Assert.assertTrue("Ony have:\n|"+getOutput()+"|", getOutput().contains(text));
	}
	
	protected void assertNotOutput(String text) throws AssertionFailedError {
		Assert.assertFalse("Found \""+text+"\":\n|"+getOutput()+"|", getOutput().contains(text));
	}
	
	protected void clearOutput() {
		grabOut();
	}
	
	protected void assertNoExceptions() {
		// Matches the substring anywhere in either stream, so any printed stack trace fails the
		// test.
		assertNotOutput("Exception");
	}
}
