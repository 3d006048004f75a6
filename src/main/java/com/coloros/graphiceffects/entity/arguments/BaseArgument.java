/*
 * Holds a named shader argument: its values, an access code and a type code, each with a getter
 * and setter. Subclasses supply upload(int) to make the GL call, and bind always returns false, so
 * arguments are only uploaded, never bound to a texture unit.
 */
package com.coloros.graphiceffects.entity.arguments;

import com.coloros.graphiceffects.contracts.Uploadable;

/**
 * <p>Package: com.coloros.graphiceffects.entity.arguments</p>
 *
 * @param <T> Vector list type
 */
public abstract class BaseArgument<T> implements Uploadable {
    /**
     * Element array from the varargs constructor; subclasses read its length to choose which GL
     * call to make.
     */
    protected T[] mValues;
    protected String mName;
    protected int mType;
    protected int mAccess;

    public BaseArgument(String name, int access, int type, T... values) {
        this.mName = name;
        this.mAccess = access;
        this.mType = type;
        this.mValues = values;
    }

    public void setValues(T[] values) {
        mValues = values;
    }

    public T[] getValues() {
        return mValues;
    }

    public int getAccess() {
        return mAccess;
    }

    public void setAccess(int access) {
        this.mAccess = access;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public boolean bind(int location, int selectedUnit) {
        return false;
    }
}
