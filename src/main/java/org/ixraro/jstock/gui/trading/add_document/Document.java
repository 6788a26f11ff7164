/*
 * Holds one image to upload as its content Uri plus a document type string, and can travel in a
 * Parcel. uploadDocuments builds a list of these for UploadDocumentTaskFragment.newInstance.
 */
package org.ixraro.jstock.gui.trading.add_document;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Document implements Parcelable {
    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
    /**
     * Set by uploadDocuments to the value of a DocumentType constant.
     */
    public final String documentType;
    public final Uri uri;

    public Document(Uri uri, String documentType) {
        this.uri = uri;
        this.documentType = documentType;
    }

    private Document(Parcel in) {
        this.uri = (Uri) in.readParcelable(Uri.class.getClassLoader());
        this.documentType = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The uri is written first and then the type; the Parcel constructor reads them in the
        // same order, so both must change together.
        dest.writeParcelable(this.uri, 0);
        dest.writeString(this.documentType);
    }
}
