/*
 * Declares one permission name as a string constant for use in code.
 */
package com.evdedex.hairstyle;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.evdedex.hairstyle.openadsdk.permission.TT_PANGOLIN";
    }
}
