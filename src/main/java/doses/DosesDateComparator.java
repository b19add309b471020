package doses;

import com.privelor.dminder.history.DosesListFragment;
import com.privelor.dminder.model.Dose;

import java.util.Comparator;

/**
 * Orders the history list by date, newest dose first, whatever the dose type.
 */
public class DosesDateComparator implements Comparator<Dose> {
    public final DosesListFragment fragment;

    public DosesDateComparator(DosesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Dose first, Dose second) {
        return second.getDate().compareTo(first.getDate());
    }
}
