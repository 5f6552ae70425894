/*
 * Logs every message it receives at debug level on the given logger.
 */
package nortania;

class DebugLevelTraceLogger extends LogThreshold {
    DebugLevelTraceLogger(String category) {
        super(category);
    }

    @Override
    public void log(Logger logger, Object message2) {
        logger.debug(message2);
    }
}
