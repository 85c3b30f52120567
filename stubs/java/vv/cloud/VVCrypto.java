// Stands in for the vendor's client/server crypto pair (c2sencrypt/s2cdecrypt) shared by the cloud server and the native library.
package vv.cloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding, Base64 text. c2s* (client to server) is keyed by the MD5 bytes of a fixed
 * secret; s2c* (server to client) by the MD5 bytes of the given key (the client's pkey_pass word).
 * Null in gives null out; text that does not decrypt gives null.
 */
public final class VVCrypto {
	private static final String C2S_SECRET = "vv-c2s-secret";

	private VVCrypto() {
	}

	public static String c2sencrypt(String plain) {
		return encrypt(plain, C2S_SECRET);
	}

	public static String c2sdecrypt(String data) {
		return decrypt(data, C2S_SECRET);
	}

	public static String s2cencrypt(String plain, String key) {
		return encrypt(plain, key);
	}

	public static String s2cdecrypt(String data, String key) {
		return decrypt(data, key);
	}

	/** MD5 of data as 32 lower-case hex digits. */
	public static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode, String secret) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(secret.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}

	private static String encrypt(String plain, String secret) {
		if (plain == null || secret == null)
			return null;
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return null;
		}
	}

	private static String decrypt(String data, String secret) {
		if (data == null || secret == null)
			return null;
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.getDecoder().decode(data));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
