package com.amazon.device.iap.model;

import java.util.UUID;

/**
 * Stand-in for the Amazon in-app purchasing SDK's request id (the store is not rebuilt): a new
 * unique id for each request.
 */
public final class RequestId {
	private final String id = UUID.randomUUID().toString();

	@Override
	public String toString() {
		return id;
	}
}
