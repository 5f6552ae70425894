package nortania;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class LoggerCache implements LoggerFactory {
	private final Map cache = new HashMap();

	@NotNull
	protected abstract Logger createLogger(String name);

	protected LoggerCache() {
	}

	@Override
	public final Logger getLogger(String name) {
		// Only the first request for a name calls createLogger; later requests return the same
		// cached instance.
		Logger log = (Logger)cache.get(name);
		if (log == null) {
			log = createLogger(name);
			cache.put(name, log);
		}
		return log;
	}
}
