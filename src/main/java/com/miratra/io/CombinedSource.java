/*
 * Joins the line-separator, reader and writer provider types into one type and adds no members of
 * its own.
 */
package com.miratra.io;

public interface CombinedSource extends LineSeparatorProvider, ReaderFactory, WriterFactory
{
}
