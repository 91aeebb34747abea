package touchin.trava.util;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;

/**
 * Runs at most three requests at the same time.
 */
public class TravaSpiceLocalService extends Jackson2GoogleHttpClientSpiceService {
	
	@Override
    public int getThreadCount() {
        return 3;
    }

}
