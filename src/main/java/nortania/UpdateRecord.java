/*
 * Immutable value holding an update's id and name, plus an optional URL, description, release
 * notes and build details. Only the name is annotated as non-null; every other reference may be
 * null.
 */
package nortania;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class UpdateRecord {

	private final int id;
	private final @NotNull String name;
	private final @Nullable URL url;
	private final @Nullable String description;
	private final @Nullable String releaseNotes;
	/**
	 * Optional build details with their own URL, version numbers, release date and release notes,
	 * kept separate from this record's fields.
	 */
	private final @Nullable BuildInfo3 build;

	public UpdateRecord(final int id, final @NotNull String name, final @Nullable URL url, final @Nullable String description, final @Nullable String releaseNotes, final @Nullable BuildInfo3 build) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.description = description;
		this.releaseNotes = releaseNotes;
		this.build = build;
	}

	public int getId() {
		return id;
	}

	public @NotNull String getName() {
		return name;
	}

	public @Nullable URL getUrl() {
		return url;
	}

	public @Nullable String getDescription() {
		return description;
	}

	public @Nullable String getReleaseNotes() {
		return releaseNotes;
	}

	public @Nullable BuildInfo3 getBuild() {
		return build;
	}

}
