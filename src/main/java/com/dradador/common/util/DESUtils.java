/*
 * Encrypts UTF-8 text with DES in ECB mode, keyed by the first 8 UTF-8 bytes of key, and returns
 * the result in Base64; any failure returns an empty string.
 */
package com.dradador.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES签名（DES/ECB/PKCS5Padding，Base64编码）
 */
public class DESUtils {

	public static String desEncrypt(String data, String key) {
		try {
			byte[] keyBytes = new byte[8];
			byte[] raw = key.getBytes("UTF-8");
			// Keys longer than 8 bytes are cut off; shorter ones are padded with zero bytes.
			System.arraycopy(raw, 0, keyBytes, 0, Math.min(8, raw.length));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
