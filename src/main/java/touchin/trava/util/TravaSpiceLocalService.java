/*
 * Overrides getThreadCount so the inherited service reports three worker threads.
 */
package touchin.trava.util;

import touchin.trava.requests.base.ApiSpiceService;

public class TravaSpiceLocalService extends ApiSpiceService {
	
	@Override
    public int getThreadCount() {
        return 3;
    }

}
