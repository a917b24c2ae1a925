/*
 * Contract for AutomatedPool objects: a free-state flag plus a hook called when the pool recycles
 * them.
 */
package com.ixratec.agentrun.util;

public interface AutomatedPoolObject {
	public boolean isFree();

	public void free();

	public void removedFromPool();
}
