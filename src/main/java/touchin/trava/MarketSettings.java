/*
 * Defines the store's subscription items, each pairing an in-app alias (the enum constant's name)
 * with a store SKU and a purchase type. Lookups go by alias, and a SKU is read off the item found.
 */
package touchin.trava;

import touchin.trava.util.billing.InAppPurchaseType;

/**
 * Store settings: the items sold in the store.
 */
public class MarketSettings {

    /**
     * Store items, each a paid subscription period that the server grants once it has validated
     * the purchase. They are consumed afterwards, so the next period can be bought.
     */
    public enum InApp {
        /**
         * The alias is the constant's name "Monthly", not the SKU string given here.
         */
        Monthly("trava.subscription.month", InAppPurchaseType.InApp),
        Year("trava.subscription.year", InAppPurchaseType.InApp);

        /**
         * The item with that alias, or null when the store has none.
         */
        public static InApp getByAlias(final String alias) {
            // The match is exact and case-sensitive: "Monthly" finds this item, while "monthly" or
            // a SKU string falls through to null. A null alias also ends in null, since equals is
            // called on the item's alias.
            for (final InApp inApp : values()) {
                if (inApp.getAlias().equals(alias)) {
                    return inApp;
                }
            }
            return null;
        }

        public static boolean haveInApp(final String alias) {
            return getByAlias(alias) != null;
        }

        private final String id;
        private final InAppPurchaseType inAppPurchaseType;

        InApp(final String id, final InAppPurchaseType inAppPurchaseType) {
            this.id = id;
            this.inAppPurchaseType = inAppPurchaseType;
        }

        /**
         * Reads as an alias, yet it is the enum name, so renaming a constant changes every alias
         * stored or compared elsewhere.
         */
        public String getAlias() {
            return name();
        }

        /**
         * The store's SKU of the item.
         */
        public String getId() {
            return id;
        }

        public InAppPurchaseType getInAppPurchaseType() {
            return inAppPurchaseType;
        }
    }
}
