/*
 * Forwards each message to the given logger at info level.
 */
package nortania;

class InfoLevelLogger extends LogThreshold {
    InfoLevelLogger(String category) {
        super(category);
    }

    @Override
    public void log(Logger logger, Object message2) {
        logger.info(message2);
    }
}
