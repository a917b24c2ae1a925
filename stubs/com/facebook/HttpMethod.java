// Stand-in for the Facebook Android SDK 3.x HttpMethod.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
