/*
 * Carries a query string and its list of ResultType entries across Android Parcels, in the same
 * way MatchSetType does for matches. writeToParcel writes Query and then Result. The Parcel
 * constructor must read them back in exactly that order.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResultSetType implements Parcelable {
    public static final Parcelable.Creator<ResultSetType> CREATOR = new Parcelable.Creator<ResultSetType>() {
        @Override
        public ResultSetType createFromParcel(Parcel in) {
            return new ResultSetType(in);
        }

        @Override
        public ResultSetType[] newArray(int size) {
            return new ResultSetType[size];
        }
    };
    
    public static ResultSetType newInstance(String query, List<ResultType> result) {
        return new ResultSetType(query, result);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Query);
        dest.writeTypedList(Result);
    } 

    /**
     * The public no-argument constructor sets both final fields to null. Objects made this way
     * hold no query and no result list.
     */
    public ResultSetType() {
        this.Query = null;
        this.Result = null;
    }
    
    public final String Query;
    public final List<ResultType> Result;
    
    private ResultSetType(String query, List<ResultType> result) {
        this.Query = query;
        this.Result = result;
    }
    
    private ResultSetType(Parcel in) {
        this.Query = in.readString();
        // readTypedList needs a target list, so an empty ArrayList is made here. It is then filled
        // with entries built by ResultType.CREATOR.
        this.Result = new ArrayList<ResultType>();
        in.readTypedList(this.Result, ResultType.CREATOR);
    }
}
