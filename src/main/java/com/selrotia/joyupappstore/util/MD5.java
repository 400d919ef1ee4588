package com.selrotia.joyupappstore.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MD5 {

	/**
	 * A fresh token on every call: the MD5 of the current nanoTime and a random UUID, as 32
	 * lowercase hex characters.
	 */
	public static String MakeMd5() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((System.nanoTime() + UUID.randomUUID().toString()).getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
