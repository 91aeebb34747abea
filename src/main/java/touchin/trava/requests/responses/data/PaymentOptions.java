package touchin.trava.requests.responses.data;

import com.google.api.client.util.s;

import java.util.List;

/**
 * The list is null when the response omits it.
 */
public class PaymentOptions {

  @s(a = "in_app")
  private List<InAppPaymentOption> inAppPaymentOptions;

  public List<InAppPaymentOption> getInAppPaymentOptions() {
    return inAppPaymentOptions;
  }
}
