package touchin.trava.requests.responses.data;

import com.google.api.client.util.j;
import com.google.api.client.util.s;

/**
 * Tariff state as sent by the server.
 */
public class Tariff {

  @s(a = "is_active")
  private int isActive;

  @s(a = "days_left")
  private Integer daysLeft;

  @s(a = "paid_days")
  private Integer paidDays;

  @s(a = "payment_options")
  private PaymentOptions paymentOptions;

  @s(a = "short_description")
  private String shortDescription;

  /**
   * Returns null whenever j.a is true for the value.
   */
  public Integer getDaysLeft() {
    return !j.a(daysLeft) ? daysLeft : null;
  }

  public Integer getPaidDays() {
    return !j.a(paidDays) ? paidDays : null;
  }

  public PaymentOptions getPaymentOptions() {
    return paymentOptions;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  /**
   * Any positive number counts as active.
   */
  public boolean isActive() {
    return isActive > 0;
  }
}
