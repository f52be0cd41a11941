/*
 * Converts between strings and DES ciphertext written as uppercase hex. decrypt uses a key built
 * from a fixed literal, while encrypt and decryptWithKey take the caller's key. All three public
 * methods zero-extend keys shorter than 8 bytes and use Cipher.getInstance("DES"), so mode and
 * padding are the provider's defaults. encrypt zero-pads plaintext to a multiple of 8 bytes and
 * decryptWithKey strips trailing zero bytes, so encrypt followed by decryptWithKey with the same
 * key returns the original text when it has no trailing NUL characters.
 */
package lorvilix.esion.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesHelper {

	/**
	 * Description:DES解密
	 * 
	 * @return String
	 */
	public static String decrypt(String str) {
		// hexToBytes turns each two hex characters into one byte, so the hex text is twice the
		// ciphertext length.
		byte[] src = hexToBytes(str);
		byte[] byteKey = "KEY_PLACEHOLDER".getBytes();
		// 创建一个DESKeySpec对象
		DESKeySpec desKey;
		// 创建一个密匙工厂
		SecretKeyFactory keyFactory;
		// Cipher对象实际完成解密操作
		Cipher cipher;
		SecretKey securekey;
		// 正式执行解密操作
		byte decryptedData[] = null;
		byte[] newData = null;
		// A key under 8 bytes is copied into a zero-filled 8-byte array, e.g. a 5-byte key gains
		// three 0x00 bytes. A longer key is passed whole, and DESKeySpec reads only its first 8
		// bytes.
		if (byteKey.length < 8) {
			newData = new byte[8];
			System.arraycopy(byteKey, 0, newData, 0, byteKey.length);
		} else {
			newData = byteKey;
		}
		try {
			desKey = new DESKeySpec(newData);

			keyFactory = SecretKeyFactory.getInstance("DES");
			securekey = keyFactory.generateSecret(desKey);
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			decryptedData = cipher.doFinal(src);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		// Null here means a caught exception fired, e.g. a ciphertext length that is not a
		// multiple of 8; the caller then gets "" instead of an exception.
		if (decryptedData == null) {
			return "";
		}
		// The bytes are decoded with the platform default charset, and trim() drops leading and
		// trailing characters up to U+0020, which include any zero padding bytes.
		return new String(decryptedData).trim();
	}

	/**
	 * 
	 * Description: 根据自定义字符串加密
	 */
	public static String encrypt(String src, String strKey) {
		byte[] bytSrc = src.getBytes();
		byte[] byteKey = strKey.getBytes();
		// 补齐明文，如果明文长度不是8的倍数就补齐明文，结果是：byteSrc
		byte[] byteFrom = new byte[8];
		byte[] byteSrc;
		// index is the length mod 8. A 13-byte text gives 5, so an array of 8 - 5 + 13 = 16 bytes
		// is made and its last 3 bytes stay zero. A 16-byte or empty text is used as is.
		int index = bytSrc.length % 8;
		if (index > 0) {
			byteSrc = new byte[8 - index + bytSrc.length];
			System.arraycopy(bytSrc, 0, byteSrc, 0, bytSrc.length);
			System.arraycopy(byteFrom, 0, byteSrc, bytSrc.length, 8 - index);
		} else {
			byteSrc = bytSrc;
		}
		byte[] newKey;
		if (byteKey.length < 8) {
			newKey = new byte[8];
			System.arraycopy(byteKey, 0, newKey, 0, byteKey.length);
		} else {
			newKey = byteKey;
		}
		// 创建一个DESKeySpec对象
		DESKeySpec desKey;
		// 创建一个密匙工厂
		SecretKeyFactory keyFactory;
		// Cipher对象实际完成加密操作
		Cipher cipher;
		SecretKey securekey;
		// 真正开始加密操作
		byte encryptedData[] = null;
		try {
			desKey = new DESKeySpec(newKey);

			keyFactory = SecretKeyFactory.getInstance("DES");
			securekey = keyFactory.generateSecret(desKey);
			cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			encryptedData = cipher.doFinal(byteSrc);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return toHex(encryptedData);
	}

	private static String toHex(byte[] buf) {
		String hex = "";
		for (int i = 0; i < buf.length; ++i) {
			// Masking maps the signed byte to 0–255, e.g. -1 becomes 255 ("ff"). A one-digit
			// result such as 10 ("a") gets a leading 0, so every byte takes exactly two
			// characters.
			String code = Integer.toHexString(buf[i] & 0xFF);
			hex = (code.length() == 1) ? hex + "0" + code : hex + code;
		}
		return hex.toUpperCase();
	}

	/**
	 * Description: 根据自定义密钥解密
	 * 
	 * @return String
	 */
	public static String decryptWithKey(String str, String key) {
		// A null or empty string is returned as given: null in gives null out.
		if ( str != null && !"".equals(str)) {
			byte[] src = hexToBytes(str);
			byte[] byteKey = key.getBytes();
			// 创建一个DESKeySpec对象
			DESKeySpec desKey;
			// 创建一个密匙工厂
			SecretKeyFactory keyFactory;
			// Cipher对象实际完成解密操作
			Cipher cipher;
			SecretKey securekey;
			// 正式执行解密操作
			byte decryptedData[] = null;
			byte[] newData = null;
			if (byteKey.length < 8) {
				newData = new byte[8];
				System.arraycopy(byteKey, 0, newData, 0, byteKey.length);
			} else {
				newData = byteKey;
			}
			try {
				desKey = new DESKeySpec(newData);

				keyFactory = SecretKeyFactory.getInstance("DES");
				securekey = keyFactory.generateSecret(desKey);
				cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, securekey);
				decryptedData = cipher.doFinal(src);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}

			if (decryptedData == null) {
				return "";
			}
			// 去掉加密时补齐的0字节
			int end = decryptedData.length;
			// Walks back over trailing 0x00 bytes, the padding encrypt appends; 16 decrypted bytes
			// ending in three zeros yield a 13-byte string. Zero bytes that ended the original
			// text are removed too.
			while (end > 0 && decryptedData[end - 1] == 0) {
				end--;
			}
			return new String(decryptedData, 0, end);
		} else {
			return str;
		}

	}

	/**
	 * 将十六进制字符串转为字节数组
	 */
	private static byte[] hexToBytes(String str) {
		// An odd-length input leaves one character over, and the loop then throws; the
		// checked-exception catch blocks in the callers do not cover that.
		int len = str.length() / 2; // 将字符串转换后得到的byte[]长度是字符串的一半
		String[] hexs = new String[len];
		for (int i = 0, j = 0; j < str.length(); i++, j = j + 2) {
			hexs[i] = str.substring(j, j + 2);
		}

		// 每两个十六进制字符转换为一个字节的值（高4位*16+低4位）
		int[] values = new int[len];
		for (int k = 0; k < hexs.length; k++) {
			int[] hl = new int[2];
			hexs[k] = hexs[k].toUpperCase(); // 转为大写
			for (int i = 0; i <= 1; i++) {

				// Characters other than 0–9 and A–F match no case and leave that digit as 0.
				switch (hexs[k].charAt(i)) {
				case '0':
					hl[i] = 0 * 1;
					break;
				case '1':
					hl[i] = 1 * 1;
					break;
				case '2':
					hl[i] = 2 * 1;
					break;
				case '3':
					hl[i] = 3 * 1;
					break;
				case '4':
					hl[i] = 4 * 1;
					break;
				case '5':
					hl[i] = 5 * 1;
					break;
				case '6':
					hl[i] = 6 * 1;
					break;
				case '7':
					hl[i] = 7 * 1;
					break;
				case '8':
					hl[i] = 8 * 1;
					break;
				case '9':
					hl[i] = 9 * 1;
					break;
				case 'A':
					hl[i] = 10 * 1;
					break;
				case 'B':
					hl[i] = 11 * 1;
					break;
				case 'C':
					hl[i] = 12 * 1;
					break;
				case 'D':
					hl[i] = 13 * 1;
					break;
				case 'E':
					hl[i] = 14 * 1;
					break;
				case 'F':
					hl[i] = 15 * 1;
					break;
				}
			}
			// High digit times 16 plus low digit, e.g. "A5" gives 165, which the byte cast below
			// stores as -91, the same bits as 0xA5.
			values[k] = hl[0] * 16 + hl[1];
		}
		byte[] byteString = new byte[len];
		for (int i = 0; i < byteString.length; i++) {
			byteString[i] = (byte) values[i];
		}
		return byteString;
	}
}
