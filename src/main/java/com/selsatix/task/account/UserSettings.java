/*
 * Mutable holder for user settings, including sign-in credentials, account type and server domain,
 * plus a nested set of three integer priority levels.
 */
package com.selsatix.task.account;

public final class UserSettings {
    public long longField;
    public int intFieldA;
    public int intFieldB;
    public String stringFieldA;
    public String stringFieldB;
    public String stringFieldC;
    public String stringFieldD;
    public String stringFieldE;
    public String stringFieldF;
    /** Email and password entered to sign in or up, the account type and the server's domain. */
    public String username;
    public String password;
    public int userType;
    public String domain;

    /**
     * Levels 1 to 3 are assigned inside the VALUES initializer, so the named constants and the
     * array always match; the protected constructor limits creation to the package and subclasses.
     */
    public static final class PriorityLevel {
        public static final int VALUE_ONE;
        public static final int VALUE_TWO;
        public static final int VALUE_THREE;
        private static final int[] VALUES;

        static {
            VALUES = new int[]{VALUE_ONE = 1, VALUE_TWO = 2, VALUE_THREE = 3};
        }

        protected PriorityLevel() {
        }
    }
}
