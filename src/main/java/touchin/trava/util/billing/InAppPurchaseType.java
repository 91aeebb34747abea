/*
 * Two-value enum; StoreBaseBuyActivity maps Subscription to the subscription store type,
 * everything else to in-app.
 */
package touchin.trava.util.billing;

/**
 * Kind of a store item: a one-time (consumable) purchase or a subscription.
 */
public enum InAppPurchaseType {
    InApp,
    Subscription
}
