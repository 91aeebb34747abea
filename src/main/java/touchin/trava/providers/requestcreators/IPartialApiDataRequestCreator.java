/*
 * Pairs two steps: building a request for count items starting at offset, and extracting those
 * items from the typed response that the request yields.
 */
package touchin.trava.providers.requestcreators;

import java.util.List;

import touchin.trava.requests.base.BaseApiRequest;
import touchin.trava.requests.responses.base.ApiResponse;

public interface IPartialApiDataRequestCreator<TItem, TResponse extends ApiResponse> {

    BaseApiRequest<TResponse> createRequest(int offset, int count);

    List<TItem> parseResponse(TResponse response);
}
