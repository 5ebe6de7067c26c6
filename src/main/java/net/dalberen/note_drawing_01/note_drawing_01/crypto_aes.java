/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, passing the ciphertext as
 * Base64 text, and converts bitmaps to and from Base64. The key and IV are static strings shared
 * by every caller, so set_key must run before encrypt or decrypt, and each call changes them
 * process-wide. Each crypto failure is printed and turned into an empty-string result, so callers
 * cannot tell a failure from empty input.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class crypto_aes{
	static String ENCRYPT_KEY = "";
	static String ENCRYPT_IV = "";

	public crypto_aes(){
	}

	/**
	 * The UTF-8 bytes of pas_str become the AES key and must number 16, 24 or 32. Those of uid_str
	 * become the IV and must number 16, as a 16-character ASCII string does.
	 */
	public static void set_key(String pas_str,String uid_str){

		ENCRYPT_KEY = pas_str;
		ENCRYPT_IV = uid_str;

	}

	public static String encrypt(String plainText) {

		String encryptedText = "";

    	// Null or empty input returns "" without touching the cipher.
    	if(plainText!=null && !plainText.equals("")){
		    try {
		        byte[] plainTextByte = plainText.getBytes("UTF-8");
		        byte[] keyBytes = ENCRYPT_KEY.getBytes("UTF-8");
		        byte[] ivBytes = ENCRYPT_IV.getBytes("UTF-8");
		        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
				IvParameterSpec iv = new IvParameterSpec(ivBytes);
		        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		        byte[] encryptedBytes = cipher.doFinal(plainTextByte);
		        // Base64.DEFAULT wraps lines and ends with a newline, and decrypt reads it back
		        // with the same flag.
		        encryptedText = Base64.encodeToString(encryptedBytes , Base64.DEFAULT);

		    } catch (UnsupportedEncodingException e) {
		        e.printStackTrace();
		    } catch (NoSuchAlgorithmException e) {
		        e.printStackTrace();
		    } catch (NoSuchPaddingException e) {
		        e.printStackTrace();
		    } catch (InvalidKeyException e) {
		        e.printStackTrace();
		    } catch (IllegalBlockSizeException e) {
		        e.printStackTrace();
		    } catch (BadPaddingException e) {
		        e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			}

    	}

	    return encryptedText;

	}

	public static String decrypt(String encryptedText) {

	    String decryptedText = "";

    	if(encryptedText!=null && !encryptedText.equals("")){
			try {

		        byte[] encryptedTextByte = Base64.decode(encryptedText , Base64.DEFAULT);
		        byte[] keyBytes = ENCRYPT_KEY.getBytes("UTF-8");
		        byte[] ivBytes = ENCRYPT_IV.getBytes("UTF-8");
		        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
				IvParameterSpec iv = new IvParameterSpec(ivBytes);
		        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		        // Needs the same key and IV that encrypted the text; a mismatch usually fails the
		        // padding check and yields "".
		        cipher.init(Cipher.DECRYPT_MODE, key, iv);
		        byte[] decryptedBytes = cipher.doFinal(encryptedTextByte);
		        decryptedText = new String(decryptedBytes, "UTF-8");

		    } catch (UnsupportedEncodingException e) {
		        e.printStackTrace();
		    } catch (NoSuchAlgorithmException e) {
		        e.printStackTrace();
		    } catch (NoSuchPaddingException e) {
		        e.printStackTrace();
		    } catch (InvalidKeyException e) {
		        e.printStackTrace();
		    } catch (IllegalBlockSizeException e) {
		        e.printStackTrace();
		    } catch (BadPaddingException e) {
		        e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			}

    	}

	    return decryptedText;

	}

	public static String encodeToBase64(Bitmap source, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // quality runs from 0 to 100, and lossless formats such as PNG ignore it.
        source.compress(compressFormat, quality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public static Bitmap decodeBase64(String input){
        byte[] byteArray = Base64.decode(input, Base64.DEFAULT);

        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

}
