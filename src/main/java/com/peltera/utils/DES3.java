package com.peltera.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

/**
 * 3DES (CBC, PKCS5) of a request's JSON text, Base64 encoded: the wire form of the field "p".
 */
public class DES3 {

	private final static String secretKey = "peltera@tiku#2015$client";
	private final static String iv = "01234567";
	private final static String encoding = "utf-8";

	public static String encode(String plainText) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(encoding));
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(spec),
				new IvParameterSpec(iv.getBytes(encoding)));
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes(encoding)), Base64.NO_WRAP);
	}
}
