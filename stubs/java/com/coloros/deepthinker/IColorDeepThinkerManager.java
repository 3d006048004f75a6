package com.coloros.deepthinker;

/**
 * Stand-in for the maker's deep-thinker manager type. Its calls (next-app and deep-sleep
 * predictions) differ between platform releases, so callers find them on the object by name.
 */
public interface IColorDeepThinkerManager {
}
