package security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM with a key made once and kept in a key store file in the app's files folder.
 */
public class KeyStoreCipher {

    /**
     * Names both the key entry and the file, chipfeels.keystore.
     */
    private static final String ALIAS = "chipfeels";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * A 12-byte IV, the length GCM uses directly; encrypt draws a new random one on every call.
     */
    private static final int IV_LENGTH = 12;
    private static KeyStoreCipher instance;

    private final SecretKey key;

    private KeyStoreCipher(Context context) throws Exception {
        File file = new File(context.getFilesDir(), ALIAS + ".keystore");
        // The package name protects both the file and the key entry, so the same package always
        // reopens its own store.
        char[] password = context.getPackageName().toCharArray();
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                keyStore.load(in, password);
            }
        } else {
            // Loading with a null stream creates an empty store; a KeyStore must be loaded before
            // any other use.
            keyStore.load(null, password);
        }
        // An existing entry is reused, so text encrypted in earlier runs can still be decrypted.
        // The key is only created and written out when the alias is missing.
        if (keyStore.containsAlias(ALIAS)) {
            key = (SecretKey) keyStore.getKey(ALIAS, password);
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
            keyStore.setEntry(ALIAS, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(password));
            try (FileOutputStream out = new FileOutputStream(file)) {
                keyStore.store(out, password);
            }
        }
    }

    public static synchronized KeyStoreCipher getInstance(Context context) throws Exception {
        // The first successful call fixes the key for the process, and later contexts are ignored.
        // If the constructor throws, instance stays null and the next call tries again.
        if (instance == null) {
            instance = new KeyStoreCipher(context);
        }
        return instance;
    }

    /**
     * Base64 of the IV and the AES-GCM cipher text; associatedData, when given, is authenticated too.
     */
    public String encrypt(String text, String associatedData) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, associatedData);
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Output is the 12 IV bytes, then the cipher text with its 16-byte tag. For example, a
        // 5-byte text gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters.
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    public String decrypt(String text, String associatedData) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        // The first 12 bytes are taken as the IV and the rest as cipher text plus tag. A different
        // key, altered data or different associatedData makes doFinal throw instead of returning
        // text.
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), associatedData);
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode, byte[] iv, String associatedData) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A 128-bit tag, matching the 16 bytes that encrypt appends.
        cipher.init(mode, key, new GCMParameterSpec(128, iv));
        // The associated data has to be added before doFinal. Null skips it, so decrypt succeeds
        // only with the same associatedData, or null, that encrypt used.
        if (associatedData != null) {
            cipher.updateAAD(associatedData.getBytes(StandardCharsets.UTF_8));
        }
        return cipher;
    }
}
