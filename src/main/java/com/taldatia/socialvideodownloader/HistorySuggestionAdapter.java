/*
 * Feeds the address bar's drop-down from the history store. Each time the filter runs, it asks
 * DBConnect for suggestions matching the typed text on the filter's worker thread. It then
 * replaces the adapter's contents with that list on the main thread. The adapter starts empty and
 * holds only what the latest filtering returned.
 */
package com.taldatia.socialvideodownloader;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * The address bar's suggestions: the newest visited pages whose url holds the typed text, from
 * DBConnect.getListSuggest.
 */
public class HistorySuggestionAdapter extends ArrayAdapter<WebDetail> {
    private final DBConnect dbConnect;

    public HistorySuggestionAdapter(Context context, DBConnect dbConnect) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        this.dbConnect = dbConnect;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // String.valueOf turns a null constraint into the text "null", so getListSuggest
                // always receives a string.
                List<WebDetail> suggestions = dbConnect.getListSuggest(String.valueOf(constraint));
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means a shorter new result leaves no stale rows from the previous
                // query.
                clear();
                addAll((List<WebDetail>) results.values);
            }
        };
    }
}
