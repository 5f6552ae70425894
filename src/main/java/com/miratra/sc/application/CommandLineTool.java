/*
 * Base for command-line entry points. dumpThreads lets the subclass register its options, parses
 * the program arguments and hands the resulting OptionSet to execute. The arguments are captured
 * once in the constructor as an unmodifiable list. A parse error prints its message and the help
 * text, then exits with -1. Any other exception from parsing or execute prints its stack trace and
 * exits with -1 as well.
 */
package com.miratra.sc.application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.jetbrains.annotations.NotNull;

import nortania.Log2;
import nortania.Logger;
import nortania.Platform2;

public abstract class CommandLineTool extends AppBootstrap {
	
	private final OptionParser parser;
	private final List arguments;

	protected abstract void execute(@NotNull OptionSet _options);

	protected CommandLineTool(@NotNull String _appName, @NotNull String[] _programArguments ) {
		super(_appName);
		this.arguments = Collections.unmodifiableList( Arrays.asList(_programArguments) );
		this.parser = new OptionParser();
	}

	/**
	 * Overrides should call super to keep the ?/help option that isHelpRequested checks.
	 */
	protected void configureOptions(@NotNull OptionParser _parser ) {
		_parser.acceptsAll( Arrays.asList("?","help"), "show this help" );
	}

	public final void dumpThreads() {
		final OptionSet options;
		try {
			configureOptions( parser );
			try {
				options = parser.parse( getFilteredArguments() );
			} catch ( OptionException e ) {
				System.err.println( "error parsing command line arguments: " + e.getMessage() );
				printHelp();
				// Rethrowing lets the outer catch turn the parse error into exit code -1 after the
				// help text has been shown.
				throw e;
			}
			execute( options );					
		} catch ( OptionException err ) {
			System.exit( -1 );          
		} catch ( Exception err ) {
			err.printStackTrace();
			System.exit( -1 );
		}		
	}
	
	protected final boolean isHelpRequested( OptionSet _options ) {
		if ( _options.has("?") || _options.has("help") ) return true;
		return false;
    }
	
	protected final void printHelp() {
		try {
			parser.printHelpOn( System.out );
		} catch ( IOException e ) {
		}
	}
	
	protected final void logArguments() {
		Logger logger = Log2.getLogger("sc.command.line.parameters");
		logger.info( arguments.size() + " command line parameters:" );
		
		for ( Iterator i = arguments.iterator(); i.hasNext(); ) {
			final String arg = (String) i.next();
			logger.info( " '" + arg + "'" );
		}
	}
	
	/**
	 * Works on a copy so the stored argument list stays unchanged; on macOS, arguments starting
	 * with -psn_ are dropped before parsing.
	 */
	private String[] getFilteredArguments() {
		final List copy = new ArrayList( arguments );
		
		// process serial number on Mac OSX
		if ( Platform2.isMac() ) {
			for ( Iterator i = copy.iterator(); i.hasNext(); ) {
				final String arg = (String) i.next();
				if ( arg.startsWith("-psn_") ) {
					i.remove();
				}
			}
		}
		
		return (String[]) copy.toArray( new String[0]);
	}
	
}
