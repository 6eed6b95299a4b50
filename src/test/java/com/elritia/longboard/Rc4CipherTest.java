/*
 * Checks rc4Process against the JDK's ARCFOUR cipher with the key built below: the buffer is
 * replaced in place by the upper-case hex of the ciphertext, and hexToString reads hex back into
 * characters.
 */
package com.elritia.longboard;

import static org.junit.Assert.assertEquals;

import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class Rc4CipherTest {
	@Test
	public void encryptsAsRc4WithTheZeroKeyAndReadsHexBack() throws Exception {
		StringBuffer text = new StringBuffer("longboard run 42");
		Rc4Cipher.create().rc4Process(text);

		Cipher rc4 = Cipher.getInstance("ARCFOUR");
		rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new byte[32], "ARCFOUR"));
		String expected = HexFormat.of().withUpperCase().formatHex(rc4.doFinal("longboard run 42".getBytes()));
		assertEquals(expected, text.toString());
		assertEquals("Hi*", Rc4Cipher.hexToString("48692a"));
	}
}
