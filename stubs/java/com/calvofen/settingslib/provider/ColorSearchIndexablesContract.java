package com.calvofen.settingslib.provider;

import android.provider.SearchIndexablesContract;

/**
 * Stand-in for the maker's settings library contract of Settings search: hands on to the
 * framework's hidden {@link SearchIndexablesContract} (paths and column sets).
 */
public class ColorSearchIndexablesContract extends SearchIndexablesContract {
}
