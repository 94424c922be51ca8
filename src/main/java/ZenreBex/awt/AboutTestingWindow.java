package ZenreBex.awt;

import java.awt.Window;

import javax.swing.JOptionPane;

public class AboutTestingWindow {
    //===========================================================================

    static Object[] message = new Object[1];
    static String[] options = {"Все правильно"};

    static int order[] =
            {0, 5, 15, 1, 14, 2,
                    16, 22, 27, 3, 12, 4, 6, 28, 23, 8, 7, 26, 20, 9, 11, 18, 13, 24,
                    17, 19, 10, 21, 25};
    /**
     * Built once during class initialisation; slots 4 and 5 are filled by the first call to show.
     */
    public static String copyright[] =
            {"Всеми авторскими и имущественными правами на данный продукт владеет",
                    "<html><b>" + get(1), " ",
                    "Правом на использование данной программы обладает",
                    "<html><b>", "Номер версии ", " ",
                    "Данная программа защищена законами об авторских правах.",
                    "Незаконное воспроизведение или распространение данной",
                    "программы или любой ее части влечет гражданскую и",
                    "уголовную ответственность и будет преследоваться по закону."
            };
    /**
     * Non-null after the first show, which stops the license and serial from being written again.
     */
    static AboutTestingWindow the = null;
    //-----------------------------------------
    static String license = "";
    static String serial = "";

    /**
     * Only id 1 is handled; any other id returns null.
     */
    public static String get(int id) {
        switch (id) {
            case 1:
                // строка собирается из переставленных символов по таблице order
                char[] authors = {'Ф', ' ', 'ч', 'ё', 'и', 'д', ' ', 'ь',
                        'и', 'о', 'е', 'р', 'И', 'й', 'ё', 'н', 'г', 'к', 'о',
                        'а', 'ь', 'о', 'в', 'в', 'В', 'р', 'т', 'б', 'с'};
                char[] authorsOrder = new char[authors.length];
                for (int i = 0; i < authors.length; i++)
                    authorsOrder[order[i]] = authors[i];
                return new String(authorsOrder);
        }
        return null;
    }

    public static boolean show(Window parent, String _license, String _serial) {

        if (the == null) {
            the = new AboutTestingWindow();
            // These lines only replace the placeholders at indexes 4 and 5; the other lines stay
            // fixed.
            AboutTestingWindow.copyright[4] = "<html><b>" + _license + ".";
            AboutTestingWindow.copyright[5] = "Номер версии " + _serial + ".";
        }
        //-------------------------------------------------------

        message = copyright;

        // Blocks until the dialog closes; the chosen option is ignored and the method always
        // returns true.
        JOptionPane.showOptionDialog(parent, message, "Редактор тестов", JOptionPane.DEFAULT_OPTION,
                JOptionPane.INFORMATION_MESSAGE, Images.get(Images.ABOUT), options, options[0]);

        System.out.println("Free memory=" + Runtime.getRuntime().freeMemory() +
                " \t Total memory=" + Runtime.getRuntime().totalMemory() +
                " \tAllocated memory=" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));

        return true;
    }
    //===========================================================================
}
