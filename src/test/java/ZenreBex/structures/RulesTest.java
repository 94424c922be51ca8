/*
 * Tests the rules the model keeps. They cover where each tag kind may go in an Examen tree, how
 * serial and random tests ask questions and add up scores, order and text round-trips, the gzip
 * module form, question attributes, jar entry tools, and the licence lookup with nothing
 * registered. Student acts as both the person tested and the log, answering from a fixed list. The
 * helpers question and test build Question and Test tags with their attributes set.
 */
package ZenreBex.structures;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Правила, на которых стоят работы: куда встает новый узел, как идет тест, jar-инструменты, лицензия.
 */
public class RulesTest {

    //испытуемый, отвечающий верно на вопросы из списка right
    static class Student implements TestInterface, LoggerInterface {
        /**
         * Values of the questions this student answers correctly.
         */
        List<String> right;
        /**
         * Every question value passed to set, in order, repeats included.
         */
        List<String> asked = new ArrayList<>();
        List<String> log = new ArrayList<>();
        /**
         * The question last set; isTrue reads it, so set must come first.
         */
        Question question;

        Student(String... right) {
            this.right = Arrays.asList(right);
        }

        public void set(Question question) throws Exception {
            this.question = question;
            asked.add(question.value);
        }

        public boolean isTrue() {
            return right.contains(question.value);
        }

        public void publish(String info) {
            log.add(info);
        }

        public void showLogViewer() {
        }

        public URL getUrl(String fileName) {
            return null;
        }
    }

    /**
     * Returns the added question, so a refining test can be hung under it.
     */
    static Question question(Tag test, String text, int bill) {
        Question question = new Question();
        question.setTagAttr(Question.VALUE, text);
        question.setTagAttr(Question.BILL, String.valueOf(bill));
        test.addTag(question);
        return question;
    }

    /**
     * The tests call init after adding the questions and before proceed.
     */
    static Test test(String type, int kol) {
        Test test = new Test();
        test.setTagAttr(Test.TYPE, type);
        test.setTagAttr(Test.KOL, String.valueOf(kol));
        return test;
    }

    @org.junit.jupiter.api.Test
    public void grantedParents() {
        // Tree: examen, then tests, then questions, then question, which holds replay and
        // refining; each class's getGrantedParentTag maps a selected node to the parent for a new
        // tag of that class, or null.
        Examen examen = new Examen();
        Test tests = (Test) examen.addTag(new Test());
        Test questions = (Test) tests.addTag(new Test());
        Question question = (Question) questions.addTag(new Question());
        Replay replay = (Replay) question.addTag(new Replay());
        Test refining = (Test) question.addTag(new Test());
        // Добавить тест
        assertSame(examen, Test.getGrantedParentTag(examen));
        // For a new Test, examen, tests, question and refining each keep themselves, while
        // questions leads up to examen.
        assertSame(tests, Test.getGrantedParentTag(tests));
        assertSame(examen, Test.getGrantedParentTag(questions));
        assertSame(question, Test.getGrantedParentTag(question));
        assertSame(refining, Test.getGrantedParentTag(refining));
        // Добавить вопрос
        assertNull(Question.getGrantedParentTag(examen));
        // No Question may go under examen or tests; both questions and replay lead to questions,
        // and refining keeps itself.
        assertNull(Question.getGrantedParentTag(tests));
        assertSame(questions, Question.getGrantedParentTag(questions));
        assertSame(questions, Question.getGrantedParentTag(replay));
        assertSame(refining, Question.getGrantedParentTag(refining));
        // Добавить ответ
        assertNull(Replay.getGrantedParentTag(questions));
        assertSame(question, Replay.getGrantedParentTag(replay));
        assertSame(question, Replay.getGrantedParentTag(refining));
        // Вставить: по правилу того, что вставляется
        assertSame(questions, question.getInstanceGrantedParentTag(replay));
        assertSame(question, replay.getInstanceGrantedParentTag(question));
    }

    @org.junit.jupiter.api.Test
    public void randomTest() throws Exception {
        Test test = test(Test.RANDOMIZE, 3);
        question(test, "а", 5);
        question(test, "б", 3);
        question(test, "в", 4);
        test.init();
        Student student = new Student("а", "б");
        // Count 3 asks all three questions once each; а (5) and б (3) are right, and the result is
        // (5 + 3) / 3 = 2 in integer arithmetic.
        assertEquals((5 + 3) / 3, test.proceed(student, student));
        assertEquals(new HashSet<>(Arrays.asList("а", "б", "в")), new HashSet<>(student.asked));

        // Count 2 asks two different questions of the three; with no right answers the score is 0.
        test.setTagAttr(Test.KOL, "2");
        test.init();
        student = new Student();
        assertEquals(0, test.proceed(student, student));
        assertEquals(2, new HashSet<>(student.asked).size());

        // Count 0 asks nothing and scores 0.
        test.setTagAttr(Test.KOL, "0");
        test.init();
        assertEquals(0, test.proceed(student = new Student(), student));
        assertTrue(student.asked.isEmpty());
    }

    @org.junit.jupiter.api.Test
    public void serialTest() throws Exception {
        Test test = test(Test.SERIAL, 3);
        question(test, "а", 5);
        Question second = question(test, "б", 3);
        question(test, "в", 4);
        test.init();
        Student student = new Student("а", "в");
        // а is right (5), б is wrong and the test stops, so в is never asked.
        assertEquals(5, test.proceed(student, student));
        assertEquals(Arrays.asList("а", "б"), student.asked);

        // с уточняющим тестом неверный ответ не останавливает тест
        Test refining = (Test) second.addTag(test(Test.RANDOMIZE, 1));
        refining.setTagAttr(Test.TITLE, "уточняющий");
        question(refining, "уточнение", 2);
        test.init();
        student = new Student("а", "уточнение", "в");
        assertEquals(5, test.proceed(student, student));
        assertEquals(Arrays.asList("а", "б", "уточнение", "в"), student.asked);
        assertTrue(student.log.contains("Оценка за уточняющий тест \"уточняющий\":  2"), student.log.toString());

        // без журнала: тест внутри теста и уточняющий тест
        Test outer = test(Test.SERIAL, 1);
        outer.addTag(test);
        outer.init();
        // Null as the logger works for a test nested in a serial test and for its refining test,
        // and the score is still 5.
        assertEquals(5, outer.proceed(new Student("а", "уточнение", "в"), null));
    }

    @org.junit.jupiter.api.Test
    public void order() {
        // тесты стоят в порядке добавления, и после чтения тоже
        Examen examen = new Examen();
        // addTag returns the added tag, so its title is set in the same expression.
        for (String title : new String[] {"1", "2", "3"}) examen.addTag(new Test()).setTagAttr(Test.TITLE, title);
        assertEquals("[Тест: 1, Тест: 2, Тест: 3]", examen.content.toString());
        Examen again = new Examen();
        // Parsing the text into a fresh Examen and printing it again gives identical text.
        assertTrue(again.parseString(examen.toText()));
        assertEquals(examen.toText(), again.toText());
        // пустые элементы отбрасываются
        assertEquals(Arrays.asList("а", "б"), ArraysToolkit.sort(new Vector<>(Arrays.asList("б", null, "а"))));
    }

    @org.junit.jupiter.api.Test
    public void moduleText() throws Exception {
        Examen examen = new Examen();
        // The title holds a typographic apostrophe, guillemets and the numero sign, which must
        // survive secure_gzip written to a file and secure_ungzip read back through a URL.
        examen.setTagAttr(Examen.TITLE, "Don’t: «Тест» №1");
        File file = Files.createTempFile("index", ".xml").toFile();
        Files.write(file.toPath(), examen.secure_gzip());
        Examen again = new Examen();
        assertTrue(again.secure_ungzip(file.toURI().toURL()));
        assertEquals(examen.title, again.title);
    }

    @org.junit.jupiter.api.Test
    public void refiningTestInRandomTest() throws Exception {
        Test test = test(Test.RANDOMIZE, 1);
        Question question = question(test, "а", 5);
        question(question.addTag(test(Test.RANDOMIZE, 1)), "уточнение", 2);
        test.init();
        Student student = new Student("уточнение");
        // The only question, а, is answered wrong, but its refining question worth 2 is right, and
        // the random test returns 2.
        assertEquals(2, test.proceed(student, student));
    }

    @org.junit.jupiter.api.Test
    public void questionValuesAndAnswers() throws Exception {
        Question question = new Question();
        // A non-numeric score is refused with false, and the attribute keeps 5.
        assertFalse(question.setTagAttr(Question.BILL, "пять"));
        assertEquals("5", question.getAttribute(Question.BILL));
        question.init();
        // After init with no replies getReplays throws; with three replies added and init run
        // again, it gives the same replies as elementsAsVector(REPLAY), order ignored.
        assertThrows(Exception.class, question::getReplays);
        for (int i = 0; i < 3; i++) question.addTag(new Replay()).setTagAttr(Replay.IMAGE, i + ".jpg");
        question.init();
        assertEquals(new HashSet<>(question.elementsAsVector(Question.REPLAY)),
                new HashSet<>(Arrays.asList(question.getReplays())));
        // Pictures come in the order the replies were added.
        assertEquals(Arrays.asList("0.jpg", "1.jpg", "2.jpg"), question.getAllPictures(null));
    }

    @org.junit.jupiter.api.Test
    public void jarTools() throws Exception {
        File dir = Files.createTempDirectory("jars").toFile();
        String jar = new File(dir, "a.jar").getPath();
        // A null source creates a new jar; the same path as source and target adds an entry, and
        // reusing a name replaces its bytes, so x/one.txt ends as один.
        JarFileTools.create_Jar(null, jar, "x/one.txt", "1".getBytes());
        JarFileTools.create_Jar(jar, jar, "two.txt", "2".getBytes());
        JarFileTools.create_Jar(jar, jar, "x/one.txt", "один".getBytes());
        assertArrayEquals("один".getBytes(), JarFileTools.load_from_Jar(jar, "x/one.txt", false));
        assertArrayEquals("2".getBytes(), JarFileTools.load_from_Jar(jar, "two.txt", false));
        JarFileTools.delete_from_Jar(jar, "two.txt");
        // Once deleted, the entry can no longer be loaded.
        assertThrows(Exception.class, () -> JarFileTools.load_from_Jar(jar, "two.txt", false));
        String file = new File(dir, "one").getPath();
        JarFileTools.extract_from_Jar(jar, "x/one.txt", file);
        // This overload copies the extracted file from disk into a new entry; the jar then holds
        // x/one.txt and three.txt, two entries.
        JarFileTools.create_Jar(jar, jar, "three.txt", file);
        assertArrayEquals("один".getBytes(), JarFileTools.load_from_Jar(jar, "three.txt", false));
        try (ZipFile zip = new ZipFile(jar)) {
            assertEquals(2, zip.size());
        }
        // A jar that does not exist throws.
        assertThrows(Exception.class, () -> JarFileTools.load_from_Jar(new File(dir, "none.jar").getPath(), "x", false));
    }

    @org.junit.jupiter.api.Test
    public void noLicenceInstalled() {
        RegystryTools.clear();
        assertFalse(RegystryTools.regystry_cleared);
        assertEquals("нелегальная копия", RegystryTools.get(1));
        assertEquals("нелегальная копия", new Copyrights(true).license);
    }
}
