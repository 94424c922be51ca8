/*
 * Models the question tag of a test tree. It has four text attributes addressed by the index
 * constants and two kinds of child tags: a nested Test and Replay answers. init puts the answers
 * in a new order in replays and reinitialises the first nested Test. getReplays serves that order
 * and fails until init has produced at least one answer. getAllPictures gathers the answers'
 * images into a sorted vector, then those of the nested Test.
 */
package ZenreBex.structures;

import java.util.Enumeration;
import java.util.Vector;

//тег "вопрос"
public class Question extends Tag {

    /**
     * Positions here match VALUE, BILL, EXPLANATION and IMAGE, which setTagAttr and getAttribute
     * switch on.
     */
    final static String[] attrs =
            {
                    "Текст_вопроса",
                    "Балл_за_ответ",
                    "Пояснение",
                    "Рисунок"
            };

    public String value;
    public static final int VALUE = 0;

    /**
     * The score is 5 until a BILL attribute is set.
     */
    public int bill = 5;
    public static final int BILL = 1;

    public String explanation;
    public static final int EXPLANATION = 2;

    public String image = null;
    public static final int IMAGE = 3;

    /**
     * The order matches TEST and REPLAY, which newTag and the element lookups use as child kinds.
     */
    static final Tag[] inside = {new Test(), new Replay()};
    public static final int TEST = 0;
    public static final int REPLAY = 1;

    Replay[] replays = null; // ответы в случайном порядке, задается в init()

    public Question() {
        super("Вопрос", attrs, inside);
    }

    public Tag newTag(int type) {
        if (type == TEST) return new Test();
        if (type == REPLAY) return new Replay();
        return null;
    }

    public boolean setTagAttr(int num, String value) {
        try {
            switch (num) {
                case VALUE:
                    this.value = value;
                    break;
                case BILL:
                    // A non-numeric score makes Integer.valueOf throw; the catch prints it and
                    // returns false, leaving bill unchanged. An unknown index matches no case and
                    // still returns true.
                    bill = Integer.valueOf(value);
                    break;
                case EXPLANATION:
                    explanation = value;
                    break;
                case IMAGE:
                    image = value;
                    break;
            }
        } catch (Exception e) {
            System.out.println("Question-" + e.getMessage());
            return false;
        }
        return true;
    }

    public String getAttribute(int num) {
        switch (num) {
            case VALUE:
                return value;
            case BILL:
                return String.valueOf(bill);
            case EXPLANATION:
                return explanation;
            case IMAGE:
                return image;
        }
        return null;
    }

    public String toString() {
        return name + ": " + (value == null ? "" : value);
    }

    //новый случайный порядок ответов
    public void init() {
        Vector all = elementsAsVector(REPLAY);
        // replays gets one slot per answer, each filled with the answer at the index stack.next()
        // yields.
        Inexhaustible stack = new Inexhaustible(all.size());
        replays = new Replay[all.size()];
        for (int i = 0; i < replays.length; i++) {
            replays[i] = (Replay) all.get(stack.next());
        }
        Test ts = (Test) getFirstTag(TEST);
        if (ts != null) ts.init();
    }

    public Replay[] getReplays() throws Exception {
        // Also throws when init has not run, since replays starts as null.
        if (replays == null || replays.length == 0) throw new Exception("Нет ответов: " + this);
        return replays;
    }

    public Vector getAllPictures(Vector vect) {
        Enumeration en = elements(REPLAY);
        while (en.hasMoreElements()) {
            // Each answer's IMAGE attribute goes into vect through ArraysToolkit.addSorted, and
            // its result replaces vect for the next answer.
            vect = ArraysToolkit.addSorted(vect, ((Tag) en.nextElement()).getAttribute(Replay.IMAGE), true);
        }
        Test ts = (Test) getFirstTag(TEST);
        if (ts != null) vect = ts.getAllPictures(vect);
        return vect;
    }

    /**
     * Takes the Test that getTagFromPath finds for the tag. It returns that Test only when its
     * first child is absent or a Question. A null tag, no Test, or a Test whose first child is of
     * another kind all give null.
     */
    public static Tag getGrantedParentTag(Tag tag) {
        if (tag == null) return null;
        Test parent = (Test) tag.getTagFromPath(Test.class);
        if (parent != null) {
            Tag r = parent.getFirstTag();
            if (r == null || r instanceof Question) return parent;
        }
        return null;
    }

    /**
     * Instance form of the static lookup, delegating unchanged.
     */
    public Tag getInstanceGrantedParentTag(Tag tag) {
        return getGrantedParentTag(tag);
    }
}
