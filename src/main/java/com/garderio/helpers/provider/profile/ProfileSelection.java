/*
 * Builds a WHERE clause for the profile table by chaining filter calls, then runs it through a
 * ContentResolver and wraps the result as a ProfileCursor. Each filter method passes a column name
 * and its values to an inherited operator method and returns this, so conditions accumulate across
 * calls; query later reads the built clause and arguments through sel() and args(). The text
 * columns have six operators each, while id, vibrate and predefined offer exact match only.
 */
package com.garderio.helpers.provider.profile;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.garderio.helpers.provider.base.AbstractSelection;

public class ProfileSelection extends AbstractSelection<ProfileSelection> {
    @Override
    protected Uri baseUri() {
        // query reads its URI through the inherited uri() rather than calling this method
        // directly.
        return ProfileColumns.CONTENT_URI;
    }

    public ProfileCursor query(ContentResolver contentResolver, String[] projection, String sortOrder) {
        Cursor cursor = contentResolver.query(uri(), projection, sel(), args(), sortOrder);
        // A ContentResolver returns null when it cannot reach the provider; that null is passed
        // back unwrapped, so callers must check the result.
        if (cursor == null) return null;
        return new ProfileCursor(cursor);
    }

    public ProfileCursor query(ContentResolver contentResolver, String[] projection) {
        // A null sort order leaves the ordering to the provider.
        return query(contentResolver, projection, null);
    }

    public ProfileCursor query(ContentResolver contentResolver) {
        // A null projection asks for every column.
        return query(contentResolver, null, null);
    }


    public ProfileSelection id(long... value) {
        // Qualified as profile._id so the filter stays unambiguous when a query joins another
        // table; the long values are converted by toObjectArray because the inherited method takes
        // objects.
        addEquals(ProfileColumns.TABLE_NAME + "." + ProfileColumns._ID, toObjectArray(value));
        return this;
    }




    /**
     * The avatarPath filters, like each text column's group below, differ only in the inherited
     * operator they call: equals, not equals, like, contains, starts with or ends with, each given
     * every value passed in.
     */
    public ProfileSelection avatarPath(String... value) {
        addEquals(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ProfileSelection avatarPathNot(String... value) {
        addNotEquals(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ProfileSelection avatarPathLike(String... value) {
        addLike(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ProfileSelection avatarPathContains(String... value) {
        addContains(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ProfileSelection avatarPathStartsWith(String... value) {
        addStartsWith(ProfileColumns.AVATAR_PATH, value);
        return this;
    }

    public ProfileSelection avatarPathEndsWith(String... value) {
        addEndsWith(ProfileColumns.AVATAR_PATH, value);
        return this;
    }




    /**
     * Filters on person name, the column the seeding code also uses to detect an already stored
     * predefined profile.
     */
    public ProfileSelection personName(String... value) {
        addEquals(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ProfileSelection personNameNot(String... value) {
        addNotEquals(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ProfileSelection personNameLike(String... value) {
        addLike(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ProfileSelection personNameContains(String... value) {
        addContains(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ProfileSelection personNameStartsWith(String... value) {
        addStartsWith(ProfileColumns.PERSON_NAME, value);
        return this;
    }

    public ProfileSelection personNameEndsWith(String... value) {
        addEndsWith(ProfileColumns.PERSON_NAME, value);
        return this;
    }




    /**
     * Person numbers are stored as text, so equality compares the stored string as written,
     * including any spaces or symbols.
     */
    public ProfileSelection personNumber(String... value) {
        addEquals(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ProfileSelection personNumberNot(String... value) {
        addNotEquals(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ProfileSelection personNumberLike(String... value) {
        addLike(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ProfileSelection personNumberContains(String... value) {
        addContains(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ProfileSelection personNumberStartsWith(String... value) {
        addStartsWith(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }

    public ProfileSelection personNumberEndsWith(String... value) {
        addEndsWith(ProfileColumns.PERSON_NUMBER, value);
        return this;
    }




    /**
     * Predefined profiles store the same default ringtone identifier in both ringtone columns, so
     * ringtoneName and ringtonePath can each find them.
     */
    public ProfileSelection ringtoneName(String... value) {
        addEquals(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ProfileSelection ringtoneNameNot(String... value) {
        addNotEquals(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ProfileSelection ringtoneNameLike(String... value) {
        addLike(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ProfileSelection ringtoneNameContains(String... value) {
        addContains(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ProfileSelection ringtoneNameStartsWith(String... value) {
        addStartsWith(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }

    public ProfileSelection ringtoneNameEndsWith(String... value) {
        addEndsWith(ProfileColumns.RINGTONE_NAME, value);
        return this;
    }




    public ProfileSelection ringtonePath(String... value) {
        addEquals(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ProfileSelection ringtonePathNot(String... value) {
        addNotEquals(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ProfileSelection ringtonePathLike(String... value) {
        addLike(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ProfileSelection ringtonePathContains(String... value) {
        addContains(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ProfileSelection ringtonePathStartsWith(String... value) {
        addStartsWith(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }

    public ProfileSelection ringtonePathEndsWith(String... value) {
        addEndsWith(ProfileColumns.RINGTONE_PATH, value);
        return this;
    }




    /**
     * For predefined profiles the voice name equals the person name.
     */
    public ProfileSelection voiceName(String... value) {
        addEquals(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ProfileSelection voiceNameNot(String... value) {
        addNotEquals(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ProfileSelection voiceNameLike(String... value) {
        addLike(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ProfileSelection voiceNameContains(String... value) {
        addContains(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ProfileSelection voiceNameStartsWith(String... value) {
        addStartsWith(ProfileColumns.VOICE_NAME, value);
        return this;
    }

    public ProfileSelection voiceNameEndsWith(String... value) {
        addEndsWith(ProfileColumns.VOICE_NAME, value);
        return this;
    }




    /**
     * Matches against the stored text, which for predefined profiles is an asset URI string.
     */
    public ProfileSelection voicePath(String... value) {
        addEquals(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileSelection voicePathNot(String... value) {
        addNotEquals(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileSelection voicePathLike(String... value) {
        addLike(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileSelection voicePathContains(String... value) {
        addContains(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileSelection voicePathStartsWith(String... value) {
        addStartsWith(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileSelection voicePathEndsWith(String... value) {
        addEndsWith(ProfileColumns.VOICE_PATH, value);
        return this;
    }

    public ProfileSelection vibrate(boolean value) {
        // The boolean is converted to an object array for the inherited method; the column holds 0
        // or 1, and each call matches a single value.
        addEquals(ProfileColumns.VIBRATE, toObjectArray(value));
        return this;
    }


    public ProfileSelection predefined(boolean value) {
        // predefined(true) selects the bundled profiles that the seeding code inserts with 1 in
        // this column.
        addEquals(ProfileColumns.PREDEFINED, toObjectArray(value));
        return this;
    }

}
