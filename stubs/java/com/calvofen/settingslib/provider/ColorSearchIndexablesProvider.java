package com.calvofen.settingslib.provider;

import android.provider.SearchIndexablesProvider;

/**
 * Stand-in for the maker's settings library base of Settings-search providers: hands on to the
 * framework's hidden {@link SearchIndexablesProvider}, which answers Settings search's queries
 * (xml resources, raw data, non-indexable keys) under the provider's authority.
 */
public abstract class ColorSearchIndexablesProvider extends SearchIndexablesProvider {
}
