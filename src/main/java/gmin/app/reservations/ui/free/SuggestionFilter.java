/*
 * Filter for the servant autocomplete adapter. performFiltering rebuilds adapter.filtered from a
 * copy of adapter.original, keeping entries whose lowercase text contains the typed text, and
 * returns the same matches as results. publishResults notifies the adapter only when there is at
 * least one match. When a suggestion is picked, convertResultToString finds its key in servantMap
 * and records it with setId.
 */
package gmin.app.reservations.ui.free;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.regex.Pattern;

class SuggestionFilter extends Filter {

	final ServantArrayAdapter adapter;

	SuggestionFilter(ServantArrayAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return selectByName(resultValue);
	}

	/**
	 * The first key whose trimmed value equals the trimmed result wins. If none matches, setId is
	 * not called. The picked value is returned unchanged.
	 */
	public String selectByName(Object resultValue) {
		for (Long key : adapter.servantMap.keySet()) {
			if (adapter.servantMap.get(key).trim().equals(resultValue.toString().trim())) {
				adapter.servantMap.setId(key.longValue());
				break;
			}
		}
		return (String) resultValue;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		// A null constraint returns results with count 0 and leaves adapter.filtered untouched.
		if (constraint != null) {
			ArrayList<String> suggestions = (ArrayList<String>) adapter.original
					.clone();
			adapter.filtered.clear();
			ArrayList<String> filteredList = (ArrayList<String>) adapter.filtered
					.clone();
			filteredList.clear();
			String pureName = constraint.toString().toLowerCase();
			String filterSeq = null;
			if (pureName == "") {
				filterSeq = ".*";
			} else {
				// Pattern.quote makes regex characters in the typed text match literally, so
				// typing a.b matches only the text a.b.
				filterSeq = ".*" + Pattern.quote(pureName.toLowerCase()) + ".*";
			}
			// entries containing the typed text, case-insensitive
			String lowerCaseFilterSeq = ".*" + filterSeq + ".*";
			for (int i = 0; i < suggestions.size(); i++) {
				String lstElem = suggestions.get(i);
				String lowerCaseStr = lstElem.toLowerCase();
				if (lowerCaseStr.matches(lowerCaseFilterSeq)) {
					filteredList.add(suggestions.get(i));
					adapter.filtered.add(suggestions.get(i));
				}
			}
			filterResults.values = filteredList;
			filterResults.count = filteredList.size();
		}
		return filterResults;

	}

	@Override
	protected void publishResults(CharSequence constraint,
			FilterResults results) {
		// With zero matches, no change notification is sent to the adapter.
		if ((results != null) && (results.count > 0)) {
			adapter.notifyDataSetChanged();
		}
	}

}
