/*
 * Holds one Rate object, exposed through a plain getter and setter.
 */
package ua.lanlenex.kenya.newsi.models;

public class Rates {
	private Rate rates;

	public Rate getRates() {
		return rates;
	}

	public void setRates(Rate rates) {
		this.rates = rates;
	}
	
}
