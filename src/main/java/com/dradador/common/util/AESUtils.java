/*
 * Encrypts and decrypts strings with AES-128 in CBC mode, under a key derived from a constant
 * seed; every encryption draws a fresh random IV and stores it as the first 16 bytes before the
 * ciphertext, Base64-encoded. Both null or empty input and any failure return an empty string, so
 * callers cannot tell a failure from empty text.
 */
package com.dradador.common.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的帐号信息加解密（AES/CBC，随机IV放在密文前，Base64编码）
 */
public class AESUtils {

	private static final String SEED = "com.dradador.eschool.account";

	private static SecretKeySpec key() throws Exception {
		// The first 16 bytes of the SHA-256 digest of the seed form the AES-128 key, identical on
		// every call.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes("UTF-8"));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	public static String encrypt(String plain) {
		if (StringUtils.isEmpty(plain)) {
			return "";
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
			// Output is the 16 IV bytes followed by the ciphertext: a 5-byte UTF-8 input pads to
			// one 16-byte block, giving 32 bytes, or 44 Base64 characters.
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String encrypted) {
		if (StringUtils.isEmpty(encrypted)) {
			return "";
		}
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Splits the layout that encrypt writes: bytes 0 to 15 are the IV and the rest is
			// ciphertext.
			cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
