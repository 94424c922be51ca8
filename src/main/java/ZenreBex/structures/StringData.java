/*
 * StringData holds a string array and restores itself from resources in the program's jar. load
 * reads one resource and shifts its bytes with decoding, then keeps the result in the static
 * password. getKey uses that password to open a JCEKS keystore resource and take its "user" key.
 * That key decrypts, with DES/CBC, a resource whose plaintext is a serialized StringData.
 * getSignature also goes through getKey, so it depends on the password that load sets.
 */
package ZenreBex.structures;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class StringData implements Serializable {

    String[] object = null;

    // пароль хранилища ключей, заполняется в load()
    static char[] password = null;

    public void set(String[] object) {
        this.object = object;
    }

    public String get(int num) {
        // Only element 0 is cut at its first semicolon; the others are returned as stored. An
        // index out of range throws.
        if (num == 0) return cut(object[num]);
        return object[num];
    }

    public static String cut(String val) {
        // Example: "abc;def" gives "abc". Text with no semicolon comes back whole, and null
        // throws.
        int index = val.indexOf(";");
        if (index == -1) return val;
        return val.substring(0, index);
    }

    public static StringData load() throws Exception {
        byte array[] = JarFileTools
                .load_from_Jar(RegystryTools.PROGRAM_NAME, RegystryTools.paths[5], false);
        decoding(array);
        new String(array);
        // Kept in a static field so that getKey and getSignature can open the keystore later.
        password = new String(array).toCharArray();

        byte[] encrypted = JarFileTools
                .load_from_Jar(RegystryTools.PROGRAM_NAME, "ZenreBex/structures/namespace.class", false);
        byte[] iv = JarFileTools
                .load_from_Jar(RegystryTools.PROGRAM_NAME, "ZenreBex/structures/namespace.classiv", false);
        Key key = getKey();

        // The IV comes from a separate resource and must be the one used for encryption, or
        // doFinal fails or yields wrong bytes.
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] decrypted = cipher.doFinal(encrypted);

        ByteArrayInputStream bis = new ByteArrayInputStream(decrypted);
        ObjectInputStream ois = new ObjectInputStream(bis);
        // A payload that is not a StringData throws ClassCastException here.
        StringData object = (StringData) ois.readObject();
        ois.close();

        return object;
    }


    public String toString() {
        // Returns a fixed word instead of the stored strings.
        return "classifyed";
    }

    static Key getKey() throws Exception {
        byte[] jceks =
                JarFileTools.load_from_Jar(RegystryTools.PROGRAM_NAME, RegystryTools.paths[0], false);
        ByteArrayInputStream bin = new ByteArrayInputStream(jceks);
        KeyStore ks = KeyStore.getInstance("JCEKS", "SunJCE");
        // The same password unlocks both the keystore and the key entry.
        ks.load(bin, password);
        Key key = ks.getKey("user", password);
        return key;
    }

    /**
     * Any failure prints the stack trace and returns null.
     */
    static byte[] getSignature(String program_name) {
        try {
            byte[] encrypted =
                    JarFileTools.load_from_Jar(program_name, RegystryTools.paths[3], false);
            byte[] iv = JarFileTools.load_from_Jar(program_name, RegystryTools.paths[4], false);
            Key key = getKey();
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void decoding(byte[] array) {
        if (array == null) return;
        for (int q = 0; q < array.length; q++) {
            // Adding 0xff wraps modulo 256, which is the same as subtracting 1. For example, 0x42
            // becomes 0x41 and 0x00 becomes 0xff.
            array[q] = (byte) (array[q] + 0xff);
        }
    }

    public static void updater() {
        System.out.println("updated");
    }

}
