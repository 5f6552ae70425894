package com.miratra.sc.application;

import nortania.Log2;
import nortania.Logger;

public class ClockMonitor {

  private static final Logger log = Log2.getLogger("sc.system");

  private static long lastSeenMillis  = 0;
  private static long maxAllowedMillis = Long.MAX_VALUE;

  /**
   * Restricts maximum allowed time to the given value, but only
   * if it is less than the restriction set up previously.
   */
	public synchronized static void restrictMaxTime(long millis) {
		maxAllowedMillis = Math.min(maxAllowedMillis, millis);
	}
	
	/**
	 * Exits if the current time is before the highest until now seen time 
	 * by more than 25 hours, or after the maximum allowed time.
	 */
	public synchronized static void checkClock() {
		long currentTimeMillis = System.currentTimeMillis();
    if ( currentTimeMillis < ( lastSeenMillis - 25*60*60*1000 ) ) {
      log.warn( "Backwards move (" + ( currentTimeMillis - lastSeenMillis ) + ")" );
			System.exit( 0 );
		}
		if ( currentTimeMillis > maxAllowedMillis ) {
      log.warn( "Forwards move (" + ( currentTimeMillis - maxAllowedMillis ) + ")" );
			System.exit( 0 );
		}
		
		lastSeenMillis = Math.max( lastSeenMillis, currentTimeMillis );
	}
	
}
