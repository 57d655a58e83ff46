/*
 * Key tagged with a kind, brand or category, whose equals and hashCode let it serve as a map or
 * set key.
 */
package com.belvara.haitao.data.models;

public class TypedKeyEntity {

    public final static int TYPE_BRAND = 0;
    public final static int TYPE_CATE = 1;

    public int keyType;
    public String key;

    public TypedKeyEntity(int keyType, String key) {
        this.keyType = keyType;
        this.key = key;
    }

    public static TypedKeyEntity create(int keyType, String key) {
        return new TypedKeyEntity(keyType, key);
    }

    @Override
    public String toString() {
        // Returns only the key, so a brand and a category with the same text print alike.
        return key;
    }

    @Override
    public int hashCode() {
        // Combines type and key as 31 times type plus the key's hash, with a null key counting as
        // 0; for type 1 and key "a" that is 31*1 + 97 = 128.
        int result = keyType;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TypedKeyEntity that = (TypedKeyEntity) o;

        if (keyType != that.keyType) return false;
        return key != null ? key.equals(that.key) : that.key == null;

    }
}
