/*
 * A node in a tree of tests and questions that runs a test and scores it. Its children can be
 * tests or questions, and `proceed` draws them one at a time through `next`. Each question goes to
 * a `TestInterface` to be judged. A wrong answer can open a clarifying subtest, and nested tests
 * are run by recursion. Scores build up through `setCorrectness` and are read back by `getBill`.
 * `init` must run before drawing, since it builds `stack` and resets `worked` and `billed`, and it
 * does the same for every descendant.
 */
package ZenreBex.structures;

import java.util.Vector;

public class Test extends Tag {
  public static String RANDOMIZE = "случайный";
  public static String SERIAL = "последовательный";
  static final String[] attrs = {"Тема","Тип","Количество_обращений"};
   public String title;
   public static final int TITLE = 0;
   public String type = Test.RANDOMIZE;
   public static final int TYPE = 1;
   public int kol = 0;
   public static final int KOL = 2;
   /**
    * The order of this array matches the `TEST` and `QUESTION` indices that `newTag` switches on.
    */
   static final Tag [] inside = {new Test(),new Question()};
   public static final int TEST = 0;
   public static final int QUESTION = 1;
   Inexhaustible stack = null;
   int worked = 0;
   int billed = 0;
   LoggerInterface logger = null;

  public Test() {
    super("Тест",attrs,inside);
  }

  /**
   * Each added child rebuilds the draw state through `init`, so adding a child resets any run in
   * progress.
   */
  public Tag addTag(Tag tag) {
    super.addTag(tag);
    init();
    return tag;
  }

  public Tag newTag(int type) {
    if (type == TEST) {return new Test();}
    if (type == QUESTION) {return new Question();}
    return null;
  }

  /**
   * Returns false only when `KOL` is given a non-integer string, because `Integer.valueOf` throws.
   * An unknown index changes nothing and still returns true.
   */
  public boolean setTagAttr(int num, String value) {
    try {
      switch (num) {
       case TITLE:
         title = value;
         break;
       case TYPE:
         type = value;
         break;
       case KOL:
         kol = Integer.valueOf(value);
         break;
      }
    } catch(Exception ex) {
      System.out.println("Test-"+ex.getMessage());
      return false;
    }
    return true;
  }

  /**
   * An index other than `TITLE`, `TYPE` or `KOL` falls through the switch and yields null.
   */
  public String getAttribute(int num) {
    try {
      switch (num) {
       case TITLE:
         return title;
       case TYPE:
         return type;
       case KOL:
        return String.valueOf(kol);
      }
    } catch(Exception ex) {
      System.out.println("Test-"+ex.getMessage());
      return null;
    }
    return null;
  }

  public String toString() {
    if (title == null) return name;
    else return name + ": " + title;
  }

  public String getLabel() {
    return this.toString();
  }

  public int compareTo(Object ob) {
     // Every pair of tests compares as equal.
     return 0;
  }

  public Tag clones() {
    return super.clones().getFirstTag();
  }

  public void init() {
    // `stack` is sized to the number of children and hands out their indices; -1 from it means
    // nothing is left.
    stack = new Inexhaustible(getTagCount());
    worked = 0;
    billed = 0;
    Tag tg;
    for (int i =0; i< content.size();i++) {
     tg = (Tag) content.get(i);
     if (tg instanceof Test) ((Test)tg).init(); else if (tg instanceof Question) ((Question)tg).init();
    }
  }

  public Tag next() {
     // `kol` caps how many children are drawn. With the default `kol` of 0, the first call already
     // returns null, so nothing is asked.
     if (worked == kol) return null;
     worked++;
     int ind;
     // A `type` matching neither constant still raises `worked` but draws nothing.
     if (type.equals(SERIAL)) {
       ind = stack.next_in_order();
       if (ind != -1) return (Tag) this.getChildAt(ind); else return null;
     } else if (type.equals(RANDOMIZE)) {
       ind = stack.next();
       if (ind != -1) return (Tag) this.getChildAt(ind); else return null;
     }
     return null;
  }

 /**
  * For `SERIAL` the best score is kept; for `RANDOMIZE` scores are summed. For example, bills 3
  * then 5 give 5 and 8 respectively.
  */
 public void setCorrectness(int bill) {
   if (type.equals(SERIAL)) {
    billed = Math.max(billed,bill);
   } else if (type.equals(RANDOMIZE)) {
       billed += bill;
   }
  }

 public int getBill(LoggerInterface logger) {
    int result = 0;
    if (type.equals(SERIAL)) {
      result = billed;
    } else if (type.equals(RANDOMIZE)) {
        // Integer average over every drawn item: with `billed` 7 and `worked` 2 the result is 3.
        // The zero check avoids division by zero.
        if (worked == 0) return 0;
       result = billed/worked;
    }
    return result;
  }

  public boolean hasTestInside() {
    return (getTagCount(TEST) != 0);
  }

  public int proceed(TestInterface ti,LoggerInterface logger)  throws Exception {
    Tag tg = null;
    int bill;
    Test ts;
    Question qs;

    while ( (tg = next()) != null) {
         if (tg == null) {
          return getBill(logger);
         } else {
           if (tg instanceof Test) {
             ts = (Test) tg;
             ts.init();
             bill = ts.proceed(ti,logger);
             this.setCorrectness(bill);
             if (logger != null) logger.publish("Оценка за тест \"" + ts.title+"\":  "+ bill);
           } else if (tg instanceof Question){
             boolean flag = false;
             qs = (Question) tg;
             qs.init();
             ti.set(qs);
             flag = ti.isTrue();
             if (logger != null) {
               logger.publish("Вопрос:  " + qs.value);
               logger.publish("Ответ: "  + ((flag)? "<font color=blue>правильный.</font>": "<font color=red>не правильный.</font>"));
              }
             bill = qs.bill;
             // The clarifying subtest is the question's first `TEST` child. It runs only on a
             // wrong answer, its score is recorded, and that score replaces the question's own
             // bill below.
             ts = (Test) qs.getFirstTag(TEST);
             if (ts != null && !flag) {
                  if (logger != null) logger.publish("Начался уточняющий тест \"" + ts.title+"\"");
                  ts.init();
                  bill = ts.proceed(ti,logger);
                  this.setCorrectness(bill);
                  if (logger != null) logger.publish("Оценка за уточняющий тест \"" + ts.title+"\":  "+ bill);
             }
             // In `SERIAL` mode, a wrong answer with no clarifying test ends the run with the
             // current score. In `RANDOMIZE` mode only right answers add to the score, yet every
             // draw counts in `worked`, so a wrong answer lowers the average.
             if (type.equals(SERIAL)) {
               if (flag == false && ts == null) return getBill(logger);
               setCorrectness(bill);
             } else if (type.equals(RANDOMIZE)) {
               if (flag) setCorrectness(bill);
             }
           }
         }
    }
    return getBill(logger);
  }

  
  public Vector getAllPictures(Vector vect) {
     Tag tg;
     // The vector is threaded through the recursion; null starts a new one. Each question's
     // `IMAGE` attribute is added, then its own pictures.
     if (vect == null) vect = new Vector();
     for (int i = 0; i< content.size(); i++) {
         tg = (Tag) content.get(i);
         if (tg instanceof Test) vect =  ((Test) tg).getAllPictures(vect); else
         if (tg instanceof Question){
           vect = ArraysToolkit.addSorted(vect,tg.getAttribute(Question.IMAGE),true);
           vect =  ((Question) tg).getAllPictures(vect);
         }
    }
    return vect;
  }

  public void setLogger(LoggerInterface logger) {
    this.logger = logger;
  }

  /**
   * A question is returned as itself. Otherwise the nearest enclosing `Test` is returned if it is
   * empty or its first child is a `Test`. Failing that, the nearest `Examen` is returned, else
   * null.
   */
  public static Tag getGrantedParentTag(Tag tag) {
      if (tag == null) return null;
      if (tag instanceof Question) return tag;
      Test parent = (Test) tag.getTagFromPath(Test.class);
      if (parent != null) {
          Tag r = parent.getFirstTag();
          if (r == null || r instanceof Test) return parent;
      }
      Examen examen = (Examen) tag.getTagFromPath(Examen.class);
      if (examen != null) return examen;
      return null;
  }

  public Tag getInstanceGrantedParentTag(Tag tag) {
      return getGrantedParentTag(tag);
  }
   
}
