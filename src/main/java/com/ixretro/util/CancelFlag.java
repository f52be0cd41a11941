package com.ixretro.util;

/**
 * Set from another thread to stop a running upload between two blocks of the file.
 */
public class CancelFlag {
	private volatile boolean cancelled;

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
