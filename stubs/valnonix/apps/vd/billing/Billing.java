package valnonix.apps.vd.billing;

/**
 * Stand-in for the billing service: no store is reached, so the user is never premium. Only a
 * test's own call to {@link #setPremiumForTest} changes that.
 */
public final class Billing {

    private static boolean premium;

    public static void init() {

        premium = false;
    }

    public static boolean isPremium() {

        return premium;
    }

    public static void setPremiumForTest(boolean value) {

        premium = value;
    }
}
