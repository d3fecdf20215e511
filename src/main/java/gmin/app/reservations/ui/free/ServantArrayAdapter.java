/*
 * ArrayAdapter for servant strings that keeps its own original and filtered lists. getCount and
 * getItem read only the filtered list, and SuggestionFilter is given this adapter so that it can
 * work on those lists.
 */
package gmin.app.reservations.ui.free;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class ServantArrayAdapter extends ArrayAdapter implements Filterable {
  ArrayList original;
  ArrayList  filtered;
  TaggedMap servantMap;

  public ServantArrayAdapter(Context context, int textViewResourceId, String[] objects, TaggedMap servantMap) {

    super(context, textViewResourceId, objects);
   this.servantMap=servantMap;
    this.filtered = new ArrayList();
    this.original = new ArrayList();
    // Both lists start as copies of the same strings, so before any filtering getCount equals
    // objects.length.
    for(int i = 0; i<objects.length; ++i){
      filtered.add(objects[i]);
      original.add(objects[i]);
    }
  }

  /**
   * Returns "" for any position while the filtered list is empty; otherwise a position past the
   * end makes ArrayList.get throw.
   */
  public String getItemString(int i) {
    String ret = "";
    if(!filtered.isEmpty())
      ret = (String)filtered.get(i);
 
    return ret;
  }

  @Override
  public int getCount() {
    return filtered.size();
  }

  
  
  @Override
  public Filter getFilter() {
    // A new filter object is built on each call.
    return new SuggestionFilter(this);
  }

  @Override
  public Object getItem(int position) {
     return getItemString(position);
  }

}
