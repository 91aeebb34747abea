/*
 * One in-app purchase option from JSON: a period, a float price and the number of trial days, each
 * 0 when absent.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Key;

public class InAppPaymentOption {

  @Key("period")
  private int period;
  @Key("price")
  private float price;
  @Key("trial_days")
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
