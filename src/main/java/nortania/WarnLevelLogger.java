/*
 * Forwards each message to the given logger at warn level.
 */
package nortania;

class WarnLevelLogger extends LogThreshold {
    WarnLevelLogger(String category) {
        super(category);
    }

    @Override
    public void log(Logger logger, Object message2) {
        logger.warn(message2);
    }
}
