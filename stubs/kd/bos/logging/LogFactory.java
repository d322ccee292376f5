/*
 * Stand-in for the platform's log factory: writes to standard output, filling "{}" placeholders in
 * order. The system property kd.log.level=error leaves the info lines out.
 */
package kd.bos.logging;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                if (!"error".equals(System.getProperty("kd.log.level"))) {
                    print("INFO", message, args);
                }
            }

            @Override
            public void error(String message, Object... args) {
                print("ERROR", message, args);
            }

            private void print(String level, String message, Object... args) {
                StringBuilder line = new StringBuilder(level).append(' ').append(type.getSimpleName()).append(": ");
                int from = 0;
                for (Object arg : args) {
                    int at = message.indexOf("{}", from);
                    if (at < 0) {
                        line.append(message, from, message.length()).append(' ').append(arg);
                        from = message.length();
                        continue;
                    }
                    line.append(message, from, at).append(arg);
                    from = at + 2;
                }
                System.out.println(line.append(message.substring(Math.min(from, message.length()))));
            }
        };
    }
}
