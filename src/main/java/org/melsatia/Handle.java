package org.melsatia;

/**
 * Handle that Callback.onSuccess receives.
 */
public interface Handle {
}
