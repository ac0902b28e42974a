package net.nf21.pro;

/**
 * App-wide constants: the IV handed to CryptoHelper (see AppUtils) and the StartApp id.
 * Both are plain local placeholders.
 */
public class AppConfig {

    public static final String ENCRYPTION_IV = "local-iv-0000000";

    /**
     * Given to StartAppSDK.init by CategoryMovies before any StartApp banner shows.
     */
    public static final String startAppId = "000000000";

}
