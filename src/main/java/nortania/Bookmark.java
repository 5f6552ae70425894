/*
 * Holds a bookmark's display name and target path; the no-argument constructor leaves both null
 * until set is called.
 */
package nortania;

import java.nio.file.Path;

public class Bookmark {
	String name;
	Path path;

	public Bookmark() {
	}

	public Bookmark(String name, Path path) {
		set(name, path);
	}
	
	public void set(String name, Path path) {
		this.name = name;
		this.path = path;
	}
	
	public String getName() {
		return name;
	}
	
	public Path getPath() {
		return path;
	}
}
