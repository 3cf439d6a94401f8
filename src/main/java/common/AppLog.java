/*
 * Static logging facade: forwards debug, info and error messages, with an optional throwable for
 * errors, to the Log4j root logger, so callers need no logger of their own.
 */
package common;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class AppLog {

    private static final Logger logger = LogManager.getRootLogger();

    public static void debug(final String message) {
        logger.debug(message);
    }

    public static void info(final String message) {
        logger.info(message);
    }

    public static void error(final String message) {
        logger.error(message);
    }

    public static void error(final String message, final Throwable t) {
        logger.error(message, t);
    }
}
