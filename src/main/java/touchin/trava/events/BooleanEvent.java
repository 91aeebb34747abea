/*
 * Carries a Boolean payload in a broadcast Intent under DATA_KEY, using the event name as the
 * intent action.
 */
package touchin.trava.events;

import android.content.Intent;

import touchin.trava.events.base.Event;

public class BooleanEvent extends Event<Boolean> {

    public BooleanEvent(String name) {
        super(name);
    }

    @Override
    public Boolean getDataFromIntent(Intent intent) {
        // An intent without the extra decodes as false.
        return intent.getBooleanExtra(DATA_KEY, false);
    }

    @Override
    public Intent getIntent(Boolean event) {
        return new Intent(getName()).putExtra(DATA_KEY, event);
    }

}
