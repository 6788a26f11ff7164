/*
 * Wraps a non-blank string ID with one of four type tags. newInstance validates at construction.
 * equals and hashCode make two instances with the same id and type interchangeable as keys in hash
 * collections. Parceling writes the id followed by the type, and the type itself parcels as its
 * constant name.
 */
package org.ixraro.jstock.gui.billing;

import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.gui.GuiUtils;

/**
 * General unique ID to represent AID, SID, IID and EID.
 */
public final class UniqueId implements Parcelable {
  /** Unique string ID */
  public final String id;

  /** Unique ID type */
  public final Type type;

  /** Unique ID type. */
  public enum Type implements Parcelable {
    /** AID */
    aid,

    /** SID */
    sid,

    /** IID */
    iid,

    /** EID */
    eid;

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeString(name());
    }

    public static final Creator<Type> CREATOR =
        new Creator<Type>() {
          @Override
          public Type createFromParcel(Parcel in) {
            return Type.valueOf(in.readString());
          }

          @Override
          public Type[] newArray(int size) {
            return new Type[size];
          }
        };
  }

  /**
   * Null-tolerant check; instances read from a parcel do not pass through the constructor's
   * checks, so this is the way to test them.
   */
  public static boolean isValid(UniqueId uniqueId) {
    if (uniqueId == null) {
      return false;
    }

    return uniqueId.isValid();
  }

  public static UniqueId newInstance(String id, Type type) {
    return new UniqueId(id, type);
  }

  private UniqueId(String id, Type type) {
    // GuiUtils.isBlank decides what counts as blank. The check matches isValid and both fields are
    // final, so every instance built by newInstance passes isValid.
    if (GuiUtils.isBlank(id) || type == null) {
      throw new IllegalArgumentException();
    }

    this.id = id;
    this.type = type;
  }

  private boolean isValid() {
    return !GuiUtils.isBlank(id) && type != null;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (!(object instanceof UniqueId)) {
      return false;
    }

    final UniqueId that = (UniqueId)object;

    // Types compare by identity, which is exact for enum constants.
    return this.id.equals(that.id) && this.type == that.type;
  }

  @Override
  public int hashCode() {
    int hash = 17;
    // Combines the same two fields that equals compares, using the usual 17 and 31 multipliers, so
    // equal objects get equal hashes.
    hash = 31 * hash + id.hashCode();
    hash = 31 * hash + type.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    // For example, type sid with id "abc" prints as "sid:abc".
    return type + ":" + id;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(id);
    // The field order here must match the Parcel constructor, which reads the id first and then
    // the type.
    out.writeParcelable(type, 0);
  }

  private UniqueId(Parcel in) {
    this.id = in.readString();
    this.type = in.readParcelable(Type.class.getClassLoader());
  }

  public static final Creator<UniqueId> CREATOR =
      new Creator<UniqueId>() {
        @Override
        public UniqueId createFromParcel(Parcel in) {
          return new UniqueId(in);
        }

        @Override
        public UniqueId[] newArray(int size) {
          return new UniqueId[size];
        }
      };

}
