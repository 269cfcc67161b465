/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, keyed from a seed
 * string, carrying the ciphertext as uppercase hex; both directions must use the same seed.
 */
package com.obvozo.app.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密/解密，密钥由seed生成，密文为16进制字符串
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed));
		// Padding rounds up to whole 16-byte blocks, e.g. 5 bytes of text become 16 bytes of
		// ciphertext and 32 hex characters.
		return toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed));
		return new String(cipher.doFinal(toByte(encrypted)), "UTF-8");
	}

	// 由seed的SHA-256摘要取前16字节作AES-128密钥
	private static SecretKeySpec getKey(String seed) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(digest, 0, key, 0, 16);
		return new SecretKeySpec(key, "AES");
	}

	private static String toHex(byte[] buf) {
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (byte b : buf) {
			result.append(String.format("%02X", b & 0xff));
		}
		return result.toString();
	}

	private static byte[] toByte(String hexString) {
		// Reads two hex digits per byte; with an odd length the last character is ignored.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
