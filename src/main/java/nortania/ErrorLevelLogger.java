/*
 * Forwards each message to the given logger at error level.
 */
package nortania;

class ErrorLevelLogger extends LogThreshold {
    ErrorLevelLogger(String category) {
        super(category);
    }

    @Override
    public void log(Logger logger, Object message2) {
        logger.error(message2);
    }
}
