/*
 * The typed filter methods of subclasses call the protected add methods. Each call appends one
 * parenthesised condition to mSelection and that condition's non-null values to mSelectionArgs.
 * sel() and args() then hand both to a resolver query, update or delete. The two stay aligned
 * because each non-null value adds one "?" and one argument, in the same order.
 */
package com.garderio.helpers.provider.base;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WHERE clause for one table. Conditions are joined with AND; the values of one
 * condition are joined with OR. Values are kept as selection arguments and never written into
 * the SQL.
 */
public abstract class AbstractSelection<T extends AbstractSelection<?>> {
    private static final String EQ = "=?";
    private static final String PAREN_OPEN = "(";
    private static final String PAREN_CLOSE = ")";
    private static final String AND = " AND ";
    private static final String OR = " OR ";
    private static final String IS_NULL = " IS NULL";
    private static final String IS_NOT_NULL = " IS NOT NULL";
    private static final String NOT_EQ = "<>?";
    private static final String LIKE = " LIKE ?";
    private static final String GT = ">?";
    private static final String GT_EQ = ">=?";
    private static final String LT = "<?";
    private static final String LT_EQ = "<=?";

    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<String>();

    /**
     * The table's content URI.
     */
    protected abstract Uri baseUri();

    public Uri uri() {
        return baseUri();
    }

    protected void addEquals(String column, Object[] value) {
        // Example: addEquals("hit_count", {3, null}) appends "(hit_count=? OR hit_count IS NULL)"
        // with the argument "3".
        addValues(column, value, EQ, IS_NULL, OR);
    }

    protected void addNotEquals(String column, Object[] value) {
        // Joined with AND, so a row must differ from every value: {3, null} gives "(c<>? AND c IS
        // NOT NULL)".
        addValues(column, value, NOT_EQ, IS_NOT_NULL, AND);
    }

    protected void addLike(String column, String[] values) {
        addValues(column, values, LIKE, IS_NULL, OR);
    }

    protected void addContains(String column, String[] values) {
        // Example: "ab" becomes "%ab%"; a % or _ inside the value still acts as a LIKE wildcard.
        addValues(column, wrap("%", values, "%"), LIKE, IS_NULL, OR);
    }

    protected void addStartsWith(String column, String[] values) {
        addValues(column, wrap("", values, "%"), LIKE, IS_NULL, OR);
    }

    protected void addEndsWith(String column, String[] values) {
        addValues(column, wrap("%", values, ""), LIKE, IS_NULL, OR);
    }

    protected void addGreaterThan(String column, Object value) {
        // A null value turns this into an IS NULL test rather than a comparison.
        addValues(column, new Object[]{value}, GT, IS_NULL, OR);
    }

    protected void addGreaterThanOrEquals(String column, Object value) {
        addValues(column, new Object[]{value}, GT_EQ, IS_NULL, OR);
    }

    protected void addLessThan(String column, Object value) {
        addValues(column, new Object[]{value}, LT, IS_NULL, OR);
    }

    protected void addLessThanOrEquals(String column, Object value) {
        addValues(column, new Object[]{value}, LT_EQ, IS_NULL, OR);
    }

    private void addValues(String column, Object[] values, String operator, String nullOperator, String join) {
        // Every condition after the first is ANDed to the ones before it, whatever join the values
        // inside it use.
        if (mSelection.length() > 0) mSelection.append(AND);
        mSelection.append(PAREN_OPEN);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) mSelection.append(join);
            mSelection.append(column);
            if (values[i] == null) {
                mSelection.append(nullOperator);
            } else {
                mSelection.append(operator);
                mSelectionArgs.add(valueOf(values[i]));
            }
        }
        mSelection.append(PAREN_CLOSE);
    }

    private static String[] wrap(String before, String[] values, String after) {
        String[] res = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // Nulls stay null so that addValues emits the null operator instead of matching the
            // text "%null%".
            res[i] = values[i] == null ? null : before + values[i] + after;
        }
        return res;
    }

    /**
     * Booleans are stored as 1 and 0.
     */
    private static String valueOf(Object obj) {
        if (obj instanceof Boolean) return (Boolean) obj ? "1" : "0";
        // Other values use toString, so a Long 42 becomes the argument "42".
        return obj.toString();
    }

    protected Object[] toObjectArray(int... array) {
        // Boxes each primitive so the values can go through the Object[] add methods.
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    protected Object[] toObjectArray(long... array) {
        Object[] res = new Object[array.length];
        for (int i = 0; i < array.length; i++) res[i] = array[i];
        return res;
    }

    protected Object[] toObjectArray(boolean value) {
        return new Object[]{value};
    }

    /**
     * The WHERE clause, or null when no condition was added.
     */
    public String sel() {
        // A null selection reaches the provider as no WHERE clause, so delete() on a selection
        // with no conditions removes every row of the table.
        return mSelection.length() == 0 ? null : mSelection.toString();
    }

    public String[] args() {
        return mSelectionArgs.isEmpty() ? null : mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    /**
     * Deletes the rows this selection matches.
     */
    public int delete(ContentResolver contentResolver) {
        return contentResolver.delete(uri(), sel(), args());
    }
}
