package server;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its result codes. The app maps a
 * server code c below 100000 to 100000 + c (1013 becomes 101013), so each constant is the app's
 * code less 100000.
 */
final class Codes {
    /** Maps to the app's 99997, a session that is no longer valid. */
    static final int SESSION_INVALID = -3;
    static final int PARAM_ERROR = 1;
    static final int USERNAME_USED = 1002;
    static final int PASSWORD_ILLEGAL = 1003;
    static final int PHONE_USED = 1006;
    static final int PHONE_NOT_REGISTERED = 1007;
    static final int PHONE_ILLEGAL = 1008;
    static final int VERIFY_CODE_ERROR = 1011;
    static final int VERIFY_CODE_INVALID = 1012;
    static final int USER_NOT_EXIST = 1013;
    static final int PASSWORD_ERROR = 1014;
    static final int IMAGE_CODE_NEEDED = 1015;
    static final int USERNAME_REPEAT = 1019;
    static final int PHONE_REPEAT = 1020;
    static final int EMAIL_USED = 1026;
    static final int HARDWARE_SIGNATURE_ERROR = 6002;
    static final int DEVICE_NOT_EXIST = 2000;
    static final int CAMERA_NOT_EXIST = 2001;
    static final int DEVICE_ADDED = 2002;
    static final int DEVICE_OFFLINE = 2003;
    static final int DEVICE_BE_RELATED = 2011;
    static final int VALIDATE_CODE_ERROR = 5002;
    static final int DEVICE_UNSUPPORT = 2030;

    private Codes() {
    }
}
