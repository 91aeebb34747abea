/*
 * Reply envelope that also carries an item count; getCount reports 0 when the count field was
 * absent rather than failing on the null Integer.
 */
package touchin.trava.requests.responses.base;

import com.google.api.client.util.Key;

public class EnumerableApiResponse extends ApiResponse {

  @Key("count")
  private Integer count;

  public int getCount() {
    return count == null ? 0 : count;
  }
}
