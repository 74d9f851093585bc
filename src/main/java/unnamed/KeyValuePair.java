/*
 * Holds a fixed key and value, with equality over both fields and a hash built from the same
 * fields, so equal pairs hash alike.
 */
package unnamed;

import java.io.Serializable;

public final class KeyValuePair implements Serializable {

    public final Object key;

    public final Object value;

    /**
     * The key must be Serializable but is stored as a plain Object.
     */
    public KeyValuePair(final Serializable key, final Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof KeyValuePair other))
            return false;

        if (!ObjectUtils.equals(key, other.key))
            return false;
        if (!ObjectUtils.equals(value, other.value))
            return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int resultHash = (key == null ? 0 : key.hashCode());
        // Null fields count as 0; for example, key hash 1 and a null value give 31.
        resultHash = 31 * resultHash + (value == null ? 0 : value.hashCode());

        return resultHash;
    }

    @Override
    public final String toString() {
        return "(" + key + ", " + value + ")";
    }
}
