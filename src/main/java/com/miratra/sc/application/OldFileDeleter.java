/*
 * Visitor for Files.walkFileTree that deletes files directly under root whose last-modified time
 * is before cutoffTime, in epoch milliseconds. Subdirectories are skipped, and failed deletes are
 * logged while visit errors are ignored, so the walk continues past them. The raw FileVisitor
 * interface makes the overrides take Object, which they cast to Path before delegating.
 */
package com.miratra.sc.application;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import nortania.Logger;

class OldFileDeleter implements FileVisitor {
	final Path root;
	final long cutoffTime;
	final Logger log;

	OldFileDeleter(Path root, long cutoffTime, Logger log) {
		this.root = root;
		this.cutoffTime = cutoffTime;
		this.log = log;
	}

	@Override
	public FileVisitResult preVisitDirectory(Object dir, BasicFileAttributes attrs) {
		return shouldVisit((Path) dir, attrs);
	}

	@Override
	public FileVisitResult visitFile(Object file, BasicFileAttributes attrs) {
		return deleteIfStale((Path) file, attrs);
	}

	@Override
	public FileVisitResult visitFileFailed(Object file, IOException exc) {
		return ignoreVisitFailure((Path) file, exc);
	}

	@Override
	public FileVisitResult postVisitDirectory(Object dir, IOException exc) {
		return ignoreDirectoryError((Path) dir, exc);
	}

	// only the top-level directory is entered, subdirectories are skipped
	public FileVisitResult shouldVisit(Path dir, BasicFileAttributes attrs) {
		// Compares by reference, so only the very Path object stored as root continues; every
		// other directory is skipped.
		return dir == root ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
	}

	public FileVisitResult deleteIfStale(Path file, BasicFileAttributes attrs) {
		// Example: with cutoffTime set to now minus 7 days, a file modified 8 days ago is deleted;
		// a time equal to the cutoff is kept.
		if (attrs.lastModifiedTime().toMillis() < cutoffTime) {
			try {
				Files.delete(file);
			} catch (final IOException e) {
				// A failed delete is only logged; CONTINUE below keeps the walk going.
				log.warn("Failed to delete " + file, e);
			}
		}
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult ignoreVisitFailure(Path file, IOException exc) {
		// Entries that cannot be read are skipped silently.
		return FileVisitResult.CONTINUE;
	}

	public FileVisitResult ignoreDirectoryError(Path dir, IOException exc) {
		return FileVisitResult.CONTINUE;
	}

}
