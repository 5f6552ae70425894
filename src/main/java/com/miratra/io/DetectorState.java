/*
 * Defines three enum constants, MAIN, RECEIVED_CR and FINISHED, with no behavior.
 */
package com.miratra.io;

enum DetectorState {
  MAIN,
  RECEIVED_CR,
  FINISHED,
  ;
}
