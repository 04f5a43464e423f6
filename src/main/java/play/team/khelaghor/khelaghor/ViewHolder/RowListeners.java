package play.team.khelaghor.khelaghor.ViewHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The database listener each row of a list keeps for the entry it shows. listen() removes the row's previous
 * listener before it adds the new one, so a row bound to another entry follows that entry alone; release() removes
 * it when the row is recycled (setting the list's adapter to null at destroy recycles every row).
 */
public class RowListeners {

    private final Map<RecyclerView.ViewHolder, Query> refs = new HashMap<>();
    private final Map<RecyclerView.ViewHolder, ValueEventListener> listeners = new HashMap<>();

    public void listen(RecyclerView.ViewHolder row, Query ref, ValueEventListener listener) {
        release(row);
        refs.put(row, ref);
        listeners.put(row, ref.addValueEventListener(listener));
    }

    public void release(RecyclerView.ViewHolder row) {
        if (listeners.containsKey(row)) refs.remove(row).removeEventListener(listeners.remove(row));
    }
}
