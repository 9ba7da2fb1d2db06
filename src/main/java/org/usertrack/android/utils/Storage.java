package org.usertrack.android.utils;

/**
 * Storage module of the engine; it takes its place among the modules and holds no state yet.
 */
public final class Storage {
}
