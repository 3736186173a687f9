/*
 * Stores page callbacks in a SparseArray keyed by insertion index and finds them by event name
 * with a linear scan. addEvent overwrites an entry with the same name in place and otherwise
 * appends, so names added this way appear only once.
 */
package pkg.browser.unit;

import android.util.SparseArray;

public class MEventAdapter {
    SparseArray<MEvent> events;

    public MEventAdapter() {
        events = new SparseArray<>();
    }

    public MEvent getEvent(String name) {
        MEvent event = null;
        if (events != null)
            for (int i = 0; i < events.size(); i++)
                if (events.valueAt(i).equals(name)) {
                    event = events.valueAt(i);
                    break;
                }
        return event;
    }

    private void reInitEvents() {
        events = new SparseArray<>();
    }

    public void addEvent(MEvent event) {
        if(events == null)
            reInitEvents();
        if(!resetEvent(event))
            events.append(events.size(), event);
    }

    /**
     * Returns true only when an entry with the same name was found and overwritten.
     */
    public boolean resetEvent(MEvent event) {
        boolean reset = false;
        if(events != null){
            for(int i=0; i<events.size(); i++){
                reset = event.equals(events.valueAt(i));
                if(reset) {
                    events.setValueAt(i, event);
                    break;
                }
            }
        }
        return reset;
    }
}
