/*
 * Recent-query suggestion provider set up in its constructor. AUTHORITY must match the provider
 * authority declared in the manifest, and DATABASE_MODE_QUERIES stores only the query text.
 */
package com.obtemex.outassistant.android.map;

import android.content.SearchRecentSuggestionsProvider;

/**
 * 地图搜索的最近查询提示
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.obtemex.outassistant.android.map.SearchSuggestionProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
