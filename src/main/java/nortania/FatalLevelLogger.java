/*
 * Forwards each message to the given logger at fatal level.
 */
package nortania;

class FatalLevelLogger extends LogThreshold {
    FatalLevelLogger(String category) {
        super(category);
    }

    @Override
    public void log(Logger logger, Object message2) {
        logger.fatal(message2);
    }
}
