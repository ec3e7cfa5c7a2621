package com.lorvidor.bean;

/**
 * Holds one payment product as plain strings. Price, period and limits are kept as text and never
 * parsed here, so callers must convert them. The class does no validation, and any field may be
 * null.
 */
public class ProductList {

	/**
	 * ProductListParcelable writes and reads these fields in this order, from paymentProdId to
	 * intro. A new field must be added to writeToParcel and readFromParcel at the same position in
	 * both.
	 */
	private String paymentProdId;
	private String paymentProdName;
	private String paymentProdCateId;
	private String supportStreamYN;
	private String supportDrmYN;
	private String supportNonDrmYN;
	private String mobileOnlyYN;
	private String tariffCd;
	private String price;
	private String usePeriod;
	private String limitStream;
	private String limitDown;
	private String paymentProdImg;
	private String intro;
	/**
	 * The checked flag is not written by ProductListParcelable, so every product is unchecked
	 * again after a parcel round trip.
	 */
	private boolean checked = false;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return the paymentProdId
	 */
	public String getPaymentProdId() {
		return paymentProdId;
	}

	/**
	 * @param paymentProdId the paymentProdId to set
	 */
	public void setPaymentProdId(String paymentProdId) {
		this.paymentProdId = paymentProdId;
	}

	/**
	 * @return the paymentProdName
	 */
	public String getPaymentProdName() {
		return paymentProdName;
	}

	/**
	 * @param paymentProdName the paymentProdName to set
	 */
	public void setPaymentProdName(String paymentProdName) {
		this.paymentProdName = paymentProdName;
	}

	/**
	 * @return the paymentProdCateId
	 */
	public String getPaymentProdCateId() {
		return paymentProdCateId;
	}

	/**
	 * @param paymentProdCateId the paymentProdCateId to set
	 */
	public void setPaymentProdCateId(String paymentProdCateId) {
		this.paymentProdCateId = paymentProdCateId;
	}

	/**
	 * @return the supportStreamYN
	 */
	public String getSupportStreamYN() {
		return supportStreamYN;
	}

	/**
	 * @param supportStreamYN the supportStreamYN to set
	 */
	public void setSupportStreamYN(String supportStreamYN) {
		this.supportStreamYN = supportStreamYN;
	}

	/**
	 * @return the supportDrmYN
	 */
	public String getSupportDrmYN() {
		return supportDrmYN;
	}

	/**
	 * @param supportDrmYN the supportDrmYN to set
	 */
	public void setSupportDrmYN(String supportDrmYN) {
		this.supportDrmYN = supportDrmYN;
	}

	/**
	 * @return the supportNonDrmYN
	 */
	public String getSupportNonDrmYN() {
		return supportNonDrmYN;
	}

	/**
	 * @param supportNonDrmYN the supportNonDrmYN to set
	 */
	public void setSupportNonDrmYN(String supportNonDrmYN) {
		this.supportNonDrmYN = supportNonDrmYN;
	}

	/**
	 * @return the mobileOnlyYN
	 */
	public String getMobileOnlyYN() {
		return mobileOnlyYN;
	}

	/**
	 * @param mobileOnlyYN the mobileOnlyYN to set
	 */
	public void setMobileOnlyYN(String mobileOnlyYN) {
		this.mobileOnlyYN = mobileOnlyYN;
	}

	/**
	 * @return the tariffCd
	 */
	public String getTariffCd() {
		return tariffCd;
	}

	/**
	 * @param tariffCd the tariffCd to set
	 */
	public void setTariffCd(String tariffCd) {
		this.tariffCd = tariffCd;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the usePeriod
	 */
	public String getUsePeriod() {
		return usePeriod;
	}

	/**
	 * @param usePeriod the usePeriod to set
	 */
	public void setUsePeriod(String usePeriod) {
		this.usePeriod = usePeriod;
	}

	/**
	 * @return the limitStream
	 */
	public String getLimitStream() {
		return limitStream;
	}

	/**
	 * @param limitStream the limitStream to set
	 */
	public void setLimitStream(String limitStream) {
		this.limitStream = limitStream;
	}

	/**
	 * @return the limitDown
	 */
	public String getLimitDown() {
		return limitDown;
	}

	/**
	 * @param limitDown the limitDown to set
	 */
	public void setLimitDown(String limitDown) {
		this.limitDown = limitDown;
	}

	/**
	 * @return the paymentProdImg
	 */
	public String getPaymentProdImg() {
		return paymentProdImg;
	}

	/**
	 * @param paymentProdImg the paymentProdImg to set
	 */
	public void setPaymentProdImg(String paymentProdImg) {
		this.paymentProdImg = paymentProdImg;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
