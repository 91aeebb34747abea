package touchin.trava.activities;

/**
 * Flags held in BuyActivity's EnumSet; both can be set at once.
 */
enum BuyActivityState {
        BillingInitialized,
        PurchaseCompleted;

    }
