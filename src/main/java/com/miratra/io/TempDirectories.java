/*
 * deleteDirectory removes a directory that holds only files. It walks one level with
 * CollectingFileVisitor, deletes each file found, and then deletes the directory unless a
 * subdirectory was seen. It returns true on success or when the directory is already missing. It
 * returns false for null or for any IOException, which it logs.
 */
package com.miratra.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import nortania.Log2;
import nortania.ValueHolder;

public interface TempDirectories
{
	static boolean deleteDirectory( @Nullable Path dir, boolean followSymLinks )
	{
		if( dir == null )
		{
			return false;
		}
		try
		{
			if( !Files.exists( dir ) )
			{
				return true;
			}

			List<Path> files = new ArrayList<>();
			ValueHolder<Path> subDir = new ValueHolder<>();

			Files.walkFileTree( dir, new CollectingFileVisitor( dir, subDir, files ) );

			// The files are deleted before the subdirectory check, so a directory that also holds
			// a subdirectory loses its files but stays in place.
			for( Path file: files )
			{
				EncodingWriters.deleteDirectory(file, followSymLinks );
			}
			Path other = subDir.get();
			if( other != null )
			{
				// Caught below, so the result is a logged warning and a return of false.
				throw new IOException( "Directory '" + dir + "' contains sub-directories (e.g. " + other + "')" );
			}
			Files.delete( dir );
			return true;
		}
		catch( IOException e )
		{
			Log2.getLogger( "temp.dir" ).warn( "Could not delete directory '" + dir + "'", e );
			return false;
		}
	}
}
