/*
 * Replay is a tag named "Ответ" that has four attributes and no child tags. The index constants 0
 * to 3 match positions in attrs. Tag's parser finds an attribute name in attrs, gets its index and
 * calls setTagAttr with it. Writing goes the other way, calling getAttribute for each index. Its
 * granted parent is the nearest Question found by walking up the father chain.
 */
package ZenreBex.structures;

import java.util.Locale;

//тег "ответ"
public class Replay extends Tag {


    public static String TRUE = "верный";
    public static String FALSE = "ложный";
    /**
     * A fixed locale for lower-casing the correctness flag, so the result does not depend on the
     * default locale.
     */
    final static Locale locale = new Locale("ru", "RU");

    /**
     * The order must match VALUE, RIGHT, IMAGE and EXTERN, because Tag's constructor maps each
     * name to its position here.
     */
    final static String[] attrs =
            {
                    "Значение",
                    "Правильность",
                    "Рисунок",
                    "Дополнительный_текст"
            };

    public String value;
    public static final int VALUE = 0;

    public boolean right = false;
    public static final int RIGHT = 1;

    public String image = null;
    public static final int IMAGE = 2;

    public String extern = null;
    public static final int EXTERN = 3;

    public Replay() {
        super("Ответ", attrs, null);
    }

    public Tag newTag(int num) {
        // The constructor registers no child tag names, so parsing never asks for a child; null
        // means none.
        return null;
    }

    public boolean setTagAttr(int num, String value) {
        try {
            switch (num) {
                case VALUE:
                    this.value = value;
                    break;
                case RIGHT:
                    // A null value throws here; the catch prints the message and returns false.
                    // Example: " Да " becomes "да" and sets right to true, while any other text,
                    // including FALSE, sets it to false.
                    value = value.toLowerCase(locale).trim();
                    right = value.equals("true") ||
                            value.equals("yes") ||
                            value.equals("да") ||
                            value.equals(TRUE);
                    break;
                case IMAGE:
                    this.image = value;
                    break;
                case EXTERN:
                    this.extern = value;
                    break;
                default:
                    // Unknown indexes are ignored but still reported as success.
                    return true;
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    public String getAttribute(int num) {
        try {
            switch (num) {
                case VALUE:
                    return value;
                case RIGHT:
                    // The flag is written as TRUE or FALSE, which setTagAttr reads back, so a
                    // save-and-load round trip keeps it.
                    return (right ? TRUE : FALSE);
                case IMAGE:
                    return image;
                case EXTERN:
                    return extern;
                default:
                    return null;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    public String toString() {
        // Null parts print as empty strings, so a replay with only a value shows "Ответ: x " with
        // a trailing space.
        return name + ": " + (value == null ? "" : value) + " " + (extern == null ? "" : extern);
    }

    public boolean isEqual(Object object) {
        // An unset or empty value never counts as equal, not even to another blank replay.
        if (value == null || value.equals("")) return false;
        return object instanceof Replay && value.equals(((Replay) object).value);
    }

    public static Tag getGrantedParentTag(Tag instance) {
        if (instance == null) return null;
        // The search only returns an instance of Question or null, so this cast cannot fail.
        Question tag = (Question) instance.getTagFromPath(Question.class);
        if (tag != null) {
            return tag;
        }
        return null;
    }

    public Tag getInstanceGrantedParentTag(Tag instance) {
        return getGrantedParentTag(instance);
    }
}
