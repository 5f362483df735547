/*
 * Plain JUnit tests of the encryption tool with no Android runtime: both output types must decode
 * back to the text, and malformed ciphertext must be reported.
 */
package com.jalvelor.myencryptor.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncryptDecodeToolTest {

	@Test
	public void bothTypesRoundTrip() {
		String text = "Hello, 世界! 123";
		String binary = EncryptDecodeTool.encrypt(text, "密码pw", 0);
		// Type 0 gives the prefix followed by '1' and a binary body; type 1 gives '0' and an
		// uppercase hex body.
		assertTrue(binary.matches("E43B561[01]+"));
		String hex = EncryptDecodeTool.encrypt(text, "密码pw", 1);
		assertTrue(hex.matches("E43B560[0-9A-F]+"));

		// substring(6) drops the prefix but keeps the type digit, which decode reads.
		assertArrayEquals(new String[]{"true", text}, EncryptDecodeTool.decode(binary.substring(6), "密码pw"));
		assertArrayEquals(new String[]{"true", text}, EncryptDecodeTool.decode(hex.substring(6), "密码pw"));
	}

	@Test
	public void decodeReportsFalseForBadCiphertext() {
		String[] bad = {"11010101", "0ABC", "1010101x0", "0ZZ", "2ABCD", "1"};
		for (String ciphertext : bad) {
			// The ciphertext is the assertion message, so a failure names the input that was
			// accepted.
			assertEquals(ciphertext, "false", EncryptDecodeTool.decode(ciphertext, "pw")[0]);
		}
	}
}
