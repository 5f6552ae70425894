/*
 * Base for selectable location rows; pathFor gives the navigation target, using the recent paths.
 */
package nortania;

import java.nio.file.Path;

abstract class LocationItem extends PartContent {
	public abstract Path pathFor(RecentPaths recent);
}
