/*
 * Reads, replaces, removes and extracts single entries of a jar (zip) archive. Every write
 * rebuilds the whole archive in memory from the source and writes the target file only at the end.
 * Source and target may therefore be the same path, which delete_from_Jar relies on.
 */
package ZenreBex.structures;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Чтение и запись элементов jar-архивов.
 */
public class JarFileTools {

    /**
     * Throws when the entry is absent; the archive is closed in both cases, after its bytes have
     * been read.
     */
    public static byte[] load_from_Jar(String jar, String entry, boolean flag) throws Exception {
        ZipFile zip = new ZipFile(jar);
        try {
            ZipEntry found = zip.getEntry(entry);
            if (found == null) throw new Exception("Нет " + entry + " в " + jar);
            return zip.getInputStream(found).readAllBytes();
        } finally {
            zip.close();
        }
    }

    //target - все элементы source, кроме entry, и entry с данными data (без него, если data == null)
    public static void create_Jar(String source, String target, String entry, byte[] data) throws Exception {
        // The new archive is built in memory first, because opening target for writing would
        // truncate it while source, possibly the same file, is still being read.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bout);
        if (source != null) {
            ZipFile zip = new ZipFile(source);
            try {
                for (Enumeration en = zip.entries(); en.hasMoreElements(); ) {
                    ZipEntry item = (ZipEntry) en.nextElement();
                    // Skipping the old entry lets the new data replace it rather than adding a
                    // second entry with the same name.
                    if (item.getName().equals(entry)) continue;
                    // Each copy gets a fresh ZipEntry carrying only the name, so it is written
                    // with the output stream's default settings rather than the original's.
                    out.putNextEntry(new ZipEntry(item.getName()));
                    out.write(zip.getInputStream(item).readAllBytes());
                }
            } finally {
                zip.close();
            }
        }
        if (data != null) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
        }
        out.close();
        FileOutputStream fout = new FileOutputStream(target);
        bout.writeTo(fout);
        fout.close();
    }

    /**
     * Reads the whole file into memory and passes it on as the entry's data.
     */
    public static void create_Jar(String source, String target, String entry, String file) throws Exception {
        create_Jar(source, target, entry, Files.readAllBytes(Paths.get(file)));
    }

    /**
     * Rewrites the jar in place without entry, through the null-data case of create_Jar.
     */
    public static void delete_from_Jar(String jar, String entry) throws Exception {
        create_Jar(jar, jar, entry, (byte[]) null);
    }

    public static void extract_from_Jar(String jar, String entry, String file) throws Exception {
        Files.write(Paths.get(file), load_from_Jar(jar, entry, false));
    }
}
