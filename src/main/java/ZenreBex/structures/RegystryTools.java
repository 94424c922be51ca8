/*
 * Reads and writes the license record kept as encrypted entries inside the program jar named by
 * PROGRAM_NAME. get loads the record once and caches it only when the stored machine signature
 * equals gather(). On a mismatch or any error it answers ILLEGAL. set reloads the record, changes
 * one field, encrypts the result with DES/CBC under StringData's key, and writes the ciphertext
 * and its IV back into the jar as two entries. clear drops the cache and reloads to see whether
 * the record still verifies.
 */
package ZenreBex.structures;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Реестр лицензии. Запись о лицензии хранится внутри программы (PROGRAM_NAME),
 * ее ключ и подпись компьютера - там же, под видом классов.
 */
public class RegystryTools {

    public static final String PROGRAM_NAME = "testeditor.jar";
    public static final String DEFAULT_PATH =
            System.getProperty("user.dir") + System.getProperty("file.separator");

    public static final String[] paths = {
            "ZenreBex/structures/classpath.class",   // хранилище ключа лицензии
            "ZenreBex/structures/classname.class",   // владелец лицензии, зашифрованный
            "ZenreBex/structures/classname.classiv",
            "ZenreBex/structures/signature.class",   // подпись компьютера, зашифрованная
            "ZenreBex/structures/signature.classiv",
            "ZenreBex/structures/classkey.class"     // серийный номер, закодированный
    };
    static final String[] data = {"user.home", ".zenrebex"};

    static final String ILLEGAL = "нелегальная копия";
    static StringData record = null;
    public static boolean regystry_cleared = false;

    public static String getData(int n) {
        return data[n];
    }

    //что отличает этот компьютер и директорию установки
    public static byte[] gather() {
        // The signature joins the working directory, user name and OS name in the platform's
        // default charset. Running from another directory or as another user changes it.
        return (System.getProperty("user.dir") + System.getProperty("user.name")
                + System.getProperty("os.name")).getBytes();
    }

    public static String get(int n) {
        try {
            if (record == null) {
                StringData loaded = StringData.load();
                // The record is cached only after the signature check passes, so a failed check
                // returns ILLEGAL and is tried again on the next call.
                if (!Arrays.equals(StringData.getSignature(PROGRAM_NAME), gather())) return ILLEGAL;
                record = loaded;
            }
            // Any exception from loading or reading the record lands in the catch and also yields
            // ILLEGAL.
            return record.get(n);
        } catch (Exception e) {
            return ILLEGAL;
        }
    }

    public static void set(int n, String value) throws Exception {
        // set works on a freshly loaded copy and leaves the cached record alone, so get keeps
        // returning old values until clear resets the cache.
        StringData loaded = StringData.load();
        loaded.object[n] = value;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bout);
        out.writeObject(loaded);
        out.close();
        // Initialising for encryption without an IV makes the cipher pick one, which is why the IV
        // is stored as its own entry beside the ciphertext.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, StringData.getKey());
        // Each create_Jar call rewrites the whole program jar in place, so the ciphertext is
        // written first and the IV in a second full rewrite.
        JarFileTools.create_Jar(PROGRAM_NAME, PROGRAM_NAME, "ZenreBex/structures/namespace.class",
                cipher.doFinal(bout.toByteArray()));
        JarFileTools.create_Jar(PROGRAM_NAME, PROGRAM_NAME, "ZenreBex/structures/namespace.classiv",
                cipher.getIV());
    }

    //проверка целостности: забыть запись и прочитать ее заново
    public static void clear() {
        record = null;
        get(0);
        // True only when the reload passed the signature check and cached the record.
        regystry_cleared = record != null;
    }
}
