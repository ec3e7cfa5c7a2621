/*
 * Makes a list of ProductList beans passable through a Parcel. writeToParcel writes the item count
 * and then fourteen string fields for each item, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order into new beans. The checked flag is not written, so
 * restored items have it false.
 */
package com.lorvidor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductListParcelable extends ArrayList<ProductList> implements Parcelable{
	private static final long serialVersionUID = -3191134442064740213L;

	public ProductListParcelable() {}
	
	/**
	 * Rebuilds the list from a parcel written by writeToParcel.
	 */
	public ProductListParcelable(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Android finds this static field by name when it recreates the list from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ProductListParcelable createFromParcel(Parcel in) {
			return new ProductListParcelable(in);
		}
	
		@Override
		public Object[] newArray(int arg0) {
			return null;
		}
	};

	/**
	 * The reads must match writeToParcel's order exactly; swapping two fields in either method
	 * shifts every later value into the wrong property.
	 */
	private void readFromParcel(Parcel in) {
		// Clearing first leaves the list holding only what the parcel carries.
		clear();
		// The leading int is the item count, so a count of 0 gives an empty list.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			ProductList c = new ProductList();
			c.setPaymentProdId(in.readString());
			c.setPaymentProdName(in.readString());
			c.setPaymentProdCateId(in.readString());
			c.setSupportStreamYN(in.readString());
			c.setSupportDrmYN(in.readString());
			c.setSupportNonDrmYN(in.readString());
			c.setMobileOnlyYN(in.readString());
			c.setTariffCd(in.readString());
			c.setPrice(in.readString());
			c.setUsePeriod(in.readString());
			c.setLimitStream(in.readString());
			c.setLimitDown(in.readString());
			c.setPaymentProdImg(in.readString());
			c.setIntro(in.readString());
			add(c);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The size is written first so that the reader knows how many groups of fourteen strings
		// follow.
		int size = size();
		dest.writeInt(size);
		for (int i = 0; i < size; i++) {
			ProductList c = get(i);
			dest.writeString(c.getPaymentProdId());
			dest.writeString(c.getPaymentProdName());
			dest.writeString(c.getPaymentProdCateId());
			dest.writeString(c.getSupportStreamYN());
			dest.writeString(c.getSupportDrmYN());
			dest.writeString(c.getSupportNonDrmYN());
			dest.writeString(c.getMobileOnlyYN());
			dest.writeString(c.getTariffCd());
			dest.writeString(c.getPrice());
			dest.writeString(c.getUsePeriod());
			dest.writeString(c.getLimitStream());
			dest.writeString(c.getLimitDown());
			dest.writeString(c.getPaymentProdImg());
			dest.writeString(c.getIntro());
		}
	}
}
