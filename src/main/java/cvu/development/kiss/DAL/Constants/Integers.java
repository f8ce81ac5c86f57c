/*
 * Holds the app's integer and float constants: numeric indices that label screens, answer codes
 * and a count for a question set, and two scale factors from which a third is derived. Every field
 * is a static final primitive set by a constant expression, so the compiler inlines each value
 * into the classes that read it, and those classes must be recompiled when a value here changes.
 */
package cvu.development.kiss.DAL.Constants;

/**
 * Number Constants
 */

public class Integers {

    /**
     * Indices 0 to 27 run without gaps, and the later ones jump to 33, 50 and 51, so a loop over 0
     * to 27 reaches only the first block.
     */
    public static final int FRAGMENT_INDEX_PROFILE = 0;
    public static final int FRAGMENT_INDEX_MESSAGES = 1;
    public static final int FRAGMENT_INDEX_REQUESTS = 2;
    public static final int FRAGMENT_INDEX_PHOTOS = 3;
    public static final int FRAGMENT_INDEX_SEARCH = 4;
    public static final int FRAGMENT_INDEX_AUTO_MEGA_FLIRT = 5;
    public static final int FRAGMENT_INDEX_MATCH = 6;
    public static final int FRAGMENT_INDEX_LIKE_TO_MEET = 7;
    public static final int FRAGMENT_INDEX_EDIT_DETAILS = 8;
    public static final int FRAGMENT_INDEX_MORE = 9;
    public static final int FRAGMENT_INDEX_SUBSCRIPTION = 10;
    public static final int FRAGMENT_INDEX_FAVORITES = 11;
    public static final int FRAGMENT_INDEX_LOG_OUT = 12;
    public static final int FRAGMENT_INDEX_QUESTIONNAIRE = 13;
    public static final int FRAGMENT_INDEX_MORE_SETTINGS = 14;
    public static final int FRAGMENT_INDEX_MORE_PUSH_MESSAGES = 15;
    public static final int FRAGMENT_INDEX_MORE_TERMS_AND_CONDITIONS = 16;
    public static final int FRAGMENT_INDEX_MORE_PRIVACY = 17;

    public static final int FRAGMENT_INDEX_MORE_CONTACT_US = 18;
    public static final int FRAGMENT_INDEX_EDIT_PARTNER = 19;
    public static final int FRAGMENT_INDEX_EDIT_PROFILE = 20;
    public static final int FRAGMENT_INDEX_EDIT_DESCRIPTION = 21;
    public static final int FRAGMENT_INDEX_EDIT_APPEARANCE = 22;
    public static final int FRAGMENT_INDEX_EDIT_ABOUT = 23;
    public static final int FRAGMENT_INDEX_EDIT_USERNAME_AND_EMAIL = 24;
    public static final int FRAGMENT_INDEX_SEARCH_SETTINGS = 25;
    public static final int FRAGMENT_INDEX_MESSAGES_DETAIL = 26;
    public static final int FRAGMENT_COMPATIBILITY = 27;
    public static final int FRAGMENT_INDEX_PHOTO_GALLERY = 33;
    public static final int FRAGMENT_INDEX_MESSAGE_DETAIL_PROFILE = 50;
    public static final int FRAGMENT_INDEX_MESSAGE_DETAIL_PROFILE_FROM_POPOVER = 51;

    /**
     * Answer codes are 1 to 3, and QUESTION_NOT_SET is -1, outside that range, so an unset marker
     * can never be mistaken for a real answer.
     */
    public static final int QUESTION_ANSWER_1 = 1;
    public static final int QUESTION_ANSWER_2 = 2;
    public static final int QUESTION_ANSWER_3 = 3;
    public static final int NUMBER_OF_QUESTIONS = 32;
    public static final int QUESTION_NOT_SET = -1;
    public static final int SPINNER_POSITION_TEST = 1;

    public static final int LOOPS = 1000;

    /**
     * Scales
     */
    public static final float DIFF_SCALE = 0.5f;
    public static final float BIG_SCALE = 1.0f;
    /**
     * Worked out at compile time: 0.5f times 1.0f gives 0.5f. Changing DIFF_SCALE changes
     * SMALL_SCALE with it, while BIG_SCALE stays put.
     */
    public static final float SMALL_SCALE = DIFF_SCALE * BIG_SCALE;

}
