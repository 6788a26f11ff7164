/*
 * Names the subdirectories of the storage root that hold user data and turns each into a full path
 * ending in a separator. Constants are passed between components as parcels by their enum name.
 */
package org.ixraro.jstock.file;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;

import org.ixraro.jstock.gui.GuiUtils;

/**
 * Directories inside storage root,
 * for storing user data.
 */
public enum UserDataDirectory implements Parcelable {
    Android("android"),
    Backup("backup"),
    DriveWealth("drive-wealth"),
    Share("share"),
    Databases("databases");
    
    public final String directory;
    
    private UserDataDirectory(String filename) {
        this.directory = filename;
    }
    
    /**
     * @return the path with a file separator at the end
     */
    public String get() {
        // Joins root, directory name and separator with no separator added after the root, so the
        // result depends on the root's own ending; a root of "/x/" gives "/x/backup/" for Backup.
        return GuiUtils.getStorageDirectory() + this.directory + File.separator;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes the constant name, not the directory string, because createFromParcel restores it
        // with valueOf, which throws for unknown names.
        dest.writeString(this.name());
    }

    @NonNull
    public static final Parcelable.Creator<UserDataDirectory> CREATOR = new Parcelable.Creator<UserDataDirectory>() {
        @NonNull
        @Override
        public UserDataDirectory createFromParcel(Parcel in) {
            return UserDataDirectory.valueOf(in.readString());
        }

        @NonNull
        @Override
        public UserDataDirectory[] newArray(int size) {
            return new UserDataDirectory[size];
        }
    };
}
