/*
 * Encrypts strings to AES bytes and decrypts them back from hex, using one key built in the
 * constructor for both directions; encrypt's output must pass through bytesToHex before decrypt
 * can take it.
 */
package com.renrania;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher for the conversion server's protocol, keyed from Utils.RENRANIA_KEY.
 */
public class Encryption {

	private final SecretKeySpec key;

	public Encryption() {
		SecretKeySpec k = null;
		try {
			// The key is the 16-byte MD5 digest of the UTF-8 key string, so AES runs with a
			// 128-bit key; if this fails, key stays null and cipher.init throws later.
			byte[] digest = MessageDigest.getInstance("MD5").digest(Utils.RENRANIA_KEY.getBytes("UTF-8"));
			k = new SecretKeySpec(digest, "AES");
		} catch (Exception e) {
			Utils.log("Encryption", "no key: " + e);
		}
		key = k;
	}

	public byte[] encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/** Reverses encrypt, taking its output in the hex form of bytesToHex. */
	public byte[] decrypt(String hex) throws Exception {
		// Two hex digits per byte: "0aff" gives {0x0a, (byte) 0xff}; an odd trailing digit is
		// dropped by the division.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xff stops a negative byte from sign-extending, so (byte) -1 becomes
			// "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
