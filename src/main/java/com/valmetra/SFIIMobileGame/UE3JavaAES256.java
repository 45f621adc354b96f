package com.valmetra.SFIIMobileGame;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The text encoding the game shares with its own server: AES-256 in CBC mode with PKCS5 padding
 * over UTF-8, written as URL-safe Base64 without line breaks so that the result can stand in a
 * query string as it is. Returns null when a text cannot be encoded or decoded.
 */
public class UE3JavaAES256 {
	private static final byte[] KEY = "v4lm3tr4-ue3-h77p-c0nt3nt-k3y-32".getBytes();
	private static final byte[] IV = "ue3-h77p-iv-0016".getBytes();
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	private static Cipher cipher(int mode) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return c;
	}

	public static String AES_Encode(String InString)
	{
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(InString.getBytes("UTF-8")), FLAGS);
		} catch (Exception e) {
			Logger.ReportException("AES_Encode ", e);
			return null;
		}
	}

	public static String AES_Decode(String InString)
	{
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(InString.trim(), FLAGS)), "UTF-8");
		} catch (Exception e) {
			Logger.ReportException("AES_Decode ", e);
			return null;
		}
	}
}
