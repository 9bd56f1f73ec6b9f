/*
 * Data holder that the LoganSquare annotations map to the JSON keys "company", "items" and
 * "venue_info", and that Android can pass between components as a Parcelable.
 */
package com.jalrafen.coffee_automatization.model.unified;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.jalrafen.coffee_automatization.model.Product;
import com.jalrafen.coffee_automatization.model.Venue;

import java.util.List;

@JsonObject
public class VenueProduct implements Parcelable
{
	@JsonField
	public Company company;

	@JsonField
	public List<Product> items;

	@JsonField (name = "venue_info")
	public Venue venueInfo;

	public List<Product> getItems() {
		return items;
	}

	public void setItems(List<Product> items) {
		this.items = items;
	}

	public Venue getVenueInfo() {
		return venueInfo;
	}

	public void setVenueInfo(Venue venueInfo) {
		this.venueInfo = venueInfo;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public VenueProduct() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Only venueInfo goes into the parcel, so a copy made through CREATOR keeps the venue but
		// has null company and items; this write and the read in the Parcel constructor must stay
		// the same set in the same order.
		dest.writeParcelable(venueInfo, 0);
	}

	protected VenueProduct(Parcel in) {
		this.venueInfo = in.readParcelable(Venue.class.getClassLoader());
	}

	public static final Creator<VenueProduct> CREATOR = new Creator<VenueProduct>() {
		@Override
		public VenueProduct createFromParcel(Parcel source) {
			return new VenueProduct(source);
		}

		@Override
		public VenueProduct[] newArray(int size) {
			return new VenueProduct[size];
		}
	};
}
