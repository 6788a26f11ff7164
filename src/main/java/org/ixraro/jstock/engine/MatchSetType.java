/*
 * Carries a query string and its list of MatchType entries across Android Parcels. writeToParcel
 * writes the query first and then the typed list. The Parcel constructor reads them back in that
 * same order, so the two must stay in step.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MatchSetType implements Parcelable {
    public static final Parcelable.Creator<MatchSetType> CREATOR = new Parcelable.Creator<MatchSetType>() {
        @Override
        public MatchSetType createFromParcel(Parcel in) {
            return new MatchSetType(in);
        }

        @Override
        public MatchSetType[] newArray(int size) {
            return new MatchSetType[size];
        }
    };
    
    public static MatchSetType newInstance(String query, List<MatchType> match) {
        return new MatchSetType(query, match);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Query);
        dest.writeTypedList(Match);
    } 

    /**
     * The public no-argument constructor leaves both Query and Match null.
     */
    public MatchSetType() {
        this.Query = null;
        this.Match = null;
    }
    
    public final String Query;
    public final List<MatchType> Match;
    
    private MatchSetType(String Query, List<MatchType> Match) {
        this.Query = Query;
        this.Match = Match;
    }
    
    private MatchSetType(Parcel in) {
        this.Query = in.readString();
        // A fresh empty list is built first because readTypedList fills an existing list from the
        // parcel. Each element is made by MatchType.CREATOR.
        this.Match = new ArrayList<MatchType>();
        in.readTypedList(this.Match, MatchType.CREATOR);
    }
}
