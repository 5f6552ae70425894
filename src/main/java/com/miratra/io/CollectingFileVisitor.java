/*
 * Collects the files directly inside a root into a list and records a subdirectory in a holder.
 * Every subtree below the root is skipped, so the walk never goes deeper than one level. The
 * raw-typed visitor callbacks cast their arguments to Path and forward them to onDirectory and
 * onFile.
 */
package com.miratra.io;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

import nortania.Check;
import nortania.ValueHolder;

class CollectingFileVisitor extends SimpleFileVisitor
{
	final Path root;
	final ValueHolder directories;
	final List files;

	CollectingFileVisitor( Path root, ValueHolder directories, List files )
	{
		this.root = root;
		this.directories = directories;
		this.files = files;
	}

	public FileVisitResult onDirectory( Path path, BasicFileAttributes attributes )
	{
		// The walk pre-visits the root itself first, and it must continue so that the root's
		// children are visited.
		if( root.equals( path ) )
		{
			return FileVisitResult.CONTINUE;
		}
		directories.getAndSet( path );
		// Skipping keeps the subdirectory's contents from reaching onFile.
		return FileVisitResult.SKIP_SUBTREE;
	}

	public FileVisitResult onFile( Path path, BasicFileAttributes attributes )
	{
		// Holds because every subdirectory is skipped, so each visited file sits directly under
		// root.
		Check.assertTrue( path.getParent().equals( root ) );
		files.add( path );
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile( Object file, BasicFileAttributes attributes )
	{
		return onFile( (Path)file, attributes );
	}

	@Override
	public FileVisitResult preVisitDirectory( Object dir, BasicFileAttributes attributes )
	{
		return onDirectory( (Path)dir, attributes );
	}
}
