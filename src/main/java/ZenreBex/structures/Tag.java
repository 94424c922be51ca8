/*
 * Tag is the base node of a tree of named tags with indexed attributes, read from and written to
 * an XML-like text. A subclass passes its name, its attribute names and prototype children. The
 * constructor turns these into two lookup tables, which parse uses to route each token. parse
 * creates children through newTag, fills attributes through setTagAttr, and returns at its own
 * closing name or at "/". addTag stores children in content and sets their father link; both back
 * the TreeNode methods used by Swing trees. write and toText serialise back through getAttribute,
 * and the gzip and secure_* variants wrap that same text.
 */
package ZenreBex.structures;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeNode;

//базовый класс, реализующий интерфейс
public class Tag implements TreeNode, Serializable, Comparable {

    //все вопросы и тесты,включая пояснение к вопросу, сохраняются в xml файлах
    public String name; //имя тега
    public String extension = "xml"; //расширение просматриваемых файлов
    public String[] attrs; //массив с атрибутами

    /**
     * Maps each attribute name to its index in attrs.
     */
    Hashtable hash_attrs = new Hashtable();
    /**
     * Maps "/name" to 0 and each prototype child's name to its position plus one. So 0 marks this
     * tag's closing token and k+1 means newTag(k).
     */
    Hashtable hash_tags = new Hashtable();

    /**
     * The prototypes are read only for their names.
     */
    private Tag inside[]; // вложенные теги
    public Vector content = new Vector(); // содержимое тега: вложенные теги
    public Tag father = null; // тег родитель
    static Object[] columnNames = new Object[]{"Параметр", "Значение"}; //для таблиц

    /**
     * The shift that code adds to each byte and decode subtracts, wrapping within a byte.
     */
    byte offset = 6;
    static final Charset CHARSET = Charset.forName("Windows-1251"); //кодировка файлов тестов, как в их заголовке
    //конструкторы
    public Tag(String tag_name, String[] attributes, Tag[] inside_tags) {
        this.name = tag_name;
        this.inside = inside_tags;
        this.attrs = attributes;
        if (this.attrs != null && this.attrs.length != 0) {
            for (int t = 0; t < attrs.length; t++) {
                hash_attrs.put(attrs[t], new Integer(t));
            }
        }
        // Example: name "Тест" with children {A, B} gives "/Тест"→0, A.name→1 and B.name→2. If two
        // prototypes share a name, the later one overwrites the earlier.
        hash_tags.put("/" + tag_name, new Integer(0));
        if (this.inside != null && this.inside.length != 0) {
            for (int t = 0; t < inside.length; t++) {
                hash_tags.put(inside[t].name, new Integer(t + 1));
            }
        }

    }


    public String getHelp() {
        return null;
    }

    /**
     * Each trimmed token is looked up as a child name or an attribute name. A child name creates
     * the child, which consumes tokens up to its own close. An attribute name takes the next token
     * as its value. The method returns at this tag's closing name, at "/", or when tokens run out.
     */
    public void parse(StringTokenizer token) {
        Integer index;
        Integer attr_index;
        String temp = "";
        while (token.hasMoreTokens()) {
            temp = token.nextToken().trim();
            index = (Integer) hash_tags.get(temp);
            attr_index = (Integer) hash_attrs.get(temp);

            if (index != null) {
                if (index.intValue() == 0) {
                    return;
                }
                Tag tag = newTag(index.intValue() - 1);
                if (tag != null) {
                    tag.parse(token);
                }
                // When newTag gives null, the child's tokens are not consumed here, so this loop
                // reads them as if they belonged to this tag.
                addTag(tag);
            } else if (attr_index != null) {
                temp = token.nextToken();
                if (temp != null) {
                    temp = temp.trim();
                }
                setTagAttr(attr_index.intValue(), decodeFromHtml(temp));

            } else if (temp != null && temp.equals("/")) {
                return;
            }
        }
    }


    /**
     * Uses the tokenizer set up in parse(InputStream). Returns true at end of input, at the
     * closing name or at "/", and returns false only after an exception.
     */
    public boolean parse(StreamTokenizer token) {
        Integer index;
        Integer attr_index;
        try {
            while (token.nextToken() != token.TT_EOF) {
                index = (Integer) hash_tags.get(token.sval);
                attr_index = (Integer) hash_attrs.get(token.sval);
                if (index != null) {
                    if (index.intValue() == 0) {
                        return true;
                    }
                    Tag tag = newTag(index.intValue() - 1);
                    if (tag != null) {
                        tag.parse(token);
                    }
                    addTag(tag);
                } else if (attr_index != null) {
                    // An attribute name with nothing after it ends parsing as a success.
                    if (token.nextToken() == token.TT_EOF) {
                        return true;
                    }
                    setTagAttr(attr_index.intValue(), decodeFromHtml(token.sval));

                } else if (token.sval != null && token.sval.equals("/")) {
                    return true;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //методы для обработчика тегов
    public Tag addTag(Tag tag) {
        if (tag == null) return null;
        tag.father = this;
        content = ArraysToolkit.addSorted(content, tag);
        return tag;
    }

    /**
     * Unlike forgetTag, this keeps the child's father link, so getTagFromPath and isRelativeHave
     * still see the old parent.
     */
    public Tag removeTag(Tag tag) {
        if (tag == null) return null;
        content.remove(tag);

        return tag;
    }

    public Tag forgetTag(Tag tag) {
        if (tag == null) return null;
        content.remove(tag);
        tag.father = null;

        return tag;
    }

    /**
     * The base tag has no children; subclasses return a fresh tag for prototype index k.
     */
    public Tag newTag(int index) {
        return null;
    }

    public boolean setTagAttr(int attr_index, String value) {
        return true;
    }

    public String getAttribute(int attr_num) {
        return null;
    }


    /**
     * Returns the child's prototype position, or -1 if its name is not registered.
     */
    public int getTagHashCode(Tag tag) {
        Integer in = (Integer) hash_tags.get(tag.name);
        if (in == null) return -1;
        else {
            return in.intValue() - 1;
        }
    }

    /**
     * Adds each non-empty value of attribute attr_num, from children of kind tag_num, into the
     * caller's list through addSorted.
     */
    public void getAttributes(int tag_num, int attr_num, Vector list) {
        Tag temp;
        for (int count = 0; count < content.size(); count++) {
            temp = (Tag) content.get(count);
            int tag_ind = getTagHashCode(temp);
            if (tag_ind != -1 && tag_ind == tag_num) {
                String value = temp.getAttribute(attr_num);
                if (value != null && !value.equals("")) {
                    ArraysToolkit.addSorted(list, value, true);
                }
            }
        }

    }

    /**
     * Returns the children of one kind, in content order.
     */
    public Vector elementsAsVector(int tag_num) {
        Tag temp;
        Vector result = new Vector();
        for (int count = 0; count < content.size(); count++) {
            temp = (Tag) content.get(count);
            int tag_ind = getTagHashCode(temp);
            if (tag_ind != -1 && tag_ind == tag_num) {
                result.add(temp);
            }
        }

        return result;
    }

    /**
     * Returns the same selection as elementsAsVector, as an enumeration.
     */
    public Enumeration elements(int tag_num) {
        Vector result = elementsAsVector(tag_num);
        return result.elements();
    }


    public Tag getFirstTag() {
        if (content.size() > 0) {
            return (Tag) content.get(0);
        }
        return null;
    }


    public Tag getFirstTag(int tag_num) {
        Tag temp;
        Tag result = null;

        for (int count = 0; count < content.size(); count++) {
            temp = (Tag) content.get(count);
            int tag_ind = getTagHashCode(temp);
            if (tag_ind != -1 && tag_ind == tag_num) {
                return temp;
            }
        }
        return result;
    }

    public int getAttrsCount() {
        if (attrs == null) return 0;
        return attrs.length;
    }

    public int getTagCount() {
        return content.size();
    }

    public int getTagCount(int tag_num) {
        int last_count = 0;
        for (int count = 0; count < content.size(); count++) {
            int tag_ind = getTagHashCode((Tag) content.get(count));
            if (tag_ind != -1 && tag_ind == tag_num) {
                last_count++;
            }
        }
        return last_count;
    }

    /**
     * Orders tags by their toString text; a non-Tag argument throws ClassCastException.
     */
    public int compareTo(Object object) {
        return toString().compareTo(((Tag) object).toString());
    }

    public String toString() {
        return name;
    }

    public void sort() {
        content = ArraysToolkit.sort(content);
    }

    /**
     * Builds the same text as write, minus the clonable filter. Example: a Replay with value "5"
     * gives `<Ответ Значение="5" Правильность="ложный" />`. The flag always prints, while null
     * image and extern are skipped.
     */
    public String toText() {
        StringBuffer buffer = new StringBuffer("<" + name + " ");
        if (attrs != null) {
            for (int count = 0; count < attrs.length; count++) {
                String temp = getAttribute(count);
                if (temp != null && !temp.equals("")) {
                    buffer.append(attrs[count] + "=\"" + codeToHtml(temp) + "\" ");
                }
            }
        }
        if (content.size() != 0) {
            buffer.append(">");
            Enumeration iter = content.elements();
            Tag temp;
            while (iter.hasMoreElements()) {
                buffer.append("\n");
                temp = (Tag) iter.nextElement();
                buffer.append(temp.toText());
            }
            buffer.append("\n</" + name + ">");
        } else {
            buffer.append("/>");
        }
        return buffer.toString();
    }


    public boolean isClonable() {
        return true;
    }

    /**
     * Makes a deep copy by writing this subtree as text and parsing it into a new instance. The
     * new instance comes from a no-argument constructor; a class without one throws, and the
     * result is null. The leading own name is not among the result's keys, so parse skips it and
     * then reads the attributes and children.
     */
    public Tag clones() {
        try {
            Tag result = (Tag) getClass().newInstance();
            StringWriter temp = new StringWriter();
            write(temp, true);
            temp.flush();
            StreamTokenizer st =
                    new StreamTokenizer(new BufferedReader(new StringReader(temp.toString())));
            // This setup must stay the same as in parse(InputStream), since both read text made by
            // write.
            st.wordChars('!', 'ÿ');
            st.eolIsSignificant(false);
            st.quoteChar('"');
            st.whitespaceChars('<', '>');
            result.parse(st);
            temp.close();

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The path is converted to a URL and read through parse(URL).
     */
    public boolean parse(String file_name) {
        try {

            File file = new File(file_name);
            URL url = file.toURI().toURL();
            return parse(url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //парсинг файла
    public boolean parse(URL url) {
        try {

            return parse(url.openStream());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    //парсинг строки
    public boolean parseString(String text) {
        try {

            // The text is encoded to Windows-1251 and decoded back by parse. Characters outside
            // that charset become the replacement byte.
            return parse(new ByteArrayInputStream(text.getBytes(CHARSET)));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean parseString(String text, Component parentcomp, Object message, String title) {
        try {
            ProgressingMonitorInputStream pin =
                    new ProgressingMonitorInputStream(parentcomp, message,
                            new ByteArrayInputStream(text.getBytes(CHARSET)));
            pin.getProgressingMonitor().setMillisToPopup(0);
            pin.getProgressingMonitor().setTytle(title);
            return parse(new BufferedInputStream(pin));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean parse(String file_name, Component parentcomp, Object message, String title) {
        try {

            File file = new File(file_name);
            URL url = file.toURI().toURL();
            ProgressingMonitorInputStream pin =
                    new ProgressingMonitorInputStream(parentcomp, message, url.openStream());
            pin.getProgressingMonitor().setMillisToPopup(0);
            pin.getProgressingMonitor().setTytle(title);
            return parse(new BufferedInputStream(pin));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //parsing with Progressing meter
    public boolean parseWithProgress(InputStream stream, Component parentcomp, Object message,
                                     String title) {
        try {
            ProgressingMonitorInputStream pin =
                    new ProgressingMonitorInputStream(parentcomp, message, stream);
            return parse(pin);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //парсинг файла
    public boolean parse(InputStream stream) {
        // try-with-resources closes the caller's stream on every outcome, including the wrapped
        // progress and gzip streams.
        try (stream) {
            StreamTokenizer st =
                    new StreamTokenizer(new BufferedReader(new InputStreamReader(stream, CHARSET)));
            // '<', '=' and '>' become whitespace and '"' quotes values. Characters of 256 and up
            // count as word characters, so Cyrillic names stay whole. Example: `<Ответ
            // Значение="5" />` gives "Ответ", "Значение", a quoted "5", then "/".
            st.wordChars('!', 'ÿ');
            st.eolIsSignificant(false);
            st.quoteChar('"');
            st.whitespaceChars('<', '>');
            if (!parse(st)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //сохранения структуру элементов, включая вопросы
    public boolean save(String file_name) {
        try {
            PrintWriter printwriter =
                    new PrintWriter(new BufferedWriter(new FileWriter(file_name, CHARSET)));
            printwriter.println("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>");
            write(printwriter, false);
            printwriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the format that gzip(String) writes.
     */
    public boolean parseGzip(URL url) {
        try {

            return parse(new GZIPInputStream(url.openStream()));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean gzip(String file_name) {
        try {
            PrintWriter printwriter =
                    new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file_name)), CHARSET)));
            printwriter.println("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>");
            write(printwriter, false);
            printwriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Closing the writer finishes the gzip trailer; toByteArray must come after it.
     */
    public byte[] gzip() {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            PrintWriter printwriter =
                    new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(new GZIPOutputStream(bout), CHARSET)));
            printwriter.println("<?xml version=\"1.0\" encoding=\"Windows-1251\"?>");
            write(printwriter, false);
            printwriter.close();
            return bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes text without a header, each byte shifted by code, as ISO-8859-1 so each char becomes
     * one byte, then gzipped. secure_ungzip reverses this. code and decode use the default
     * charset, so both sides need the same one.
     */
    public byte[] secure_gzip() {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            PrintWriter printwriter =
                    new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(new GZIPOutputStream(bout), StandardCharsets.ISO_8859_1)));
            printwriter.write(code(toText()));
            printwriter.close();
            return bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean secure_ungzip(URL url) {
        try (GZIPInputStream gzip = new GZIPInputStream(url.openStream())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte b[] = new byte[1024];
            int off;
            // read returns -1 at the end; each chunk of up to 1024 bytes is copied.
            while ((off = gzip.read(b)) >= 0) {
                out.write(b, 0, off);
            }
            out.close();

            // ISO-8859-1 maps each byte to exactly one char, so decode gets back the shifted bytes
            // unchanged.
            return parseString(decode(out.toString(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //запись в поток
    void write(Writer printwriter, boolean is_copy) throws Exception {
        // For copies, a subtree whose isClonable is false is left out; if this is the root,
        // nothing is written.
        if (is_copy && !isClonable()) {
            return;
        }
        printwriter.write("<" + name + " ");
        if (attrs != null) {
            for (int count = 0; count < attrs.length; count++) {
                String temp = getAttribute(count);
                if (temp != null && !temp.equals("")) {
                    // Values are escaped; attribute names are written as they are.
                    printwriter.write(attrs[count] + "=\"" + codeToHtml(temp) + "\" ");
                }
            }
        }
        if (content.size() != 0) {
            printwriter.write(">");
            Enumeration iter = content.elements();
            Tag temp;
            while (iter.hasMoreElements()) {
                temp = (Tag) iter.nextElement();
                printwriter.write("\n");
                temp.write(printwriter, is_copy);
            }
            printwriter.write("\n</" + name + ">");
        } else {
            printwriter.write("/>");
        }
    }

    //методы интерфейса TreeNode
    //служат для работы с JTree
    public Enumeration children() {
        return content.elements();
    }

    public TreeNode getChildAt(int childIndex) {
        return (TreeNode) content.get(childIndex);
    }

    //получение i-го ребенка определенного типа
    public TreeNode getChildAt(int childIndex, int tag_num) {
        Tag temp = null;
        int last_index = 0;
        for (int count = 0; count < content.size(); count++) {
            temp = (Tag) content.get(count);
            int tag_ind = getTagHashCode(temp);
            if (tag_ind != -1 && tag_ind == tag_num) {
                if (childIndex == last_index) {
                    return temp;
                } else {
                    last_index++;
                }
            }
        }
        return null;
    }


    public int getChildCount() {
        return content.size();
    }


    public TreeNode getParent() {
        return father;
    }


    public int getIndex(TreeNode node) {
        // Returns -1 if the node is not a direct child.
        return content.indexOf(node);
    }


    public boolean getAllowsChildren() {
        return true;
    }


    public boolean isLeaf() {
        if (getChildCount() == 0) {
            return true;
        }
        return false;
    }


    //формирует таблицу
    public DefaultTableModel getTableModel(DefaultTableModel model) {
        // Reuses the given model or builds one whose first column is read-only. Then it clears all
        // rows and adds one row per attribute name and value.
        if (model == null) {
            model = new DefaultTableModel(columnNames, 0) {
                public boolean isCellEditable(int row, int column) {
                    if (column == 0) {
                        return false;
                    }
                    return true;
                }
            };
        }
        while (model.getRowCount() > 0) {
            model.removeRow(0);
        }
        if (attrs != null) {
            for (int count = 0; count < attrs.length; count++) {
                model.addRow(new Object[]{attrs[count], getAttribute(count)});
            }
        }
        return model;
    }

    public Tag copyFieldsTo(Tag tag) {
        if (tag == null) return null;
        // Copies by index, so the target should share this attribute layout; attrs must not be
        // null.
        for (int count = 0; count < attrs.length; count++) {
            tag.setTagAttr(count, getAttribute(count));
        }
        return tag;
    }


    //получение набора готовых вариантом атрибутов
    public Vector[] getSuggestion(int tag_num) {
        // Builds a throwaway child just to count its attributes, so newTag must return a tag for
        // tag_num. Each slot gets the sorted distinct values found in existing children.
        int size = newTag(tag_num).getAttrsCount();
        Vector[] result = new Vector[size];
        for (int count = 0; count < size; count++) {
            Vector temp = new Vector();
            getAttributes(tag_num, count, temp);
            result[count] = ArraysToolkit.sort(temp);
        }
        return result;
    }


    //получение набора готовых вариантом атрибутов
    public Vector[] getSuggestion() {
        // Each slot holds only this tag's own current value, which may be null.
        int size = getAttrsCount();
        Vector[] result = new Vector[size];
        for (int count = 0; count < size; count++) {
            Vector temp = new Vector();
            temp.add(getAttribute(count));
            result[count] = ArraysToolkit.sort(temp);
        }
        return result;
    }


    public String getLabel() {
        return toString();
    }

    /**
     * Starts at this tag itself and walks up the father links.
     */
    public Tag getTagFromPath(Class cls) {
        Tag temp = this;
        while (temp != null) {
            if (cls.isInstance(temp)) {
                return temp;
            }
            temp = temp.father;

        }
        return null;
    }

    /**
     * Static, so a subclass's method with the same signature hides it rather than overriding it.
     * getInstanceGrantedParentTag gives callers dynamic dispatch.
     */
    public static Tag getGrantedParentTag(Tag tag) {
        if (tag == null) return null;
        return tag.father;
    }

    public Tag getInstanceGrantedParentTag(Tag instance) {
        return getGrantedParentTag(instance);
    }

    /**
     * True when this tag is the given tag or any of its ancestors.
     */
    public boolean isRelativeHave(Tag relative) {
        Tag temp = relative;
        while (temp != null) {
            if (temp == this) {
                return true;
            }
            temp = temp.father;
        }
        return false;
    }

    public String codeToHtml(String text) {
        // '&' is escaped first so the entities added later are not escaped again. Backslashes
        // become '|', and decodeFromHtml does not restore them. Example: a"b\c becomes a&quot;b|c.
        String out = text.replaceAll("&", "&amp;").replaceAll("\"", "&quot;");
        out = out.replaceAll("<", "&lt;");
        out = out.replaceAll(">", "&gt;");
        int place = -1;
        while ((place = out.lastIndexOf("\\")) != -1) {
            out = out.substring(0, place) + "|" + out.substring(place + 1, out.length());
        }
        return out;
    }


    public String decodeFromHtml(String text) {
        String out = text.replaceAll("&quot;", "\"");
        out = out.replaceAll("&lt;", "<");
        out = out.replaceAll("&gt;", ">");
        // '&amp;' is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
        out = out.replaceAll("&amp;", "&");
        return out;
    }

    public String code(String text) {

        byte[] array = text.getBytes();
        for (int t = 0; t < array.length; t++) {
            // Each byte of the default-charset encoding is shifted by offset with wraparound; for
            // example 0x41 becomes 0x47. ISO-8859-1 keeps one char per byte.
            array[t] += offset;
        }
        return new String(array, StandardCharsets.ISO_8859_1);
    }

    public String decode(String text) {
        byte[] array = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int t = 0; t < array.length; t++) {
            // Reverses code by subtracting offset, then decodes with the default charset.
            array[t] -= offset;
        }
        return new String(array);
    }
}
