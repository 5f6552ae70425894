/*
 * Defines four enum constants, SYMBOL, CR, LF and EOF, with no behavior.
 */
package com.miratra.io;

enum DetectorSymbol {
  SYMBOL,
  CR,
  LF,
  EOF,
  ;
}
