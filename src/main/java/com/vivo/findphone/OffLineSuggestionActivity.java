package com.vivo.findphone;

/**
 * Entry of the settings suggestion for the find network (offline state): PushActivity routes it to the
 * find-network part of the home page (fragment key fp_find_network, source id 118).
 */
public class OffLineSuggestionActivity extends PushActivity {
}
