/*
 * Wraps the list of in-app payment options found under in_app; the list is null if the field was
 * absent.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

import java.util.List;

public class PaymentOptions {

  @Key("in_app")
  private List<InAppPaymentOption> inAppPaymentOptions;

  public List<InAppPaymentOption> getInAppPaymentOptions() {
    return inAppPaymentOptions;
  }
}
