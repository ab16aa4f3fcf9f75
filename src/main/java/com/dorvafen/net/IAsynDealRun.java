/*
 * Produces a value on AsynDeal's background thread; returning null skips the follow-up step.
 */
package com.dorvafen.net;

public interface IAsynDealRun {
	Object run();
}
