package ZenreBex.structures;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

//каждое сообщение журнала ответов - отдельной строкой
public class LogFormatter extends Formatter {

    public String format(LogRecord record) {
        // Only the raw message is written: no level, no time, and no parameter substitution.
        return record.getMessage() + System.getProperty("line.separator");
    }
}
