/*
 * Checks that version strings compare by their numeric segments rather than as text, so 4.10 is
 * above 4.9 and 4.6.1 is below 4.6.10. A shared prefix such as release- does not decide the order.
 */
package nortania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionUtilsTest {

  @Test
  void comparesVersionNumbersByTheirNumericSegments() {
    assertTrue( VersionUtils.compareVersions( "4.10", "4.9" ) > 0 );
    assertTrue( VersionUtils.compareVersions( "4.6.1", "4.6.10" ) < 0 );
    assertTrue( VersionUtils.compareVersions( "release-4.6", "release-4.5" ) > 0 );
    assertEquals( 0, VersionUtils.compareVersions( "4.6", "4.6" ) );
  }

  @Test
  void numericSegmentsIgnoreTrailingZeroSegments() {
    // Trailing zero segments do not count, while a nonzero extra segment makes the longer version
    // greater.
    assertEquals( 0, VersionUtils.compareNumericSegments( "4.6", "4.6.0" ) );
    assertTrue( VersionUtils.compareNumericSegments( "4.6", "4.6.1" ) < 0 );
  }
}
