package touchin.trava.requests.responses.data;

import com.google.api.client.util.s;

/**
 * One in-app purchase option; missing numbers stay 0.
 */
public class InAppPaymentOption {

  @s(a = "period")
  private int period;
  @s(a = "price")
  private float price;
  @s(a = "trial_days")
  private int trialDays;

  public int getPeriod() {
    return period;
  }

  public float getPrice() {
    return price;
  }

  public int getTrialDays() {
    return trialDays;
  }
}
