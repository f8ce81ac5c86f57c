/*
 * Collects the app's string constants: screen titles, message type labels, field key names, server
 * base URLs and path segments, a fixed admin member's details, subscription product IDs, local
 * storage keys and server request names. Each is a static final String set from a literal, so it
 * is a compile-time constant that the compiler inlines into every reader, and a changed value
 * takes effect there only after those classes are recompiled. Some constants in different groups
 * share the same text, for example SENT and PARAM_SENT, so an equality check cannot tell such a
 * pair apart.
 */
package cvu.development.kiss.DAL.Constants;

/**
 * Only static fields and no instance state, so every member is reached through the class name.
 */
public class Strings {

    /**
     * Screen titles whose constant names mirror the FRAGMENT_INDEX names in Integers. The text is
     * display wording with spaces and mixed case, unlike the lowercase keys further down.
     */
    public final static String FRAGMENT_PROFILE = "Profile";
    public final static String FRAGMENT_MESSAGES = "Messages";
    public final static String FRAGMENT_REQUESTS = "Requests";
    public final static String FRAGMENT_COMPATIBILITY = "Compatibility";
    public final static String FRAGMENT_PHOTOS = "Photos";
    public final static String FRAGMENT_SEARCH = "Search";
    public final static String FRAGMENT_SEARCH_SETTINGS = "Search Settings";
    public final static String FRAGMENT_AUTO_MEGA_FLIRT = "Auto Mega Flirt";
    public final static String FRAGMENT_MATCH = "Match";
    public final static String FRAGMENT_LIKE_TO_MEET = "Like to Meet";
    public final static String FRAGMENT_EDIT_PROFILE = "Edit Profile";
    public final static String FRAGMENT_EDIT_DETAILS = "Edit Details";
    public final static String FRAGMENT_EDIT_PARTNER = "Edit Partner";
    public final static String FRAGMENT_EDIT_DESCRIPTION = "Edit Description";
    public final static String FRAGMENT_EDIT_APPEARANCE = "Edit Appearance";
    public final static String FRAGMENT_EDIT_ABOUT = "Edit About";
    public final static String FRAGMENT_MORE = "More";
    public final static String FRAGMENT_MORE_SETTINGS = "My Settings";
    public final static String FRAGMENT_MORE_PUSH_MESSAGES = "Push Messages Alerts";
    public final static String FRAGMENT_MORE_TERMS_AND_CONDITIONS = "Terms And Conditions";
    public final static String FRAGMENT_MORE_PRIVACY = "Privacy Policy";

    public final static String FRAGMENT_MORE_CONTACT_US = "Contact Us";

    public final static String FRAGMENT_SUBSCRIPTION = "Subscription";
    public final static String FRAGMENT_FAVORITES = "Favorites";
    public final static String FRAGMENT_LOGOUT = "Logout";
    public final static String FRAGMENT_COMPLETE_QUESTIONS = "Complete Questions";
    public final static String FRAGMENT_MESSAGE_DETAIL = "Message Detail";
    public final static String FRAGMENT_PHOTO_GALLERY = "Photo Gallery";
    public final static String FRAGMENT_MESSAGE_DETAIL_PROFILE = "User Profile";
    public final static String FRAGMENT_EDIT_USERNAME_AND_EMAIL = "Edit Username or Email";
    public final static String FRAGMENT_MESSAGE_DETAIL_PROFILE_FROM_POPOVER = "Profile Details";

    /**
     * Message type labels mix capitalised and lowercase text, such as Standard and block.
     * String.equals is case sensitive, so a comparison against these matches only the exact case
     * shown.
     */
    public final static String MESSAGE_TYPE_MESSAGE = "Standard";
    public final static String MESSAGE_TYPE_FAV = "FAV";
    public final static String MESSAGE_TYPE_BLOCK = "block";
    public final static String MESSAGE_TYPE_WINK = "Wink";
    public final static String MESSAGE_TYPE_PREMIUM = "Premium";
    public final static String MESSAGE_TYPE_PHOTO = "photo";
    public final static String MESSAGE_TYPE_MEET = "meet";

    /**
     * PARAMS
     */
    public final static String PARAM_SEX = "sex";
    /**
     * Field key names, each lowercase with no separators. A lookup by key matches the exact text,
     * so renaming a Java constant changes nothing at run time, while changing its value changes
     * which field is read or written. Prefixed variants such as fromsex, fsex, tsex and psex are
     * separate keys, not aliases of sex.
     */
    public final static String PARAM_FROM_SEX = "fromsex";
    public final static String PARAM_TO_SEX = "tosex";
    public final static String PARAM_F_SEX = "fsex";
    public final static String PARAM_T_SEX = "tsex";
    public final static String PARAM_PSEX = "psex";
    public final static String PARAM_CHILDREN = "children";
    public final static String PARAM_SPARE_1 = "spare1";
    public final static String PARAM_SPARE_2 = "spare2";
    public final static String PARAM_SPARE_3 = "spare3";
    public final static String PARAM_SPARE_4 = "spare4";
    public final static String PARAM_SPARE_5 = "spare5";
    public final static String PARAM_CATEGORY = "category";
    public final static String PARAM_MESSAGES = "messages";
    public final static String PARAM_READ = "read";
    public final static String PARAM_DRINK_SMOKE = "drinksmoke";
    public final static String PARAM_FAVLIST = "favlist";
    public final static String PARAM_DESCRIPTION = "description";
    public final static String PARAM_DESCRIPTION_1 = "description1";
    public final static String PARAM_DESCRIPTION_2 = "description2";
    public final static String PARAM_PICTURES = "pictures";
    public final static String PARAM_RBRAND = "rbrand";
    public final static String PARAM_EMAIL_NOTIFY = "emailnotify";
    public final static String PARAM_MSG_NOTIFY = "msgnotify";
    public final static String PARAM_BOOST = "boost";
    public final static String PARAM_TYPE = "type";
    public final static String PARAM_SUBJECT = "subject";
    /**
     * Email keys come as a from and to pair, fromemail and toemail, next to the member and r
     * prefixed forms lower down. Each one names a separate field.
     */
    public final static String PARAM_FROM_EMAIL = "fromemail";
    public final static String PARAM_TO_EMAIL = "toemail";
    public final static String PARAM_FROM_ID = "fromid";
    public final static String PARAM_TO_ID = "toid";
    public final static String PARAM_ANSWER = "answer";
    public final static String PARAM_DURATION = "duration";
    /**
     * Its value is message, not a form of its own name, and it differs by one letter from the
     * messages key held by PARAM_MESSAGES. A lookup through it therefore reads or writes the
     * message field.
     */
    public final static String PARAM_AUTOMEGAFLIRT = "message";
    public final static String PARAM_RELOCATE = "relocate";
    public final static String PARAM_RELIGIOUS = "religious";
    public final static String PARAM_NICKNAME = "nickname";
    /**
     * The plain id key is separate from idenc, fromidenc and toidenc below, so a value stored
     * under one of those forms is not found through this key.
     */
    public final static String PARAM_ID = "id";
    public final static String PARAM_PASSWORD = "password";
    public final static String PARAM_USERNAME = "username";
    public final static String PARAM_DEVICE_ID = "deviceid";
    public final static String PARAM_EMAIL = "email";
    public final static String PARAM_HEAR_ABOUT = "hearabout";
    public final static String PARAM_DATE_OF_BIRTH = "dob";
    public final static String PARAM_AGE = "age";
    public final static String PARAM_COUNTRY = "country";
    public final static String PARAM_CITY = "city";
    public final static String PARAM_HEIGHT = "height";
    public final static String PARAM_WEIGHT = "weight";
    public final static String PARAM_MEASURE = "measure";
    public final static String PARAM_RELIGION = "religion";
    public final static String PARAM_PRELIGION = "preligion";
    public final static String PARAM_CAST = "cast";
    public final static String PARAM_OCCUPATION = "occupation";
    public final static String PARAM_MARITAL = "marital";
    public final static String PARAM_EDUCATION = "education";
    public final static String PARAM_PIC = "pic";
    public final static String PARAM_PICH = "pich";
    public final static String PARAM_RACE = "race";
    public final static String PARAM_ANCESTRAL = "ancestral";
    public final static String PARAM_BODY = "body";
    public final static String PARAM_MODEL_TYPE = "modeltype";
    public final static String PARAM_PAID = "paid";
    public final static String PARAM_TOTAL_PIC = "totalpics";
    public final static String PARAM_PIC_NO = "picno";
    public final static String PARAM_RELOCATION = "relocation";
    public final static String PARAM_HOBBIES = "hobbies";
    public final static String PARAM_INCOME = "income";
    public final static String PARAM_SALAAH = "salaah";
    public final static String PARAM_FROM_CITY = "fromcity";
    public final static String PARAM_COMPAT = "compat";
    /**
     * PARAM_FROMAGE and PARAM_FROM_AGE both hold fromage, so a write through one and a read
     * through the other reach the same field.
     */
    public final static String PARAM_FROMAGE = "fromage";
    public final static String PARAM_FROM_AGE = "fromage";
    public final static String PARAM_TOAGE = "toage";
    public final static String PARAM_TO_CITY = "tocity";
    public final static String PARAM_F_NICKNAME = "fnickname";
    public final static String PARAM_T_NICKNAME = "tnickname";
    public final static String PARAM_FROM_NICKNAME = "fromnickname";
    public final static String PARAM_TO_NICKNAME = "tonickname";
    public final static String PARAM_F_AGE = "fage";
    public final static String PARAM_HEIGHTFROM = "heightfrom";
    public final static String PARAM_HEIGHTTO = "heightto";
    public final static String PARAM_AGEFROM = "agefrom";
    public final static String PARAM_AGETO = "ageto";
    public final static String PARAM_REMAIL = "remail";
    public final static String PARAM_CABOUTME = "caboutme";
    public final static String PARAM_EYE = "eye";
    public final static String PARAM_HAIR = "hair";
    public final static String PARAM_HAIR_COLOUR = "haircolour";
    public final static String PARAM_HIJAB = "beard";
    public final static String PARAM_BEARD = "beard";
    public final static String PARAM_TURBAN = "beard";
    public final static String PARAM_HALAL = "halal";
    public final static String PARAM_VEGETARIAN = "vegetarian";
    public final static String PARAM_BUILD = "build";
    public final static String PARAM_REVERT = "revert";
    public final static String PARAM_KIDS = "kids";
    public final static String PARAM_STAR_SIGN = "starsign";
    public final static String PARAM_PANCESTRAL = "pancestral";
    public final static String PARAM_COVERALL = "coverall";
    public final static String PARAM_VEGAN = "vegan";
    public final static String PARAM_PHEIGHTMAX = "pheightmax";
    public final static String PARAM_PHEIGHTMIN = "pheightmin";
    public final static String PARAM_PCOUNTRY = "pcountry";
    public final static String PARAM_APPROVAL = "approval";
    public final static String PARAM_COMPLEXION = "complexion";
    public final static String PARAM_CPERSONALITY = "cpersonality";
    public final static String PARAM_CLIFESTYLE = "clifestyle";
    public final static String PARAM_FLIRT = "flirt";
    public final static String PARAM_BODY_TYPE = "bodytype";
    public final static String PARAM_SECT = "sect";
    public final static String PARAM_CITIZENSHIP = "citizenship";
    public final static String PARAM_SITE = "site";
    public final static String PARAM_ATTRACT = "attract";
    public final static String PARAM_PRACE = "prace";
    public final static String PARAM_CAMPAIGN = "campaign";
    public final static String PARAM_READ_STATUS = "readstatus";
    public final static String PARAM_FROM_ID_ENC = "fromidenc";
    public final static String PARAM_TO_ID_ENC = "toidenc";
    /**
     * Picture keys come in pic and pich pairs for the plain, from, to, f and t sides, and each has
     * its own text.
     */
    public final static String PARAM_FROM_PIC = "frompic";
    public final static String PARAM_TO_PIC = "topic";
    public final static String PARAM_SENT = "sent";
    public final static String PARAM_BRAND = "brand";
    public final static String PARAM_FROM_BRAND = "frombrand";
    public final static String PARAM_TO_BRAND = "tobrand";
    public final static String PARAM_F_PIC = "fpic";
    public final static String PARAM_F_PICH = "fpich";
    public final static String PARAM_T_PIC = "tpic";
    public final static String PARAM_SERVER = "server";
    public final static String PARAM_T_PICH = "tpich";
    public final static String PARAM_LOOKING = "looking";
    public final static String PARAM_RECSENT = "recsent";
    public final static String PARAM_RID = "rid";
    public final static String PARAM_ANNUAL = "annual";
    public final static String PARAM_F_COUNTRY = "fcountry";
    public final static String PARAM_FROM_NAME = "fromname";
    public final static String PARAM_TO_NAME = "toname";
    public final static String PARAM_F_BRAND = "fbrand";
    public final static String PARAM_CHANGED = "changed";
    public final static String PARAM_VIEWED = "viewed";
    public final static String PARAM_T_COUNTRY = "tcountry";
    public final static String PARAM_COMPATIBLE = "compatible";
    public final static String PARAM_F_CITY = "fcity";
    public final static String PARAM_T_CITY = "tcity";
    public final static String PARAM_FROM_COUNTRY = "fromcountry";
    public final static String PARAM_TO_COUNTRY = "tocountry";
    /**
     * pagemin and pagemax form a pair, as do agefrom with ageto and heightfrom with heightto. Each
     * bound is a separate key.
     */
    public final static String PARAM_PAGEMIN = "pagemin";
    public final static String PARAM_PAGEMAX = "pagemax";
    public final static String PARAM_CREATE_DATE = "createdate";
    public final static String PARAM_CDATING = "cdating";
    public final static String PARAM_IDENC = "idenc";
    public final static String PARAM_GENDER = "gender";
    public final static String PARAM_LAST_DATE = "lastdate";
    public final static String PARAM_APPEARANCE = "appearance";
    public final static String PARAM_MEMBER_EMAIL = "memberemail";
    public final static String PARAM_MEMBER_NICKNAME = "membernickname";
    public final static String PARAM_MESSAGE_ID = "messageid";
    public final static String PARAM_GALLERY = "gallery";
    public final static String PARAM_IP_ADDRESS = "ipaddress";
    public final static String PARAM_COMPATIBILITY = "compatibility";
    public final static String PARAM_HIDDEN = "hidden";
    public final static String PARAM_AMOUNT = "amount";
    public final static String PARAM_HIDE = "hide";
    public final static String PARAM_HIDDEN_PICS = "hiddenpics";
    public final static String PARAM_PORIGIN = "porigin";

    public final static String PARAM_SEARCH_NAME = "searchname";
    public final static String PARAM_FROM_PICH = "frompich";
    public final static String PARAM_TO_PICH = "topich";
    public final static String PARAM_MOBILE = "mobile";
    public final static String PARAM_ANDROID = "android";
    /**
     * The key text is the shortened compatresult, which is distinct from both compat and
     * compatibility above.
     */
    public final static String PARAM_COMPATIBILITY_RESULT = "compatresult";
    public final static String PARAM_STATUS = "status";
    public final static String PARAM_LITE = "lite";
    public final static String PARAM_LAST_DATE_TEXT = "lastdatetext";

    /**
     * constants
     */
    public static final String REGISTER = "Register";
    /**
     * FEMALE and MALE are capitalised values, unlike lowercase keys such as sex. ADMIN_MEMBER_SEX
     * holds the same text as MALE, so the two compare equal.
     */
    public static final String FEMALE = "Female";
    public static final String MALE = "Male";
    public static final String PUSH_VALUE = "push";
    /**
     * Base URL for server requests. It ends in a slash, so appending a request name such as loginm
     * gives the base followed by loginm with a single separator.
     */
    public static final String HTTP_REQUESTS_URL = "https://203.0.113.10:8080/services3/resources/";
    /**
     * A full script path with no trailing slash, unlike the two base URLs beside it.
     */
    public static final String HTTP_PHOTOS_UPLOAD_URL = "https://203.0.113.10/imgsvr/php/uploadfin.php";
    /**
     * The photo base ends in a slash and each type segment below ends in one too. Joining the
     * base, small/ and a file name ending in SERVER_IMAGES_EXTENSION therefore builds one path
     * with no doubled separators.
     */
    public static final String HTTP_PHOTOS_REQUESTS_URL = "https://203.0.113.10/imgsvr/";
    public static final String HTTP_PHOTO_TYPE_SMALL = "small/";
    public static final String HTTP_PHOTO_TYPE_LARGE = "large/";
    public static final String HTTP_PHOTO_TYPE_HIDDEN = "imgh/";
    public static final String MEMBER_TAG = "member";
    /**
     * ERROR has the same text as SKU_ERROR, and SENT the same as PARAM_SENT, so a check against
     * one also matches the other.
     */
    public static final String ERROR = "error";
    public static final String INBOX = "inbox";
    public static final String SENT = "sent";
    /**
     * Two date separators. Splitting on / leaves a dash-separated date whole, so the separator
     * used must match the format of the text being split.
     */
    public static final String DATE_SEPARATOR = "/";
    public static final String DATE_SEPARATOR2 = "-";
    public static final String MODEL_USER = "model_user";
    public static final String SERVER_IMAGES_EXTENSION = ".jpg";
    public static final String NEW_ID = "newid";
    /**
     * Fixed details for the admin member. The ID and both picture fields are strings, so they
     * compare with equals against string data rather than as numbers.
     */
    public static final String ADMIN_MEMBER_ID = "5";
    public static final String ADMIN_MEMBER_NAME = "admin";
    public static final String ADMIN_MEMBER_EMAIL = "admin@mail.example";
    public static final String ADMIN_MEMBER_SEX = "Male";
    public static final String ADMIN_MEMBER_EMAIL_NOTIFY = "y";
    public static final String ADMIN_MEMBER_PIC = "0";
    public static final String ADMIN_MEMBER_BRAND = "addt";
    public static final String ADMIN_MEMBER_PICH = "0";

    public static final String USER_PAID_FOR_SUBSCRIPTION = "userPaidForSubscription";


    // sku IDs
    public static final String SKU_ERROR = "error";
    /**
     * SKU_NONE and SKU_ERROR hold plain words, while the two subscription IDs follow the
     * one_x_subscription pattern. SKU_ERROR has the same text as ERROR.
     */
    public static final String SKU_NONE = "none";
    public static final String SKU_ONE_MONTH = "one_month_subscription";
    public static final String SKU_ONE_YEAR = "one_year_subscription";


    /**
     * Local storage keys. A value saved under one key text is found only by that same text, so
     * changing a string here leaves values saved earlier unreachable through it.
     */
    public static final String SHARED_PREFS_QUESTION_ANSWERS = "QuestionAnswers";
    public static final String SHARED_PREFS_CURRENT_QUESTION = "CurrentQuestion";

    /**
     * Keys for compatibility data. COMPATIBILITY_SEX has the same text as PARAM_SEX, and
     * COMPATIBILITY_PIC is the camel case picUrl, unlike the lowercase keys elsewhere.
     */
    public static final String COMPATIBILITY_ANSWERS = "answers";
    public static final String COMPATIBILITY_NAME = "name";
    public static final String COMPATIBILITY_SEX = "sex";
    public static final String COMPATIBILITY_PIC = "picUrl";

    /**
     * HTTP REQUESTS
     **/
    public static final String REQUEST_REGISTER = "newm";
    /**
     * Request names. Most end in m, such as loginm, but sendpicrq, sendmeetrq, compat and
     * delpicsingle do not. The register names differ only by a trailing digit, running from newm
     * through newm2 to newm4.
     */
    public static final String REQUEST_REGISTER2 = "newm2";
    public static final String REQUEST_REGISTER3 = "newm3";
    public static final String REQUEST_REGISTER4 = "newm4";
    public static final String REQUEST_EDIT_PROFILE = "editprofilem";
    public static final String REQUEST_EDIT_PARTNER = "editpartnerm";
    public static final String REQUEST_EDIT_DESCRIPTION = "editdescriptionm";
    public static final String REQUEST_EDIT_APPEARANCE = "editappearancem";
    public static final String REQUEST_EDIT_ABOUT = "editaboutm";
    public static final String REQUEST_LOGIN = "loginm";
    public static final String REQUEST_SEND_PHOTO_REQUEST = "sendpicrq";
    public static final String REQUEST_APPROVE_PHOTO_REQUEST = "approvephotom";
    public static final String REQUEST_ADD_DEVICE = "adddevicem";
    public static final String REQUEST_ADD_PHOTO = "addphotom";
    public static final String REQUEST_MATCH = "matchm";
    /**
     * Its text compat is also the value of PARAM_COMPAT.
     */
    public static final String REQUEST_COMPATIBILITY = "compat";
    public static final String REQUEST_APPROVE_MEET = "approvemeetm";
    public static final String REQUEST_MEET_REQUEST = "sendmeetrq";
    public static final String REQUEST_SEARCH = "searchm";
    public static final String REQUEST_SEND_MESSAGE = "sendmessagem";
    public static final String REQUEST_SEND_POPULARITY = "boostm";
    public static final String REQUEST_DELETE_SINGLE_PHOTO = "delpicsingle";
    public static final String REQUEST_ADD_TO_FAVORITES = "addfavm";
    public static final String REQUEST_REMOVE_FROM_FAVORITES = "removefavm";
    public static final String REQUEST_REMOVE_PHOTO = "removepicm";
    public static final String REQUEST_CANCEL_SUBSCRIPTION = "cancelsubm";
    public static final String REQUEST_NEW_SUBSCRIPTION = "newsubm";
    public static final String REQUEST_DELETE_SINGLE_MESSAGE = "deletemessagesinglem";
    public static final String REQUEST_GET_FAVORITES = "getfavm";
    public static final String REQUEST_GET_MEMBER = "getmemberm";
    public static final String REQUEST_CHANGE_MEGA_FLIRT = "changemegaflirtm";
    public static final String REQUEST_BLOCK_MEMBER = "blockmemberm";
    public static final String REQUEST_READ_MESSAGE = "readmessagem";
    public static final String REQUEST_EDIT_USER_MAIL = "edituseremailm";
    public static final String REQUEST_EDIT_DATE = "editdatem";
    public static final String REQUEST_HIDE_PROFILE = "hideprofilem";

    /**
     * Local properties
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Keys for values stored on the device. The PROPERTY_ keys are lowercase with underscores, and
     * the PREF_ keys carry a pref_ prefix. As with the other stored keys, changing the text loses
     * access to values saved under the old one.
     */
    public static final String PROPERTY_APP_VERSION = "app_version";
    public static final String PREF_MSG_NOTIFY = "pref_msg_notify";
    public static final String PREF_HIDE_PROFILE = "pref_hide_profile";


}
