/*
 * HashMap from long keys to strings that also carries a name and an id; the id starts at -1.
 */
package gmin.app.reservations.ui.free;

import java.util.HashMap;

public class TaggedMap extends HashMap<Long, String> {

    String name = null;
    long id = -1;

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
