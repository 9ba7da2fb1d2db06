package org.usertrack.android.utils;

/**
 * The engine's listener: what the engine hands to the trace recorder.
 */
public interface AdashListener extends SessionListener {
}
