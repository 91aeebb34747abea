/*
 * Tariff state parsed from JSON: an is_active integer treated as active only when positive,
 * optional day counts that read as null when missing or JSON null, payment options and a short
 * description.
 */
package touchin.trava.requests.responses.data;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

public class Tariff {

  @Key("is_active")
  private int isActive;

  @Key("days_left")
  private Integer daysLeft;

  @Key("paid_days")
  private Integer paidDays;

  @Key("payment_options")
  private PaymentOptions paymentOptions;

  @Key("short_description")
  private String shortDescription;

  public Integer getDaysLeft() {
    return !Data.isNull(daysLeft) ? daysLeft : null;
  }

  public Integer getPaidDays() {
    return !Data.isNull(paidDays) ? paidDays : null;
  }

  public PaymentOptions getPaymentOptions() {
    return paymentOptions;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public boolean isActive() {
    return isActive > 0;
  }
}
