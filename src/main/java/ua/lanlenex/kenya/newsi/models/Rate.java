package ua.lanlenex.kenya.newsi.models;

/**
 * Exchange rates inside Rates, one field per currency code the server sends (usd, eur, gbp).
 */
public class Rate {
    /**
     * There is no SerializedName here, so the field names must match the server's keys.
     */
    private double usd;
    private double eur;
    private double gbp;
}
