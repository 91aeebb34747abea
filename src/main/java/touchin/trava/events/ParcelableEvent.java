/*
 * Carries a Parcelable payload under DATA_KEY in an intent whose action is the event name.
 */
package touchin.trava.events;

import android.content.Intent;
import android.os.Parcelable;

import touchin.trava.events.base.Event;

@SuppressWarnings({"unchecked"})
public class ParcelableEvent<T extends Parcelable> extends Event<T> {

    public ParcelableEvent(String name) {
        super(name);
    }

    @Override
    public T getDataFromIntent(Intent intent) {
        if (!intent.hasExtra(DATA_KEY)) {
            // A missing extra, which is what raising null data produces, decodes back to null.
            return null;
        }
        return (T) intent.getParcelableExtra(DATA_KEY);
    }

    @Override
    public Intent getIntent(T event) {
        if (event == null) {
            return new Intent(getName());
        }
        return new Intent(getName()).putExtra(DATA_KEY, event);
    }

}
