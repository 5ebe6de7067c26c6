package net.dalberen.note_drawing_01.note_drawing_01;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the cloud backup's names and texts: AES-GCM with key as the AES key and salt bound in,
 * a random 12-byte nonce in front of each result, Base64 text out. A result carries its nonce, so
 * decrypto needs only the same salt and key; with another key or a damaged text it throws.
 */
public class Crypto {

    private static final int NONCE_LENGTH = 12;

    private final byte[] salt;
    private final SecretKeySpec secret_key;

    /**
     * The salt is cloned, so later changes to the caller's array do not change the bound data. The
     * key must be 16, 24 or 32 bytes, or cipher init throws.
     */
    public Crypto(byte[] salt, byte[] key) {
        this.salt = salt.clone();
        this.secret_key = new SecretKeySpec(key, "AES");
    }

    public String encrypto(String plain) throws GeneralSecurityException {
        byte[] nonce = new byte[NONCE_LENGTH];
        // A fresh nonce on each call: GCM with a repeated nonce under one key loses both secrecy
        // and integrity. So two encryptions of the same text differ.
        new SecureRandom().nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A 128-bit tag makes the sealed bytes the UTF-8 length plus 16. For example, "abc" gives
        // 12 + 3 + 16 = 31 bytes, 44 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, secret_key, new GCMParameterSpec(128, nonce));
        // The salt is authenticated but not encrypted; decrypto with another salt fails the tag
        // check.
        cipher.updateAAD(salt);
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[NONCE_LENGTH + sealed.length];
        System.arraycopy(nonce, 0, out, 0, NONCE_LENGTH);
        System.arraycopy(sealed, 0, out, NONCE_LENGTH, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public String decrypto(String encrypted) throws GeneralSecurityException {
        // Text that is not Base64 throws IllegalArgumentException here, not
        // GeneralSecurityException.
        byte[] in = Base64.getDecoder().decode(encrypted);
        // Under 12 bytes there is no nonce to split off; a text longer than that but shorter than
        // nonce plus tag still throws in doFinal.
        if (in.length < NONCE_LENGTH) {
            throw new GeneralSecurityException("not an encrypted text");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the nonce; the rest, ciphertext followed by the 16-byte tag, goes
        // to doFinal.
        cipher.init(Cipher.DECRYPT_MODE, secret_key, new GCMParameterSpec(128, in, 0, NONCE_LENGTH));
        cipher.updateAAD(salt);
        return new String(cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH), StandardCharsets.UTF_8);
    }
}
