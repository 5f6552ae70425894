/*
 * Four int fields in a mutable holder with no methods.
 */
package com.miratra.sc.application;

class Counters {

	int first;
	int second;
	int third;
	int fourth;
}
