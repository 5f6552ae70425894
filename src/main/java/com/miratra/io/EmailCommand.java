/*
 * Builds an xdg-email command line from a recipient and optional subject, body and attachment,
 * logs it, and starts it as a child process. runCommand returns as soon as the process is started
 * and does not wait for it to finish.
 */
package com.miratra.io;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import nortania.Log2;
import nortania.Logger;

/**
 * Abstracts api used to send emails
 */
public class EmailCommand {

  private static final Logger log = Log2.getLogger( "q.linux.commands" );


  /**
   * A null or empty subject, body or attachment leaves out both the flag and its value, and the
   * recipient always comes last. For example, a subject of "Hi" alone gives [xdg-email, --subject,
   * Hi, recipient].
   */
  public static void sendEmail( @NotNull String recipient, @Nullable String subject, @Nullable String body, @Nullable Path attachment, @NotNull Executor executor ) throws IOException {
    List list = new ArrayList();
    list.add( "xdg-email" );
    if( subject != null && subject.length() > 0 ) {
      list.add( "--subject" );
      list.add( subject );
    }
    if( body != null && body.length() > 0 ) {
      list.add( "--body" );
      list.add( body );
    }
    if( attachment != null && attachment.toString().length() > 0 ) {
      list.add( "--attach" );
      // The attachment is passed as an absolute path string, so a relative Path is resolved
      // against this JVM's working directory.
      list.add( PathUtils.getAbsolutePathString( attachment ) );
    }
    list.add( recipient );
    runCommand( list, executor );
  }


  private static void runCommand( @NotNull List list, @NotNull Executor executor ) throws IOException {
    log.info( describeCommand( list ) );
    ProcessBuilder builder = new ProcessBuilder( list );
    // The child's stderr and stdout go to this JVM's own streams instead of pipes that would need
    // draining.
    builder.redirectError( ProcessBuilder.Redirect.INHERIT );
    builder.redirectOutput( ProcessBuilder.Redirect.INHERIT );
    builder.start();
  }


  private static String describeCommand( List list ) {
    StringBuilder builder = new StringBuilder();
    builder.append( "executing " );
    // Despite its name, the flag starts false and becomes true after the first token, so a newline
    // and indent go before every token except the first. For example, [xdg-email, a@b] logs
    // "executing xdg-email" with "a@b" on its own indented line.
    boolean first = false;
    Iterator i = list.iterator();
    while( i.hasNext() ) {
      String token = (String) i.next();
      if( first ) {
        builder.append( "\n  " );
      }
      builder.append( token );
      first = true;
    }
    return builder.toString();
  }
}
