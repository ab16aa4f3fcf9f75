/*
 * Receives the non-null value an AsynDeal run produced, on the main thread.
 */
package com.dorvafen.net;

public interface IAsynDealDo {
	void dealDo(Object result);
}
